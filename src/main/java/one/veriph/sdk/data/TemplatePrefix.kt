/*
 * Keeps a separate en/es label pair for the SMS channel and for the WhatsApp channel.
 */
package one.veriph.sdk.data

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
public data class TemplatePrefix(
    val sms: InvOtpSupportedLangLabel,
    val whatsApp: InvOtpSupportedLangLabel
)
