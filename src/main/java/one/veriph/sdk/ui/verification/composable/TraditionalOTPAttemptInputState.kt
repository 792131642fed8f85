/*
 * Each call creates a new observable text value that starts empty.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object TraditionalOTPAttemptInputState : () -> MutableState<String> {
    override fun invoke() = mutableStateOf("")
}
