/*
 * Long color constants by role for a dark palette; TEXT and WHITE hold the same value.
 */
package one.veriph.sdk.ui.util

internal object DarkPaletteDefaults {
    const val PRIMARY: Long = 0xFF5765FC
    const val SECONDARY: Long = 0xFFFC73E9
    const val BACKGROUND: Long = 0xFF000000
    const val TEXT: Long = 0xFFFFFFFF
    const val WHITE: Long = 0xFFFFFFFF
}
