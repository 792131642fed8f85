/*
 * Tests the phone form that a session without a number reaches, along with the country helpers
 * behind it. UI tests start a session, wait for Choose your country and then check what the
 * backend received. failedCountryCodesShowAnErrorUntilRetried queues raw replies on a
 * MockWebServer instead. countryRules calls the helpers directly and restores the process-wide
 * default Locale in finally.
 */
package one.veriph.sdk

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import java.util.Locale
import one.veriph.sdk.data.CountryCode
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import one.veriph.sdk.data.VerificationMethod
import one.veriph.sdk.network.API_BASE_URL_PROPERTY
import one.veriph.sdk.ui.util.getDefaultCountry
import one.veriph.sdk.ui.util.getFlagEmoji
import one.veriph.sdk.ui.util.unaccent
import one.veriph.sdk.ui.verification.composable.CountryCodeSearchListener
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The phone form, reached by a session without a number. */
@RunWith(RobolectricTestRunner::class)
class PhoneFormTest {
    private val host = TestHost()

    @get:Rule
    val rules: TestRule = host.rules

    /**
     * Matches the editable node whose text includes the Phone number label, which separates it
     * from the dialog's search field.
     */
    private val numberField = hasSetTextAction() and hasText("Phone number")

    private fun openForm(): String {
        val session = host.backend.startSession(VerificationMethod.OTP_SMS.value)
        host.launch(session)
        host.waitForText("Choose your country")
        return session
    }

    @Test
    fun pickedCountryAndNumberGoToTheNextAttempt() {
        val session = openForm()
        // United States is the country shown first, and clicking it opens the picker dialog.
        host.compose.onNodeWithText("United States").performClick()
        // The uppercase query checks that search ignores case.
        host.compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("PERU")
        // Restricting the match to the dialog keeps it from hitting a Peru node outside the
        // picker.
        host.compose.onNode(hasText("Peru") and hasAnyAncestor(isDialog())).performClick()
        host.compose.onNode(numberField).performTextInput("987654321")
        host.compose.onNodeWithText("Continue").performClick()

        host.waitForText("Enter your code")
        val attempt = host.backend.session(session).attempts.single()
        assertEquals("987654321", attempt.phoneNumber)
        // In countryCodes, the first element is the uuid and the third the ISO code, so this
        // checks that Peru's uuid was sent.
        assertEquals(host.backend.countryCodes.first { it.third == "PE" }.first, attempt.countryCodeUuid)
    }

    @Test
    fun numberFieldTakesOnlyDigitsFromFourToTwenty() {
        val session = openForm()
        val field = host.compose.onNode(numberField)
        // Input with a non-digit is rejected whole rather than filtered, so the field stays empty.
        field.performTextInput("12a")
        field.assertTextEquals("Phone number", "")
        // Twenty-one digits exceed the limit and are rejected whole as well.
        field.performTextInput("1".repeat(21))
        field.assertTextEquals("Phone number", "")
        field.performTextInput("123")
        field.assertTextEquals("Phone number", "123")
        // Three digits are accepted while typing but fail on Continue, which marks the field with
        // an error.
        host.compose.onNodeWithText("Continue").performClick()
        field.assert(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error))
        field.performTextClearance()
        field.assertTextEquals("Phone number", "")
        // No attempt reaches the backend while the number is invalid.
        assertEquals(0, host.backend.session(session).attempts.size)
    }

    @Test
    fun failedCountryCodesShowAnErrorUntilRetried() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("{}"))
            server.enqueue(MockResponse().setResponseCode(409).setBody("""{"internalErrorCode":14224}"""))
            server.enqueue(MockResponse().setResponseCode(503).setBody("""{"internalErrorCode":1,"errorMessage":"No country codes"}"""))
            System.setProperty(API_BASE_URL_PROPERTY, server.url("/").toString())
            host.launch("s", apiKey = "key")
            host.waitForText("No country codes")
            // All three queued replies are consumed before the error appears, and the text shown
            // is the errorMessage of the 503.
            assertEquals(3, server.requestCount)
            server.enqueue(MockResponse().setBody("""[{"uuid":"u","phoneCode":"1","iso3166Code":"US"}]"""))
            host.compose.onNodeWithText("Retry").performClick()
            host.waitForText("Choose your country")
            // Retry costs exactly one more request, and a one-country list is enough for the form
            // to show.
            assertEquals(4, server.requestCount)
        }
    }

    @Test
    fun countryRules() {
        val us = CountryCode("u", "1", "US")
        val mx = CountryCode("m", "52", "MX")
        val pe = CountryCode("p", "51", "PE")
        val list = listOf(us, mx, pe)
        val locale = Locale.getDefault()
        try {
            Locale.setDefault(Locale("es", "MX"))
            // A uuid found in the list wins over the locale.
            assertEquals(pe, getDefaultCountry(list, "p", us))
            // An unknown uuid falls back to the locale's country, MX here.
            assertEquals(mx, getDefaultCountry(list, "missing", us))
            Locale.setDefault(Locale("es", "CL"))
            // With no uuid and CL absent from the list, the given fallback is returned.
            assertEquals(us, getDefaultCountry(list, null, us))

            assertEquals("Peru", "Perú".unaccent())
            val filtered = mutableStateOf(list)
            val search = CountryCodeSearchListener(list, mutableStateOf(""), filtered)
            search("PERU")
            assertEquals(listOf(pe), filtered.value)
            // The search ignores accents and matches a prefix, so méxi finds Mexico.
            search("méxi")
            assertEquals(listOf(mx), filtered.value)
        } finally {
            Locale.setDefault(locale)
        }
        assertEquals("\uD83C\uDDF5\uD83C\uDDEA", getFlagEmoji("PE"))
    }
}
