/*
 * Checks how the session style and the host's UIConfig shape the verification screens. Forced dark
 * mode and Spanish are checked end to end, through TestHost and style JSON served by the backend.
 * getTypographyConfig, getPalettes and UIUtils.getUIConfigFromIntent are called directly to pin
 * down their merge, fallback and validation rules.
 */
package one.veriph.sdk

import android.content.Intent
import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import one.veriph.sdk.data.ClientUIBgColor
import one.veriph.sdk.data.ClientUIColor
import one.veriph.sdk.data.ClientUIPalette
import one.veriph.sdk.data.FontConfig
import one.veriph.sdk.data.FontUsage
import one.veriph.sdk.data.FontUsageBundle
import one.veriph.sdk.data.ForcedLanguage
import one.veriph.sdk.data.ForcedMode
import one.veriph.sdk.data.ForcedUIElements
import one.veriph.sdk.data.UIConfig
import one.veriph.sdk.data.VerificationMethod
import one.veriph.sdk.ui.util.UIUtils
import one.veriph.sdk.ui.util.getPalettes
import one.veriph.sdk.ui.util.getTypographyConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The session style's palettes, the host's forced mode, language and fonts. */
@RunWith(RobolectricTestRunner::class)
class ThemeTest {
    private val host = TestHost()

    @get:Rule
    val rules: TestRule = host.rules

    @Test
    fun forcedDarkModeAndSpanishApply() {
        // The light and dark palettes have different primaries, so the status bar colour shows
        // which one the forced DarkMode picked.
        val style = """{"palette":[{"mode":"light","primary":{"main":"#0a0"}},
            {"mode":"dark","primary":{"main":"#123456"},"background":{"default":"#101010"}}],
            "typography":{"h3":{"color":"#f80"}}}"""
        val session = host.backend.startSession(VerificationMethod.OTP_SMS.value, number = "5512345678", style = style)
        // ForcedLanguage("es") must switch the strings, which the two Spanish texts below confirm.
        val uiConfig = UIConfig(null, ForcedUIElements(ForcedLanguage("es"), ForcedMode.DarkMode))
        val scenario = host.launch(session, uiConfig = uiConfig)
        host.waitForText("Ingresa tu código")
        host.waitForText("Enviamos un código de 6 dígitos por SMS")
        // 0xFF123456 is the dark primary #123456 with an opaque alpha byte; statusBarColor is a
        // signed ARGB Int, hence toInt().
        scenario.onActivity { assertEquals(0xFF123456.toInt(), it.window.statusBarColor) }
    }

    @Test
    fun typographyTakesTheHostsFonts() {
        val base = Typography()
        // With no UIConfig, or an empty font list, the very same base object comes back.
        assertSame(base, getTypographyConfig(base, null))
        assertSame(base, getTypographyConfig(base, UIConfig(emptyList(), null)))

        // Two font groups: font resource 1 at weight 300 covers titleLarge at 30 sp and bodyLarge
        // at 18 sp; font resource 2 at weight 700 then covers bodyLarge again, with no size.
        val config = UIConfig(
            listOf(
                listOf(FontConfig(1, 300, FontUsageBundle(bodyLarge = FontUsage(18), titleLarge = FontUsage(30)))),
                listOf(FontConfig(2, 700, FontUsageBundle(bodyLarge = FontUsage()))),
            ),
            null
        )
        val typography = getTypographyConfig(base, config)
        assertEquals(FontFamily(Font(1, FontWeight(300))), typography.titleLarge.fontFamily)
        assertEquals(FontWeight(300), typography.titleLarge.fontWeight)
        assertEquals(30.sp, typography.titleLarge.fontSize)
        // The last font declaring a usage wins; no size keeps the base size
        assertEquals(FontFamily(Font(2, FontWeight(700))), typography.bodyLarge.fontFamily)
        assertEquals(base.bodyLarge.fontSize, typography.bodyLarge.fontSize)
        // A style that no font names stays equal to the base one.
        assertEquals(base.displayLarge, typography.displayLarge)
        // A weight outside 1..1000 falls back to the base typography instead of failing the screen
        assertSame(base, getTypographyConfig(base, UIConfig(listOf(listOf(FontConfig(1, 1001, FontUsageBundle()))), null)))
    }

    @Test
    fun paletteRules() {
        // Builds a palette with only the mode, the primary main colour and the default background
        // set; every other slot is null.
        fun palette(mode: String, primary: String?, background: String? = null) =
            ClientUIPalette(mode, ClientUIColor(primary, null), null, null, ClientUIBgColor(null, background))

        // The later "light" entry replaces the earlier one (primary #00bb00). The capitalised
        // "Light" is not taken as light, and its primary shows up in the dark palette.
        val (light, dark) = getPalettes(arrayListOf(palette("light", "#0a0"), palette("Light", "#123456"), palette("light", "#00bb00")))
        assertEquals(Color(0xFF00BB00), light!!.primary)
        // No background was given, so the light palette keeps 0xFFFFFBFE.
        assertEquals(Color(0xFFFFFBFE), light.background)
        assertEquals(Color(0xFF123456), dark!!.primary)
        // The three-digit #0a0 expands each digit to give 00AA00; it is compared as an ARGB Int.
        assertEquals(Color(0xFF00AA00).toArgb(), getPalettes(arrayListOf(palette("light", "#0a0"))).first!!.primary.toArgb())
        // A list with no dark entry leaves the second, dark, palette null.
        assertNull(getPalettes(arrayListOf(palette("light", null))).second)
        try {
            // A two-digit colour makes getPalettes throw IllegalArgumentException; it does not
            // fall back to a default.
            getPalettes(arrayListOf(palette("dark", "#12")))
            throw AssertionError("a malformed colour is refused")
        } catch (_: IllegalArgumentException) {
        }
    }

    @Test
    fun uiConfigComesFromTheIntent() {
        val config = UIConfig(null, ForcedUIElements(null, ForcedMode.LightMode))
        // The config goes in as the "uiConfig" extra and comes back equal; an intent without that
        // extra gives null.
        assertEquals(config, UIUtils.getUIConfigFromIntent(Intent().putExtra("uiConfig", config)))
        assertNull(UIUtils.getUIConfigFromIntent(Intent()))
    }
}
