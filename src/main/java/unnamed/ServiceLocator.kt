package unnamed

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.utils.http.HttpsClientUtil
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.Proxy

/**
 * The one Retrofit factory of the client: every API interface is created here. Requests go to the
 * activated tenant's base URL (the backup domain when fail-over is on), read at each request, so
 * a change of company or domain needs no new client.
 */
class ServiceLocator private constructor() {

    private val retrofit: Retrofit by lazy {
        val client = HttpsClientUtil.getHttpsClient(true).newBuilder()
            .proxy(Proxy.NO_PROXY)
            .addInterceptor(Interceptor { chain ->
                val request = chain.request()
                if (request.url.host != PLACEHOLDER_HOST) {
                    chain.proceed(request)
                } else {
                    val base = AppConfig.getActiveUrl().toHttpUrl()
                    chain.proceed(
                        request.newBuilder()
                            .url(request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build())
                            .build()
                    )
                }
            })
            .addInterceptor(DisasterToleranceInterceptor())
            .build()
        Retrofit.Builder()
            .baseUrl("https://$PLACEHOLDER_HOST/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(TopGoApplication.getGson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    private val services = HashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> create(service: Class<T>): T = services.getOrPut(service) { retrofit.create(service)!! } as T

    companion object {
        private const val PLACEHOLDER_HOST = "tenant.invalid"
        private val instance by lazy { ServiceLocator() }

        @JvmStatic
        fun getInstance(): ServiceLocator = instance
    }
}
