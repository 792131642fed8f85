/*
 * Sends the user from a completed phone form on to attempt creation.
 */
package one.veriph.sdk.ui.verification

import androidx.navigation.NavHostController
import one.veriph.sdk.ui.verification.screen.navigateToCreateAttempt

internal class PhoneFormAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() = navController.navigateToCreateAttempt()
}
