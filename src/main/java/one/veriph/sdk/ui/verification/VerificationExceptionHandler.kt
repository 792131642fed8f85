/*
 * Registered under the CoroutineExceptionHandler key, so a context holding it handles uncaught
 * coroutine failures. Every failure becomes the same connection-failed error, and each branch
 * replaces the whole target bundle, dropping any earlier state.
 */
package one.veriph.sdk.ui.verification

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.update

import one.veriph.sdk.R
import one.veriph.sdk.data.ErrorBundle
import one.veriph.sdk.data.VerificationMethod
import one.veriph.sdk.ui.util.FlowScreen
import one.veriph.sdk.ui.util.StateBundle
import one.veriph.sdk.util.InternalErrorCodes

// Routes coroutine failures to the error state of the screen currently shown
internal class VerificationExceptionHandler(val viewModel: VerificationViewModel) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        // The error code and message are the same whatever the exception was.
        val failState = ErrorBundle(InternalErrorCodes.ConnectionFailed.value, rErrorMessage = R.string.error_connection_failed)
        // With no current screen, the failure is only printed to the stack trace.
        when (viewModel.currentScreen.value) {
            null -> {
            }
            FlowScreen.Setup -> {
                viewModel._sessionStyle.update { StateBundle(error = failState) }
            }
            FlowScreen.AttemptCreation -> {
                viewModel._attempt.update { StateBundle(error = failState) }
            }
            FlowScreen.AttemptExecution -> {
                // Expects an attempt to have been created before execution is shown; the non-null
                // assertions throw if its state or creation response is null.
                val attemptBundle = viewModel.attempt.value!!.state!!
                when (attemptBundle.attemptCreationResponse!!.type) {
                    // For the inverse OTP methods the error goes to the closed-session state,
                    // while other methods report it on the submission result.
                    VerificationMethod.INVERSE_OTP_SMS, VerificationMethod.INVERSE_OTP_WHATSAPP -> {
                        viewModel._sessionClosed.update { StateBundle(error = failState) }
                    }
                    else -> viewModel._submissionRes.update { StateBundle(error = failState) }
                }
            }
            FlowScreen.PhoneForm -> {
                viewModel._countryCodes.update { StateBundle(null, failState) }
            }
        }
    }
}
