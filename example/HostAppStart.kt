/*
 * Runs one flow end to end against a local VerificationBackend, with the method, number and style
 * taken from start.* system properties. API_BASE_URL_PROPERTY must be set before launch because
 * RetrofitInstance.provideApi reads it when it builds the client. After the wait, the run takes
 * one of two paths: a finished activity prints only the contract's parsed result, and a live one
 * prints its visible text and draws the decor view into a PNG. use closes the backend whether run
 * returns early, finishes or throws.
 */
package one.veriph.sdk.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import one.veriph.sdk.data.VerificationMethod
import one.veriph.sdk.network.API_BASE_URL_PROPERTY
import one.veriph.sdk.stubs.VerificationBackend
import one.veriph.sdk.ui.util.VerificationParams
import one.veriph.sdk.ui.util.VerificationResultContract
import one.veriph.sdk.ui.verification.VerificationActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The host app's part, run under Robolectric: starts the stand-in backend and one session, launches
 * VerificationActivity through the contract, prints the screen's text and writes a screenshot.
 * Not a test: the README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class HostAppStart {
    /**
     * An empty compose rule launches nothing itself; it attaches to the Compose content of the
     * activity that ActivityScenario starts below.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        VerificationBackend().use { backend ->
            System.setProperty(API_BASE_URL_PROPERTY, backend.baseUrl)
            // valueOf takes the enum name, so a value outside VerificationMethod throws
            // IllegalArgumentException before any session starts.
            val method = VerificationMethod.valueOf(System.getProperty("start.method") ?: "OTP_SMS")
            // An explicitly empty start.number becomes null, so the session starts with no number.
            val number = System.getProperty("start.number", "5512345678").ifEmpty { null }
            val session = backend.startSession(method.value, number = number, style = System.getProperty("start.style"))
            println("Session $session, ${method.name}, number ${number ?: "none"}")

            val contract = VerificationResultContract()
            val intent = contract.createIntent(ApplicationProvider.getApplicationContext(), VerificationParams(session, backend.apiKey))
            // Launching for result keeps the result code and data of a finished activity, which
            // the destroyed branch reads.
            val scenario = ActivityScenario.launchActivityForResult<VerificationActivity>(intent)

            // Settled once neither the setup nor the attempt creation loader is on screen
            compose.waitUntil(20_000) {
                val text = screenText()
                // Empty text means nothing is composed yet; a destroyed activity ends the wait at
                // once, since its screen will never settle.
                scenario.state == Lifecycle.State.DESTROYED ||
                    (text.isNotEmpty() && text.none { it.startsWith("Loading") || it.startsWith("Preparing") })
            }
            compose.waitForIdle()

            if (scenario.state == Lifecycle.State.DESTROYED) {
                println("Activity finished; parseResult gives: " +
                    contract.parseResult(scenario.result.resultCode, scenario.result.resultData))
                return
            }
            println("On screen:")
            screenText().forEach { println("  $it") }

            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // createBitmap throws on a zero width or height, so the decor view must already be
                // laid out.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                // The relative path resolves against the working directory, and outputStream
                // throws if no target directory exists there.
                val file = File("target/host-app-start.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screenshot: ${file.absolutePath}")
            }
        }
    }

    /**
     * Matches every node in the unmerged tree so that each Text keeps its own entry, and adds
     * EditableText so that typed field contents are listed too.
     */
    private fun screenText(): List<String> =
        compose.onAllNodes(SemanticsMatcher("has text") { true }, useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { node ->
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                    listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
            }
}
