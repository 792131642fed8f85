package one.veriph.sdk.ui.util

/**
 * Represents the parameters required for verification.
 *
 * @param sessionUuid Unique identifier of the session.
 * @param apiKey API key used for authentication.
 */
data class VerificationParams(val sessionUuid: String, val apiKey: String)
