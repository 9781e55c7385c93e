package com.xiaomi.passport.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field in a group of fields, which knows its place in the group (single, first, middle,
 * last).
 */
public class PassportGroupEditText extends EditText {

    public enum Style {
        SingleItem, FirstItem, MiddleItem, LastItem
    }

    private Style mStyle = Style.SingleItem;

    public PassportGroupEditText(Context context) {
        super(context);
    }

    public PassportGroupEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(Style style) {
        mStyle = style;
    }

    public Style getStyle() {
        return mStyle;
    }
}
