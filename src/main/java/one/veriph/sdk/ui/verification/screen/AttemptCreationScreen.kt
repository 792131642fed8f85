/*
 * Creates an attempt and routes by its status, showing a loader or an error meanwhile. The view
 * model's attempt state drives everything: each new value re-runs the effect, which either
 * requests creation or calls one of the three callbacks. The body only chooses between the error
 * holder and the loader.
 */
package one.veriph.sdk.ui.verification.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import one.veriph.sdk.R
import one.veriph.sdk.data.AttemptStatus
import one.veriph.sdk.ui.verification.VerificationViewModel
import one.veriph.sdk.ui.verification.composable.ErrorHolder
import one.veriph.sdk.ui.verification.composable.LoadingIndicator

@Composable
fun AttemptCreationScreen(
    viewModel: VerificationViewModel,
    onExecution: () -> Unit,
    onFinish: () -> Unit,
    onInputNeeded: () -> Unit,
) {
    val attemptState by viewModel.attempt.collectAsState()

    // Runs once per attempt state: creates an attempt when none is held or running, then routes by
    // the status of the one created.
    LaunchedEffect(attemptState) {
        when (attemptState.state?.status) {
            // A null status covers both no attempt yet and one in flight; an error or an ongoing
            // load blocks another request, so after a failure only the retry button creates again.
            null -> if (attemptState.error == null && !attemptState.isLoading) viewModel.createAttempt()
            AttemptStatus.OPENED -> onExecution()
            AttemptStatus.NEEDS_INPUT -> onInputNeeded()
            // CLOSED and EXCEEDED both leave through onFinish.
            AttemptStatus.CLOSED, AttemptStatus.EXCEEDED -> onFinish()
            // An ERROR status triggers nothing here; the body shows ErrorHolder only if error is
            // also set, and otherwise keeps the loader.
            AttemptStatus.ERROR -> {}
        }
    }

    Surface(color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val error = attemptState.error
            if (error != null) {
                // Retry calls createAttempt directly, bypassing the effect's guard on a held
                // error.
                ErrorHolder(error) { viewModel.createAttempt() }
            } else {
                LoadingIndicator(R.string.attempt_creation_loading)
            }
        }
    }
}
