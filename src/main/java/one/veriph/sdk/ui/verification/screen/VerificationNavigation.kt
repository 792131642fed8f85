/*
 * Moves the navigation graph to one flow screen per helper, each removing the current top entry
 * before navigating with launchSingleTop.
 */
package one.veriph.sdk.ui.verification.screen

import androidx.navigation.NavController
import androidx.navigation.navOptions
import one.veriph.sdk.ui.util.FlowScreen

internal fun NavController.navigateToSetup() {
    // Popping first swaps the screen rather than stacking it over the previous step.
    popBackStack()
    navigate(FlowScreen.Setup.route, navOptions { launchSingleTop = true })
}

internal fun NavController.navigateToPhoneForm() {
    popBackStack()
    navigate(FlowScreen.PhoneForm.route, navOptions { launchSingleTop = true })
}

internal fun NavController.navigateToCreateAttempt() {
    popBackStack()
    navigate(FlowScreen.AttemptCreation.route, navOptions { launchSingleTop = true })
}

internal fun NavController.navigateToAttemptExecution() {
    popBackStack()
    navigate(FlowScreen.AttemptExecution.route, navOptions { launchSingleTop = true })
}
