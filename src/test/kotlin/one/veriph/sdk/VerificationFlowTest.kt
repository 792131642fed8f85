package one.veriph.sdk

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import one.veriph.sdk.network.API_BASE_URL_PROPERTY
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class VerificationFlowTest {
    private val host = TestHost()

    @get:Rule
    val rules: TestRule = host.rules

    @Test
    fun setupShowsConnectionErrorWithRetry() {
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty(API_BASE_URL_PROPERTY, "http://127.0.0.1:$closedPort/")
        host.launch("any-session")
        host.waitForText("We could not reach the verification service")
        host.compose.onNodeWithText("Retry").performClick()
        host.waitForText("We could not reach the verification service")
    }
}
