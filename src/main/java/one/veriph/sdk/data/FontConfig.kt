/*
 * Pairs a font resource id and weight with a FontUsageBundle, made Parcelable by Parcelize so it
 * can travel in a Bundle.
 */
package one.veriph.sdk.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FontConfig(
    val resId: Int,
    val weight: Int,
    val usage: FontUsageBundle,
) : Parcelable
