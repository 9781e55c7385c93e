package unnamed

import com.bytedance.topgo.loginv2.fragment.LoginV2FeilianFragment
import com.google.android.material.tabs.TabLayout

/** Styles the selected login tab's title bold and the one left behind normal. */
class FeilianTabSelectedListener(private val fragment: LoginV2FeilianFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        LoginV2FeilianFragment.styleTabTitle(fragment, tab, true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        LoginV2FeilianFragment.styleTabTitle(fragment, tab, false)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}
