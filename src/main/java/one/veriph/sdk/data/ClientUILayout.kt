package one.veriph.sdk.data

/**
 * Data class representing the layout of the client's UI.
 *
 * @param background The nullable background configuration.
 * @param logo The nullable logo configuration.
 */
data class ClientUILayout(
    val background: ClientUIBackground?,
    val logo: ClientUIImage?,
)
