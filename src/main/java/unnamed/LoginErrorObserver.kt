/*
 * When the observed value is true, opens LoginError404Activity and finishes the current activity.
 * False, null or a detached fragment do nothing, and a non-Boolean value makes the cast throw.
 */
package unnamed

import android.content.Intent
import androidx.lifecycle.Observer
import com.bytedance.topgo.activity.LoginError404Activity
import com.bytedance.topgo.fragment.LoginAccountFirstFragment

class LoginErrorObserver(
    private val fragment: LoginAccountFirstFragment
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (value as Boolean? == true) {
            val activity = fragment.activity
            if (activity != null) {
                activity.startActivity(
                    Intent(
                        activity,
                        LoginError404Activity::class.java
                    )
                )
                activity.finish()
            }
        }
    }
}
