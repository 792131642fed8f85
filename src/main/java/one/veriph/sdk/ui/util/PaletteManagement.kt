/*
 * Turns client-supplied palette descriptions into Material 3 color schemes, or builds a fallback
 * scheme from built-in constants. getPalettes feeds each palette through parsePalette, which lays
 * any colors the palette gives over the defaults and picks the light or dark builder from its
 * mode, so the result is at most one scheme per mode. Only primary, secondary, their contrast
 * colors, background, surface and text are set, so every other scheme role keeps the default of
 * the chosen builder.
 */
package one.veriph.sdk.ui.util

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import one.veriph.sdk.data.ClientUIPalette

/**
 * Primary, secondary and their "on" colors are the same in both modes; only background, surface
 * and text switch between the light and dark constants, and surface always equals background.
 */
fun getDefaultPalette(isLight: Boolean): ColorScheme {
    val primaryColor = Color(LightPaletteDefaults.PRIMARY)
    val onPrimaryColor = Color(LightPaletteDefaults.WHITE)
    val secondaryColor = Color(LightPaletteDefaults.SECONDARY)
    val onSecondaryColor = Color(LightPaletteDefaults.WHITE)
    if (isLight) {
        val backgroundColor = Color(LightPaletteDefaults.BACKGROUND)
        val surfaceColor = Color(LightPaletteDefaults.BACKGROUND)
        val textColor = Color(LightPaletteDefaults.TEXT)
        return lightColorScheme(
            primary = primaryColor,
            onPrimary = onPrimaryColor,
            secondary = secondaryColor,
            onSecondary = onSecondaryColor,
            background = backgroundColor,
            onBackground = textColor,
            surface = surfaceColor,
            onSurface = textColor,
        )
    } else {
        val backgroundColor = Color(DarkPaletteDefaults.BACKGROUND)
        val surfaceColor = backgroundColor
        val textColor = Color(DarkPaletteDefaults.TEXT)
        return darkColorScheme(
            primary = primaryColor,
            onPrimary = onPrimaryColor,
            secondary = secondaryColor,
            onSecondary = onSecondaryColor,
            background = backgroundColor,
            onBackground = textColor,
            surface = surfaceColor,
            onSurface = textColor,
        )
    }
}

// Builds a color scheme from a single palette; the Boolean tells whether it is the light one
private fun parsePalette(palette: ClientUIPalette): Pair<Boolean, ColorScheme> {
    // Every slot starts at the light defaults whatever the mode, so a dark palette that leaves out
    // a field gets the light constant for it.
    var primaryColor = Color(LightPaletteDefaults.PRIMARY)
    var onPrimaryColor = Color(LightPaletteDefaults.WHITE)
    var secondaryColor = Color(LightPaletteDefaults.SECONDARY)
    var onSecondaryColor = Color(LightPaletteDefaults.WHITE)
    var backgroundColor = Color(LightPaletteDefaults.BACKGROUND)
    var surfaceColor = Color(LightPaletteDefaults.BACKGROUND)
    var textColor = Color(LightPaletteDefaults.TEXT)
    // This is an exact, case-sensitive match, so "Light", null or any other value makes the
    // palette dark.
    val isLight = palette.mode == "light"

    // Each field replaces its default only when both the group and the field are non-null;
    // text.primary supplies both onBackground and onSurface.
    palette.primary?.main?.let { primaryColor = Color.fromHex(it) }
    palette.primary?.contrastText?.let { onPrimaryColor = Color.fromHex(it) }
    palette.secondary?.main?.let { secondaryColor = Color.fromHex(it) }
    palette.secondary?.contrastText?.let { onSecondaryColor = Color.fromHex(it) }
    palette.background?.`default`?.let { backgroundColor = Color.fromHex(it) }
    palette.background?.paper?.let { surfaceColor = Color.fromHex(it) }
    palette.text?.primary?.let { textColor = Color.fromHex(it) }

    val colorScheme = if (isLight) {
        lightColorScheme(
            primary = primaryColor,
            onPrimary = onPrimaryColor,
            secondary = secondaryColor,
            onSecondary = onSecondaryColor,
            background = backgroundColor,
            onBackground = textColor,
            surface = surfaceColor,
            onSurface = textColor,
        )
    } else {
        darkColorScheme(
            primary = primaryColor,
            onPrimary = onPrimaryColor,
            secondary = secondaryColor,
            onSecondary = onSecondaryColor,
            background = backgroundColor,
            onBackground = textColor,
            surface = surfaceColor,
            onSurface = textColor,
        )
    }
    return Pair(isLight, colorScheme)
}

/**
 * Returns (light, dark), and a slot stays null when no palette of that mode is given, so an empty
 * list yields (null, null).
 */
fun getPalettes(palettes: ArrayList<ClientUIPalette>): Pair<ColorScheme?, ColorScheme?> {
    var lightPalette: ColorScheme? = null
    var darkPalette: ColorScheme? = null

    palettes.forEach {
        val parsedPalette = parsePalette(it)
        // When several palettes share a mode, the last one in list order wins.
        if (parsedPalette.first) {
            lightPalette = parsedPalette.second
        } else {
            darkPalette = parsedPalette.second
        }
    }
    return Pair(lightPalette, darkPalette)
}
