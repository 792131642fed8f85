/*
 * Renders a localized title centered at 24sp with 12dp bottom padding, colored from the session
 * style's h3 typography color when one is set and from the theme's secondary color otherwise.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.ui.util.fromHex

@Composable
fun CustomV1Title(@StringRes stringRes: Int, style: SessionStyle?) {
    val defaultColor = MaterialTheme.colorScheme.secondary
    val parsedColor = style?.typography?.h3?.color
    // A null anywhere along style, typography, h3 or color falls back to the theme color; any
    // non-null string goes to fromHex as is.
    val titleColor = if (parsedColor != null) Color.fromHex(parsedColor) else defaultColor
    Text(text = stringResource(id = stringRes),
        modifier = Modifier.padding(bottom = 12.dp),
        color = titleColor,
        fontSize = 24.sp,
        textAlign = TextAlign.Center)
}
