/*
 * Shows the phone-number step of a verification flow. It observes the view model's country-code
 * list and current attempt, fetches the codes while they are absent, and once they exist renders a
 * form prefilled from the attempt's helper data. The form keeps the typed number, the chosen
 * country-code uuid and an error flag in saveable state, so they survive configuration changes. A
 * valid submit stores the phone data, invalidates the attempt and then calls onSubmit, in that
 * order.
 */
package one.veriph.sdk.ui.verification.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import one.veriph.sdk.R
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.ui.util.getDefaultCountry
import one.veriph.sdk.ui.util.onlyContainsNumbers
import one.veriph.sdk.ui.verification.VerificationViewModel
import one.veriph.sdk.ui.verification.composable.CountryCodeSelector
import one.veriph.sdk.ui.verification.composable.ErrorHolder
import one.veriph.sdk.ui.verification.composable.LoadingIndicator

@Composable
fun PhoneFormScreen(
    viewModel: VerificationViewModel,
    onSubmit: () -> Unit
) {
    // collectAsState recomposes this screen on every emission, so the loading, error and form
    // branches below switch as the view model updates these flows.
    val countryCodes by viewModel.countryCodes.collectAsState()
    val attempt by viewModel.attempt.collectAsState()

    // Default state data
    val countryCodeUuid = attempt.state?.attemptCreationResponse?.helperData?.countryCodeUuid
    val cellphoneNumber = attempt.state?.attemptCreationResponse?.helperData?.phoneNumber

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Fetch only when nothing is loaded and no request is running. The isLoading guard stops
        // recomposition from starting a new request every frame. A failed request waits for the
        // user's retry.
        if (countryCodes.state == null) {
            val error = countryCodes.error
            if (error != null) {
                ErrorHolder(error) { viewModel.getCountryCodes() }
            } else {
                if (!countryCodes.isLoading) {
                    viewModel.getCountryCodes()
                }

                LoadingIndicator(R.string.form_phone_loading)
            }
        } else {
            Text(
                text = stringResource(R.string.form_phone_title),
                modifier = Modifier.padding(bottom = 12.dp),
                color = MaterialTheme.colorScheme.secondary,
                fontSize = 24.sp,
                textAlign = TextAlign.Center
            )

            Text(
                text = stringResource(R.string.form_phone_description),
                modifier = Modifier.padding(bottom = 24.dp),
                textAlign = TextAlign.Center
            )

            // The non-null assertion holds because this branch runs only when countryCodes.state
            // is not null.
            PhoneForm(viewModel,
                countryCodes.state!!,
                countryCodeUuid, cellphoneNumber, onSubmit)
        }
    }
}

@Composable
private fun PhoneForm(
    viewModel: VerificationViewModel,
    countryCodes: List<CountryCode>,
    countryCodeUuid: String?,
    cellphoneNumber: String?,
    onSubmit: () -> Unit
) {
    // rememberSaveable reads cellphoneNumber only on first composition, so later changes to the
    // attempt's helper data do not reset a number already in the field.
    var number by rememberSaveable { mutableStateOf(cellphoneNumber ?: "") }
    // The list must hold at least one entry; its first entry is the fallback passed to
    // getDefaultCountry and to the selector.
    val defaultCc = countryCodes[0]
    val defaultCcUuid = getDefaultCountry(countryCodes, countryCodeUuid, defaultCc).uuid
    // This is set once from defaultCcUuid. After that, only a pick in the selector changes it, and
    // it is the uuid that gets submitted.
    var selCountryCodeUuid by rememberSaveable { mutableStateOf(defaultCcUuid) }
    var phoneError by rememberSaveable { mutableStateOf(false) }

    CountryCodeSelector(countryCodes, modifier = Modifier
        .padding(bottom = 12.dp)
        .fillMaxWidth(), defaultCcUuid, defaultCc) { cc ->
        selCountryCodeUuid = cc.uuid
    }

    // Phone number
    OutlinedTextField(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 24.dp),
        value = number,
        onValueChange = {
            // Accept only digits, up to 20 of them
            if (it.isEmpty() || (onlyContainsNumbers(it) && it.length <= 20)) {
                // Rejected input keeps the previous value. The error flag is then computed from
                // the kept number: typing up to "123" shows an error, "1234" clears it, and a
                // rejected "12a" leaves "12" with the error still set.
                number = it
            }
            phoneError = number.length <= 3
        },
        leadingIcon = { Icon(Icons.Filled.Phone, contentDescription = null) },
        label = {
            Text(text = stringResource(R.string.form_phone_number_label))
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number
        ),
        isError = phoneError,
        singleLine = true
    )

    // Uses the same more-than-three-digits rule as onValueChange, so a number that shows no error
    // can always be submitted.
    Button(onClick = {
        if (number.length > 3) {
            // Store phone data for recreating the session
            viewModel.setSessionPhoneNumber(selCountryCodeUuid, number)

            // Refresh targeted attempt
            viewModel.invalidateAttempt()

            // Submit
            onSubmit()
        } else {
            // Also flags a field the user never touched, such as an empty number on first submit,
            // because onValueChange has not run yet.
            phoneError = true
        }
    }) {
        Text(text = stringResource(R.string.form_phone_button))
    }
}
