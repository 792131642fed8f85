/*
 * Returns the activity's ViewModelStore on each invocation, reading the property at call time
 * rather than capturing it.
 */
package one.veriph.sdk.ui.verification

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreLambda(
    val activity: ComponentActivity,
    ) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
