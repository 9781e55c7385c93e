package com.mi.oa.util;

import android.content.Context;
import android.graphics.PointF;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

/**
 * GridLayoutManager whose smooth scroll shortens the time spent on long distances.
 */
public class FastScrollLinearLayoutManager extends GridLayoutManager {
    /**
     * @param context       Current context, will be used to access resources.
     * @param attrs         Layout attributes.
     * @param defStyleAttr  Default style attribute.
     * @param defStyleRes   Default style resource.
     */
    public FastScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Creates a vertical GridLayoutManager
     *
     * @param context          Current context, will be used to access resources.
     * @param spanCount        The number of columns in the grid
     */
    public FastScrollLinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * @param context       Current context, will be used to access resources.
     * @param spanCount     The number of columns or rows in the grid
     * @param orientation   Layout orientation. Should be {@link #HORIZONTAL} or {@link
    #VERTICAL}.
     * @param reverseLayout When set to true, layouts from end to start.
     */
    public FastScrollLinearLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        // A new scroller is built for each call.
        LinearSmoothScroller smoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {

                    //This controls the direction in which smoothScroll looks
                    //for your view
                    @Override
                    public PointF computeScrollVectorForPosition
                    (int targetPosition) {
                        // Direction comes from this manager, so orientation and reverse layout are
                        // respected.
                        return FastScrollLinearLayoutManager.this
                                .computeScrollVectorForPosition(targetPosition);
                    }

                    //This returns the milliseconds it takes to
                    //scroll one pixel.
                    @Override
                    protected float calculateSpeedPerPixel
                    (DisplayMetrics displayMetrics) {
                        // This keeps the default per-pixel speed.
                        return super.calculateSpeedPerPixel(displayMetrics);
                    }

                    //计算总的时间，时间的单位是milliseconds
                    @Override
                    protected int calculateTimeForScrolling
                    (int dx) {
                        // Any distance over 3000 px is timed as 3000 px, so long jumps move faster
                        // while shorter scrolls keep their normal duration. The full distance is
                        // still scrolled.
                        if (dx > 3000) dx = 3000;
                        return super.calculateTimeForScrolling(dx);
                    }

                };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
