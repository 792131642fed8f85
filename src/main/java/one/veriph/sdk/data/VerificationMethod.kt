/*
 * Verification channels with numeric codes; Gson serializes each as its code string, e.g. OTP_SMS
 * as "20".
 */
package one.veriph.sdk.data

import com.google.gson.annotations.SerializedName

enum class VerificationMethod(val value: Int) {
    @SerializedName("10")
    INVERSE_OTP_SMS(10),

    @SerializedName("11")
    INVERSE_OTP_WHATSAPP(11),

    @SerializedName("20")
    OTP_SMS(20),

    @SerializedName("21")
    OTP_WHATSAPP(21),

    @SerializedName("30")
    ROBOCALL(30);
}
