/*
 * When the flag is false, this ViewPager neither intercepts nor handles touches. Swiping then does
 * nothing, while pages can still be changed from code.
 */
package com.mi.oa.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off (the main tabs change only through the tab bar).
 */
public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off, false is returned without calling the parent, so touches stay with the
        // children.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With paging off, the parent's drag handling is skipped and the touch is reported as not
        // handled.
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
