package one.veriph.sdk.data

/**
 * Data class representing the colors used in the client's UI.
 * @param main The main color.
 * @param contrastText The text color that provides contrast on the main color.
 */
data class ClientUIColor(
    val main: String?,
    val contrastText: String?,
)
