package com.mi.oa.widget.lock;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pattern pad of the gesture setting screen, with a settable ring colour.
 */
public class PatternGridView extends PatternLockView implements PatternInterface {

    public PatternGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
