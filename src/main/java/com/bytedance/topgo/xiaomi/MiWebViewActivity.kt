/*
 * Shows an http(s) link passed in the intent extras inside a WebView and passes any other scheme
 * to openExternally. When the page navigates to the CAS login host, the navigation is intercepted.
 * If the cached nonce and TGC2 cookies both exist, the view model is asked to generate a sub-TGC
 * for this device and the result goes to a TgcGenerateObserver; otherwise the user is logged out.
 * The syncingCookie flag is set while a request is pending and cleared when its result arrives.
 * The companion helper turns a nullable value into an OkHttp cookie.
 */
package com.bytedance.topgo.xiaomi

import android.os.Bundle
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.base.BaseWebViewWrapperActivity
import com.bytedance.topgo.xiaomi.viewmodel.MiCasViewModel
import com.mi.oa.R
import okhttp3.Cookie
import okhttp3.HttpUrl
import unnamed.AppConfig
import unnamed.CacheManager
import unnamed.Logger2
import unnamed.MiWebViewLogoutHandler
import unnamed.TgcGenerateObserver

/**
 * 加载http(s)链接的webview页面，其他协议交给系统打开
 */
class MiWebViewActivity : BaseWebViewWrapperActivity() {
    private var url: String? = null
    private var title: String? = null
    private val viewModel: MiCasViewModel by viewModels()
    private val tag = "MiWebviewActivity"
    private var syncingCookie = false
    override fun initViewOnCreate() {
        // Both the url and title extras are required; if either is missing, the failure view is
        // shown.
        if (intent != null) {
            url = intent.getStringExtra("url")
            title = intent.getStringExtra("title")
            Logger2.logInfo(tag, "url=$url, title=$title")
            if (url != null && title != null) {
                // The "http" prefix matches both http and https.
                val isHttpPrococol = url!!.startsWith("http")
                if (!isHttpPrococol) {
                    //不是http协议，那么走默认的处理逻辑
                    if (openExternally(url!!)) finish() else setLoadUrlFail()
                    return
                }
                setToolbar(title!!, false)
                setLoadUrlAllHide()
                setWebviewCookie(url!!)
                loadUrl(url!!)
            } else {
                setLoadUrlFail()
            }
        } else {
            setLoadUrlFail()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_webview)
        initWindow(false, true, false, true)
        onCreateInit(savedInstanceState)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        Logger2.logTrace(tag)
        // While a sync is pending, CAS URLs fall through to return false, so the WebView loads
        // them normally.
        if (url.contains("https://cas.login.example") && !syncingCookie) {
            val httpUrl = HttpUrl.parse(url)
            if (httpUrl != null) {
                Logger2.logInfo(tag, "syncSubTgcCookie url=$httpUrl")

                val nonceCookie = CacheManager.getInstance().cookies["nonce"]
                val tgcCookie = CacheManager.getInstance().cookies["TGC2"]
                if (null != nonceCookie && null != tgcCookie) {
                    syncingCookie = true
                    viewModel.generateSubTgc(
                        AppConfig.getDeviceId(TopGoApplication.context) + "-2",
                        tgcCookie.value(),
                        nonceCookie.value(),
                        MiWebViewLogoutHandler(this)
                    )
                    // Dropping earlier observers leaves one TgcGenerateObserver per request, bound
                    // to the current url and view.
                    viewModel.tgcGenerateResult.removeObservers(this)
                    val tgcObserver = TgcGenerateObserver(this, httpUrl, view)
                    // observe may deliver an already-held value during registration when the
                    // lifecycle is active; the flag is still false then, so that old result is
                    // ignored and only later results are handled.
                    var awaitingResult = false
                    viewModel.tgcGenerateResult.observe(
                        this,
                        Observer {
                            if (awaitingResult) {
                                syncingCookie = false
                                tgcObserver.onChanged(it)
                            }
                        }
                    )
                    awaitingResult = true
                } else {
                    BaseActivity.logout(
                        this,
                        null,
                        null
                    )
                }
            }
            // True means the WebView does not load this URL itself, including when parsing fails.
            return true
        }
        return false
    }

    companion object {
        @JvmStatic
        fun buildCookie(
            miWebViewActivity: MiWebViewActivity,
            cookieValue: String?,
            domain: String,
            cookieName: String
        ): Cookie? =
            cookieValue?.let {
                Cookie.Builder()
                    .domain(domain)
                    .name(cookieName)
                    .value(it)
                    .expiresAt(253402300799999L) //default expires
                    .build()
            }
    }
}
