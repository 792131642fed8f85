package one.veriph.sdk.data

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Holds the parameters needed for creating an attempt.
 *
 * @param userAgent        the user fingerprint
 * @param userIpAddress    the ip address (if known)
 * @param sessionUuid      the session uuid that hosts the attempt
 * @param userPhoneNumber   the user phone number
 * @param userCancellationReason the user cancellation reason
 */
@StabilityInferred(parameters = 0)
data class AttemptInput(
    val userAgent: String,
    val sessionUuid: String,
    val userPhoneNumber: PhoneBundle?,
    val userCancellationReason: Int?,
    val userIpAddress: String? = null
)
