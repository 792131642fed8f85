package one.veriph.sdk.data

/**
 * Configuration for the Inverse OTP authentication method.
 *
 * @property preffix The message prefix.
 */
data class InverseOtpConfig(
    val preffix: String,
)
