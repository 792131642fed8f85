/*
 * Parcelable bundle of optional nested font lists and forced UI element settings.
 */
package one.veriph.sdk.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UIConfig(
    val typography: List<List<FontConfig>>?,
    val forcedUIElements: ForcedUIElements?
): Parcelable
