/*
 * Opens the main activity from the login activity, ignoring the callback's Boolean value.
 */
package unnamed

import com.bytedance.topgo.xiaomi.MiLoginActivity

class LoginActivityCallback(val activity: MiLoginActivity) : Callback<Boolean> {
    override fun onCallback(first: Boolean?) {
        RouterManager.startMainActivity(activity, true)
    }
}
