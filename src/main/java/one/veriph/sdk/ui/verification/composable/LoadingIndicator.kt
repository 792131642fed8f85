/*
 * Shows an indeterminate circular spinner in the theme's primary color, with a centered caption
 * loaded from the string resource id passed in.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun LoadingIndicator(strResId: Int) {
    // The bottom padding falls inside the 64 dp width. The spinner and the caption are siblings,
    // so the caller's layout decides how they are arranged.
    CircularProgressIndicator(
        modifier = Modifier
            .width(64.dp)
            .padding(bottom = 24.dp),
        color = MaterialTheme.colorScheme.primary,
        trackColor = MaterialTheme.colorScheme.surfaceVariant
    )
    Text(
        text = stringResource(strResId),
        textAlign = TextAlign.Center
    )
}
