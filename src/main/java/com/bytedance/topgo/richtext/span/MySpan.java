/*
 * Plain mutable holder for one styled piece of rich text. Host, span kind and text are fixed when
 * it is built; color, bold, clickable, image and click listener are set afterwards.
 */
package com.bytedance.topgo.richtext.span;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;

import unnamed.SpanHost;

public class MySpan {
    public final SpanHost host;

    public final SpanType spanType;

    public final String text;

    @ColorInt
    public int color;

    public boolean bold;

    public boolean clickable;

    public Drawable image;

    public View.OnClickListener clickListener;

    /**
     * Each instance gets one of these kinds at construction, and it cannot change later.
     */
    public enum SpanType {
        ForegroundColor,
        RelativeSize,
        Bold,
        Clickable,
        Image
    }

    public MySpan(SpanHost host, SpanType spanType, String text){
        this.host = host;
        this.spanType = spanType;
        this.text = text;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
