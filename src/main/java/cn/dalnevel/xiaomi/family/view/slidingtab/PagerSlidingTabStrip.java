/*
 * Keeps a row of equal-width page titles in step with a ViewPager and draws an underline beneath
 * them. setViewPager registers a page-change listener and then builds the titles through
 * notifyDataSetChanged. Each scroll or selection event stores the page position and fractional
 * offset in currentPosition and currentOffset, restyles the titles in updateTabs and invalidates
 * the view so onDraw moves the underline. Those two fields are the only state shared by the
 * listener, the styling and the drawing. notifyDataSetChanged reads pager, so setViewPager must
 * run before it is called directly.
 */
package cn.dalnevel.xiaomi.family.view.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dalnevel.xiaomi.family.R;

/**
 * Tabs for a ViewPager: one title per page, the current one highlighted and underlined; a tap
 * selects its page. With fade enabled the titles cross-fade while the pages are dragged.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's single child, holding one TextView per page in adapter order.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * Together with currentOffset this gives a fractional position: currentPosition is the page at
     * the left of a drag and currentOffset is the fraction toward the next page, so 2 and 0.3 mean
     * 2.3.
     */
    private int currentPosition;
    private float currentOffset;
    private boolean fadeEnabled = true;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches a few tabs across the whole width, and setWillNotDraw(false) is
        // needed because a ViewGroup skips onDraw by default, so without it the underline would
        // never be drawn.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The underline uses the same colour resource that updateTabs gives the highlighted title.
        indicatorPaint.setColor(getResources().getColor(R.color.color_ff6633));
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                updateTabs();
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // A selection clears the offset so the underline and highlight snap to the chosen
                // tab.
                currentOffset = 0;
                updateTabs();
                invalidate();
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Clears and recreates every title from the adapter; call it again whenever the pages change.
     * With no adapter the count is 0, the row stays empty and onDraw draws nothing.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is a per-iteration final copy of i, so each tab selects its own
                    // page.
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share; for example, 3 tabs in 900 px
            // get 300 px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        currentPosition = pager.getCurrentItem();
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Rounding the fractional position highlights the nearer tab: at 1.6 tab 2 is
            // highlighted, and at 1.4 tab 1 is.
            boolean selected = i == Math.round(currentPosition + currentOffset);
            tab.setTextColor(getResources().getColor(selected ? R.color.color_ff6633 : R.color.color_333333));
            if (fadeEnabled) {
                float distance = Math.abs(i - (currentPosition + currentOffset));
                // Alpha drops by 0.5 per page of distance, with a floor of 0.5. At position 1.6,
                // tab 2 (distance 0.4) gets 0.8, tab 1 (0.6) gets 0.7 and tab 0 (1.6) is held at
                // 0.5.
                tab.setAlpha(Math.max(0.5f, 1f - distance / 2f));
            } else {
                // Restores full opacity so turning fade off doesn't leave tabs dimmed from earlier
                // scrolling.
                tab.setAlpha(1f);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Moves both edges toward the next tab by the offset. With the current tab at 0–300, the
        // next at 300–600 and an offset of 0.25, the underline spans 75–375. On the last tab there
        // is no next one, so the underline stays put.
        if (currentOffset > 0 && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // Converts 2 dp to pixels (6 px at density 3) and draws the bar along the bottom edge.
        float height = getResources().getDisplayMetrics().density * 2;
        canvas.drawRect(left, getHeight() - height, right, getHeight(), indicatorPaint);
    }
}
