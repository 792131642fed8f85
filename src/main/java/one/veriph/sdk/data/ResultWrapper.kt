/*
 * Turns an OkHttp response body into an ErrorBundle.
 */
package one.veriph.sdk.data

import com.google.gson.Gson
import okhttp3.ResponseBody
import org.json.JSONObject

fun ResponseBody.getErrorObject(): ErrorBundle {
    // Consumes the body; text that is not a JSON object throws JSONException.
    val jsonObject = JSONObject(charStream().readText())
    return Gson().fromJson(
        jsonObject.toString(),
        ErrorBundle::class.java
    )
}
