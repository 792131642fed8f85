/*
 * Wraps VerificationApi for the rest of the SDK. Four methods pass their arguments straight to the
 * API. Two methods wait for a verification outcome and return cold flows that do nothing until
 * collected: one reads the server event stream, the other polls the status endpoint every five
 * seconds. Each of these flows emits at most one event and then cancels its own scope to stop.
 */
package one.veriph.sdk.network

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import dagger.Module
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import one.veriph.sdk.data.AttemptCreationResponse
import one.veriph.sdk.data.AttemptInput
import one.veriph.sdk.data.AttemptStatusResponse
import one.veriph.sdk.data.AttemptSubmission
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.data.VerificationEvent
import one.veriph.sdk.data.VerificationEventType
import one.veriph.sdk.data.VerificationStatusParams
import retrofit2.HttpException
import retrofit2.Response

@Module
class VerificationDataSource @Inject constructor(private val verificationApi: VerificationApi) {

    suspend fun getCountryCodes(apiKey: String): Response<List<CountryCode>> {
        return verificationApi.getCountryCodes(apiKey)
    }

    suspend fun getSessionStyle(apiKey: String, sessionUuid: String): Response<SessionStyle> {
        return verificationApi.getSessionStyle(apiKey, sessionUuid)
    }

    suspend fun createAttempt(
        apiKey: String,
        attemptInput: AttemptInput,
    ): Response<AttemptCreationResponse> {
        return verificationApi.createAttempt(apiKey, attemptInput)
    }

    suspend fun submitAttempt(
        apiKey: String,
        input: AttemptSubmission
    ): Response<AttemptStatusResponse> =
        verificationApi.submitAttempt(apiKey, input)

    /**
     * Timeout value is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. A non-successful response
     * throws HttpException, and a null body throws a bare Exception.
     */
    suspend fun subscribeToEvents(uuid: String): Flow<VerificationEvent> {
        return flow {
            coroutineScope {
                // execute() blocks the collecting thread, so collect this flow off Android's main
                // thread.
                val response = verificationApi
                    .subscribeToEvents(uuid, 24 * 60 * 60 * 1000)
                    .execute()

                if (!response.isSuccessful) {
                    Log.d("V1", "Unsuccessful connection!")
                    coroutineContext.cancel()
                    throw HttpException(response)
                } else {
                    Log.d("V1", "Successful connection")
                }

                response
                    .body()
                    ?.byteStream()
                    ?.bufferedReader()
                    ?.let { reader ->
                        try {
                            // isActive reads the inner coroutineScope. Cancellation is only seen
                            // between lines, because readLine blocks while waiting.
                            while (isActive) {
                                Log.d("V1", "Connection active")

                                // A null line means the server closed the stream: stop reading.
                                val line = reader.readLine() ?: break
                                Log.d("V1", "line: $line")

                                // A line such as "data: {...}" becomes "{...}": substring(5) drops
                                // the prefix and trim removes the space. Lines without the prefix,
                                // including blanks and event names, are skipped.
                                if (line.startsWith("data:")) {
                                    try {
                                        val event = Gson().fromJson(
                                            line.substring(5).trim(),
                                            VerificationEvent::class.java
                                        )
                                        // After emit returns, the reader is closed and the scope
                                        // cancelled, so the next isActive check ends the loop.
                                        emit(event)
                                        // One event is enough: stop listening right after it
                                        try {
                                            reader.close()
                                            coroutineContext.cancel()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    } catch (e: JsonParseException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        } catch (e: IOException) {
                            throw Exception(e)
                        } finally {
                            Log.d("V1", "Closed connection")
                            reader.close()
                            coroutineContext.cancel()
                        }
                    } ?: throw Exception()
            }
        }
    }

    /**
     * Each pass sends one status request. A 412 code, or a successful body with sessionClosed
     * true, emits a single SessionClosed event. Any other outcome, failures included, waits 5000
     * ms and retries with no limit. Example: 200 with sessionClosed=false, then 200 with
     * sessionClosed=false, then 412 emits after two waits totalling 10 s.
     */
    suspend fun subscribeViaPolling(apiKey: String, input: VerificationStatusParams): Flow<VerificationEvent> {
        return flow {
            coroutineScope {
                while (isActive) {
                    val response = verificationApi.getVerificationStatus(apiKey, input)

                    val shouldFinish =
                        response.code() == 412 || (response.isSuccessful && response.body()?.sessionClosed == true)

                    if (shouldFinish) {
                        val event = VerificationEvent(
                            eventType = VerificationEventType.SessionClosed
                        )
                        emit(event)
                        // break skips delay(), which would throw on the now-cancelled scope.
                        cancel()
                        break
                    }

                    // Try again
                    delay(5000)
                }
            }
        }
    }
}
