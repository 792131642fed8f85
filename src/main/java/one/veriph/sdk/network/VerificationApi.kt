/*
 * Declares the Retrofit endpoints of the verification service. Each suspend call returns the raw
 * Response, so callers check status codes and bodies themselves. Every call except the event
 * stream sends the API key in a header. The event stream is a plain Call whose body the caller
 * executes and reads line by line.
 */
package one.veriph.sdk.network

import okhttp3.ResponseBody
import one.veriph.sdk.data.AttemptCreationResponse
import one.veriph.sdk.data.AttemptInput
import one.veriph.sdk.data.AttemptStatusResponse
import one.veriph.sdk.data.AttemptSubmission
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.data.VerificationStatusParams
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Header name shared by every keyed endpoint below; the event stream does not send it.
 */
private const val API_KEY_HEADER_NAME = "x-api-key"

interface VerificationApi {
    @GET("country-codes/v1.0.0")
    suspend fun getCountryCodes(@Header(API_KEY_HEADER_NAME) apiKey: String): Response<List<CountryCode>>

    @GET("session-style/v1.0.0")
    suspend fun getSessionStyle(
        @Header(API_KEY_HEADER_NAME) apiKey: String,
        @Query("sessionUuid") sessionUuid: String
    ): Response<SessionStyle>

    @POST("create-attempt/v1.0.0")
    suspend fun createAttempt(
        @Header(API_KEY_HEADER_NAME) apiKey: String,
        @Body input: AttemptInput
    ): Response<AttemptCreationResponse>

    @POST("submit-attempt/v1.0.0")
    suspend fun submitAttempt(
        @Header(API_KEY_HEADER_NAME) apiKey: String,
        @Body input: AttemptSubmission
    ): Response<AttemptStatusResponse>

    @POST("verification-status/v1.0.0")
    suspend fun getVerificationStatus(
        @Header(API_KEY_HEADER_NAME) apiKey: String,
        @Body input: VerificationStatusParams
    ): Response<AttemptStatusResponse>

    @Streaming
    @GET("events/session/v1.0.0/{id}")
    fun subscribeToEvents(
        @Path("id") uuid: String,
        @Header("READ_TIMEOUT") readTimeout: Int
    ): Call<ResponseBody>
}
