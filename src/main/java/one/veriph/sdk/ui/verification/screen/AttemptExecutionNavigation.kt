/*
 * Registers the attempt-execution screen as a navigation destination, handing it the shared view
 * model and callbacks for expiration, number editing and cancellation.
 */
package one.veriph.sdk.ui.verification.screen

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import one.veriph.sdk.ui.util.FlowScreen
import one.veriph.sdk.ui.verification.VerificationViewModel

fun NavGraphBuilder.executeAttempt(
    viewModel: VerificationViewModel,
    onExpiration: () -> Unit,
    onEditNumber: () -> Unit,
    onCancellation: (cancellationType: Int) -> Unit,
) {
    composable(route = FlowScreen.AttemptExecution.route) {
        // The cancellation callback receives an integer kind chosen by the screen.
        AttemptExecutionScreen(
            viewModel = viewModel,
            onExpiration = onExpiration,
            onEditNumber = onEditNumber,
            onCancellation = onCancellation
        )
    }
}
