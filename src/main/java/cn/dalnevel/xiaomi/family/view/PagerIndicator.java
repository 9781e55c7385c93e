/*
 * Draws a horizontal row of dot images, one per page, and highlights the current one.
 * setIndicatorPointSize must run first: it rebuilds every dot with the normal image and resets the
 * selection, after which setSelectedPoint swaps the previous dot back to normal and the given one
 * to the selected image. The drawables come from a two-entry array, index 0 normal and index 1
 * selected, which setIndicatorRes replaces; a change shows only on dots drawn afterwards.
 */
package cn.dalnevel.xiaomi.family.view;

import android.annotation.TargetApi;
import android.content.Context;
import androidx.annotation.Size;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dalnevel.xiaomi.family.R;

public class PagerIndicator extends LinearLayout {
    private int indicatorPointIds[] = {R.mipmap.point_normal, R.mipmap.point_selected};
    private int indicatorPointSize;
    /**
     * -1 means no dot is highlighted yet, so setSelectedPoint skips restoring a previous one.
     */
    private int lastSelectedIndex = -1;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
    }

    public void setIndicatorRes(@Size(2) int[] ids) {
        indicatorPointIds = ids;
    }

    public void setIndicatorPointSize(int size) {
        indicatorPointSize = size;
        lastSelectedIndex = -1;
        removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(indicatorPointIds[0]);
            imageView.setPadding(5, 0, 5, 0);
            addView(imageView);
        }
    }

    /**
     * position must be below the count given to setIndicatorPointSize, since it indexes the dot
     * children directly.
     */
    public void setSelectedPoint(int position) {
        if (lastSelectedIndex >= 0) {
            ((ImageView) getChildAt(lastSelectedIndex)).setImageResource(indicatorPointIds[0]);
            ((ImageView) getChildAt(position)).setImageResource(indicatorPointIds[1]);
            lastSelectedIndex = position;
        } else {
            ((ImageView) getChildAt(position)).setImageResource(indicatorPointIds[1]);
            lastSelectedIndex = position;
        }
    }
}
