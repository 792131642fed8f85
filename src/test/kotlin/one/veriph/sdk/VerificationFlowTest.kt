/*
 * Runs the whole verification flow through TestHost against the local backend. Typing the sent
 * code closes the session and returns its uuid. A wrong key, or a server that cannot be reached,
 * shows an error with a Retry that really asks again. Attempt creation leads to the phone form
 * when no number is known. It ends with no result on EXCEEDED or when back is pressed.
 */
package one.veriph.sdk

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import one.veriph.sdk.data.VerificationMethod
import one.veriph.sdk.network.API_BASE_URL_PROPERTY
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

/** Start, setup, attempt creation and the result, as a host app runs them. */
@RunWith(RobolectricTestRunner::class)
class VerificationFlowTest {
    private val host = TestHost()

    @get:Rule
    val rules: TestRule = host.rules

    @Test
    fun acceptedCodeReturnsTheSessionUuid() {
        val session = host.backend.startSession(VerificationMethod.OTP_SMS.value, number = "5512345678")
        val scenario = host.launch(session)
        host.waitForText("Enter your code")
        // The backend keeps the six-digit code it sends to a number, so the test types exactly
        // that code into the single node that accepts text.
        host.compose.onNode(hasSetTextAction()).performTextInput(host.backend.sentMessage("5512345678")!!)
        assertEquals(session, host.result(scenario))

        // The verified session, started again, is closed: the flow ends without a result
        assertNull(host.result(host.launch(session)))
    }

    @Test
    fun setupErrorsShowWithARetryThatAsksAgain() {
        val session = host.backend.startSession(VerificationMethod.OTP_SMS.value, number = "5512345678")
        val refused = host.launch(session, apiKey = "wrong-key")
        host.waitForText("Invalid API key")
        // The request count before Retry proves the click makes a new call, rather than showing
        // the old error again.
        val requests = host.backend.receivedHeaders.size
        host.compose.onNodeWithText("Retry").performClick()
        host.compose.waitUntil(10_000) { host.backend.receivedHeaders.size > requests }
        host.waitForText("Invalid API key")
        refused.close()

        // Binding port 0 and closing the socket at once gives a port with nothing listening, so
        // requests fail to connect. TestHost.after clears the property afterwards.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty(API_BASE_URL_PROPERTY, "http://127.0.0.1:$closedPort/")
        host.launch(session)
        host.waitForText("We could not reach the verification service")
        host.compose.onNodeWithText("Retry").performClick()
        host.waitForText("We could not reach the verification service")
    }

    @Test
    fun creationRoutesByStatus() {
        // NEEDS_INPUT: a session without a number opens the phone form
        host.launch(host.backend.startSession(VerificationMethod.OTP_SMS.value)).use {
            host.waitForText("Choose your country")
        }

        // EXCEEDED finishes without a result
        host.backend.attemptLimit = 0
        assertNull(host.result(host.launch(host.backend.startSession(VerificationMethod.OTP_SMS.value, number = "5512345678"))))

        // Back pressed on the attempt screen gives no result either
        host.backend.attemptLimit = 3
        val scenario = host.launch(host.backend.startSession(VerificationMethod.ROBOCALL.value, number = "5512345678"))
        host.waitForText("Enter your code")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        assertNull(host.result(scenario))
    }
}
