/*
 * Shows a centered countdown to a verification attempt's expiry, ticking each second and calling
 * onExpiration once it reaches zero. The start value comes from expiresAt and the device clock,
 * but only the first composition's value is kept in state.
 */
package one.veriph.sdk.ui.verification.composable

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import one.veriph.sdk.R
import one.veriph.sdk.data.AttemptCreationResponse
import java.util.Calendar
import kotlinx.coroutines.delay
import androidx.compose.runtime.mutableLongStateOf

@Composable
fun CountdownTimer(
    context: Context,
    attempt: AttemptCreationResponse,
    onExpiration: () -> Unit
) {
    val now = Calendar.getInstance().timeInMillis
    // Integer division drops the remainder, so 95,500 ms left gives 95 seconds.
    val durationSeconds = (attempt.payload.expiresAt - now) / 1000
    val secondsRemaining = remember { mutableLongStateOf(durationSeconds) }

    // Relaunched on every tick, so each run waits one second and decrements once.
    LaunchedEffect(secondsRemaining.longValue) {
        if (secondsRemaining.longValue > 0) {
            delay(1000)
            secondsRemaining.longValue--
        } else {
            // Also reached at once if expiresAt has already passed; as the key then stops
            // changing, this runs only once.
            onExpiration()
        }
    }

    // 95 seconds splits into 1 minute and 35 seconds.
    val minutes = secondsRemaining.longValue / 60
    val seconds = secondsRemaining.longValue % 60

    val resources = context.resources
    val minutesText = resources.getQuantityString(R.plurals.minute_plurals, minutes.toInt(), minutes.toInt())
    val secondsText = resources.getQuantityString(R.plurals.second_plurals, seconds.toInt(), seconds.toInt())

    Text(
        text = stringResource(R.string.attempt_execution_expiration, minutesText, secondsText),
        textAlign = TextAlign.Center
    )
}
