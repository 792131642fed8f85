/*
 * A success flag with non-null phoneNumber and countryCode strings.
 */
package one.veriph.sdk.data

data class VerificationResult(
    val successful: Boolean,
    val phoneNumber: String,
    val countryCode: String,
)
