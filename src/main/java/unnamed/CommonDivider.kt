/*
 * Reserves space below each row, and optionally above the first, in getItemOffsets, then paints
 * that same space in onDraw. Both methods therefore apply the same position rules and must be
 * changed together. The thickness is converted from dp on every call and never drops below one
 * pixel.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * A plain line between list rows, heightDp thick in colorRes; hasFirstTopLine also draws one
 * above the first row and hasLastLine one below the last.
 */
class CommonDivider(
    private val heightDp: Float,
    private val colorRes: Int,
    private val hasLastLine: Boolean,
    private val hasFirstTopLine: Boolean
) : RecyclerView.ItemDecoration() {
    private val paint = Paint()

    /**
     * For example, 0.5dp at density 2 gives 1 px, while at density 1.5 it gives 0.75, which
     * truncates to 0 and is raised to 1.
     */
    private fun height(view: View): Int = Math.max(1, (heightDp * view.resources.displayMetrics.density).toInt())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val h = height(view)
        outRect.top = if (position == 0 && hasFirstTopLine) h else 0
        // Every row but the last gets a bottom line. In a 3-row list, positions 0 and 1 always get
        // one, and position 2 only with hasLastLine.
        outRect.bottom = if (position < last || (position == last && hasLastLine)) h else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        paint.color = ContextCompat.getColor(parent.context, colorRes)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            val last = (parent.adapter?.itemCount ?: 0) - 1
            val h = height(child)
            if (position == 0 && hasFirstTopLine) {
                c.drawRect(child.left.toFloat(), (child.top - h).toFloat(), child.right.toFloat(), child.top.toFloat(), paint)
            }
            if (position < last || (position == last && hasLastLine)) {
                c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + h).toFloat(), paint)
            }
        }
    }
}
