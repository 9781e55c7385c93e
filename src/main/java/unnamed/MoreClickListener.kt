package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Account log detail: a "more" row opens its text to full length (the arrow turns over) and
 * closes it again to the layout's two lines.
 */
class MoreClickListener(private val text: TextView, private val arrow: ImageView) : View.OnClickListener {
    override fun onClick(view: View) {
        val expand = text.maxLines != Int.MAX_VALUE
        text.maxLines = if (expand) Int.MAX_VALUE else COLLAPSED_LINES
        arrow.rotation = if (expand) 180f else 0f
    }

    companion object {
        const val COLLAPSED_LINES = 2
    }
}
