/*
 * Every instance gets a visible shadow by default, unless an elevation was set another way.
 */
package com.mi.oa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Card container raised with a shadow (elevation) above the page.
 */
public class ShadowFrameLayout extends FrameLayout {

    public ShadowFrameLayout(Context context) {
        this(context, null);
    }

    public ShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a zero elevation is replaced, so a value set in XML is kept; the 4 dp default is
        // converted to pixels.
        if (getElevation() == 0) {
            setElevation(4 * getResources().getDisplayMetrics().density);
        }
    }
}
