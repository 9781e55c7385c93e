/*
 * Click listener that forwards the fragment's auth order to its hosting LoginV2Activity. It does
 * nothing when another activity hosts the fragment, when the activity is null, or when there is no
 * order.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.bean.LoginAuthOrder
import com.bytedance.topgo.loginv2.activity.LoginV2Activity
import com.bytedance.topgo.loginv2.fragment.LoginV2ThirdFragment

class LoginV2ThirdOrderClickListener(private val fragment: LoginV2ThirdFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.activity is LoginV2Activity) {
            val order: LoginAuthOrder? = fragment.authOrder
            if (order != null) {
                (fragment.activity as LoginV2Activity).onAuthItemClick(order)
            }
        }
    }
}
