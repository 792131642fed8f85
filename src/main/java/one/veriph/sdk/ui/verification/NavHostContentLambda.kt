/*
 * Builds the verification navigation graph as a composable: a NavHost that starts at the setup
 * route, plus phone form, attempt creation and attempt execution destinations registered by helper
 * extensions. All three helper-registered destinations receive activity.viewModel. Each outcome
 * gets its own action object holding the nav controller, the activity or the view model, so screen
 * callbacks drive navigation without knowing the graph. In this graph, the session UUID, API key
 * and fingerprint are passed only to the setup screen.
 */
package one.veriph.sdk.ui.verification

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import one.veriph.sdk.ui.util.FlowScreen
import one.veriph.sdk.ui.verification.screen.createAttempt
import one.veriph.sdk.ui.verification.screen.executeAttempt
import one.veriph.sdk.ui.verification.screen.openPhoneForm

internal class NavHostContentLambda(
    val navController: NavHostController,
    val activity: VerificationActivity,
    val sessionUuid: String,
    val apiKey: String,
    val fingerprint: String,
    ) {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    operator fun invoke() {
        NavHost(
            navController = navController,
            startDestination = FlowScreen.Setup.route
        ) {
            composable(route = FlowScreen.Setup.route) {
                SetupScreenContent(activity, sessionUuid, apiKey, fingerprint, navController)
            }
            openPhoneForm(
                activity.viewModel,
                PhoneFormAction(navController)
            )
            createAttempt(
                activity.viewModel,
                CreateAttemptSuccessAction(navController),
                CreateAttemptErrorAction(activity),
                CreateAttemptCancelAction(navController)
            )
            // Expiration and cancellation actions receive the view model as well as the
            // controller, while edit-number receives only the controller.
            executeAttempt(
                activity.viewModel,
                ExecuteAttemptExpirationAction(activity.viewModel, navController),
                ExecuteAttemptEditNumberAction(navController),
                ExecuteAttemptCancellationAction(activity.viewModel, navController)
            )
        }
    }
}
