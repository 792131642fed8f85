/*
 * Supplies a fresh Compose state flag, starting false, for tracking whether cancellation was
 * requested.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object CancellationRequestedFactory : () -> MutableState<Boolean> {

    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)

}
