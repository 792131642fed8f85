package one.veriph.sdk.ui.verification.screen

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import one.veriph.sdk.ui.util.FlowScreen
import one.veriph.sdk.ui.verification.VerificationViewModel

fun NavGraphBuilder.createAttempt(
    viewModel: VerificationViewModel,
    onExecution: () -> Unit,
    onFinish: () -> Unit,
    onInputNeeded: () -> Unit,
) {
    // The route must match the one used in navigateToCreateAttempt or navigation finds no
    // destination.
    composable(route = FlowScreen.AttemptCreation.route) {
        AttemptCreationScreen(
            viewModel = viewModel,
            onExecution = onExecution,
            onFinish = onFinish,
            onInputNeeded = onInputNeeded
        )
    }
}

fun NavController.navigateToCreateAttempt() {
    // Popping first replaces the current screen instead of stacking on it, so back does not return
    // to it; on an empty back stack the pop does nothing.
    popBackStack()
    navigate(FlowScreen.AttemptCreation.route)
}
