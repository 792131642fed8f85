/*
 * Shows a screen where the user types a six-digit code sent over SMS, WhatsApp or a robocall, and
 * the view model's submission state drives the screen. A valid six-digit entry is submitted
 * straight away, and the field and retry button are disabled while a submission is loading. A
 * failed submission is copied into local saved state and the input is cleared. The retry button
 * becomes usable only once the countdown reports expiry, and pressing it hands control back
 * through onExpiration.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import one.veriph.sdk.R
import one.veriph.sdk.data.AttemptCreationResponse
import one.veriph.sdk.data.ErrorBundle
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.data.VerificationMethod
import one.veriph.sdk.ui.util.onlyContainsNumbers
import one.veriph.sdk.ui.verification.VerificationViewModel

@Composable
internal fun TraditionalOTPAttempt(
    viewModel: VerificationViewModel,
    attempt: AttemptCreationResponse,
    onExpiration: () -> Unit,
    style: SessionStyle?,
) {
    val context = LocalContext.current
    val submission = viewModel.submissionRes.collectAsState()
    // Input text, error flag, retry flag and the last error are held in rememberSaveable, so they
    // outlive recomposition.
    val inputState = rememberSaveable { mutableStateOf("") }
    val inputErrorState = rememberSaveable { mutableStateOf(false) }
    val canRetryState = rememberSaveable { mutableStateOf(false) }
    val errorState = rememberSaveable { mutableStateOf<ErrorBundle?>(null) }

    // Any method other than the three listed gets the unknown-channel label.
    val channel = stringResource(
        id = when (attempt.type) {
            VerificationMethod.OTP_SMS -> R.string.v1_sdk_generic_channel_sms
            VerificationMethod.OTP_WHATSAPP -> R.string.v1_sdk_generic_channel_whatsapp
            VerificationMethod.ROBOCALL -> R.string.v1_sdk_generic_channel_robocall
            else -> R.string.v1_sdk_generic_channel_unknown
        },
    )

    // -- disable field edition when bundle is submitting
    val isSubmitting = submission.value.isLoading

    CustomV1Title(stringRes = R.string.attempt_execution_traditional_title, style = style)

    Text(
        stringResource(
            id = R.string.attempt_execution_traditional_description,
            channel,
            attempt.userPhoneNumberHint ?: "",
        ),
        modifier = Modifier.padding(bottom = 24.dp),
        textAlign = TextAlign.Center,
    )

    // An edit is kept only if it is empty or all digits with at most six characters. The error
    // flag is recomputed even when an edit is rejected. For example, typing "12a" keeps "12" and
    // sets the flag, because its length is not 6.
    OutlinedTextField(
        value = inputState.value,
        onValueChange = {
            if (it.isEmpty() || (onlyContainsNumbers(it) && it.length <= 6)) inputState.value = it
            inputErrorState.value = inputState.value.length != 6
            // -- auto submitting when 6 digits are entered
            if (inputState.value.length == 6) {
                // Submission needs no button press: reaching exactly six accepted digits triggers
                // it.
                viewModel.submitAttempt(inputState.value)
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp),
        enabled = !isSubmitting,
        label = { Text("Code") },
        isError = inputErrorState.value,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true,
    )

    // -- error message
    errorState.value?.let { error ->
        ErrorMessage(error)
    }

    // Enabled only after the countdown has set canRetryState and while no submission is loading.
    Button(
        onClick = { onExpiration() },
        modifier = Modifier
            .padding(bottom = 24.dp),
        enabled = canRetryState.value && !isSubmitting,
    ) {
        Text(stringResource(R.string.attempt_execution_traditional_retry))
    }

    // -- set up countdown
    val expirationCallback = remember(canRetryState) {
        { canRetryState.value = true }
    }

    // The callback is remembered against the state holder, so the timer gets the same lambda on
    // every recomposition.
    CountdownTimer(context, attempt, expirationCallback)

    // -- error management
    if (submission.value.error != null) {
        // This runs during composition. Once the error is copied and the input cleared,
        // resetAttemptSubmission clears the view model's error so this block does not run again on
        // the next recomposition. The saved errorState keeps the message on screen.
        errorState.value = submission.value.error
        inputState.value = ""
        viewModel.resetAttemptSubmission()
    }
}

@Composable
fun ErrorMessage(errorBundle: ErrorBundle) {
    // Only internalErrorCode 20015 selects the code-specific message; every other code gets the
    // generic one.
    val errorMsgId =
        if (errorBundle.internalErrorCode == 20015) R.string.attempt_execution_traditional_error_code
        else R.string.attempt_execution_traditional_error_generic

    Text(
        stringResource(errorMsgId),
        modifier = Modifier.padding(top = 12.dp, bottom = 24.dp),
        color = MaterialTheme.colorScheme.error,
        textAlign = TextAlign.Center,
    )
}
