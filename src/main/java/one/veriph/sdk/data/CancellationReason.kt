/*
 * Defines the reasons a user can pick when retrying an attempt, each pairing a numeric value with
 * a string label and a drawable icon. The function below maps each VerificationMethod to the
 * reasons offered for it, in the order listed. Because that `when` is used as an expression with
 * no else branch, it must cover every method, so adding a method forces a branch here.
 */
@file:JvmName("CancellationReasonKt")

package one.veriph.sdk.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import one.veriph.sdk.R

/**
 * Enum class that defines which should be the cancellation reasons to allow when retrying an
 * attempt.
 */
enum class CancellationReason(
    val value: Int,
    @StringRes val labelRes: Int,
    @DrawableRes val iconRes: Int,
) {
    /**
     * Values are grouped as 1xx for inverse methods, 2xx for traditional delivery and 900 for no
     * service, with the WhatsApp variant one above its SMS counterpart, such as 100 and 101.
     */
    INVERSE_NOT_WORKING(100, R.string.attempt_execution_label_inverse_failed, R.drawable.ic_outline_error_24),

    INVERSE_NOT_WORKING_WHATSAPP(101, R.string.attempt_execution_label_inverse_failed_whatsapp, R.drawable.ic_outline_error_24),

    INVERSE_CANT_SEND_MESSAGES(110, R.string.attempt_execution_label_inverse_cant_send, R.drawable.ic_baseline_comments_disabled_24),

    INVERSE_CANT_SEND_MESSAGES_NO_WHATSAPP(111, R.string.attempt_execution_label_inverse_no_whatsapp, R.drawable.ic_baseline_comments_disabled_24),

    TRADITIONAL_NOT_DELIVERED(200, R.string.attempt_execution_label_trad_undelivered, R.drawable.ic_outline_chat_error_24),

    TRADITIONAL_NOT_DELIVERED_WHATSAPP(201, R.string.attempt_execution_label_trad_undelivered_whatsapp, R.drawable.ic_outline_chat_error_24),

    NO_SERVICE(900, R.string.attempt_execution_label_no_service, R.drawable.ic_outline_signal_cellular_nodata_24),
}

/**
 * Filters the cancellation options, depending on the method.
 */
fun getCancellationReasonsForMethod(method: VerificationMethod): Array<CancellationReason> =
    when (method) {
        // Only the SMS methods and robocall offer NO_SERVICE. The WhatsApp methods get their own
        // variants instead.
        VerificationMethod.INVERSE_OTP_SMS ->
            arrayOf(
                CancellationReason.INVERSE_NOT_WORKING,
                CancellationReason.INVERSE_CANT_SEND_MESSAGES,
                CancellationReason.NO_SERVICE,
            )
        VerificationMethod.INVERSE_OTP_WHATSAPP ->
            arrayOf(
                CancellationReason.INVERSE_NOT_WORKING_WHATSAPP,
                CancellationReason.INVERSE_CANT_SEND_MESSAGES_NO_WHATSAPP,
            )
        VerificationMethod.OTP_SMS ->
            arrayOf(
                CancellationReason.TRADITIONAL_NOT_DELIVERED,
                CancellationReason.NO_SERVICE,
            )
        VerificationMethod.OTP_WHATSAPP ->
            arrayOf(
                CancellationReason.TRADITIONAL_NOT_DELIVERED_WHATSAPP,
            )
        // Robocall has a single option, so a retry here can only cite missing service.
        VerificationMethod.ROBOCALL ->
            arrayOf(
                CancellationReason.NO_SERVICE,
            )
    }
