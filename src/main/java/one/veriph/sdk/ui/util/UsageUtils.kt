package one.veriph.sdk.ui.util

import android.content.Context
import android.os.Build

import androidx.preference.PreferenceManager

import java.util.UUID

/**
 * Retrieves or generates a unique fingerprint for the application.
 * The fingerprint is stored in SharedPreferences and reused across app sessions.
 *
 * @param context The context used to access the package name and preferences.
 * @return A unique fingerprint string.
 */
fun getFingerprint(context: Context): String {
    // Access the default shared preferences for the app
    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    // Attempt to retrieve an existing fingerprint from shared preferences
    val fingerprint = sharedPreferences.getString(PREF_NAME_FINGERPRINT, null)

    // If no fingerprint is found, create one and store it in the preferences
    return if (fingerprint == null) {
        // The UUID inside makes each generated value distinct, so the stored one is the only
        // stable identifier for this install.
        val newFingerprint = generateFingerprint(context.packageName) // Generate new fingerprint using the package name
        // apply() writes asynchronously; the value is still returned right away and later reads in
        // the same process see it.
        sharedPreferences.edit().putString(PREF_NAME_FINGERPRINT, newFingerprint).apply() // Store the new fingerprint
        newFingerprint
    } else {
        // Once stored, the value is kept even if device or SDK version change, since it is never
        // regenerated.
        fingerprint // Reuse the existing fingerprint if it was already created
    }
}

/**
 * Generates a new unique fingerprint based on the app's package name and the current SDK version.
 * The fingerprint is composed of the Android version, package name, device details, the SDK version and a generated UUID.
 *
 * @param packageName The package name of the app.
 * @return A formatted fingerprint string.
 */
fun generateFingerprint(packageName: String): String {
    // The random UUID is what makes the result unique; the other fields are shared by every
    // install of the same app on the same device model.
    val uniqueID = UUID.randomUUID().toString() // Generate a unique UUID
    // This string is embedded in every new fingerprint and must match the SDK release.
    val sdkVersion = "1.0.10-kotlin1_9" // Version name of this SDK
    // Parts are joined with "_%%_", so fields are split on that separator; "A" prefixes each
    // value.
    val androidSDKVersion = Build.VERSION.SDK_INT // Get the Android SDK version

    // Return the fingerprint in a specific format
    return "A_%%_${androidSDKVersion}_%%_${packageName}_%%_${Build.BRAND} ${Build.DEVICE} ${Build.MODEL}_%%_${sdkVersion}_%%_$uniqueID"
}

/**
 * The name of the SharedPreferences key used to store the unique fingerprint.
 */
const val PREF_NAME_FINGERPRINT = "Veriph.One ID"
