/*
 * Lays out one attempt in a scrolling, centred column: the method-specific attempt view, the
 * number hint, and a help button. The help button opens a bottom sheet with one row per
 * cancellation reason for the method. The sheet's open flag, its state and a shared remembered
 * value go to every row's action, together with onCancellation, which carries the reason out to
 * the caller.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import one.veriph.sdk.R
import one.veriph.sdk.data.AttemptCreationResponse
import one.veriph.sdk.data.VerificationMethod
import one.veriph.sdk.data.getCancellationReasonsForMethod
import one.veriph.sdk.ui.verification.VerificationViewModel

/**
 * The attempt of the method in use, the number hint, and the help center that lets the user ask
 * for a new attempt with a reason.
 */
@Composable
internal fun AttemptExecutor(
    viewModel: VerificationViewModel,
    attempt: AttemptCreationResponse,
    onExpiration: () -> Unit,
    onEditNumber: () -> Unit,
    onCancellation: (Int) -> Unit,
) {
    // Reading the style through collectAsState recomposes this screen whenever the session style
    // changes.
    val style = viewModel.sessionStyle.collectAsState().value.state
    val scope = rememberCoroutineScope()
    val helpCenterState = rememberModalBottomSheetState()
    // The sheet is composed only while this is true; dismissing the sheet sets it back to false.
    val helpCenterOpenedState = remember { mutableStateOf(false) }
    // One remembered value is handed to every row's action, so all rows share it.
    val cancellationRequestedState = remember(CancellationRequestedFactory)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        when (attempt.type) {
            // Both inverse methods use InverseOTPAttempt; every other method, robocall included,
            // gets TraditionalOTPAttempt, which also receives the view model.
            VerificationMethod.INVERSE_OTP_SMS, VerificationMethod.INVERSE_OTP_WHATSAPP ->
                InverseOTPAttempt(attempt, onExpiration, style)
            else -> TraditionalOTPAttempt(viewModel, attempt, onExpiration, style)
        }

        // A null hint is shown as an empty string, and userCanEditNumber decides whether
        // onEditNumber is offered.
        PhoneNumberHint(attempt.userPhoneNumberHint ?: "", attempt.userCanEditNumber, onEditNumber)

        TextButton(onClick = { helpCenterOpenedState.value = true }) {
            Text(stringResource(R.string.attempt_execution_help))
        }
    }

    if (helpCenterOpenedState.value) {
        ModalBottomSheet(
            onDismissRequest = { helpCenterOpenedState.value = false },
            sheetState = helpCenterState
        ) {
            // The row count follows the method: for example, OTP_SMS yields two reasons and
            // OTP_WHATSAPP one, as the tests check.
            getCancellationReasonsForMethod(attempt.type).forEach { item ->
                HelpCenterRow(
                    item,
                    MaterialTheme.colorScheme.onSurface,
                    AttemptExecutorCancelAction(
                        scope,
                        onCancellation,
                        item,
                        helpCenterState,
                        helpCenterOpenedState,
                        cancellationRequestedState
                    )
                )
            }
        }
    }
}
