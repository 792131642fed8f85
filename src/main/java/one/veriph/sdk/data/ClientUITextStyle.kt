package one.veriph.sdk.data

/**
 * Data class representing the text style for the client UI.
 *
 * @param color The color of the text.
 */
data class ClientUITextStyle(
    val color: String?,
)
