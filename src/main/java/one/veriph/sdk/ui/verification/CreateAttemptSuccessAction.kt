/*
 * Moves from attempt creation to the execution screen once an attempt is created.
 */
package one.veriph.sdk.ui.verification

import androidx.navigation.NavHostController
import one.veriph.sdk.ui.verification.screen.navigateToAttemptExecution

internal class CreateAttemptSuccessAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() = navController.navigateToAttemptExecution()
}
