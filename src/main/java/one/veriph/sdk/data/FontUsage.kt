/*
 * Holds an optional text size that defaults to null, made Parcelable by Parcelize.
 */
package one.veriph.sdk.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FontUsage(
    val sizeInSP: Int? = null, // In SP
) : Parcelable
