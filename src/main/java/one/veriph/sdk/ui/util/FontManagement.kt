/*
 * Turns the typography part of a UIConfig into a Material 3 Typography by building one FontFamily
 * per inner font list and recording, for each text style, which family, weight and size to use.
 * Each font entry's usage fields name the styles it applies to, and the matching FontHolder keeps
 * that family's index. Once every family is built, transformFontHolder resolves each index against
 * the fontsFamily list. Styles that no entry names keep their baseTypography value.
 */
package one.veriph.sdk.ui.util

import android.util.Log
import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import one.veriph.sdk.data.FontUsage
import one.veriph.sdk.data.UIConfig

/**
 * A null sizeInSP keeps the base style's size; for example, sizeInSP 20 gives 20.sp.
 */
private fun transformFontSize(value: FontUsage, style: TextStyle): TextUnit = value.sizeInSP?.sp ?: style.fontSize
/**
 * With a holder, a new TextStyle is built from only size, weight and family, so other attributes
 * of the base style, such as line height or letter spacing, are not carried over; with null the
 * base style is returned as is.
 */
private fun transformFontHolder(value: FontHolder?, fonts: List<FontFamily>, style: TextStyle): TextStyle {
    return value?.let {
        // familyIndex is in range because holders are made only with the forEachIndexed index, and
        // each pass appends exactly one family to fontsFamily.
        val font = fonts[value.familyIndex]
        TextStyle(fontSize = it.size, fontWeight = it.weight, fontFamily = font)
    } ?: style
}

/**
 * Falls back to baseTypography when config is null, typography is null or empty, or anything is
 * thrown while building.
 */
