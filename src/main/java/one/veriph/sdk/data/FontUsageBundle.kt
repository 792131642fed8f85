/*
 * Groups optional font settings for fifteen typography roles: display, headline, title, body and
 * label, each in large, medium and small. Every slot defaults to null, so callers set only the
 * roles they need. Parcelable, so it can be passed between Android components.
 */
package one.veriph.sdk.data

import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates parceling from the constructor properties, so any property added here is
 * parceled too.
 */
@StabilityInferred(parameters = 1)
@Parcelize
data class FontUsageBundle(
    val displayLarge: FontUsage? = null,
    val displayMedium: FontUsage? = null,
    val displaySmall: FontUsage? = null,
    val headlineLarge: FontUsage? = null,
    val headlineMedium: FontUsage? = null,
    val headlineSmall: FontUsage? = null,
    val titleLarge: FontUsage? = null,
    val titleMedium: FontUsage? = null,
    val titleSmall: FontUsage? = null,
    val bodyLarge: FontUsage? = null,
    val bodyMedium: FontUsage? = null,
    val bodySmall: FontUsage? = null,
    val labelLarge: FontUsage? = null,
    val labelMedium: FontUsage? = null,
    val labelSmall: FontUsage? = null
): Parcelable
