package one.veriph.sdk.data

/**
 * Data class representing the typography styles for the client's UI.
 * @param h3 The text style for h3 headings.
 * @param h4 The text style for h4 headings.
 */
data class ClientUITypography(
    val h3: ClientUITextStyle?,
    val h4: ClientUITextStyle?,
)
