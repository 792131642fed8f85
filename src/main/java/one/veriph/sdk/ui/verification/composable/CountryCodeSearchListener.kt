/*
 * Handles search text changes by storing the query and rebuilding the filtered list from the full
 * country list each time, so deleting characters widens results again; an empty query matches
 * every country.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.runtime.MutableState
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.ui.util.getCountryName
import one.veriph.sdk.ui.util.unaccent

internal class CountryCodeSearchListener(
    private val countryCodes: List<CountryCode>,
    private val searchQuery: MutableState<String>,
    private val filteredResults: MutableState<List<CountryCode>>
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Set first, because the filter below reads the query back from this state rather than
        // from text.
        searchQuery.value = text
        // Case- and accent-insensitive match on the country name
        filteredResults.value = countryCodes.filter { country ->
            getCountryName(country).lowercase().unaccent()
                .contains(searchQuery.value.lowercase().unaccent())
        }
    }
}
