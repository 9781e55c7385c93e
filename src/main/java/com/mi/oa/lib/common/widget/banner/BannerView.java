/*
 * Hosts a ViewPager and a row of dots overlaid at the bottom centre, both driven by one list of
 * items copied in setPages. Page views come from the caller's holder creator and are kept in a
 * position-keyed map while the pager holds them. Page clicks go to the click listener with the
 * page position. Selecting a page recolours the dots. A Runnable posted on the main thread
 * advances the pager while both the running and loop flags are set; start() and pause() switch the
 * running flag, and detaching from the window pauses.
 */
package com.mi.oa.lib.common.widget.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of banners in a ViewPager, with dots for the current page. With looping on, a started
 * banner moves to the next page every few seconds and wraps from the last page to the first.
 */
public class BannerView<T> extends FrameLayout {

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    /**
     * Milliseconds between automatic page moves, and also the delay before the first move after
     * start().
     */
    private static final long LOOP_INTERVAL = 3000;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled by instantiateItem and emptied by destroyItem, so it holds only the pages the pager
     * currently keeps alive.
     */
    private final SparseArray<View> mPageViews = new SparseArray<>();
    private final List<T> mDatas = new ArrayList<>();
    private MZHolderCreator<? extends MZViewHolder<T>> mHolderCreator;
    private BannerPageClickListener mClickListener;
    private boolean mLoop;
    private boolean mRunning;

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns without reposting, which ends the cycle; after that, only a new start()
            // schedules it again.
            if (!mRunning || !mLoop || mDatas.size() < 2) {
                return;
            }
            // With 4 pages, page 3 goes to page 0 without smooth scrolling, while every other move
            // scrolls.
            int next = (mViewPager.getCurrentItem() + 1) % mDatas.size();
            mViewPager.setCurrentItem(next, next != 0);
            mHandler.postDelayed(this, LOOP_INTERVAL);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(mIndicator, indicatorParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /**
     * Replaces the data, drops cached page views and installs a fresh adapter, then rebuilds one
     * dot per item and highlights the first. A null list leaves the banner empty. The holder
     * creator is called for every page the pager instantiates, so it must not be null when the
     * list has items.
     */
    public void setPages(List<T> datas, MZHolderCreator<? extends MZViewHolder<T>> holderCreator) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        mHolderCreator = holderCreator;
        mPageViews.clear();
        mViewPager.setAdapter(new BannerPagerAdapter());
        buildIndicator();
        updateIndicator(0);
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        mClickListener = listener;
    }

    public void addPageChangeLisnter(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * The view of page position while the pager holds it, else null.
     */
    public View getViewByPosition(int position) {
        return mPageViews.get(position);
    }

    public void enableLoop(boolean loop) {
        mLoop = loop;
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Starts moving through the pages (when looping is on).
     */
    public void start() {
        // Removing any pending run first means repeated start() calls leave only one scheduled
        // move.
        pause();
        mRunning = true;
        mHandler.postDelayed(mLoopRunnable, LOOP_INTERVAL);
    }

    public void pause() {
        mRunning = false;
        mHandler.removeCallbacks(mLoopRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the posted Runnable so the handler does not keep advancing a pager that has left
        // the window.
        pause();
        super.onDetachedFromWindow();
    }

    private void buildIndicator() {
        mIndicator.removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            mIndicator.addView(dot, params);
        }
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // A fresh drawable per dot gives the selected one a different colour from the rest,
            // without sharing one background between views.
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, and adding 0.5 then
        // truncating gives 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Each page gets a new holder and a new view; nothing is reused between positions.
            MZViewHolder<T> holder = mHolderCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), position, mDatas.get(position));
            // The listener captures position, so a click reports the page's index in the data
            // list.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onPageClick(v, position);
                    }
                }
            });
            container.addView(view);
            // Recorded after the view is added; destroyItem removes the entry again.
            mPageViews.put(position, view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            mPageViews.remove(position);
        }
    }
}
