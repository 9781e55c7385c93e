package unnamed

import com.bytedance.topgo.bean.LoginSettingBean
import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mi.oa.R

/**
 * Names each login tab after the verify type its page serves (the pager adapter's order); the first
 * tab starts selected, so its title is styled bold.
 */
class FeilianTabConfigurationStrategy(
    private val setting: LoginSettingBean,
    private val fragment: LoginV2FeilianFragment
) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val title = when (setting.loginVerifyType[position]) {
            "mobile" -> R.string.login_type_mobile
            "email" -> R.string.login_type_email
            else -> R.string.login_type_password
        }
        tab.text = fragment.getString(title)
        LoginV2FeilianFragment.styleTabTitle(fragment, tab, position == 0)
    }
}
