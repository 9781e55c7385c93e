/*
 * Drives banner auto-scrolling from ViewPager2 callbacks. A drag sets the layout's autoPlay flag
 * and cancels pending scrolls. Returning to idle schedules the next page advance. Page selection
 * records the position and updates the indicator text.
 */
package unnamed

import android.annotation.SuppressLint
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.topgo.widget.HomeBannerLayout

class BannerPageCallback(val layout: HomeBannerLayout) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager2.SCROLL_STATE_DRAGGING -> {
                layout.autoPlay = true
                layout.scrollHandler.removeCallbacksAndMessages(null)
            }
            ViewPager2.SCROLL_STATE_IDLE -> {
                // The first idle after a drag waits 10 seconds and clears the flag; otherwise it
                // waits intervalSeconds, so 5 gives 5000 ms.
                val delayMillis = if (layout.autoPlay) {
                    layout.autoPlay = false
                    10000L
                } else {
                    layout.intervalSeconds * 1000L
                }
                layout.scrollHandler.postDelayed({
                    // The position only grows, so the indicator reduces it modulo the banner
                    // count.
                    layout.binding.vpBanner.currentItem = ++layout.currentPosition
                }, delayMillis)
            }
            else -> {
                // No-op
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onPageSelected(position: Int) {
        val banners = layout.banners
        if (banners != null) {
            val count = banners.size
            layout.currentPosition = position
            // For example, position 7 with 3 banners shows 2/3.
            layout.binding.tvIndicator.text = "${layout.currentPosition % count + 1}/${banners.size}"
        }
    }
}
