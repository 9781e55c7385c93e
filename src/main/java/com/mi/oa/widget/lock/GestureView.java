package com.mi.oa.widget.lock;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pattern pad of the lock and gesture screens.
 */
public class GestureView extends PatternLockView implements GestureInterface {

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
