/*
 * Reserves gaps around each item through getItemOffsets and paints part of them in onDraw. onDraw
 * runs before the items are drawn, so the colour stays under the items. For every child attached
 * at that moment, it paints the strip to the right and the strip below. The left and top gaps that
 * includeEdge adds are reserved but are not painted by this code.
 */
package com.mi.oa.lib.common.surpport;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the items of a grid or wrapping layout, painted in a colour: horizontalSpace right
 * of each item and verticalSpace below it; with includeEdge also left of and above it.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;
    private final boolean includeEdge;
    private final Paint paint = new Paint();

    public GridItemDecoration(int horizontalSpace, int verticalSpace, int color, boolean includeEdge) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.includeEdge = includeEdge;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Example: horizontalSpace 8, verticalSpace 4. Without includeEdge, the offsets are left
        // 0, top 0, right 8, bottom 4. With it, they are 8, 4, 8, 4, so two neighbours leave 8 + 8
        // = 16 px between them.
        outRect.set(includeEdge ? horizontalSpace : 0, includeEdge ? verticalSpace : 0, horizontalSpace, verticalSpace);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only children currently laid out are painted, using their bounds without margins.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs down past the child's bottom by verticalSpace, so it also fills
            // the corner where it meets the bottom strip.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + horizontalSpace, child.getBottom() + verticalSpace, paint);
            // Spans only the child's width; the corner to its right was already painted by the
            // right strip.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + verticalSpace, paint);
        }
    }
}
