/*
 * A SwitchCompat with only the code and XML-inflation constructors; it adds no behaviour of its
 * own.
 */
package com.mi.oa.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch of a settings row.
 */
public class HostSwitchButton extends SwitchCompat {

    public HostSwitchButton(Context context) {
        super(context);
    }

    public HostSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
