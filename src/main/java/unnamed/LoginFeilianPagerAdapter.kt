/*
 * Builds one login page per entry in the given list, using the entry's string to choose the page's
 * fragment type.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianEmailFragment
import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianMobileFragment
import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianPwdFragment

class LoginFeilianPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, val data:List<String>)
:FragmentStateAdapter(fragmentManager, lifecycle)
{

    /**
     * There is one page for each string, so duplicate entries give duplicate pages.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    override fun createFragment(position: Int): Fragment {
        // Any unrecognised value falls back to the password page: ["email","sms"] gives an email
        // page and then a password page.
        return when(data[position]) {
            "email"  -> LoginV2FeilianEmailFragment()
            "mobile" -> LoginV2FeilianMobileFragment()
            "password" -> LoginV2FeilianPwdFragment()
            else -> LoginV2FeilianPwdFragment()
        }
    }

}
