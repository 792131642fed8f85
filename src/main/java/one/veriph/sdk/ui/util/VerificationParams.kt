package one.veriph.sdk.ui.util

import one.veriph.sdk.data.UIConfig

/**
 * Represents the parameters required for verification.
 *
 * @param sessionUuid Unique identifier of the session.
 * @param apiKey API key used for authentication.
 * @param uiConfig Optional fonts, forced mode and forced language for the verification screens.
 */
data class VerificationParams(val sessionUuid: String, val apiKey: String, val uiConfig: UIConfig? = null)
