/*
 * Handles messages from a WebView page and holds its Activity only weakly, so a closed screen is
 * not kept alive. apply reads the "action" field. For "finish" it closes the Activity on the UI
 * thread. For "mi_login", when the Activity is a MiLoginActivity, it saves cookies and asks that
 * Activity's view model for the user profile.
 */
package com.bytedance.topgo.utils.http

import android.app.Activity
import android.webkit.WebView
import com.bytedance.topgo.xiaomi.MiLoginActivity
import org.json.JSONObject
import java.lang.ref.WeakReference
import unnamed.Logger2
import androidx.annotation.Keep
import unnamed.UserProfileCallback

@Keep
class JsBridgeCallback(activity: Activity, view: WebView) {
    private val logTag = JsBridgeCallback::class.java.simpleName
    private val mActivityReference: WeakReference<Activity> = WeakReference(activity)

    @Keep
    fun apply(target: String?, jsonObject: JSONObject) {
        // Returns silently once the Activity has been garbage-collected.
        val activity = mActivityReference.get() ?: return
        try {
            // getString throws if "action" is missing, which lands in the catch below;
            // unrecognised actions do nothing.
            val action = jsonObject.getString(ACTION)
            Logger2.logDebug(logTag)
            if (FINISH == action) {
                activity.runOnUiThread { activity.finish() }
            } else if (MI_LOGIN == action) {
                // optString does not throw when the key is absent, so the profile request still
                // runs.
                val ticket = jsonObject.optString("ticket")
                if (activity is MiLoginActivity) {
                    activity.apply {
                        saveCookies("https://cas.example")
                        viewModel.getUserProfile(ticket, UserProfileCallback(activity))
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.logError(logTag, "[-] failed to apply", e)
        }
    }

    companion object {
        const val ACTION = "action"
        const val FINISH = "finish"
        const val MI_LOGIN = "mi_login"
    }
}
