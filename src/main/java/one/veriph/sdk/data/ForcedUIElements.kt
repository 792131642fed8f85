/*
 * Pairs an optional language override with an optional display-mode override in one parcelable
 * value; either may be null.
 */
package one.veriph.sdk.data

import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@Parcelize
@StabilityInferred(parameters = 1)
public data class ForcedUIElements(
    val forcedLanguage: ForcedLanguage?,
    val forcedMode: ForcedMode?,
) : Parcelable
