/*
 * Holds two required, non-null label strings in the fields en and es.
 */
package one.veriph.sdk.data

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
public data class InvOtpSupportedLangLabel(
    val en: String,
    val es: String,
)
