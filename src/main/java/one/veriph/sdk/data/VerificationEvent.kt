/*
 * Wraps one VerificationEventType, whose only constant is SessionClosed.
 */
package one.veriph.sdk.data

data class VerificationEvent(
    val eventType: VerificationEventType,
)
