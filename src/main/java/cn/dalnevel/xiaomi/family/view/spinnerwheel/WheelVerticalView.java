/*
 * A concrete wheel that adds nothing to the vertical layout and touch handling it inherits; the
 * one-argument constructor passes no attributes.
 */
package cn.dalnevel.xiaomi.family.view.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A wheel that turns up and down.
 */
public class WheelVerticalView extends AbstractWheel {

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
