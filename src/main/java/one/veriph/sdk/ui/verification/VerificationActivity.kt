/*
 * Reads the launch extras, applies any forced language, and then waits in two places at once. A
 * lifecycle coroutine watches for the session to close, and the Compose tree themes itself from
 * the view model's session style and hosts the navigation graph. Both share the one view model.
 */
package one.veriph.sdk.ui.verification

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import one.veriph.sdk.ui.util.UIUtils
import one.veriph.sdk.ui.util.getFingerprint
import one.veriph.sdk.ui.verification.composable.CustomizableTheme

/**
 * Started by VerificationResultContract with the "sessionUuid" and "apiKey" extras (and an optional
 * "uiConfig"); hands the session UUID back with RESULT_OK once the session is closed.
 */
class VerificationActivity : ComponentActivity() {
    internal val viewModel: VerificationViewModel by ViewModelLazy(
        VerificationViewModel::class,
        ViewModelStoreLambda(this),
        DefaultViewModelFactoryLambda(this),
        CreationExtrasLambda(null, this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings, not nulls, and the flow still starts with them.
        val sessionUuid = intent.getStringExtra("sessionUuid") ?: ""
        val apiKey = intent.getStringExtra("apiKey") ?: ""
        val uiConfig = UIUtils.getUIConfigFromIntent(intent)
        val fingerprint = getFingerprint(this)

        // The forced language replaces the device's for the library's strings and country names
        uiConfig?.forcedUIElements?.forcedLanguage?.let {
            // Only the language is kept, so any country in the forced locale is dropped;
            // setDefault is process-wide and outlives this activity.
            val locale = Locale(it.language)
            Locale.setDefault(locale)
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }

        // Waits for the first closed state of true; setResult comes before finish so the caller
        // receives RESULT_OK. Because lifecycleScope is cancelled on destroy, a session that
        // closes later returns nothing.
        lifecycleScope.launch {
            viewModel.sessionClosed.first { it.state == true }
            setResult(RESULT_OK, Intent().putExtra("sessionUuid", sessionUuid))
            finish()
        }

        setContent {
            val style by viewModel.sessionStyle.collectAsState()
            CustomizableTheme(style, uiConfig) {
                // rememberNavController keeps the same controller across theme recompositions, so
                // a style change does not reset the back stack.
                NavHostContentLambda(rememberNavController(), this, sessionUuid, apiKey, fingerprint)()
            }
        }
    }
}
