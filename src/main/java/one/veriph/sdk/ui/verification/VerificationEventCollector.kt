/*
 * Collects verification events and marks the view model's session as closed when a SessionClosed
 * event arrives; every other event type is ignored.
 */
package one.veriph.sdk.ui.verification

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

import one.veriph.sdk.data.VerificationEvent
import one.veriph.sdk.data.VerificationEventType
import one.veriph.sdk.ui.util.StateBundle

internal class VerificationEventCollector(private val viewModel: VerificationViewModel) : FlowCollector<VerificationEvent> {
    override suspend fun emit(event: VerificationEvent) {
        when {
            event.eventType == VerificationEventType.SessionClosed -> {
                // Replaces the whole closed-session bundle with one built from true.
                viewModel._sessionClosed.update { StateBundle(true) }
            }
            else -> {}
        }
    }
}
