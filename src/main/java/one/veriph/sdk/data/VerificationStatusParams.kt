/*
 * Pairs attemptUuid with userAgent; both are required, non-null strings.
 */
package one.veriph.sdk.data

data class VerificationStatusParams(
    val attemptUuid: String,
    val userAgent: String,
)
