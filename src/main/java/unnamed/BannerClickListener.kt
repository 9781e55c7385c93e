package unnamed

import android.view.View
import com.bytedance.topgo.bean.BannerBean
import com.bytedance.topgo.widget.HomeBannerLayout

/** A banner page's click: hands the banner's link to the layout's item listener. */
class BannerClickListener(private val layout: HomeBannerLayout, private val banner: BannerBean) : View.OnClickListener {
    override fun onClick(v: View) {
        layout.itemClickListener?.onCallback(banner.link)
    }
}
