package one.veriph.sdk.data

/**
 * Data class representing the text colors in a UI theme.
 * @property primary The primary text color.
 * @property secondary The secondary text color.
 */
data class ClientUITextColor(
    val primary: String?,
    val secondary: String?,
)
