package unnamed

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import androidx.fragment.app.Fragment

/**
 * Loads a remote image into an ImageView with Glide, tied to the lifecycle of the screen holding
 * [view]: ImageLoader.with(view).load(imageView, placeholderRes, url). The placeholder also shows
 * when the URL is empty or the load fails.
 */
class ImageLoader private constructor(private val glide: RequestManager) {

    fun load(imageView: ImageView, placeholderRes: Int, url: String?) {
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(placeholderRes)
            return
        }
        glide.load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView)
    }

    /** As load, cropped to a circle (avatars). */
    fun loadCircle(imageView: ImageView, placeholderRes: Int, url: String?) {
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(placeholderRes)
            return
        }
        glide.load(url).circleCrop().placeholder(placeholderRes).error(placeholderRes).into(imageView)
    }

    companion object {
        @JvmStatic
        fun with(view: View): ImageLoader = ImageLoader(Glide.with(view))

        @JvmStatic
        fun with(fragment: Fragment): ImageLoader = ImageLoader(Glide.with(fragment))
    }
}
