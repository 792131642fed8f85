/*
 * Each call creates a new observable error flag that starts as false.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object TraditionalOTPAttemptInputErrorState : () -> MutableState<Boolean> {
    override fun invoke() = mutableStateOf(false)
}
