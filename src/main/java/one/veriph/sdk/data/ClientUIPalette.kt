package one.veriph.sdk.data

/**
 * Data class representing the color palette used in the client's UI.
 * @param mode The mode of the palette.
 * @param primary The primary color.
 * @param secondary The secondary color.
 * @param text The text color.
 * @param background The background color.
 */
data class ClientUIPalette(
    val mode: String,
    val primary: ClientUIColor?,
    val secondary: ClientUIColor?,
    val text: ClientUITextColor?,
    val background: ClientUIBgColor?,
)
