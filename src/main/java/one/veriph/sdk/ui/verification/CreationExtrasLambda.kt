/*
 * Supplies CreationExtras for a view model lookup, using the caller's producer first and the
 * activity's default extras otherwise.
 */
package one.veriph.sdk.ui.verification

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasLambda(
    val extrasProducer: (() -> CreationExtras)?,
    val activity: ComponentActivity
    ) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A missing producer and a producer that returns null both fall through to the activity
        // defaults.
        val extras = extrasProducer?.invoke()
        if (extras != null) return extras
        return activity.defaultViewModelCreationExtras
    }
}
