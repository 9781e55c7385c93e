/*
 * Lazily builds one Retrofit instance on the first service request. It uses 30-second connect and
 * read timeouts, the subclass's cookie jar and interceptors, and the app's Gson. Services are
 * created from it and cached by interface class.
 */
package unnamed

import com.bytedance.topgo.TopGoApplication
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** A Retrofit factory for one fixed server (e.g. CAS): its base URL, cookie jar and interceptors. */
abstract class BaseNetworkConfig {
    abstract fun getCasUrl(): String

    abstract fun getApiUrl(): String

    abstract fun createCookieJar(): CookieJar

    abstract fun createInterceptors(): List<Interceptor>

    private val retrofit: Retrofit by lazy {
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .cookieJar(createCookieJar())
        createInterceptors().forEach { builder.addInterceptor(it) }
        Retrofit.Builder()
            .baseUrl(getApiUrl().trimEnd('/') + "/")
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create(TopGoApplication.getGson()))
            .build()
    }

    private val services = HashMap<Class<*>, Any>()

    /**
     * Synchronized so two callers asking for the same interface share one cached proxy.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> getService(service: Class<T>): T = services.getOrPut(service) { retrofit.create(service)!! } as T
}
