/*
 * Registers the phone-capture screen under the phone-form route, giving it the shared view model
 * and the submit callback.
 */
package one.veriph.sdk.ui.verification.screen

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import one.veriph.sdk.ui.util.FlowScreen
import one.veriph.sdk.ui.verification.VerificationViewModel

fun NavGraphBuilder.openPhoneForm(viewModel: VerificationViewModel, onSubmit: () -> Unit) {
    composable(route = FlowScreen.PhoneForm.route) {
        PhoneCaptureScreen(viewModel, onSubmit)
    }
}
