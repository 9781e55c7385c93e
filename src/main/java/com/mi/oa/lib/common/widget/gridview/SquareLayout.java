/*
 * Lays out children in a RelativeLayout whose height is forced to match its width, so the box is
 * always square.
 */
package com.mi.oa.lib.common.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SquareLayout(Context context) {
        super(context);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Provisional size from the parent specs alone: with a default of 0, getDefaultSize takes
        // the spec size for AT_MOST and EXACTLY, and 0 for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0,
                heightMeasureSpec));
        //获得当前SquareLayout的宽度
        int childWidthSize = getMeasuredWidth();
        //获得当前SquareLayout的高度
        int childHeightSize = getMeasuredHeight();


        // The width is reused as the height spec, so a 300px-wide cell measures 300x300 and its
        // children are laid out in that square.
        int childWidthMeasureSpec= MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        //设置精确测量宽度、高度
        super.onMeasure(childWidthMeasureSpec, childWidthMeasureSpec);
    }
}
