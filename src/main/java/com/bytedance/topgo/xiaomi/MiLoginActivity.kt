/*
 * Runs a web login in a WebView and copies the resulting browser cookies into CacheManager so app
 * code can reuse them as OkHttp cookies. The WebView's cookie store is wiped before the login page
 * loads, and after every finished page load its cookies for that URL are copied over. Three
 * observers on MiCasViewModel form a chain: a CAS callback triggers a user-info request, user info
 * is saved through MainActivity.SaveOtp, and OTP data is stored along with a clock offset kept in
 * multi-process MMKV.
 */
package com.bytedance.topgo.xiaomi

import android.os.Bundle
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.activity.viewModels
import com.bytedance.topgo.activity.MainActivity
import com.bytedance.topgo.base.BaseWebViewWrapperActivity
import com.bytedance.topgo.viewmodel.HomeViewModel
import com.bytedance.topgo.xiaomi.viewmodel.MiCasViewModel
import com.mi.oa.R
import com.tencent.mmkv.MMKV
import java.net.URLEncoder
import okhttp3.Cookie
import okhttp3.HttpUrl
import unnamed.CacheManager
import unnamed.AppConfig
import unnamed.LoginActivityCallback
import unnamed.Logger2
import unnamed.OtpRequestCallback
import unnamed.RequestViewModel

class MiLoginActivity : BaseWebViewWrapperActivity() {
    /**
     * The service target is URL-encoded so its own slashes and query characters stay inside the
     * single service parameter; the value is built once when the activity is constructed.
     */
    private val loginUrl = "https://cas.login.example/login?service=" +
            URLEncoder.encode(AppConfig.getActiveUrl() + "/multiple-pages/cas-loading.html") +
            "&client=Android"
    private val tag = "MiLoginActivity"

    val viewModel: MiCasViewModel by viewModels()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xiaomi_login)
        Logger2.setupStatusBar(this)
        Logger2.setupStatusBar(this)
        onCreateInit(savedInstanceState)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        saveCookies(url)
    }

    /**
     * CookieManager returns one header-style string such as "a=1; b=x=y", which yields cookie a
     * with "1" and cookie b with "x=y". Every cookie gets the page's host as its domain, since the
     * string carries no domain or path.
     */
    fun saveCookies(url: String) {
        val cookieManager = CookieManager.getInstance()
        val cookies = cookieManager.getCookie(url)
        if (!TextUtils.isEmpty(cookies)) {
            // HttpUrl.get throws if url is not a valid http(s) URL; only its host is used here.
            val httpUrl = HttpUrl.get(url)
            val cookieArr = cookies.split("; ")
            for (cookie in cookieArr) {
                //只按第一个"="拆分，值里的"="保留
                val item = cookie.split("=", limit = 2)
                Logger2.logInfo(tag, "cookie item = ${item[0]}")
                val cookieObj = Cookie.Builder()
                    .domain(httpUrl.host())
                    .name(item[0])
                    .value(item[1])
                    .expiresAt(253402300799999L) //default expires
                    .build()
                Logger2.logInfo(tag, "save cookie item = ${cookieObj.name()}")
                CacheManager.getInstance().saveCookie(item[0], cookieObj, true)
            }
        }
    }

    /**
     * The stored cookies are cleared before the login page loads so it starts without session
     * cookies from an earlier login.
     */
    override fun initViewOnCreate() {
        //首先加载登录页面
        setLoadUrlAllHide()

        //清除本地cookie
        CookieManager.getInstance().removeSessionCookies(null)
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        
        // This runs after the wipe, so the cookies it sets are not removed.
        setWebviewCookie(loginUrl)
        loadUrl(loginUrl)
    }

    override fun initViewModel(): RequestViewModel {
        // Each emission requests user info, whose result arrives in the userInfo observer below.
        viewModel.miCasCallBack.observe(this) {
            viewModel.getUserInfo()
        }
        viewModel.otpInfo.observe(this) {
            CacheManager.getInstance().saveLoginString("otp", it.url)
            //保存otp的时候，更新一下otpTimeDiff的值
            HomeViewModel.timeDiff = it.timestamp * 1000L - System.currentTimeMillis()
            MMKV.mmkvWithID("multi_process_kv", MMKV.MULTI_PROCESS_MODE).encode("otp_time_diff", HomeViewModel.timeDiff)
            MainActivity.SaveOtp.saveLocalOtp(LoginActivityCallback(this))
        }
        viewModel.userInfo.observe(this) {
            MainActivity.SaveOtp.saveUserInfo(it, null, OtpRequestCallback(this))
        }
        return viewModel
    }
}
