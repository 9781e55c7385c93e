package unnamed

import android.view.View
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.fragment.LoginAccountRadiusFragment

/** The RADIUS account page's back button (shown when the account login is also enabled): back to the previous login page. */
class CorplinkBackListener(private val fragment: LoginAccountRadiusFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.findNavController().popBackStack()
    }
}
