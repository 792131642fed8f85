/*
 * Value of one required string d and two nullable strings, u and c.
 */
package one.veriph.sdk.data

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
public data class LanguageBundle(
    val d: String,
    val u: String?,
    val c: String?,
)
