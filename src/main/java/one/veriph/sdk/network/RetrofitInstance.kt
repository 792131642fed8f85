package one.veriph.sdk.network

import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import one.veriph.sdk.BuildConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * JVM system property that points the library at another backend than [BuildConfig.API_BASE_URL].
 */
const val API_BASE_URL_PROPERTY = "one.veriph.sdk.apiBaseUrl"

/**
 * A request's READ_TIMEOUT header (milliseconds) becomes that call's read timeout; the header
 * itself is not sent on.
 */
internal object ReadTimeoutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val request = chain.request()
        // With no header, or a header that is not an integer, the request goes on unchanged with
        // the client's default read timeout.
        val readTimeout = request.header("READ_TIMEOUT")?.toIntOrNull() ?: return chain.proceed(request)
        // withReadTimeout changes this call only, and the header is removed so the server never
        // receives it.
        return chain
            .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
            .proceed(request.newBuilder().removeHeader("READ_TIMEOUT").build())
    }
}

@Module
object RetrofitInstance {
    @Provides
    @Singleton
    fun provideApi(): VerificationApi {
        val client = OkHttpClient.Builder()
            .addInterceptor(ReadTimeoutInterceptor)
            .build()

        // The property is read each time provideApi runs, so it must be set before that call.
        return Retrofit.Builder()
            .baseUrl(System.getProperty(API_BASE_URL_PROPERTY) ?: BuildConfig.API_BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(VerificationApi::class.java)
    }
}
