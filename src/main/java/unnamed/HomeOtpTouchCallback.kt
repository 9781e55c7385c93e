/*
 * Drag-to-reorder support for the OTP list. Long-press dragging works only in edit mode, each move
 * is forwarded to the adapter and flags a pending reorder, and swipes do nothing.
 */
package unnamed

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.widget.HomeOtpLayout

class HomeOtpTouchCallback(
    private val layout: HomeOtpLayout,
    dragDirs: Int,
    swipeDirs: Int
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    override fun isLongPressDragEnabled(): Boolean = layout.isEditMode

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        layout.mAdapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        layout.pendingReorder = true
        // Returning true tells ItemTouchHelper the item was moved, so it keeps dragging from the
        // new position.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
