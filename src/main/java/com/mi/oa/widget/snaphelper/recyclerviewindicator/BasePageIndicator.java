package com.mi.oa.widget.snaphelper.recyclerviewindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page indicator of a horizontally paged RecyclerView: follows its scrolling and keeps the page
 * count, the current page and how far the scroll has moved towards the next page, for a subclass
 * to draw.
 */
public abstract class BasePageIndicator extends View {

    protected RecyclerView mRecyclerView;
    protected int mPageCount;
    protected int mCurrentPage;
    /**
     * Fraction (0..1) of the way from the current page to the next.
     */
    protected float mMoveWidthPer;
    /**
     * Rises from 0 to 1 in the first half of that way and falls back to 0 in the second.
     */
    protected float mMoveWidthHalfPer;
    protected int mPageColumn = 1;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            update();
        }
    };

    public BasePageIndicator(Context context) {
        super(context);
    }

    public BasePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(mScrollListener);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }

    /**
     * Item columns on one page, used to count pages before the list is laid out.
     */
    public void setPageColumn(int pageColumn) {
        mPageColumn = Math.max(1, pageColumn);
        update();
    }

    private void update() {
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }
        int extent = mRecyclerView.computeHorizontalScrollExtent();
        int range = mRecyclerView.computeHorizontalScrollRange();
        int offset = mRecyclerView.computeHorizontalScrollOffset();
        if (extent > 0) {
            mPageCount = Math.max(1, Math.round(range / (float) extent));
            mCurrentPage = offset / extent;
            mMoveWidthPer = (offset % extent) / (float) extent;
        } else {
            mPageCount = Math.max(1, (mRecyclerView.getAdapter().getItemCount() + mPageColumn - 1) / mPageColumn);
            mCurrentPage = 0;
            mMoveWidthPer = 0;
        }
        mMoveWidthHalfPer = mMoveWidthPer < 0.5f ? mMoveWidthPer * 2 : (1 - mMoveWidthPer) * 2;
        requestLayout();
        invalidate();
    }
}
