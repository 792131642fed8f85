/*
 * Renders one tappable row for a dialing code, showing a flag emoji, the code as "(+code)" and the
 * country name, and returns the item to onClick when tapped. When isSingleElement is true, the row
 * gets an outline and a trailing dropdown arrow.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDropDown
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import one.veriph.sdk.R
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.ui.util.getCountryName
import one.veriph.sdk.ui.util.getFlagEmoji

@Composable
fun CountryCodeSelectorRow(
    modifier: Modifier = Modifier,
    item: CountryCode,
    isSingleElement: Boolean = false,
    onClick: (CountryCode) -> Unit,
) {
    val countryCode = item.iso3166Code
    // Only the single-element case is bordered; list rows keep the caller's modifier unchanged.
    val newModifier = if (isSingleElement)
        modifier.border(
            ButtonDefaults.outlinedButtonBorder,
            shape = OutlinedTextFieldDefaults.shape
        )
    else modifier

    // The click returns the whole CountryCode item, not just its ISO code.
    Row(
        modifier = newModifier
            .clickable(onClick = { onClick(item) }),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Emoji flag
        Text(
            text = getFlagEmoji(countryCode),
            modifier = Modifier.padding(12.dp),
            fontSize = 18.sp,
        )
        // The code and the name share the width left after the flag and arrow in a 1:3 ratio. For
        // example, 400 dp of free space gives 100 dp and 300 dp.
        Text(
            text = "(+${item.phoneCode})",
            modifier = Modifier.weight(0.25f)
        )
        Text(
            text = getCountryName(item),
            modifier = Modifier.weight(0.75f)
        )
        // The arrow's description reuses the country code hint string, so screen readers get a
        // label for the selector.
        if (isSingleElement) {
            Icon(
                Icons.Outlined.ArrowDropDown,
                contentDescription = stringResource(id = R.string.form_phone_hint_country_code),
                modifier = Modifier.padding(12.dp)
            )
        }
    }
}
