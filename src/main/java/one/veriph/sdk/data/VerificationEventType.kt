/*
 * Gson reads and writes SessionClosed as the string "100", not its constructor value.
 */
package one.veriph.sdk.data

import com.google.gson.annotations.SerializedName

enum class VerificationEventType(value: Int) {
    @SerializedName("100")
    SessionClosed(100),
}
