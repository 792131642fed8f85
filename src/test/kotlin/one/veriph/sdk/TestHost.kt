/*
 * Runs VerificationActivity the way a host app would, against a local VerificationBackend.
 * before() starts the backend and points API_BASE_URL_PROPERTY at it. launch() builds the intent
 * through VerificationResultContract and starts the activity for a result. after() closes the
 * backend, clears the property and restores the default locale. The Compose rule's waitUntil
 * drives both the text waits and the wait for the activity to finish.
 */
package one.veriph.sdk

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.util.Locale
import one.veriph.sdk.data.UIConfig
import one.veriph.sdk.network.API_BASE_URL_PROPERTY
import one.veriph.sdk.stubs.VerificationBackend
import one.veriph.sdk.ui.util.VerificationParams
import one.veriph.sdk.ui.util.VerificationResultContract
import one.veriph.sdk.ui.verification.VerificationActivity
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule

/** Plays the host app: the stand-in backend, and VerificationActivity started through the contract. */
class TestHost : ExternalResource() {
    val compose: ComposeTestRule = createEmptyComposeRule()
    /**
     * RuleChain makes this resource the outer rule, so the backend and base URL exist before the
     * Compose rule starts and are torn down only after it ends; tests must register this chain,
     * not the resource alone.
     */
    val rules: TestRule get() = RuleChain.outerRule(this).around(compose)
    lateinit var backend: VerificationBackend
    /**
     * Read when the host is built, so a test that changes the default locale does not leak it into
     * later tests.
     */
    private val locale = Locale.getDefault()

    override fun before() {
        backend = VerificationBackend()
        System.setProperty(API_BASE_URL_PROPERTY, backend.baseUrl)
    }

    override fun after() {
        backend.close()
        System.clearProperty(API_BASE_URL_PROPERTY)
        Locale.setDefault(locale)
    }

    fun launch(sessionUuid: String, apiKey: String = backend.apiKey, uiConfig: UIConfig? = null): ActivityScenario<VerificationActivity> {
        val intent = VerificationResultContract().createIntent(
            ApplicationProvider.getApplicationContext(), VerificationParams(sessionUuid, apiKey, uiConfig)
        )
        return ActivityScenario.launchActivityForResult(intent)
    }

    fun waitForText(text: String, timeoutMillis: Long = 15_000) = compose.waitUntil(timeoutMillis) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** What the host gets back once the activity has finished. */
    fun result(scenario: ActivityScenario<VerificationActivity>, timeoutMillis: Long = 15_000): String? {
        compose.waitUntil(timeoutMillis) {
            var finishing = true
            // If onActivity throws, for example once the activity is destroyed, finishing stays
            // true and the wait ends.
            runCatching { scenario.onActivity { finishing = it.isFinishing } }
            finishing
        }
        // As the rules test shows, this is the session uuid only for RESULT_OK with a sessionUuid
        // extra, and null otherwise.
        return VerificationResultContract().parseResult(scenario.result.resultCode, scenario.result.resultData)
    }
}
