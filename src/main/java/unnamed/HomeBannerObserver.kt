/*
 * Fills the home page banner whenever banner data changes; null data is ignored. The banner layout
 * is looked up inside the notify-info layout. It then receives a click handler bound to the
 * fragment and a list of banners with a display interval. The list is either a single banner built
 * from the client image and link, or the items sent by the server.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.bytedance.topgo.R
import com.bytedance.topgo.bean.BannerBean
import com.bytedance.topgo.bean.BannerListBean
import com.bytedance.topgo.fragment.HomeFragment
import com.bytedance.topgo.widget.HomeBannerLayout
import com.bytedance.topgo.widget.HomeNotifyInfoLayout

class HomeBannerObserver constructor(private val fragment: HomeFragment) : Observer<BannerListBean?> {
    override fun onChanged(bannerListBean: BannerListBean?) {
        if (bannerListBean != null) {
            val layoutNotifyInfo: HomeNotifyInfoLayout = fragment.binding.layoutNotifyInfo
            // the banner view is looked up once and kept in the layout's view cache
            val layoutBannerId = R.id.layout_banner
            if (layoutNotifyInfo.viewCache == null) {
                layoutNotifyInfo.viewCache = HashMap()
            }
            // The cache is keyed by view id, so only the first change calls findViewById for the
            // banner layout.
            var bannerView: View? = layoutNotifyInfo.viewCache!![layoutBannerId]
            if (bannerView == null) {
                bannerView = layoutNotifyInfo.findViewById(layoutBannerId)
                layoutNotifyInfo.viewCache!![layoutBannerId] = bannerView
            }
            val layoutBanner: HomeBannerLayout = bannerView as HomeBannerLayout
            // A new click callback is set on every change, replacing the previous one.
            layoutBanner.setOnItemClickListener(HomeBannerClickCallback(fragment))
            // With no banner id, one banner is made from the client image and link and shown with
            // interval 5. Otherwise the item list is used with the interval from the data.
            if (TextUtils.isEmpty(bannerListBean.bannerId)) {
                val bannerBean: BannerBean = BannerBean()
                bannerBean.image = bannerListBean.clientImage
                bannerBean.link = bannerListBean.link

                val items: ArrayList<BannerBean> = ArrayList()
                items.add(bannerBean)
                fragment.binding.layoutNotifyInfo.updateBanners(items, 5)
            } else {
                val items = bannerListBean.items
                // A null item list leaves the current banners untouched.
                if (items != null) {
                    fragment.binding.layoutNotifyInfo.updateBanners(items, bannerListBean.interval)
                }
            }
        }
    }

}
