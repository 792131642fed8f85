/*
 * Invalidates the current attempt with the user's chosen reason, then navigates to attempt
 * creation so that a new attempt is made.
 */
package one.veriph.sdk.ui.verification

import androidx.navigation.NavHostController
import one.veriph.sdk.ui.verification.screen.navigateToCreateAttempt

internal class ExecuteAttemptCancellationAction(
    private val viewModel: VerificationViewModel,
    private val navController: NavHostController,
) : (Int) -> Unit {
    // The next attempt carries the reason the user picked
    override fun invoke(cancellationReason: Int) {
        viewModel.invalidateAttempt(cancellationReason)
        navController.navigateToCreateAttempt()
    }
}
