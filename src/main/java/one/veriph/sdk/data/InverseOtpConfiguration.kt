/*
 * Wraps a single TemplatePrefix; SessionConfiguration holds one of these as inverseOtp.
 */
package one.veriph.sdk.data

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
public data class InverseOtpConfiguration(
    val templatePrefix: TemplatePrefix
)
