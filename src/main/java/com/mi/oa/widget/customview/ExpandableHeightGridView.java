/*
 * Makes a GridView measure itself with an at-most height bound far above any real screen size, so
 * that the reported height covers every row rather than one viewport; the width spec is passed
 * through unchanged, and the expanded flag is only stored and returned.
 */
package com.mi.oa.widget.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {

    boolean expanded = false;

    public boolean isExpanded() {
        return expanded;
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //wrap_content
        //这样设置后，GridView的高度根据内容变化，就不会只显示第一行了
        int expandSpec = View.MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        // Only the height spec is replaced, so the grid still lays out its columns against
        // whatever width the parent offers.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
