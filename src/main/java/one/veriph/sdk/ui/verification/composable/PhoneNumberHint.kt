/*
 * Shows the phone number hint as a centered text button that calls onEditNumber when tapped, or is
 * disabled when editing isn't allowed.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import one.veriph.sdk.R

@Composable
fun PhoneNumberHint(
    numberHint: String, canEdit: Boolean, onEditNumber: () -> Unit, modifier: Modifier = Modifier
) {

    var str = stringResource(R.string.attempt_execution_hint, numberHint)
    // The action phrase is added only when editing is allowed, so a disabled button never invites
    // a tap.
    if (canEdit) {
        str += " " + stringResource(R.string.attempt_execution_hint_action)
    }


    TextButton(
        onClick = onEditNumber, modifier = modifier, enabled = canEdit
    ) {
        Text(str, textAlign = TextAlign.Center)
    }
}
