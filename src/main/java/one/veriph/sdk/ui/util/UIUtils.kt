/*
 * Reads an optional UIConfig parcelable from the Intent extra keyed "uiConfig" and returns null
 * when it is absent or cannot be read.
 */
package one.veriph.sdk.ui.util

import android.content.Intent
import android.os.Build
import android.util.Log
import one.veriph.sdk.data.UIConfig

class UIUtils {
    companion object {
        fun getUIConfigFromIntent(intent: Intent): UIConfig? {
            var uiConfig: UIConfig? = null
            try {
                // API 33 and above use the typed getParcelableExtra overload and older releases
                // the untyped one; only an Error is caught and logged, which leaves uiConfig null.
                uiConfig = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra("uiConfig", UIConfig::class.java)
                } else {
                    intent.getParcelableExtra("uiConfig")
                }

            } catch (e: Error) {
                Log.e("[Veriph.One]", "Ignoring UIConfig object. Error found while parsing params:")
                Log.e("[Veriph.One]", e.toString())
                e.printStackTrace()
            }

            return uiConfig
        }
    }
}
