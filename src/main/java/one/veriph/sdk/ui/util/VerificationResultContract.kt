package one.veriph.sdk.ui.util

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import one.veriph.sdk.ui.verification.VerificationActivity

/**
 * Contract used to define how input parameters are passed to the verification activity
 * and how the result of the verification is returned from the activity.
 *
 * The input is a [VerificationParams] object and the output is a session UUID as a [String].
 */
class VerificationResultContract : ActivityResultContract<VerificationParams, String?>() {

    /**
     * Creates an intent to launch the verification activity with the provided parameters.
     *
     * @param context The context from which the intent is created.
     * @param input The input parameters containing the session UUID and API key.
     * @return The intent to launch the verification activity.
     */
    override fun createIntent(context: Context, input: VerificationParams): Intent {
        // The extra keys here must match the ones VerificationActivity reads, and "sessionUuid" is
        // also the key parsed back in parseResult.
        return Intent(context, VerificationActivity::class.java).apply {
            // Add the input parameters (session UUID and API key) as extras in the intent.
            putExtra("sessionUuid", input.sessionUuid)
            // The API key travels as a plain intent extra to the activity.
            putExtra("apiKey", input.apiKey)
            putExtra("uiConfig", input.uiConfig)
        }
    }

    /**
     * Parses the result returned from the verification activity.
     * If the result is successful (i.e., [Activity.RESULT_OK]), the session UUID is returned.
     * Otherwise, null is returned (indicating failure or cancellation).
     *
     * @param resultCode The result code from the activity.
     * @param intent The intent with the result data (if any).
     * @return The session UUID if the result is successful, or null if it is not.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        // RESULT_OK with a missing intent or missing extra also yields null, so null alone cannot
        // tell failure from an absent result.
        return when (resultCode) {
            // The UUID returned is whatever the activity put in its result intent, not necessarily
            // the one passed in.
            Activity.RESULT_OK ->
                intent?.getStringExtra("sessionUuid") // Successful verification - return session UUID
            else -> null // Failed or cancelled - return null
        }
    }
}
