package one.veriph.sdk.ui.verification.composable

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import one.veriph.sdk.R
import one.veriph.sdk.data.AttemptCreationResponse
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.data.VerificationMethod

/**
 * Handles the execution of an Inverse OTP attempt.
 *
 * This composable displays information about the attempt and a button to send a
 * message (SMS or WhatsApp) containing the OTP. It also shows a countdown timer
 * until the attempt expires.
 *
 * @param attempt The [AttemptCreationResponse] containing details of the inverse OTP attempt.
 * @param onExpiration Callback to be invoked when the attempt timer expires.
 * @param style Optional [SessionStyle] for customizing the appearance.
 */
@Composable
fun InverseOTPAttempt(
    attempt: AttemptCreationResponse,
    onExpiration: () -> Unit,
    style: SessionStyle?,
) {
    val context = LocalContext.current
    // The hash is inserted into the message the user sends; a null hash throws here, before
    // anything is drawn.
    val messageContent = stringResource(R.string.attempt_execution_inverse_message, attempt.payload.hash!!)

    // Determine the channel name for display
    val typeLabel = stringResource(
        when (attempt.type) {
            // Only the two inverse OTP methods get a named channel; any other type shows the
            // generic unknown label.
            VerificationMethod.INVERSE_OTP_SMS -> R.string.v1_sdk_generic_channel_sms
            VerificationMethod.INVERSE_OTP_WHATSAPP -> R.string.v1_sdk_generic_channel_whatsapp
            else -> R.string.v1_sdk_generic_channel_unknown
        },
    )
    CustomV1Title(stringRes = R.string.attempt_execution_inverse_title, style = style)
    Text(
        text = stringResource(R.string.attempt_execution_inverse_description, typeLabel),
        modifier = Modifier.padding(bottom = 24.dp),
        textAlign = TextAlign.Center,
    )

    Button(
        onClick = { sendMessage(context, attempt, messageContent) },
        modifier = Modifier.padding(bottom = 24.dp),
    ) { Text(stringResource(R.string.attempt_execution_inverse_button)) }

    CircularProgressIndicator(
        modifier = Modifier
            .width(32.dp)
            .padding(bottom = 12.dp),
        color = MaterialTheme.colorScheme.primary,
        trackColor = MaterialTheme.colorScheme.surfaceVariant,
    )

    // Timer to display remaining time
    CountdownTimer(
        context = context,
        attempt = attempt,
        onExpiration = onExpiration,
    )
}

// Device messaging logic
fun sendMessage(
    context: Context,
    attempt: AttemptCreationResponse,
    content: String,
) {
    // A null destination throws before any intent is built.
    val destination = attempt.payload.destination!!
    // Every type other than the WhatsApp variant, including unknown ones, falls through to SMS.
    if (attempt.type == VerificationMethod.INVERSE_OTP_WHATSAPP) {
        sendWhatsApp(context, destination, content)
    } else {
        sendSMS(context, destination, content)
    }
}

fun sendSMS(
    context: Context,
    destination: String,
    message: String,
) {
    // Build an intent to open a messaging app
    val intent = Intent(Intent.ACTION_SENDTO).apply {
        // The smsto scheme with the sms_body extra opens a messaging app with the text prefilled;
        // the user still has to press send.
        data = Uri.parse("smsto:$destination")
        putExtra("sms_body", message)
    }

    // Try launching the messaging app
    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(intent)
    } else {
        // If nothing resolves, still try to launch and catch the failure
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            // A launch failure is only logged, so the button silently does nothing.
            e.printStackTrace()
        }
    }
}

fun sendWhatsApp(
    context: Context,
    destination: String,
    message: String,
) {
    // The message is URL-encoded so spaces and symbols stay inside the text parameter; the
    // destination is inserted as is and must already fit the wa.me path.
    val url = "https://wa.me/$destination?text=${Uri.encode(message)}"
    val webpage: Uri = Uri.parse(url)

    val intent = Intent(Intent.ACTION_VIEW, webpage)

    // This follows the same resolve-then-try pattern as the SMS path; a browser can also handle
    // the https link.
    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(intent)
    } else {
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
