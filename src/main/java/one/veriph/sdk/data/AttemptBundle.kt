package one.veriph.sdk.data

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Data class present in [SessionBundle], represents an attempt, with its current creation status, and its
 * response data (which will vary depending on the method).
 *
 * @param attemptCreationResponse the attempt creation response from creation
 * @param responseCode the response code from creation endpoint
 * @param errorCode the error code from creation endpoint
 */
@StabilityInferred(parameters = 0)
class AttemptBundle(val attemptCreationResponse: AttemptCreationResponse?, responseCode: Int?, errorCode: Int?) {
    /**
     * The status of the attempt. It could be opened, closed, needing input, exceeded or failed.
     */
    val status: AttemptStatus

    /**
     * Status is fixed once here from the creation call's outcome and never recomputed.
     */
    init {
        status =
            when {
                // Checked first and without the response code, so 20012 means closed whatever the
                // HTTP status or response body.
                errorCode == 20012 -> AttemptStatus.CLOSED
                responseCode == 409 && errorCode == 14224 -> AttemptStatus.NEEDS_INPUT
                responseCode == 400 && errorCode == 20014 -> AttemptStatus.EXCEEDED
                // Reached only when no known error pair matched, so a body alongside an unknown
                // error still counts as opened.
                attemptCreationResponse != null -> AttemptStatus.OPENED
                else -> AttemptStatus.ERROR
            }
    }
}
