/*
 * Long color constants by role for a light palette; PRIMARY, SECONDARY and WHITE match
 * DarkPaletteDefaults.
 */
package one.veriph.sdk.ui.util

internal object LightPaletteDefaults {
    const val PRIMARY: Long = 0xFF5765FC
    const val SECONDARY: Long = 0xFFFC73E9
    const val BACKGROUND: Long = 0xFFFFFBFE
    const val TEXT: Long = 0xFF1C1B1F
    const val WHITE: Long = 0xFFFFFFFF
}
