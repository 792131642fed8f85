/*
 * Returns the activity's default ViewModelProvider.Factory on each invocation, reading the
 * property at call time rather than at construction.
 */
package one.veriph.sdk.ui.verification

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultViewModelFactoryLambda(
    val activity: ComponentActivity
    ) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
