/*
 * Closed set of two display-mode overrides, each a parcelable singleton, so a chosen mode can be
 * passed through Android bundles and intents.
 */
package one.veriph.sdk.data

import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@Parcelize
@StabilityInferred(parameters = 1)
public sealed class ForcedMode : Parcelable {
    @Parcelize
    @StabilityInferred(parameters = 1)
    public data object DarkMode : ForcedMode()

    @Parcelize
    @StabilityInferred(parameters = 1)
    public data object LightMode : ForcedMode()
}
