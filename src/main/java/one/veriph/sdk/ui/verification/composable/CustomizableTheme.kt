/*
 * Builds the Material 3 color scheme and typography for the verification screens from a session
 * style and a UI config, then wraps the given content in MaterialTheme. CustomizableTheme first
 * decides between light and dark. It passes the style's palette list to getPalettes, which runs
 * parsePalette on each entry and keeps at most one light and one dark scheme. When nothing fits,
 * it keeps the light defaults from getDefaultPalette. It also colors the host Activity's status
 * bar inside a SideEffect, which runs after each successful composition.
 */
package one.veriph.sdk.ui.verification.composable

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import one.veriph.sdk.data.ClientUIPalette
import one.veriph.sdk.data.ForcedMode
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.data.UIConfig
import one.veriph.sdk.ui.util.StateBundle
import one.veriph.sdk.ui.util.fromHex
import one.veriph.sdk.ui.util.getTypographyConfig

/**
 * These defaults match the fallbacks in parsePalette.
 */
private fun getDefaultPalette(isLight: Boolean): ColorScheme {
    // Both branches give surface the background value and onSurface the text value, so surfaces
    // match the page background.
    return if (isLight) {
        lightColorScheme(
            primary = Color(LightPaletteDefaults.PRIMARY),
            onPrimary = Color(LightPaletteDefaults.WHITE),
            secondary = Color(LightPaletteDefaults.SECONDARY),
            onSecondary = Color(LightPaletteDefaults.WHITE),
            background = Color(LightPaletteDefaults.BACKGROUND),
            onBackground = Color(LightPaletteDefaults.TEXT),
            surface = Color(LightPaletteDefaults.BACKGROUND),
            onSurface = Color(LightPaletteDefaults.TEXT)
        )
    } else {
        darkColorScheme(
            primary = Color(DarkPaletteDefaults.PRIMARY),
            onPrimary = Color(DarkPaletteDefaults.WHITE),
            secondary = Color(DarkPaletteDefaults.SECONDARY),
            onSecondary = Color(DarkPaletteDefaults.WHITE),
            background = Color(DarkPaletteDefaults.BACKGROUND),
            onBackground = Color(DarkPaletteDefaults.TEXT),
            surface = Color(DarkPaletteDefaults.BACKGROUND),
            onSurface = Color(DarkPaletteDefaults.TEXT)
        )
    }
}

private fun parsePalette(palette: ClientUIPalette): Pair<Boolean, ColorScheme> {
    // The match is exact and case-sensitive, so any other mode value, such as "dark", "Light" or
    // null, produces a dark scheme.
    val isLight = palette.mode == "light"

    // Missing entries fall back to the light defaults regardless of mode
    val primaryColor = palette.primary?.main?.let { Color.fromHex(it) } ?: Color(LightPaletteDefaults.PRIMARY)
    val onPrimaryColor = palette.primary?.contrastText?.let { Color.fromHex(it) } ?: Color(LightPaletteDefaults.WHITE)
    val secondaryColor = palette.secondary?.main?.let { Color.fromHex(it) } ?: Color(LightPaletteDefaults.SECONDARY)
    val onSecondaryColor = palette.secondary?.contrastText?.let { Color.fromHex(it) } ?: Color(LightPaletteDefaults.WHITE)
    val backgroundColor = palette.background?.default?.let { Color.fromHex(it) } ?: Color(LightPaletteDefaults.BACKGROUND)
    // Surface comes from background.paper rather than background.default, so the two can differ
    // when the client sends both.
    val surfaceColor = palette.background?.paper?.let { Color.fromHex(it) } ?: Color(LightPaletteDefaults.BACKGROUND)
    // One text color serves as both onBackground and onSurface.
    val textColor = palette.text?.primary?.let { Color.fromHex(it) } ?: Color(LightPaletteDefaults.TEXT)

    val colorScheme = if (isLight) {
        lightColorScheme(
            primary = primaryColor,
            onPrimary = onPrimaryColor,
            secondary = secondaryColor,
            onSecondary = onSecondaryColor,
            background = backgroundColor,
            onBackground = textColor,
            surface = surfaceColor,
            onSurface = textColor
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
            onSurface = textColor
        )
    }

    // The Boolean tells getPalettes which of its two slots this scheme fills.
    return Pair(isLight, colorScheme)
}

private fun getPalettes(palettes: ArrayList<ClientUIPalette>): Pair<ColorScheme?, ColorScheme?> {
    var lightPalette: ColorScheme? = null
    var darkPalette: ColorScheme? = null
    // When several palettes share a mode, a later entry replaces an earlier one, so with two
    // "light" entries the second wins. An empty list returns (null, null).
    palettes.forEach {
        val parsedPalette = parsePalette(it)
        if (parsedPalette.first) {
            lightPalette = parsedPalette.second
        } else {
            darkPalette = parsedPalette.second
        }
    }
    return Pair(lightPalette, darkPalette)
}

@Composable
fun CustomizableTheme(style: StateBundle<SessionStyle>, uiConfig: UIConfig?, content: @Composable() () -> Unit) {
    val obtainedStyle = style.state
    // A forced mode overrides the system's setting
    val isLight = when (uiConfig?.forcedUIElements?.forcedMode) {
        ForcedMode.LightMode -> true
        ForcedMode.DarkMode -> false
        null -> !isSystemInDarkTheme()
    }
    // The scheme starts as the light defaults, so with no style, no palette list or an empty one,
    // the light scheme is used even when dark mode was chosen.
    var paletteToUse: ColorScheme = getDefaultPalette(true)

    if (obtainedStyle != null && obtainedStyle.palette != null) {
        val palettes = getPalettes(obtainedStyle.palette)
        val lightPalette = palettes.first
        val darkPalette = palettes.second

        // If light is wanted but only a dark palette exists, the else-if picks the dark palette.
        // If dark is wanted but only a light palette exists, the light defaults stay.
        if (isLight && null != lightPalette) {
            paletteToUse = lightPalette
        } else if (null != darkPalette) {
            paletteToUse = darkPalette
        }
    }

    val view = LocalView.current
    // isInEditMode is true in layout previews, where the context may not be an Activity, so the
    // window is left untouched there.
    if (!view.isInEditMode) {
        SideEffect {
            // The view's context must itself be an Activity, otherwise this cast throws
            // ClassCastException.
            val window = (view.context as Activity).window
            window.statusBarColor = paletteToUse.primary.toArgb()
            // This is true only in dark mode, where it asks for dark status bar icons drawn over
            // the primary color.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !isLight
        }
    }

    // Typography starts from the Material defaults and is adjusted by getTypographyConfig using
    // uiConfig, which may be null.
    MaterialTheme(
        colorScheme = paletteToUse,
        typography = getTypographyConfig(Typography(), uiConfig),
        content = content
    )
}
