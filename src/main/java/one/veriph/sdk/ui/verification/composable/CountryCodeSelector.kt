/*
 * Composable country-code picker that shows the current choice as one clickable row and, on click,
 * opens a dialog with a search field and a filtered list. The selected country and the dialog
 * visibility are remembered state shared with CountryCodeSearchListener and
 * CountryCodeSelectedListener, which update them. A pick stores the country, closes the dialog and
 * forwards it to onSelected.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.ui.util.getDefaultCountry

/**
 * The initial selection comes from getDefaultCountry using the list, the uuid and the fallback. It
 * is computed only on first composition, so later changes to selectedCountryCodeUuid or defaultCC
 * do not reset it.
 */
@Composable
fun CountryCodeSelector(
    countryCodes: List<CountryCode>,
    modifier: Modifier = Modifier,
    selectedCountryCodeUuid: String,
    defaultCC: CountryCode,
    onSelected: (CountryCode) -> Unit,
) {
    val showSelector = remember { mutableStateOf(false) }
    val selected = remember { mutableStateOf(getDefaultCountry(countryCodes, selectedCountryCodeUuid, defaultCC)) }

    CountryCodeSelectorRow(
        modifier = modifier,
        item = selected.value,
        isSingleElement = true,
        onClick = { showSelector.value = true }
    )

    if (showSelector.value) {
        // These are remembered inside the if block, so closing the dialog drops them; reopening
        // starts with an empty query and the full list.
        val searchQuery = remember { mutableStateOf("") }
        val filteredResults = remember { mutableStateOf(countryCodes) }

        // Dismissing by back press or an outside tap only hides the dialog, leaving the selection
        // unchanged and onSelected uncalled.
        Dialog(
            onDismissRequest = { showSelector.value = false },
        ) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.background
                )
            ) {
                CountryCodeSelectorContent(
                    filteredResults = filteredResults,
                    selected = selected,
                    showSelector = showSelector,
                    onSelected = onSelected,
                    searchQuery = searchQuery,
                    countryCodes = countryCodes
                )
            }
        }
    }
}

// Search field plus the list of countries matching the current query.
@Composable
private fun CountryCodeSelectorContent(
    filteredResults: MutableState<List<CountryCode>>,
    selected: MutableState<CountryCode>,
    showSelector: MutableState<Boolean>,
    onSelected: (CountryCode) -> Unit,
    searchQuery: MutableState<String>,
    countryCodes: List<CountryCode>,
) {
    Column {
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = CountryCodeSearchListener(countryCodes, searchQuery, filteredResults),
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        )
        LazyColumn {
            // Rows come from the filtered state, so each keystroke handled by the search listener
            // recomposes this list.
            items(filteredResults.value) { country ->
                CountryCodeSelectorRow(
                    modifier = Modifier.fillMaxWidth(),
                    item = country,
                    isSingleElement = false,
                    onClick = CountryCodeSelectedListener(onSelected, selected, showSelector)
                )
            }
        }
    }
}
