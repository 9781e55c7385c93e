/*
 * Shows a horizontally paging banner carousel with a "current/total" text indicator, built from an
 * inflated layout that holds a TextView and a ViewPager2. setBanners stores the list, resets the
 * position, refreshes the inner adapter and jumps the pager to a starting item. For lists of two
 * or more banners, the adapter reports a large fixed item count and maps each position back with
 * modulo, so paging appears endless. A shared Handler schedules a delayed advance of the pager,
 * and its pending work is cleared on each setBanners call and on detach. The init block must
 * create the binding and adapter before its first setBanners call, since that call uses both.
 */
package com.bytedance.topgo.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.BannerBean
import com.mi.oa.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import unnamed.Callback
import unnamed.BannerClickListener
import unnamed.DisplayUtils
import unnamed.DualImageBinding
import unnamed.LayoutBannerBinding
import unnamed.BannerPageCallback
import unnamed.RoundedCornersTransformation
import java.util.Objects

class HomeBannerLayout(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs) {
    var banners: List<BannerBean>? = null
    var itemClickListener: Callback<String>? = null
    var currentPosition: Int = 0
    var autoPlay = false
    lateinit var binding: LayoutBannerBinding
    lateinit var adapter: BannerAdapter
    /**
     * Item count reported for lists of two or more banners; positions wrap back onto the list with
     * modulo.
     */
    val loopCount = 10000
    var intervalSeconds = 5
    /**
     * Every delayed auto-scroll is posted here, so one removeCallbacksAndMessages(null) cancels
     * them all.
     */
    val scrollHandler = Handler()

    init {
        val bannerBinding =
            LayoutInflater.from(context).inflate(R.layout.layout_banner, this, false)
        addView(bannerBinding)
        // missingId follows the lookup so the exception names the view that was not found:
        // tv_indicator if the indicator is absent, vp_banner otherwise.
        var missingId = R.id.tv_indicator
        val indicator = bannerBinding.findViewById<TextView>(R.id.tv_indicator)
        var pager: ViewPager2? = null
        if (indicator != null) {
            missingId = R.id.vp_banner
            pager = bannerBinding.findViewById(R.id.vp_banner)
        }
        if (indicator == null || pager == null) {
            // The layout must contain both the indicator and the pager
            throw NullPointerException(
                "Missing required view with ID: " + bannerBinding.resources.getResourceName(missingId)
            )
        }
        binding = LayoutBannerBinding(bannerBinding as ConstraintLayout, indicator, pager)
        adapter = BannerAdapter()
        binding.vpBanner.adapter = adapter

        // Starts with one empty banner, so the pager shows one page with the default image and the
        // indicator hidden until real banners are set.
        val banner = BannerBean()
        setBanners(listOf(banner), 5)
        binding.vpBanner.registerOnPageChangeCallback(BannerPageCallback(this))
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    fun setBanners(banners: List<BannerBean>, intervalSeconds: Int) {
        this.intervalSeconds = intervalSeconds
        this.banners = banners
        // This reset runs before the check below, so multi-banner lists start from size * 50.
        currentPosition = 0
        scrollHandler.removeCallbacksAndMessages(null)
        adapter.notifyDataSetChanged()
        if (banners.isNotEmpty()) {
            // Starting mid-range lets the user swipe backwards as well. For example, 3 banners
            // start at item 150, and the indicator shows 150 % 3 + 1, giving "1/3". Lists of 100
            // or more banners start at item 0.
            if (banners.size == 1 || banners.size * 50 >= 5000) {
                binding.vpBanner.setCurrentItem(0, false)
            } else {
                if (currentPosition == 0) {
                    currentPosition = banners.size * 50
                }
                binding.vpBanner.setCurrentItem(currentPosition, false)
            }

            binding.tvIndicator.text = "${currentPosition % banners.size + 1}/${banners.size}"
            if (banners.size != 1) {
                binding.tvIndicator.visibility = View.VISIBLE
                // Posts one advance after intervalSeconds. With 5, it fires after 5000 ms and
                // moves to the next item with animation.
                scrollHandler.postDelayed({
                    binding.vpBanner.setCurrentItem(++currentPosition)
                }, intervalSeconds * 1000L)
            } else {
                binding.tvIndicator.visibility = View.GONE
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Drops the pending advance so it does not touch the pager after the view leaves the
        // window.
        scrollHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }


    fun setOnItemClickListener(listener: Callback<String>) {
        this.itemClickListener = listener
    }

    inner class BannerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            val list = banners
            return if (list == null || list.isEmpty()) {
                0
            } else if (list.size == 1) {
                1
            } else {
                loopCount
            }
        }

        inner class BannerViewHolder(val binding: DualImageBinding) :
            RecyclerView.ViewHolder(binding.leftImage)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val list = banners
            if (list != null) {
                // For example, with 3 banners, position 151 binds list[1].
                val data = list[position % list.size]
                with(holder as BannerViewHolder) {
                    binding.rightImage.setOnClickListener(BannerClickListener(this@HomeBannerLayout, data))

                    // 没有图片地址时使用默认图
                    if (TextUtils.isEmpty(data.image)) {
                        binding.rightImage.setImageResource(R.drawable.bg_home_welcome)
                    } else {
                        val imageView = binding.rightImage
                        val image = data.image
                        // The corner radius is 8 dp converted to pixels for the rounded-corner
                        // transform.
                        val cornerRadius = DisplayUtils.dp2px(TopGoApplication.appContext, 8.0f)
                        Glide.with(binding.leftImage).load(image)
                            .apply(RequestOptions().transform(RoundedCornersTransformation(cornerRadius)))
                            .into(imageView)
                    }
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_banner,
                parent, false)
            Objects.requireNonNull(rootView, "rootView")
            val imageView = rootView as ImageView
            // Both binding fields hold the same ImageView, so scoping Glide to leftImage and
            // loading into rightImage address one view.
            val binding = DualImageBinding(imageView, imageView)
            with(binding) {
                // Full-size params make each page fill the ViewPager2, which requires its pages to
                // match the parent.
                leftImage.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            return BannerViewHolder(binding)
        }
    }

}
