/*
 * Shows the verification flow as a Compose navigation graph inside a theme built from the session
 * style and the optional UI config, with each flow route bound to its screen and all screens
 * sharing one view model. The view model's currentScreen state drives navigation: whenever its
 * route differs from the route last recorded here, that route is stored and the matching
 * navigation helper moves the graph there.
 */
package one.veriph.sdk.ui.verification.screen

import android.app.Application
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import one.veriph.sdk.data.UIConfig
import one.veriph.sdk.ui.util.FlowScreen
import one.veriph.sdk.ui.verification.VerificationViewModel
import one.veriph.sdk.ui.verification.composable.CustomizableTheme

@Composable
internal fun MainScreen(appContainer: Application, viewModel: VerificationViewModel, uiConfig: UIConfig?) {
    val navController = rememberNavController()

    val style by viewModel.sessionStyle.collectAsState()

    // Saved across recreation so the graph keeps a stable start route; it is seeded from
    // currentScreen's value at first composition and afterwards records the last route synced from
    // the view model.
    var firstScreen: String by rememberSaveable {
        mutableStateOf(viewModel.currentScreen.value.route)
    }

    val currentScreen by viewModel.currentScreen.collectAsState()

    CustomizableTheme(sessionStyle = style, uiConfig = uiConfig) {
        NavHost(navController = navController, startDestination = firstScreen) {

            composable(FlowScreen.Setup.route) {
                SetupScreen(viewModel)
            }
            composable(FlowScreen.PhoneForm.route) {
                PhoneCaptureScreen(viewModel)
            }
            composable(FlowScreen.AttemptCreation.route) {
                AttemptCreationScreen(viewModel)
            }
            composable(FlowScreen.AttemptExecution.route) {
                // Expiry and a cancellation clear the attempt, and the screen sync below moves to
                // attempt creation; editing the number returns the user to the phone form.
                AttemptExecutionScreen(
                    viewModel,
                    onExpiration = { viewModel.invalidateAttempt() },
                    onEditNumber = { navController.navigateToPhoneForm() },
                    onCancellation = { viewModel.invalidateAttempt(it) }
                )
            }
        }
    }

    // Checked on every recomposition; storing the new route before navigating means each change,
    // such as PhoneForm to AttemptCreation, triggers one navigation, and the next pass finds the
    // routes equal.
    if (firstScreen != currentScreen.route) {
        firstScreen = currentScreen.route
        when (currentScreen) {
            FlowScreen.Setup -> navController.navigateToSetup()
            FlowScreen.PhoneForm -> navController.navigateToPhoneForm()
            FlowScreen.AttemptCreation -> navController.navigateToCreateAttempt()
            FlowScreen.AttemptExecution -> navController.navigateToAttemptExecution()
        }
    }

}
