/*
 * Reserves size pixels on one side of every item and paints that strip in the given colour behind
 * the items. HORIZONTAL puts the strip below each item, suited to a vertical list, and VERTICAL
 * puts it to the right, suited to a horizontal one. getItemOffsets and onDraw must use the same
 * side, so the paint lands in the gap that was reserved.
 */
package com.mi.oa.lib.common.surpport;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of size px in a colour: below each item (HORIZONTAL) or right of each item
 * (VERTICAL).
 */
public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public RecyclerDividerDecoration(int orientation, int color, int size) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Any orientation other than HORIZONTAL (0) is treated as VERTICAL.
        if (orientation == HORIZONTAL) {
            // Every item gets the gap, the last one included, so a divider also follows the final
            // item.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == HORIZONTAL) {
                // Example: size 2 and a child whose bottom is at 100 give a strip from y 100 to
                // 102, as wide as the child.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                // Spans the child's height, from its right edge out to right edge + size.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
