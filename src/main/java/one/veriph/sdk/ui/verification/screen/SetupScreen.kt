/*
 * Loads the session style through the view model and leaves the screen once it arrives. The view
 * model's sessionStyle flow is collected as state; while there is no style, no error and no
 * running request, the style is requested with the API key, session UUID and fingerprint. A
 * loading indicator shows until the request ends, a loaded style calls onFinish, and an error
 * shows a holder whose retry repeats the same request.
 */
package one.veriph.sdk.ui.verification.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import one.veriph.sdk.R
import one.veriph.sdk.ui.verification.VerificationViewModel
import one.veriph.sdk.ui.verification.composable.ErrorHolder
import one.veriph.sdk.ui.verification.composable.LoadingIndicator

@Composable
fun SetupScreen(
    viewModel: VerificationViewModel,
    sessionUuid: String,
    apiKey: String,
    fingerprint: String,
    onFinish: () -> Unit
) {
    val stateBundle = viewModel.sessionStyle.collectAsState()
    val error = stateBundle.value.error
    val sessionStyle = stateBundle.value.state
    // isNew holds only while both style and error are null, whatever the loading flag says.
    val isNew = sessionStyle == null && error == null

    // Nothing fetched yet and no request running: load the session style
    if (isNew && !stateBundle.value.isLoading)
        viewModel.getSessionStyle(apiKey, sessionUuid, fingerprint)

    Surface(color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (isNew || stateBundle.value.isLoading) {
                LoadingIndicator(R.string.setup_loading)
            } else {
                // onFinish is called from the composable body, so it runs again on every
                // recomposition while a style is present.
                sessionStyle?.let { onFinish() }
                error?.let {
                    ErrorHolder(it) {
                        viewModel.getSessionStyle(apiKey, sessionUuid, fingerprint)
                    }
                }
            }
        }
    }
}
