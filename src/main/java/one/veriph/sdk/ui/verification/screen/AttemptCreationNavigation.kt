/*
 * Registers the attempt-creation screen as a navigation destination, passing the shared view model
 * and the three navigation callbacks through unchanged.
 */
package one.veriph.sdk.ui.verification.screen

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
    // Other code must navigate with this same route string to show the screen.
    composable(route = FlowScreen.AttemptCreation.route) {
        AttemptCreationScreen(
            viewModel = viewModel,
            onExecution = onExecution,
            onFinish = onFinish,
            onInputNeeded = onInputNeeded
        )
    }
}
