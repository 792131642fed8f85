/*
 * Handles a pick from the country list: it records the choice, closes the selector dialog, then
 * reports the chosen code to the caller's callback.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.runtime.MutableState
import one.veriph.sdk.data.CountryCode

internal class CountryCodeSelectedListener(
    private val onSelected: (CountryCode) -> Unit,
    private val selected: MutableState<CountryCode>,
    private val showSelector: MutableState<Boolean>
) : (CountryCode) -> Unit {
    override fun invoke(cc: CountryCode) {
        selected.value = cc
        showSelector.value = false
        onSelected(selected.value)
    }
}
