/*
 * Carries a language string inside a Parcelable, so it can travel between Android components.
 */
package one.veriph.sdk.data

import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

import kotlinx.parcelize.Parcelize

@StabilityInferred(parameters = 1)
@Parcelize
data class ForcedLanguage(
    val language: String,
): Parcelable
