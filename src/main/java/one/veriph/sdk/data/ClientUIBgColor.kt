package one.veriph.sdk.data

/**
 * Data class representing the background colors of the UI.
 * @param paper The background color for paper elements.
 * @param default The default background color.
 */
data class ClientUIBgColor(
    val paper: String?,
    val default: String?,
)
