package one.veriph.sdk.data

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Represents a close attempt response
 *
 * @param uuid the uuid of the attempt
 * @param sessionClosed was the session closed by this attempt?
 * @param redirectionUrl the redirection url, if any
 */
@StabilityInferred(parameters = 0)
data class AttemptStatusResponse(
    val uuid: String,
    val sessionClosed: Boolean,
    val redirectionUrl: String?,
)
