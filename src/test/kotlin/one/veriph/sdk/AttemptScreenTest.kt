/*
 * Drives the attempt screens through TestHost against the local VerificationBackend, which reports
 * the codes and attempts it saw. Lifetimes are shortened with attemptLifetimeMillis to force
 * expiry. Each flow test starts a session, launches, waits for on-screen text and then checks
 * backend state or the returned result. The last three tests call the data source, the reason
 * table and sendMessage directly, without any screen.
 */
package one.veriph.sdk

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import one.veriph.sdk.data.AttemptCreationResponse
import one.veriph.sdk.data.CancellationReason
import one.veriph.sdk.data.GenericPayload
import one.veriph.sdk.data.VerificationEventType
import one.veriph.sdk.data.VerificationMethod
import one.veriph.sdk.data.VerificationStatusParams
import one.veriph.sdk.data.getCancellationReasonsForMethod
import one.veriph.sdk.network.API_BASE_URL_PROPERTY
import one.veriph.sdk.network.RetrofitInstance
import one.veriph.sdk.network.VerificationDataSource
import one.veriph.sdk.ui.verification.composable.sendMessage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The attempt screen of each kind, its countdown, help center and number edit. */
@RunWith(RobolectricTestRunner::class)
class AttemptScreenTest {
    /**
     * TestHost provides the backend, the compose rule, launch, waitForText and result; its rules
     * are exposed below so JUnit applies them.
     */
    private val host = TestHost()

    @get:Rule
    val rules: TestRule = host.rules

    private val number = "5512345678"

    @Test
    fun wrongCodeShowsAnErrorThenTheRightOneEndsTheFlow() {
        // A session started with a number skips the phone form and goes straight to the code
        // screen.
        val session = host.backend.startSession(VerificationMethod.OTP_WHATSAPP.value, number = number)
        val scenario = host.launch(session)
        host.waitForText("We sent a 6-digit code by WhatsApp")
        // sentMessage returns the code the backend sent to this number; the !! fails the test if
        // nothing was sent.
        val code = host.backend.sentMessage(number)!!
        // Picks a code that surely differs from the real one: with a real "000000" it enters
        // "111111", and otherwise "000000".
        host.compose.onNode(hasSetTextAction()).performTextInput(if (code == "000000") "111111" else "000000")
        host.waitForText("That code is not right")
        // After a wrong code, the field labelled Code is cleared.
        host.compose.onNode(hasSetTextAction()).assertTextEquals("Code", "")
        // Entering the right code ends the flow without a button press, and result returns the
        // session UUID.
        host.compose.onNode(hasSetTextAction()).performTextInput(code)
        assertEquals(session, host.result(scenario))
    }

    @Test
    fun sentMessageClosesTheSessionByPolling() {
        host.backend.attemptLifetimeMillis = 1_500
        val session = host.backend.startSession(VerificationMethod.INVERSE_OTP_SMS.value, number = number)
        val scenario = host.launch(session)
        // The first attempt expires; the next one is polled in its place
        host.compose.waitUntil(10_000) { host.backend.session(session).attempts.size >= 1 }
        // Ten minutes keeps the replacement attempt alive for the rest of the test.
        host.backend.attemptLifetimeMillis = 10 * 60 * 1000L
        host.compose.waitUntil(10_000) { host.backend.session(session).attempts.size >= 2 }
        host.waitForText("Send the prepared message by SMS")
        host.compose.onNodeWithText("Send message").performClick()
        lateinit var sent: Intent
        // The shadow captures the intent that Send message started instead of opening an SMS app.
        scenario.onActivity { sent = shadowOf(it).nextStartedActivity }
        // The intent's number and sms_body are fed back as the received message; true means the
        // backend accepted it, and the session then closes through polling.
        assertEquals(true, host.backend.receiveMessage(sent.data!!.schemeSpecificPart, sent.getStringExtra("sms_body")!!))
        assertEquals(session, host.result(scenario, timeoutMillis = 20_000))
    }

    @Test
    fun expiredCodeCanBeSentAgain() {
        host.backend.attemptLifetimeMillis = 1_500
        val session = host.backend.startSession(VerificationMethod.OTP_SMS.value, number = number)
        host.launch(session)
        host.waitForText("Enter your code")
        host.compose.waitUntil(10_000) {
            // runCatching turns a failed enabled check into false, so the wait keeps polling until
            // the button is enabled after expiry.
            runCatching { host.compose.onNodeWithText("Send a new code").assertIsEnabled() }.isSuccess
        }
        host.compose.onNodeWithText("Send a new code").performClick()
        // A second attempt proves that the button requested a new one.
        host.compose.waitUntil(10_000) { host.backend.session(session).attempts.size == 2 }
    }

