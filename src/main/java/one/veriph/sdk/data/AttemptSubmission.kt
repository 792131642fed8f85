package one.veriph.sdk.data

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Holds the parameters for closing an attempt.
 *
 * @param attemptUuid the uuid of the attempt
 * @param code        the code of the attempt
 * @param userAgent   the user fingerprint
 * @param userIpAddress the ip address (if known)
 */
@StabilityInferred(parameters = 0)
data class AttemptSubmission(
    val attemptUuid: String,
    val code: String,
    val userAgent: String,
    val userIpAddress: String?,
)
