/*
 * Draws the phone-number step of a verification flow from three view-model state flows: country
 * codes, the current attempt and the session style. Until country codes are available, it shows
 * either an error with a retry action or a loading indicator while requesting them. Once codes
 * exist, it shows an optional logo, a title and a description, then the phone form. The form is
 * prefilled from the attempt's helper data and receives onSubmit unchanged.
 */
package one.veriph.sdk.ui.verification.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import one.veriph.sdk.R
import one.veriph.sdk.ui.verification.VerificationViewModel
import one.veriph.sdk.ui.verification.composable.CustomV1Title
import one.veriph.sdk.ui.verification.composable.ErrorHolder
import one.veriph.sdk.ui.verification.composable.LoadingIndicator
import one.veriph.sdk.ui.verification.composable.PhoneForm

@Composable
fun PhoneCaptureScreen(
    viewModel: VerificationViewModel,
    onSubmit: () -> Unit
) {
    // Each collected state makes this composable recompose when its flow emits, so the screen
    // moves from loading to form without extra wiring.
    val countryCodes = viewModel.countryCodes.collectAsState()
    val attempt = viewModel.attempt.collectAsState()
    val style = viewModel.sessionStyle.collectAsState().value.state
    val attemptBundle = attempt.value.state
    // Any missing link in attempt, response or helperData yields null here, and the form then
    // receives no prefill for that field.
    val countryCodeUuid = attemptBundle?.attemptCreationResponse?.helperData?.countryCodeUuid
    val cellphoneNumber = attemptBundle?.attemptCreationResponse?.helperData?.phoneNumber

    Surface(color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null state covers both "not fetched yet" and "fetch failed"; the error field is
            // what tells them apart.
            if (countryCodes.value.state == null) {
                val error = countryCodes.value.error
                if (error != null) {
                    // A failed request waits for the user's retry instead of starting again
                    ErrorHolder(error) { viewModel.getCountryCodes() }
                } else {
                    // Request the country codes unless a request is already running
                    if (!countryCodes.value.isLoading) {
                        viewModel.getCountryCodes()
                    }
                    LoadingIndicator(R.string.form_phone_loading)
                }
            } else {
                // A logo appears only when style, layout and logo are all present and its type is
                // exactly "url"; any other type draws nothing.
                style?.layout?.logo?.let {
                    if (it.type == "url")
                        // The source is loaded asynchronously, spans the width minus 36 dp on each
                        // side, and is capped at 76 dp tall.
                        AsyncImage(
                            model = it.source,
                            contentDescription = null,
                            modifier = Modifier
                                .padding(
                                    start = 36.dp, end = 36.dp,
                                    bottom = 12.dp
                                )
                                .fillMaxWidth()
                                .sizeIn(maxHeight = 76.dp)
                        )
                }

                // Style may still be null at this point, since only the country codes were
                // checked.
                CustomV1Title(stringRes = R.string.form_phone_title, style = style)
                Text(
                    text = stringResource(R.string.form_phone_description),
                    modifier = Modifier.padding(bottom = 24.dp),
                    textAlign = TextAlign.Center,
                )

                // The non-null assertion relies on this branch running only after the state was
                // found non-null above.
                PhoneForm(
                    viewModel = viewModel,
                    countryCodes = countryCodes.value.state!!,
                    countryCodeUuid = countryCodeUuid,
                    cellphoneNumber = cellphoneNumber,
                    onSubmit = onSubmit
                )
            }
        }
    }
}
