/*
 * Tests the rules under the flow without the UI. It covers how AttemptBundle derives an
 * AttemptStatus from body, HTTP status and error code, and how the repository turns error bodies
 * into errors. It also covers how VerificationViewModel guards attempt creation, runs it once at a
 * time and ignores a cancelled request, and how the contract parses results. Each test gets a
 * backend whose URL is set as the API base property; stop() closes it and clears that property.
 */
package one.veriph.sdk

import android.app.Activity
import android.content.Intent
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import one.veriph.sdk.data.AttemptBundle
import one.veriph.sdk.data.AttemptCreationResponse
import one.veriph.sdk.data.AttemptStatus
import one.veriph.sdk.data.CancellationReason
import one.veriph.sdk.data.GenericPayload
import one.veriph.sdk.data.VerificationMethod
import one.veriph.sdk.network.API_BASE_URL_PROPERTY
import one.veriph.sdk.repository.DaggerVerificationRepositoryFactory
import one.veriph.sdk.stubs.VerificationBackend
import one.veriph.sdk.ui.util.FlowScreen
import one.veriph.sdk.ui.util.StateBundle
import one.veriph.sdk.ui.util.VerificationResultContract
import one.veriph.sdk.ui.verification.VerificationViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The rules that start, setup and attempt creation rest on. */
@RunWith(RobolectricTestRunner::class)
class VerificationRulesTest {
    /**
     * JUnit 4 makes a new instance for each test, so every test starts its own backend on a fresh
     * port.
     */
    private val backend = VerificationBackend().also { System.setProperty(API_BASE_URL_PROPERTY, it.baseUrl) }

    @After
    fun stop() {
        backend.close()
        System.clearProperty(API_BASE_URL_PROPERTY)
    }

    @Test
    fun attemptStatusFollowsBodyHttpCodeAndErrorCode() {
        val body = AttemptCreationResponse("a", VerificationMethod.OTP_SMS, true, null, GenericPayload(null, null, 0), false, null)
        // 20012 gives CLOSED whatever the body or HTTP status. 14224 gives NEEDS_INPUT with 409
        // but ERROR with 400, and 20014 gives EXCEEDED. A body without an error code is OPENED;
        // neither body nor code is ERROR.
        assertEquals(AttemptStatus.CLOSED, AttemptBundle(body, 200, 20012).status)
        assertEquals(AttemptStatus.CLOSED, AttemptBundle(null, 500, 20012).status)
        assertEquals(AttemptStatus.NEEDS_INPUT, AttemptBundle(null, 409, 14224).status)
        assertEquals(AttemptStatus.ERROR, AttemptBundle(null, 400, 14224).status)
        assertEquals(AttemptStatus.EXCEEDED, AttemptBundle(null, 400, 20014).status)
        assertEquals(AttemptStatus.OPENED, AttemptBundle(body, 200, null).status)
        assertEquals(AttemptStatus.ERROR, AttemptBundle(null, 500, null).status)
    }

    @Test
    fun repositoryReadsTheServersErrorBody() = runBlocking {
        val repository = DaggerVerificationRepositoryFactory.create().verificationRepo()
        val refused = repository.getSessionStyle("wrong-key", backend.startSession(VerificationMethod.OTP_SMS.value))
        assertNull(refused.state)
        // The 401 body's internalErrorCode and errorMessage come through as the error, and state
        // is null.
        assertEquals(10401, refused.error!!.internalErrorCode)
        assertEquals("Invalid API key", refused.error!!.errorMessage)

        // A session without a number makes the backend answer 409 with 14224. The repository turns
        // that into a state with NEEDS_INPUT, not an error.
        val needsInput = repository.createAttempt(backend.apiKey, backend.startSession(VerificationMethod.OTP_SMS.value), "fp", null, null)
        assertEquals(AttemptStatus.NEEDS_INPUT, needsInput.state!!.status)
    }

    @Test
    fun createAttemptNeedsSessionValuesAndRunsOnceAtATime() {
        val viewModel = VerificationViewModel()
        viewModel.createAttempt()
        // With no session values from getSessionStyle yet, createAttempt only sets the
        // error_unexpected_flow error.
        assertEquals(R.string.error_unexpected_flow, viewModel.attempt.value.error!!.rErrorMessage)

        val session = backend.startSession(VerificationMethod.OTP_SMS.value, number = "5512345678")
        viewModel.getSessionStyle(backend.apiKey, session, "fp")
        viewModel.createAttempt()
        // A second call while the first is still running must not send another request; the
        // backend records exactly one attempt.
        viewModel.createAttempt()
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.attempt.value.state == null && System.currentTimeMillis() < deadline) {
            // Results are posted to the Robolectric main looper, so it is drained while polling,
            // for up to 10 seconds.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals(AttemptStatus.OPENED, viewModel.attempt.value.state!!.status)
        assertEquals(1, backend.session(session).attempts.size)
    }

    @Test
    fun invalidatingCancelsTheAttemptInFlight() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("{}"))
            server.enqueue(MockResponse().setHeadersDelay(1, TimeUnit.SECONDS).setBody(
                """{"uuid":"a","type":"20","userCanEditNumber":true,"payload":{"expiresAt":0},"nudgeUser":false}"""
            ))
            System.setProperty(API_BASE_URL_PROPERTY, server.url("/").toString())
            val viewModel = VerificationViewModel()
            viewModel.getSessionStyle("key", "s", "fp")
            val deadline = System.currentTimeMillis() + 10_000
            while (viewModel.sessionStyle.value.state == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
            viewModel.createAttempt()
            // Waiting for both requests to reach the server makes sure the attempt call is in
            // flight before invalidation.
            server.takeRequest(10, TimeUnit.SECONDS)
            server.takeRequest(10, TimeUnit.SECONDS)
            viewModel.invalidateAttempt(CancellationReason.NO_SERVICE.value)
            // The late answer of the cancelled request changes neither the attempt nor the screen
            Thread.sleep(1_500)
            // The attempt is back to an empty StateBundle, and the screen is still
            // AttemptCreation.
            assertEquals(StateBundle<AttemptBundle>(null), viewModel.attempt.value)
            assertEquals(FlowScreen.AttemptCreation, viewModel.currentScreen.value)
        }
    }

    @Test
    fun parseResultGivesTheUuidOnlyForResultOk() {
        val contract = VerificationResultContract()
        // Only RESULT_OK with a sessionUuid extra gives a value. A missing extra, a null intent or
        // a cancelled result all give null.
        assertEquals("s-1", contract.parseResult(Activity.RESULT_OK, Intent().putExtra("sessionUuid", "s-1")))
        assertNull(contract.parseResult(Activity.RESULT_OK, Intent()))
        assertNull(contract.parseResult(Activity.RESULT_OK, null))
        assertNull(contract.parseResult(Activity.RESULT_CANCELED, Intent().putExtra("sessionUuid", "s-1")))
    }
}
