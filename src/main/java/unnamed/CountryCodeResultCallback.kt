/*
 * Returns the chosen country's international calling code to the caller of the country-code
 * screen. It sends the code under "country_code" with RESULT_OK, then closes the screen.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.bytedance.topgo.bean.CountryInfoItemBean
import com.bytedance.topgo.loginv2.activity.LoginV2CountryCodeActivity

class CountryCodeResultCallback<T>(
        private val activity: LoginV2CountryCodeActivity
): Callback<CountryInfoItemBean?>{
    override fun onCallback(t: CountryInfoItemBean?) {
        // A null selection does nothing, and the screen stays open.
        if (t != null) {
            val result = Intent()
            result.putExtra("country_code", t.intlCallingCode)
            activity.setResult(Activity.RESULT_OK, result)
            activity.finish()
        }
    }

}
