package com.mi.oa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root that can take all touches away from its children (while a card is dragged, its own touch
 * listener gets them).
 */
public class TouchableFrameLayout extends FrameLayout {

    private boolean canTouch;

    public TouchableFrameLayout(Context context) {
        super(context);
    }

    public TouchableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True: touches go to this layout's own touch listener instead of the children.
     */
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canTouch || super.onInterceptTouchEvent(ev);
    }
}
