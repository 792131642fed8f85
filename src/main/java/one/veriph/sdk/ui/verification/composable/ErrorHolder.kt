/*
 * Emits the error text and a retry button as siblings, so the caller's layout arranges them.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import one.veriph.sdk.R
import one.veriph.sdk.data.ErrorBundle

/**
 * Shows the error's string resource, else the server's message, above a retry button.
 */
@Composable
fun ErrorHolder(error: ErrorBundle, onRetry: () -> Unit) {
    // A string resource takes precedence over the server's message; with neither set, the text is
    // empty.
    Text(
        text = error.rErrorMessage?.let { stringResource(it) } ?: error.errorMessage ?: "",
        modifier = Modifier.padding(bottom = 24.dp),
        color = MaterialTheme.colorScheme.error,
        textAlign = TextAlign.Center,
    )
    // The button only calls onRetry, so what a retry does is up to the caller.
    Button(onClick = onRetry) {
        Text(stringResource(R.string.retry))
    }
}
