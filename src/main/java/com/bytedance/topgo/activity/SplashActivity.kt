package com.bytedance.topgo.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.topgo.loginv2.activity.LoginV2Activity
import com.bytedance.topgo.xiaomi.MiLoginActivity
import unnamed.AppConfig
import unnamed.CacheManager
import unnamed.RouterManager

/**
 * The client's launcher. With no company activated (or none to connect to) it opens the activation page; signed out,
 * the login page; signed in, the page of the link it was opened with, or MainActivity.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A splash link (RouterManager's own route to this page) carries nothing further.
        val link = intent?.data?.toString()?.takeUnless { it.contains("splash") }
        if (TextUtils.isEmpty(AppConfig.getDefaultUrl())
            || TextUtils.isEmpty(CacheManager.getInstance().getGlobalString("activate_host", ""))) {
            startActivity(Intent(this, ActivateActivity::class.java))
        } else if (!CacheManager.getInstance().getLoginBoolean("lgn", false)) {
            // The login page of the company's login setting, chosen as ActivateActivity chooses
            // it (login_version cached there); with none cached, this build's flavour ("xiaomi")
            // signs in on the CAS web login, as BaseActivity's logout does.
            val version = CacheManager.getInstance().getGlobalString("login_version", "")
            val login = when {
                TextUtils.isEmpty(version) -> Intent(this, MiLoginActivity::class.java)
                "v1" == version -> Intent(this, LoginV2Activity::class.java)
                else -> Intent(this, LoginActivity::class.java)
            }
            // The login pages read their parameters (e.g. a token) from the link.
            login.data = intent?.data
            startActivity(login)
        } else if (link != null && RouterManager.instance.isRouterLink(link)) {
            RouterManager.instance.route(this, link, "")
        } else {
            startMainActivity(this, false)
            return
        }
        finish()
    }

    companion object {
        /** Opens MainActivity on a new task and finishes [activity]. */
        @JvmStatic
        @JvmOverloads
        fun startMainActivity(activity: Activity, fromLogin: Boolean = true) {
            RouterManager.startMainActivity(activity, fromLogin)
        }
    }
}
