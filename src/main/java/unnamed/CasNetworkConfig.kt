/*
 * Singleton network settings for CAS traffic that fills BaseNetworkConfig's hooks with base URLs,
 * a cookie jar and an interceptor list.
 */
package unnamed

import com.bytedance.topgo.utils.http.CookieJarImpl
import com.bytedance.topgo.utils.http.HttpHeaderInterceptor
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

object CasNetworkConfig : BaseNetworkConfig() {

    /**
     * Both this and getApiUrl read the mioa.cas system property and fall back to the same default
     * host when it is unset, so they always return the same value.
     */
    override fun getCasUrl(): String {
        return System.getProperty("mioa.cas", "https://cas.corp.example")
    }

    override fun getApiUrl(): String {
        return System.getProperty("mioa.cas", "https://cas.corp.example")
    }

    override fun createCookieJar(): CookieJar {
        return CookieJarImpl(true, false)
    }

    override fun createInterceptors(): List<Interceptor> {
        val interceptors: MutableList<Interceptor> = ArrayList()
        interceptors.add(HttpHeaderInterceptor())
        // BASIC level logs only the request and response lines, and each line goes to Logger2
        // debug output under the CasHttp tag.
        interceptors.add(HttpLoggingInterceptor { Logger2.logDebug("CasHttp", it) }.setLevel(HttpLoggingInterceptor.Level.BASIC))
        return interceptors
    }
}
