/*
 * Snaps a horizontally scrolling RecyclerView to whole pages, where a page holds row × column
 * adapter positions and is exactly as wide as the list. Page index maps to pixels as page × list
 * width and to positions as page × pageSize. After a fling, findTargetSnapPosition picks the page;
 * when a scroll settles, findSnapView picks it. Both write the page's first position to
 * currentPosition, and calculateDistanceToFinalSnap turns the chosen view into the pixel distance
 * to its page's left edge. attachToRecyclerView must come first, and row and column must be
 * non-zero or pageOf divides by zero.
 */
package com.mi.oa.widget.snaphelper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Snaps a horizontal grid (row x column items per page, each page as wide as the list) to whole
 * pages and remembers the first position of the current page.
 */
public class GridPagerSnapHelper extends SnapHelper {

    private int row = 1;
    private int column = 1;
    private int currentPosition;
    private RecyclerView recyclerView;

    public GridPagerSnapHelper setRow(int row) {
        this.row = row;
        return this;
    }

    public GridPagerSnapHelper setColumn(int column) {
        this.column = column;
        return this;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // The list is stored before the super call because attaching makes SnapHelper snap right
        // away, which calls findSnapView and calculateDistanceToFinalSnap, and both read this
        // field.
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    private int pageSize() {
        return row * column;
    }

    private int pageWidth() {
        return recyclerView.getWidth();
    }

    private int pageOf(int position) {
        return position / pageSize();
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int page = pageOf(layoutManager.getPosition(targetView));
        // Example: list 1080 wide, row 2, column 4, target position 13 gives page 1 with left edge
        // 1080; at offset 700 the result is dx 380, a scroll right by 380 pixels.
        int dx = page * pageWidth() - recyclerView.computeHorizontalScrollOffset();
        return new int[]{dx, 0};
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (pageWidth() == 0 || layoutManager.getChildCount() == 0) {
            return null;
        }
        // Rounding picks the nearest page, so a page scrolled more than halfway past is left
        // behind: width 1000, offset 1600 gives 1.6, which rounds to page 2.
        int page = Math.round(recyclerView.computeHorizontalScrollOffset() / (float) pageWidth());
        currentPosition = page * pageSize();
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            // Only an attached child of that page can be returned; if none is laid out, null means
            // no snap happens.
            if (child != null && pageOf(layoutManager.getPosition(child)) == page) {
                return child;
            }
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (pageWidth() == 0 || itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        // Integer division floors to the page whose left edge is at or before the view's left
        // edge. A positive velocity moves one page on; any other velocity keeps that page.
        // Example: width 1000, offset 1600 gives page 2 with velocityX 300 and page 1 with
        // velocityX -300.
        int page = recyclerView.computeHorizontalScrollOffset() / pageWidth();
        if (velocityX > 0) {
            page++;
        }
        // Example: 10 items with pageSize 8 gives (10 - 1) / 8 = 1, so the page is clamped to
        // 0..1.
        int lastPage = (itemCount - 1) / pageSize();
        page = Math.max(0, Math.min(page, lastPage));
        currentPosition = page * pageSize();
        return currentPosition;
    }
}
