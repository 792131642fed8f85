package one.veriph.sdk.ui.verification.composable

/**
 * Long ARGB values with full alpha, turned into colors with Color(Long). PRIMARY and SECONDARY
 * equal the light primary and secondary.
 */
object DarkPaletteDefaults {
    const val PRIMARY = 0xFF5765FC
    const val SECONDARY = 0xFFFC73E9
    const val BACKGROUND = 0xFF000000 // Black background
    const val TEXT = 0xFFFFFFFF // White text
    const val WHITE = 0xFFFFFFFF // White color
}
