@file:JvmName("CancellationReasonKt")

package one.veriph.sdk.data

/**
 * Filters the cancellation options, depending on the method.
 */
fun getCancellationReasonsForMethod(method: VerificationMethod): Array<CancellationReason> =
    when (method) {
        // The when has no else branch, so adding a verification method fails compilation until it
        // gets a list here.
        VerificationMethod.INVERSE_OTP_SMS ->
            arrayOf(
                CancellationReason.INVERSE_NOT_WORKING,
                CancellationReason.INVERSE_CANT_SEND_MESSAGES,
                CancellationReason.NO_SERVICE,
            )
        // No service is not offered for WhatsApp methods, only for SMS and robocall.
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
        // Robocall offers a single option, so the returned array is never empty.
        VerificationMethod.ROBOCALL ->
            arrayOf(
                CancellationReason.NO_SERVICE,
            )
    }