    @Test
    fun helpCenterReasonGoesWithTheNextAttemptAndTheNumberCanBeEdited() {
        val session = host.backend.startSession(VerificationMethod.OTP_SMS.value, number = number)
        host.launch(session)
        host.waitForText("Enter your code")
        host.compose.onNodeWithText("Having trouble?").performClick()
        host.waitForText("I didn't get the code")
        host.compose.onNodeWithText("I didn't get the code").performClick()
        host.compose.waitUntil(10_000) { host.backend.session(session).attempts.size == 2 }
        // attempts[1] is the replacement, and it carries the reason picked in the help center.
        assertEquals(CancellationReason.TRADITIONAL_NOT_DELIVERED.value, host.backend.session(session).attempts[1].userCancellationReason)

        host.waitForText("Enter your code")
        // substring matching lets this find a label that contains Edit among other text.
        host.compose.onNodeWithText("Edit", substring = true).performClick()
        host.waitForText("Choose your country")
        // The phone form opens already filled with the session's number.
        host.compose.onNode(hasSetTextAction() and hasText("Phone number")).assertTextEquals("Phone number", number)
    }

    @Test
    fun cancellationReasonsPerMethod() {
        assertArrayEquals(
            arrayOf(CancellationReason.INVERSE_NOT_WORKING, CancellationReason.INVERSE_CANT_SEND_MESSAGES, CancellationReason.NO_SERVICE),
            getCancellationReasonsForMethod(VerificationMethod.INVERSE_OTP_SMS)
        )
        assertArrayEquals(
            arrayOf(CancellationReason.INVERSE_NOT_WORKING_WHATSAPP, CancellationReason.INVERSE_CANT_SEND_MESSAGES_NO_WHATSAPP),
            getCancellationReasonsForMethod(VerificationMethod.INVERSE_OTP_WHATSAPP)
        )
        assertArrayEquals(
            arrayOf(CancellationReason.TRADITIONAL_NOT_DELIVERED, CancellationReason.NO_SERVICE),
            getCancellationReasonsForMethod(VerificationMethod.OTP_SMS)
        )
        assertArrayEquals(arrayOf(CancellationReason.TRADITIONAL_NOT_DELIVERED_WHATSAPP), getCancellationReasonsForMethod(VerificationMethod.OTP_WHATSAPP))
        assertArrayEquals(arrayOf(CancellationReason.NO_SERVICE), getCancellationReasonsForMethod(VerificationMethod.ROBOCALL))
    }

    @Test
    fun pollingEndsOn412AsOnAClosedSession() = runBlocking {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setResponseCode(412))
            server.enqueue(MockResponse().setBody("""{"uuid":"a","sessionClosed":true}"""))
            // Set before provideApi because the base URL is read when the client is built.
            System.setProperty(API_BASE_URL_PROPERTY, server.url("/").toString())
            val dataSource = VerificationDataSource(RetrofitInstance.provideApi())
            repeat(2) {
                val event = dataSource.subscribeViaPolling("key", VerificationStatusParams("a", "fp")).first()
                assertEquals(VerificationEventType.SessionClosed, event.eventType)
            }
            assertEquals(2, server.requestCount)
        }
    }

    @Test
    fun sendMessageOpensSmsOrWhatsApp() {
        val app = Robolectric.buildActivity(Activity::class.java).get()
        fun attempt(type: VerificationMethod) =
            AttemptCreationResponse("a", type, true, null, GenericPayload("H1", "+15550100", 0), false, null)

        sendMessage(app, attempt(VerificationMethod.INVERSE_OTP_SMS), "code H1")
        val sms = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals(Uri.parse("smsto:+15550100"), sms.data)
        assertEquals("code H1", sms.getStringExtra("sms_body"))

        sendMessage(app, attempt(VerificationMethod.INVERSE_OTP_WHATSAPP), "code H1")
        val whatsApp = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, whatsApp.action)
        assertEquals("https://wa.me/+15550100?text=code%20H1", whatsApp.data.toString())
    }
}
