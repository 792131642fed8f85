package one.veriph.sdk.ui.verification.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import one.veriph.sdk.data.CancellationReason

/**
 * A composable function that represents a row in the help center menu.
 *
 * This composable takes a `CancellationReason` item, an element color, and a callback function as parameters.
 * It displays the item's icon and label in a row, and applies the given element color to the icon and label.
 * When the row is clicked, it invokes the provided callback function.
 *
 * @param item The `CancellationReason` item to be displayed in the row.
 * @param elementColor The color to apply to the row's elements.
 * @param onClick The callback function to be invoked when the row is clicked.
 */
@Composable
fun HelpCenterRow(
    item: CancellationReason,
    elementColor: Color,
    onClick: () -> Unit
) {
    // The clickable modifier comes before padding, so the whole padded area, not just the icon and
    // text, responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 32.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The label string doubles as the icon's content description, so screen readers announce
        // the same text as the visible label.
        Icon(
            painter = painterResource(item.iconRes),
            contentDescription = stringResource(item.labelRes),
            tint = elementColor
        )
        // The 32dp start padding separates the label from the icon; the row's own 32dp horizontal
        // padding sits outside both.
        Text(
            text = stringResource(item.labelRes),
            modifier = Modifier.padding(start = 32.dp),
            color = elementColor
        )
    }
}
