/*
 * Grid layout manager whose vertical scrolling can be switched off at runtime. All three
 * constructors start with scrolling enabled, and setScrollEnabled changes the flag that
 * canScrollVertically reads.
 */
package com.mi.oa.util;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 *  RecyclerView加GridLayoutManager滑动问题：
 *      1. 插件列表高度wrap_content, 设置setNestedScrollingEnabled(false)
 *      2. 当有插件安装，删除的时候，设置GridLayoutManager可以scroll,更新插件列表，更新完设置不可以scroll, setNestedScrollingEnabled(false)
 */
public class ScrollGridLayoutManager extends GridLayoutManager {
    private boolean isScrollEnabled;

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        isScrollEnabled = true;
    }

    public ScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        isScrollEnabled = true;
    }

    public ScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        isScrollEnabled = true;
    }

    /**
     * Takes effect the next time canScrollVertically is queried. No layout pass is requested here.
     */
    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    /**
     * Scrolling needs both the flag and the base check, so a horizontal grid never scrolls
     * vertically, even when the flag is true.
     */
    @Override
    public boolean canScrollVertically() {
        //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
        return isScrollEnabled && super.canScrollVertically();
    }
}
