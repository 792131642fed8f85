package one.veriph.sdk.data

/**
 * Data class representing the background of a UI layout.
 *
 * @param source The source of the background.
 * @param type The type of the background.
 */
data class ClientUIBackground(
    val source: String,
    val type: String,
)