internal fun getTypographyConfig(baseTypography: Typography, config: UIConfig?): Typography {
    // Anything thrown inside, including from FontWeight or FontFamily construction or list
    // indexing, lands in the catch below.
    return try {
        if (config?.typography == null) {
            baseTypography
        } else {
            if (config.typography.isEmpty()) {
                baseTypography
            } else {
                // fonts is rebuilt for each inner list, while fontsFamily grows by one family per
                // list, so family i always sits at index i.
                var fonts = listOf<Font>()
                var fontsFamily = listOf<FontFamily>()

                // Each holder stays null unless some font entry names that style, and a null
                // holder later means the base style is kept.
                var displayLarge: FontHolder? = null
                var displayMedium: FontHolder? = null
                var displaySmall: FontHolder? = null
                var headlineLarge: FontHolder? = null
                var headlineMedium: FontHolder? = null
                var headlineSmall: FontHolder? = null
                var titleLarge: FontHolder? = null
                var titleMedium: FontHolder? = null
                var titleSmall: FontHolder? = null
                var bodyLarge: FontHolder? = null
                var bodyMedium: FontHolder? = null
                var bodySmall: FontHolder? = null
                var labelLarge: FontHolder? = null
                var labelMedium: FontHolder? = null
                var labelSmall: FontHolder? = null

                // Each inner list becomes one font family; its index is referenced by the holders
                config.typography.forEachIndexed { index, fontList ->
                    fonts = listOf()
                    // Every font in the list adds one weight to this family, and a single font may
                    // fill several style slots at once.
                    fontList.forEach { font ->
                        val fontWeight = FontWeight(font.weight)
                        fonts += Font(font.resId, fontWeight)

                        // These assignments overwrite, so when two entries name the same style the
                        // last one wins; if list 0 and list 1 both set displayLarge, the holder
                        // ends with index 1.
                        if (font.usage.displayLarge != null) displayLarge = FontHolder(index, fontWeight, transformFontSize(font.usage.displayLarge, baseTypography.displayLarge))
                        if (font.usage.displayMedium != null) displayMedium = FontHolder(index, fontWeight, transformFontSize(font.usage.displayMedium, baseTypography.displayMedium))
                        if (font.usage.displaySmall != null) displaySmall = FontHolder(index, fontWeight, transformFontSize(font.usage.displaySmall, baseTypography.displaySmall))

                        if (font.usage.headlineLarge != null) headlineLarge = FontHolder(index, fontWeight, transformFontSize(font.usage.headlineLarge, baseTypography.headlineLarge))
                        if (font.usage.headlineMedium != null) headlineMedium = FontHolder(index, fontWeight, transformFontSize(font.usage.headlineMedium, baseTypography.headlineMedium))
                        if (font.usage.headlineSmall != null) headlineSmall = FontHolder(index, fontWeight, transformFontSize(font.usage.headlineSmall, baseTypography.headlineSmall))

                        if (font.usage.titleLarge != null) titleLarge = FontHolder(index, fontWeight, transformFontSize(font.usage.titleLarge, baseTypography.titleLarge))
                        if (font.usage.titleMedium != null) titleMedium = FontHolder(index, fontWeight, transformFontSize(font.usage.titleMedium, baseTypography.titleMedium))
                        if (font.usage.titleSmall != null) titleSmall = FontHolder(index, fontWeight, transformFontSize(font.usage.titleSmall, baseTypography.titleSmall))

                        if (font.usage.bodyLarge != null) bodyLarge = FontHolder(index, fontWeight, transformFontSize(font.usage.bodyLarge, baseTypography.bodyLarge))
                        if (font.usage.bodyMedium != null) bodyMedium = FontHolder(index, fontWeight, transformFontSize(font.usage.bodyMedium, baseTypography.bodyMedium))
                        if (font.usage.bodySmall != null) bodySmall = FontHolder(index, fontWeight, transformFontSize(font.usage.bodySmall, baseTypography.bodySmall))

                        if (font.usage.labelLarge != null) labelLarge = FontHolder(index, fontWeight, transformFontSize(font.usage.labelLarge, baseTypography.labelLarge))
                        if (font.usage.labelMedium != null) labelMedium = FontHolder(index, fontWeight, transformFontSize(font.usage.labelMedium, baseTypography.labelMedium))
                        if (font.usage.labelSmall != null) labelSmall = FontHolder(index, fontWeight, transformFontSize(font.usage.labelSmall, baseTypography.labelSmall))
                    }
                    // Appending after the inner loop puts this family at position index, the value
                    // the holders above recorded.
                    fontsFamily += FontFamily(fonts)
                }

                // Each style resolves its holder against the finished family list, falling back to
                // the matching base style when the holder is null.
                Typography(
                    displayLarge = transformFontHolder(displayLarge, fontsFamily, baseTypography.displayLarge),
                    displayMedium = transformFontHolder(displayMedium, fontsFamily, baseTypography.displayMedium),
                    displaySmall = transformFontHolder(displaySmall, fontsFamily, baseTypography.displaySmall),
                    headlineLarge = transformFontHolder(headlineLarge, fontsFamily, baseTypography.headlineLarge),
                    headlineMedium = transformFontHolder(headlineMedium, fontsFamily, baseTypography.headlineMedium),
                    headlineSmall = transformFontHolder(headlineSmall, fontsFamily, baseTypography.headlineSmall),
                    titleLarge = transformFontHolder(titleLarge, fontsFamily, baseTypography.titleLarge),
                    titleMedium = transformFontHolder(titleMedium, fontsFamily, baseTypography.titleMedium),
                    titleSmall = transformFontHolder(titleSmall, fontsFamily, baseTypography.titleSmall),
                    bodyLarge = transformFontHolder(bodyLarge, fontsFamily, baseTypography.bodyLarge),
                    bodyMedium = transformFontHolder(bodyMedium, fontsFamily, baseTypography.bodyMedium),
                    bodySmall = transformFontHolder(bodySmall, fontsFamily, baseTypography.bodySmall),
                    labelLarge = transformFontHolder(labelLarge, fontsFamily, baseTypography.labelLarge),
                    labelMedium = transformFontHolder(labelMedium, fontsFamily, baseTypography.labelMedium),
                    labelSmall = transformFontHolder(labelSmall, fontsFamily, baseTypography.labelSmall)
                )
            }
        }
    } catch (err: Throwable) {
        // Both Errors and Exceptions, such as a font weight outside 1..1000, reach this block.
        val tag = "[Veriph.One]"
        // Logs and prints the error, then returns the base typography unchanged instead of any
        // partly built result.
        Log.e(tag, "Ignoring UIConfig object. Error found while parsing params:")
        Log.e(tag, err.toString())
        err.printStackTrace()

        baseTypography
    }
}
