/*
 * Shows the verification attempt step, with a centered loader until the attempt state holds a
 * creation response and AttemptExecutor after that. For inverse OTP methods over SMS or WhatsApp,
 * it also asks the view model to subscribe to status updates.
 */
package one.veriph.sdk.ui.verification.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import one.veriph.sdk.R
import one.veriph.sdk.data.VerificationMethod
import one.veriph.sdk.ui.verification.VerificationViewModel
import one.veriph.sdk.ui.verification.composable.AttemptExecutor
import one.veriph.sdk.ui.verification.composable.LoadingIndicator

@Composable
fun AttemptExecutionScreen(viewModel: VerificationViewModel, onExpiration: () -> Unit, onEditNumber: () -> Unit, onCancellation: (Int) -> Unit) {
  val attemptState by viewModel.attempt.collectAsState()
  Surface(color = MaterialTheme.colorScheme.background) {
    // A missing state and a state with no creation response both show the loader.
    if (attemptState.state == null || attemptState.state?.attemptCreationResponse == null) {
      Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        LoadingIndicator(R.string.attempt_execution_loading)
      }
    } else {
      // The non-null assertion holds because the branch above handled both null cases.
      val attempt = attemptState.state?.attemptCreationResponse!!
      val attemptIsInverse = when (attempt.type) {
        VerificationMethod.INVERSE_OTP_SMS, VerificationMethod.INVERSE_OTP_WHATSAPP -> true
        else -> false
      }
      // A loading or null closure state never triggers a subscription.
      val sessionClosure by viewModel.sessionClosed.collectAsState()
      // Inverse attempts subscribe to status updates while the session is still open
      if (attemptIsInverse && !sessionClosure.isLoading && sessionClosure.state != null && sessionClosure.state == false) {
        // This is called directly during composition, so it runs again on each recomposition that
        // meets these conditions.
        viewModel.subscribeToStatus()
      }
      AttemptExecutor(viewModel, attempt, onExpiration, onEditNumber, onCancellation)
    }
  }
}
