/*
 * A GridView whose height is measured to fit all of its content instead of being limited by the
 * height spec the parent passes in.
 */
package com.mi.oa.lib.common.mioa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MiGridView extends GridView {
    public MiGridView(Context context) {
        super(context);
    }

    public MiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size that fits; used as an AT_MOST bound, it lets GridView report the full
        // height of all rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
