package unnamed

import android.view.View
import com.bytedance.topgo.fragment.LoginAccountFirstFragment

/**
 * Clicks of the first login page: 0 the toolbar back (shown when the SPA knock is enabled) leaves
 * the login page, 1 the quick-login button starts the first login order, 2 changes the company.
 */
class LoginClickListener(private val type: Int, private val fragment: LoginAccountFirstFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> fragment.activity?.finish()
            1 -> fragment.allAuthList.firstOrNull()?.let { AuthOrderHandler(fragment).invoke(it) }
            2 -> fragment.showChangeCorpDialog()
        }
    }
}
