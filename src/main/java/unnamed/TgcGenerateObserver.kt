package unnamed

import android.webkit.CookieManager
import android.webkit.WebView
import androidx.lifecycle.Observer
import com.bytedance.topgo.xiaomi.MiWebViewActivity
import com.bytedance.topgo.xiaomi.bean.MiTgcBean
import okhttp3.HttpUrl

/**
 * Puts a freshly generated sub-TGC (and its nonce) into the WebView's cookies for the CAS page,
 * then loads that page again so it finds the session.
 */
class TgcGenerateObserver(
    private val activity: MiWebViewActivity,
    private val url: HttpUrl,
    private val view: WebView
) : Observer<MiTgcBean?> {
    override fun onChanged(bean: MiTgcBean?) {
        val tgc = bean?.tgc
        if (tgc.isNullOrEmpty()) {
            Logger2.logError("TgcGenerateObserver", "no sub tgc generated")
            return
        }
        val cookieManager = CookieManager.getInstance()
        val cookieUrl = url.toString()
        cookieManager.setCookie(cookieUrl, "TGC2=$tgc")
        bean.nonce?.let { cookieManager.setCookie(cookieUrl, "nonce=$it") }
        cookieManager.flush()
        view.loadUrl(url.toString())
    }
}
