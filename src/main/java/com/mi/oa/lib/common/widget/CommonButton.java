/*
 * Gives an AppCompatButton a fixed background, white text and mixed-case labels, whichever of its
 * constructors creates it.
 */
package com.mi.oa.lib.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.mi.oa.lib.common.R;

/**
 * The app's main action button: white text on the brand colour, grey when disabled.
 */
public class CommonButton extends AppCompatButton {

    public CommonButton(Context context) {
        super(context);
        init();
    }

    public CommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the superclass constructor has read any XML attributes, so these three settings
     * replace a background, text colour or all-caps flag given in a layout.
     */
    private void init() {
        setBackgroundResource(R.drawable.host_common_button_bg);
        setTextColor(getResources().getColor(R.color.white));
        setAllCaps(false);
    }
}
