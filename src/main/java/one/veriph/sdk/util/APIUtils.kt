/*
 * Helpers for API calls: a closed-session status check and a JSON language bundle built from the
 * device locale.
 */
package one.veriph.sdk.util

import com.google.gson.Gson
import one.veriph.sdk.data.LanguageBundle
import java.util.Locale

class APIUtils {
    companion object {
        // HTTP 412 signals that the session has already been closed
        fun isSessionClosedFromStatus(statusCode: Int): Boolean = statusCode == 412

        fun getDeviceLang(): String = Locale.getDefault().toString()

        fun createLanguagesBundle(forcedLang: String?): String {
            // Default Gson skips null fields, so the middle field and a null forcedLang never
            // appear in the JSON.
            val payload = LanguageBundle(getDeviceLang(), null, forcedLang)

            return Gson().toJson(payload)
        }
    }
}
