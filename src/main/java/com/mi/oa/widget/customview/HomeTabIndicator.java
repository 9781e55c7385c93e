/*
 * Draws a row of page dots for a RecyclerView-backed pager, with a rounded pill over the current
 * page. Colours and sizes come from styled attributes once, in the constructors, and feed two fill
 * paints. onMeasure can shrink the width to fit the dots, and onDraw walks the pages left to
 * right. mRecyclerView, mPageCount, mCurrentPage and the two move fractions are inherited state
 * that drawing reads.
 */
package com.mi.oa.widget.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mi.oa.R;
import com.mi.oa.widget.snaphelper.recyclerviewindicator.BasePageIndicator;

/**
 * Indicator
 */
public class HomeTabIndicator extends BasePageIndicator {

    /**
     * normal paint
     */
    Paint mNormalPaint;
    /**
     * selected paint
     */
    Paint mSelectedPaint;

    private int mSelectedColor;
    private int mUnSelectColor;
    private float mSelectedWidth;
    /**
     * Gap in pixels before the first dot and between neighbouring dots.
     */
    private float mIndicatorPadding;
    /**
     * Diameter of each dot, and also the height of the selected pill.
     */
    private float mIndicatorHeight;

    public HomeTabIndicator(Context context) {
        super(context);
        init(null);
    }

    public HomeTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public HomeTabIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * init
     *
     * @param attrs attrs
     */
    private void init(AttributeSet attrs) {
        // Without attrs, the colours and sizes keep Java's zero defaults, so nothing visible is
        // drawn.
        if (null != attrs) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HomeTabIndicator);
            // Defaults given to getDimension are returned as raw pixels, not dp.
            mSelectedColor = ta.getColor(2, Color.RED);
            mUnSelectColor = ta.getColor(4, Color.GRAY);
            mSelectedWidth = ta.getDimension(3, 24);
            mIndicatorPadding = ta.getDimension(1, 9);
            mIndicatorHeight = ta.getDimension(0, 9);
            ta.recycle();
        }
        mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNormalPaint.setColor(mUnSelectColor);
        mNormalPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mSelectedPaint.setColor(mSelectedColor);
        mSelectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing needs an attached adapter; without one, only the base view is drawn.
        if (null == mRecyclerView || null == mRecyclerView.getAdapter()) {
            return;
        }
        int l = (int) (getPaddingLeft() + mIndicatorPadding);
        for (int i = 0; i < mPageCount; i++) {
            drawUnSelected(canvas, l);
            if (mCurrentPage == i) {
                // Shifts the pill left by half its extra width so it centres on the dot; with
                // width 24 and height 9, the shift is 7.5, cast to int.
                drawSelected(canvas, (int) (l - (mSelectedWidth - mIndicatorHeight) / 2.0f));
            }
            // Each step is one gap plus one diameter, which is 18 pixels with the defaults.
            l = (int) (l + (mIndicatorPadding + mIndicatorHeight));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        if (widthSpecMode == View.MeasureSpec.AT_MOST && null != mRecyclerView && null != mRecyclerView.getAdapter()) {
            // Fits the dots exactly under AT_MOST: for 3 pages with padding 9 and height 9, the
            // width is 9*4 + 9*3 = 63.
            setMeasuredDimension((int) (mIndicatorPadding * (mPageCount + 1) + mIndicatorHeight * mPageCount), getMeasuredHeight());
        }
    }

    /**
     * draw unselect
     *
     * @param canvas canvas
     * @param l      left
     */
    private void drawUnSelected(Canvas canvas, int l) {
        // The vertical centre uses integer division on the inner height before adding the top
        // padding.
        canvas.drawCircle(l + mIndicatorHeight / 2.0f,
                getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2, mIndicatorHeight / 2.0f,
                mNormalPaint);
    }

    /**
     * draw select
     *
     * @param canvas canvas
     * @param l      left
     */
    private void drawSelected(Canvas canvas, int l) {
        // Empty space above and below the pill, so that it sits vertically centred.
        float padding = (getHeight() - getPaddingTop() - getPaddingBottom() - mIndicatorHeight) / 2;
        // The pill narrows by the fraction mMoveWidthHalfPer of its full width.
        float sW = mSelectedWidth - mSelectedWidth * mMoveWidthHalfPer;
        int ml = (int) (l + (mSelectedWidth - mIndicatorHeight) / 2.0f * mMoveWidthHalfPer);
        // Moves the pill by the fraction mMoveWidthPer of one dot step; when both fractions are 0,
        // the pill spans exactly from l to l + mSelectedWidth.
        int mr = (int) (ml + mMoveWidthPer * (mIndicatorHeight + mIndicatorPadding));
        RectF indicate = new RectF();
        indicate.left = mr + 0;
        indicate.top = getPaddingTop() + padding;
        indicate.right = sW + mr;
        indicate.bottom = padding + mIndicatorHeight + getPaddingTop();
        // A corner radius of half the height gives fully rounded ends.
        canvas.drawRoundRect(indicate, mIndicatorHeight / 2, mIndicatorHeight / 2, mSelectedPaint);
    }

}
