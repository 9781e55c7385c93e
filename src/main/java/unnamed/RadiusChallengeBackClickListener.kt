/*
 * Makes clicks act like the system back press on the radius challenge activity.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.activity.LoginV2RadiusChallengeActivity

class RadiusChallengeBackClickListener(val activity: LoginV2RadiusChallengeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
