/*
 * Pairs a locale string with the inverseOtp settings; both are required and non-null.
 */
package one.veriph.sdk.data

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
public data class SessionConfiguration(
    val locale: String,
    val inverseOtp: InverseOtpConfiguration,
)
