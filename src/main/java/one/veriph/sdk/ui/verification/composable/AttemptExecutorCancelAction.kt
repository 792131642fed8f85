/*
 * Builds a no-argument click action that hides the help-center sheet and reports a cancellation
 * reason's value at most once. Shared Compose state carries the sheet-opened and
 * cancellation-requested flags between this action and its callers.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import one.veriph.sdk.data.CancellationReason

internal class AttemptExecutorCancelAction(
    private val scope: CoroutineScope,
    private val onCancellation: (Int) -> Unit,
    private val item: CancellationReason,
    private val helpCenterState: SheetState,
    private val helpCenterOpenedState: MutableState<Boolean>,
    private val cancellationRequestedState: MutableState<Boolean>
) : () -> Unit {
    private var helpCenterOpened: Boolean by helpCenterOpenedState
    private var cancellationRequested: Boolean by cancellationRequestedState

    override fun invoke() {
        // The completion handler also runs if hiding is cancelled, so visibility is checked rather
        // than assumed.
        scope.launch { helpCenterState.hide() }.invokeOnCompletion {
            if (!helpCenterState.isVisible) {
                helpCenterOpened = false
            }
        }

        // Nothing here resets the shared flag, so later taps skip onCancellation.
        if (!cancellationRequested) {
            cancellationRequested = true
            onCancellation.invoke(item.value)
        }
    }

}
