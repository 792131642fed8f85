package one.veriph.sdk.data

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Represents the data from an attempt, that is needed to display specific UI related to the
 * currently in use method.
 *
 * @param uuid             the uuid of the attempt
 * @param type             the method of the attempt
 * @param userCanEditNumber should the user be allowed to edit the phone number of the attempt?
 * @param userPhoneNumberHint a hint of the number
 * @param payload          the method specific payload
 * @param nudgeUser        should the user be nudged
 * @param helperData bundle with all the helper data
 */
@StabilityInferred(parameters = 0)
data class AttemptCreationResponse(
    val uuid: String,
    val type: VerificationMethod,
    val userCanEditNumber: Boolean,
    val userPhoneNumberHint: String?,
    val payload: GenericPayload,
    val nudgeUser: Boolean,
    val helperData: HelperBundle?,
)
