/*
 * Draws one dot per adapter page. The dots are built once in bindViewPager, and a page-change
 * listener re-marks the selected one by swapping image resources.
 */
package cn.dalnevel.xiaomi.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.utils.DensityUtil;

/**
 * One dot per page of a ViewPager, the current one selected.
 */
public class CustomIndicator extends LinearLayout {

    public CustomIndicator(Context context) {
        this(context, null);
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void bindViewPager(ViewPager viewPager) {
        removeAllViews();
        // The count is read once here. A later change in the adapter's page count is not reflected
        // until bindViewPager is called again, and a null adapter gives no dots.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // 6dp dots with half a dot of margin on each side leave a 6dp gap between neighbours.
        int size = DensityUtil.dip2px(getContext(), 6);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        select(viewPager.getCurrentItem());
        // Keeps the dots in step with swipes after the initial selection above.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    /**
     * A position outside the dot range leaves every dot in the normal image.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position ? R.mipmap.point_selected : R.mipmap.point_normal);
        }
    }
}
