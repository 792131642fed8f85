package one.veriph.sdk.ui.verification

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import one.veriph.sdk.ui.util.FlowScreen
import one.veriph.sdk.ui.verification.screen.SetupScreen
import one.veriph.sdk.ui.verification.screen.navigateToCreateAttempt

/**
 * Wraps SetupScreen so that once the session's style is known, the flow moves from Setup to
 * attempt creation.
 */
@Composable
internal fun SetupScreenContent(
    activity: VerificationActivity,
    sessionUuid: String,
    apiKey: String,
    fingerprint: String,
    navController: NavHostController,
) {
    SetupScreen(activity.viewModel, sessionUuid, apiKey, fingerprint) {
        // SetupScreen calls this on every recomposition that holds a style, so only the first call
        // leaves Setup.
        if (navController.currentDestination?.route == FlowScreen.Setup.route) {
            // Later calls find a different destination and do nothing.
            navController.navigateToCreateAttempt()
        }
    }
}
