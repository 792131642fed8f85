package one.veriph.sdk.ui.verification.composable

/**
 * Default values for a light color palette
 */
@Suppress("MemberVisibilityCanBePrivate")
object LightPaletteDefaults {

    /**
     * The primary color used for main interactive elements, such as buttons, links, and active states.
     *
     * Represented in an integer format (ARGB).
     */
    const val PRIMARY: Long = 0xFF5765FC
 
    /**
     * The secondary color used for accent items, such as highlights, secondary buttons, or call-to-actions.
     *
     * Represented in an integer format (ARGB).
     */
    const val SECONDARY: Long = 0xFFFC73E9
  
    /**
     * The background color used for the base layer of the UI.
     *
     * Represented in an integer format (ARGB).
     */
    const val BACKGROUND: Long = 0xFFFFFBFE
 
    /**
     * The text color used for primary text elements.
     *
     * Represented in an integer format (ARGB).
     */
    const val TEXT: Long = 0xFF1C1B1F
 
    /**
     * The white color used for elements that need a pure white appearance, such as backgrounds or contrasting elements.
     *
     * Represented in an integer format (ARGB).
     */
    const val WHITE: Long = 0xFFFFFFFF
}
