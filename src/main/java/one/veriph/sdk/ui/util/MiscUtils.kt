/*
 * Checks digit-only strings and turns hex color strings, including the short form, into Compose
 * colors through Android's color parser.
 */
package one.veriph.sdk.ui.util

import androidx.compose.ui.graphics.Color

/**
 * An empty string returns false, because the pattern needs at least one digit.
 */
internal fun onlyContainsNumbers(str: String): Boolean {
    return str.matches(Regex("^\\d+$"))
}

// Expands a short "#rgb" color into the "#rrggbb" form
fun extendColorIfNeeded(colorStr: String): String {
    // For example, "#f0a" doubles each character to become "#ff00aa".
    if (colorStr.length == 4) {
        val color = colorStr.replace("#", "")
        var extended = ""
        for (c in color) {
            extended += "$c$c"
        }
        return "#$extended"
    }
    return colorStr
}

fun Color.Companion.fromHex(colorString: String): Color {
    // Android's parseColor throws IllegalArgumentException for strings it cannot parse.
    return Color(android.graphics.Color.parseColor(extendColorIfNeeded(colorString)))
}
