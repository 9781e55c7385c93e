/*
 * Click listener that hands any view click to the country code activity's back-press handling.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.loginv2.activity.LoginV2CountryCodeActivity

class CountryCodeBackClickListener(
    private val activity: LoginV2CountryCodeActivity,
): View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onBackPressed()
    }
}
