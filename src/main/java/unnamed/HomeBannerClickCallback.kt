/*
 * Reports a clicked banner URL, then opens it with RouterManager if the fragment has an activity;
 * null or empty URLs are ignored.
 */
package unnamed

import android.text.TextUtils
import com.bytedance.topgo.fragment.HomeFragment

class HomeBannerClickCallback(private val fragment: HomeFragment) : Callback<String> {

    override fun onCallback(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            fragment.homeViewModel.reportClickBanner(url!!)

            fragment.activity?.let {
                RouterManager.open(it, url)
            }
        }
    }
}
