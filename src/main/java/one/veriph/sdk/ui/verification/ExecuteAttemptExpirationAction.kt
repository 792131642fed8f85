/*
 * On expiry, invalidates the current attempt with no reason given and navigates to attempt
 * creation for a fresh one.
 */
package one.veriph.sdk.ui.verification

import androidx.navigation.NavHostController
import one.veriph.sdk.ui.verification.screen.navigateToCreateAttempt

internal class ExecuteAttemptExpirationAction(
    private val viewModel: VerificationViewModel,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        viewModel.invalidateAttempt()
        navController.navigateToCreateAttempt()
    }
}
