/*
 * Wraps the network data source's suspend calls and turns each Retrofit response into a
 * StateBundle holding either the parsed body or an error object read from the error body. Attempt
 * creation also builds an AttemptBundle from the body, HTTP code and internal error code, and its
 * status decides whether the attempt or the error is returned. Status updates are streamed by
 * collecting a polling flow into a caller-supplied collector.
 */
package one.veriph.sdk.repository

import androidx.compose.runtime.internal.StabilityInferred
import javax.inject.Inject
import one.veriph.sdk.data.AttemptBundle
import one.veriph.sdk.data.AttemptInput
import one.veriph.sdk.data.AttemptStatus
import one.veriph.sdk.data.AttemptStatusResponse
import one.veriph.sdk.data.AttemptSubmission
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.data.PhoneBundle
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.data.VerificationEvent
import one.veriph.sdk.data.VerificationStatusParams
import one.veriph.sdk.data.getErrorObject
import one.veriph.sdk.network.VerificationDataSource
import one.veriph.sdk.ui.util.StateBundle
import kotlinx.coroutines.flow.FlowCollector

@StabilityInferred(parameters = 0)
class VerificationRepository @Inject constructor(
    private val verificationDataSource: VerificationDataSource
) {
    /**
     * On failure the error comes only from the error body, so a failed response without one yields
     * a bundle with no error set.
     */
    suspend fun getSessionStyle(apiKey: String, sessionUuid: String): StateBundle<SessionStyle> {
        val result = verificationDataSource.getSessionStyle(apiKey, sessionUuid)
        return if (result.isSuccessful) {
            StateBundle(result.body())
        } else {
            StateBundle(error = result.errorBody()?.getErrorObject())
        }
    }

    suspend fun getCountryCodes(apiKey: String): StateBundle<List<CountryCode>> {
        val result = verificationDataSource.getCountryCodes(apiKey)
        return if (result.isSuccessful) {
            StateBundle(result.body())
        } else {
            StateBundle(error = result.errorBody()?.getErrorObject())
        }
    }

    suspend fun createAttempt(
        apiKey: String,
        sessionUuid: String,
        fingerprint: String,
        phoneNumber: PhoneBundle?,
        cancellationReason: Int?
    ): StateBundle<AttemptBundle> {
        val result = verificationDataSource.createAttempt(
            apiKey,
            AttemptInput(
                userAgent = fingerprint,
                sessionUuid = sessionUuid,
                userPhoneNumber = phoneNumber,
                userCancellationReason = cancellationReason
            )
        )
        // The error body is read only for unsuccessful responses, so a successful attempt never
        // carries an internal error code into the bundle.
        val error = if (!result.isSuccessful) result.errorBody()?.getErrorObject() else null
        val attempt = AttemptBundle(
            result.body(),
            result.code(),
            error?.internalErrorCode
        )
        // Every status except ERROR returns the attempt itself, so callers receive NEEDS_INPUT,
        // CLOSED or EXCEEDED as state and must check its status; ERROR drops the attempt and
        // returns only the parsed error.
        return when (attempt.status) {
            AttemptStatus.OPENED -> StateBundle(state = attempt)
            AttemptStatus.NEEDS_INPUT, AttemptStatus.CLOSED, AttemptStatus.EXCEEDED -> {
                StateBundle(state = attempt)
            }

            AttemptStatus.ERROR -> StateBundle(state = null, error = error)
        }
    }

    suspend fun submitAttempt(apiKey: String, input: AttemptSubmission): StateBundle<AttemptStatusResponse> {
        val result = verificationDataSource.submitAttempt(apiKey, input)
        return if (result.isSuccessful) {
            StateBundle(result.body())
        } else {
            StateBundle(error = result.errorBody()?.getErrorObject())
        }
    }

    suspend fun subscribeToStatus(
        uuid: String,
        apiKey: String,
        params: VerificationStatusParams,
        collector: FlowCollector<VerificationEvent>,
    ) {
        // Collecting suspends this call until the polling flow completes or the calling coroutine
        // is cancelled, passing each event to the collector in order.
        val eventFlow = verificationDataSource.subscribeViaPolling(apiKey, params)

        eventFlow.collect(collector)
    }
}
