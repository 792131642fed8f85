/*
 * Takes the user from the attempt screen to the phone form to edit the number.
 */
package one.veriph.sdk.ui.verification

import androidx.navigation.NavHostController
import one.veriph.sdk.ui.verification.screen.navigateToPhoneForm

internal class ExecuteAttemptEditNumberAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() = navController.navigateToPhoneForm()
}
