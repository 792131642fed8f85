/*
 * Tests VerificationDataSource.subscribeToEvents over HTTP: one server-sent event from the local
 * VerificationBackend, plus queued MockWebServer replies for a stream end and a collector error.
 * Field initialisers run in order, so the backend URL is set before the data source builds its API
 * client. @After closes the backend and clears the property so that the next test instance starts
 * clean.
 */
package one.veriph.sdk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import one.veriph.sdk.data.AttemptInput
import one.veriph.sdk.data.VerificationEvent
import one.veriph.sdk.data.VerificationEventType
import one.veriph.sdk.data.VerificationMethod
import one.veriph.sdk.network.API_BASE_URL_PROPERTY
import one.veriph.sdk.network.RetrofitInstance_ProvideApiFactory
import one.veriph.sdk.network.VerificationDataSource_Factory
import one.veriph.sdk.stubs.VerificationBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** The session's server-sent events, through the library's own API client. */
@RunWith(RobolectricTestRunner::class)
class EventStreamTest {
    /**
     * Must come before dataSource, since provideApi reads the property when it runs.
     */
    private val backend = VerificationBackend().also { System.setProperty(API_BASE_URL_PROPERTY, it.baseUrl) }
    private val dataSource = VerificationDataSource_Factory.newInstance(RetrofitInstance_ProvideApiFactory.provideApi())

    @After
    fun stop() {
        backend.close()
        // Clearing the property lets code that reads it next fall back to BuildConfig.API_BASE_URL
        // unless it sets its own.
        System.clearProperty(API_BASE_URL_PROPERTY)
    }

    @Test
    fun closedSessionArrivesAsOneEvent() = runBlocking {
        val session = backend.startSession(VerificationMethod.INVERSE_OTP_SMS.value, number = "5512345678")
        // The created attempt's payload hash makes up the message that closes the session at 694.
        val attempt = dataSource.createAttempt(backend.apiKey, AttemptInput("fp", session, null, null)).body()!!
        // One item, then the stream closes by cancelling its own scope
        val events = mutableListOf<VerificationEvent>()
        // runCatching keeps the stream's own termination from failing await, and IO leaves this
        // blocking thread free to send the message.
        val stream = async(Dispatchers.IO) { runCatching { dataSource.subscribeToEvents(session).collect { events += it } } }
        backend.receiveMessage(backend.destination, "code ${attempt.payload.hash}")
        withTimeout(10_000) { stream.await() }
        assertEquals(listOf(VerificationEventType.SessionClosed), events.map { it.eventType })
        // The interceptor turned the READ_TIMEOUT header into the call's timeout and dropped it
        assertTrue(backend.receivedHeaders.size == 2 && backend.receivedHeaders.none { "read_timeout" in it })
    }

    @Test
    fun streamEndAndCollectorErrorsEndTheCollection() = runBlocking {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody(": connected\n\n"))
            server.enqueue(MockResponse().setBody("data: {\"eventType\":\"100\"}\n\n"))
            System.setProperty(API_BASE_URL_PROPERTY, server.url("/").toString())
            val source = VerificationDataSource_Factory.newInstance(RetrofitInstance_ProvideApiFactory.provideApi())
            // A stream that the server closes without an event ends the collection
            val events = mutableListOf<VerificationEvent>()
            val stream = async(Dispatchers.IO) { runCatching { source.subscribeToEvents("s").collect { events += it } } }
            // A null result here means the collection was still running after five seconds.
            val ended = withTimeoutOrNull(5_000) { stream.await() }
            stream.cancel()
            assertTrue(ended != null && events.isEmpty())
            // The collector's own failure reaches the caller
            try {
                // The second subscription consumes the queued event, and the collector throws on
                // its first item.
                withTimeout(5_000) { source.subscribeToEvents("s").collect { throw IllegalStateException("collector") } }
                fail("the collector's exception is not swallowed")
            } catch (e: IllegalStateException) {
                assertEquals("collector", e.message)
            }
        }
    }

    @Test
    fun unknownSessionEndsInHttpException() = runBlocking {
        try {
            // The backend answers 404 for an unknown session, and it surfaces from first() as an
            // HttpException.
            withTimeout(10_000) { dataSource.subscribeToEvents("unknown").first() }
            fail("an unknown session has no stream")
        } catch (e: HttpException) {
            assertEquals(404, e.code())
        }
    }
}
