package one.veriph.sdk.ui.util

import one.veriph.sdk.data.FontConfig
import one.veriph.sdk.data.FontUsage
import one.veriph.sdk.data.FontUsageBundle
import one.veriph.sdk.data.ForcedUIElements
import one.veriph.sdk.data.UIConfig

class VeriphOneFontUtils {
    companion object {
        /**
         * Generates a Font Usage Bundle with ALL the available element targets to target at once using the same FontUsage parameters
         */
        fun generateFontUsageBundleTargetingAll() = FontUsageBundle(
            FontUsage(), FontUsage(), FontUsage(), FontUsage(),
            FontUsage(), FontUsage(), FontUsage(), FontUsage(),
            FontUsage(), FontUsage(), FontUsage(), FontUsage(),
            FontUsage(), FontUsage(), FontUsage(),
        )

        /**
         * This function is useful to do the bare minimum needed to showcase the UI with just one font in use. Receives two main values,
         * the resId for the target Font resource ID and the weight. The resulting configuration targets all available components identified by VeriphOne or an optional ForcedUIElements
         * object that you can send over.
         */
        fun generateConfigForDefaultFontForAllElements(
            resId: Int,
            weight: Int,
            forcedUIElements: ForcedUIElements?,
        ): UIConfig {
            // The font config sits in a list nested inside another list; with a single config,
            // every element uses this one font and weight.
            return UIConfig(
                listOf(
                    listOf(
                        FontConfig(
                            resId, weight, generateFontUsageBundleTargetingAll()
                        )
                    )
                ), forcedUIElements
            )
        }
    }
}
