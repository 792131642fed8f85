package one.veriph.sdk.ui.util

/**
 * Sealed class to represent different screens in the attempt flow.
 * Each screen corresponds to a specific step in the attempt process (e.g., setup, phone form, attempt creation).
 * Contains routes for each screen.
 */
sealed class FlowScreen(val route: String) {
    /**
     * Route strings serve as navigation destinations, so each must stay unique; renaming one
     * changes every navigation call that targets it.
     */
    data object Setup : FlowScreen("setup")
    data object PhoneForm : FlowScreen("form/phone")
    data object AttemptCreation : FlowScreen("attempt/create")
    data object AttemptExecution : FlowScreen("attempt/execute")
}
