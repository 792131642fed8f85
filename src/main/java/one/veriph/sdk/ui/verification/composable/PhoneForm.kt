/*
 * Collects a country code and a cellphone number and passes them to the verification view model.
 * The number field starts from the given number. The country starts from getDefaultCountry, with
 * the first list entry as fallback. Both values and the error flag survive recreation through
 * rememberSaveable. The selector updates the chosen uuid through its callback. A press with more
 * than three digits stores the phone, invalidates the attempt, then calls onSubmit; otherwise it
 * flags an error.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import one.veriph.sdk.R
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.ui.util.getDefaultCountry
import one.veriph.sdk.ui.util.onlyContainsNumbers
import one.veriph.sdk.ui.verification.VerificationViewModel

@Composable
fun PhoneForm(
    viewModel: VerificationViewModel,
    countryCodes: List<CountryCode>,
    countryCodeUuid: String?,
    cellphoneNumber: String?,
    onSubmit: () -> Unit
) {
    var number by rememberSaveable {
        mutableStateOf(cellphoneNumber ?: "")
    }
    // Needs a non-empty list, because an empty countryCodes throws IndexOutOfBoundsException here.
    val defaultCountryCode = countryCodes[0]
    val defaultCountryCodeUuid = getDefaultCountry(countryCodes, countryCodeUuid, defaultCountryCode).uuid
    // Seeded only once, so a later change to countryCodeUuid does not reset the selection.
    var selCountryCodeUuid by rememberSaveable {
        mutableStateOf(defaultCountryCodeUuid)
    }
    var phoneError by rememberSaveable {
        mutableStateOf(false)
    }

    CountryCodeSelector(
        countryCodes,
        Modifier
            .padding(bottom = 12.dp)
            .fillMaxWidth(),
        defaultCountryCodeUuid,
        defaultCountryCode
    ) { selCountryCodeUuid = it.uuid }

    // An edit that adds a non-digit or goes past 20 characters keeps the old value, but clearing
    // the field is always accepted. The error flag then tracks length: typing "1234" clears it,
    // and deleting back to "123" sets it.
    OutlinedTextField(
        value = number,
        onValueChange = {
            // Accept only digits, at most 20 of them
            number = if (it.isEmpty() || (onlyContainsNumbers(it) && it.length <= 20)) it else number
            phoneError = number.length <= 3
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 24.dp),
        isError = phoneError,
        label = { Text(stringResource(id = R.string.cellphone_number)) },
        leadingIcon = {
            Icon(Icons.Filled.Phone, contentDescription = "Phone")
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
        ),
        singleLine = true
    )
    // Uses the same more-than-three-digit rule as the field, so an untouched empty field shows its
    // error only after a press.
    Button(onClick = {
        if (number.length > 3) {
            viewModel.setSessionPhoneNumber(selCountryCodeUuid, number)
            viewModel.invalidateAttempt()
            onSubmit()
        } else {
            phoneError = true
        }
    }) {
        Text(stringResource(id = R.string.submit))
    }
}
