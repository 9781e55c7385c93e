/*
 * A vertical LinearLayout that shows mVisibleItems rows centred on mCurrentItem. Every setter, the
 * adapter's data-change observer and each change of the current item call rebuild, which removes
 * all rows and inflates fresh ones from the adapter. onTouchEvent turns vertical drag distance
 * into whole-row steps through setCurrentItem, which tells the change listeners; the start and end
 * of a drag go to the scroll listeners. In cyclic mode indexes wrap modulo the item count.
 * Otherwise, rows past either end are invisible placeholders and selections out of range are
 * ignored.
 */
package cn.dalnevel.xiaomi.family.view.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: visibleItems rows around the current one, which is centred and fully opaque.
 * Dragging turns it one row per row height; changes and drags are told to the listeners.
 */
public abstract class AbstractWheel extends LinearLayout {

    private AbstractWheelTextAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    private boolean mCyclic;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private float mLastY;
    private boolean mScrolling;
    /**
     * Registered with the adapter so that its notifyDataChangedEvent rebuilds this wheel.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        // Detaching from the old adapter stops its data changes from rebuilding this wheel.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        rebuild();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // On an empty wheel nothing changes. Cyclic wrapping with 10 items turns −1 into 9 and 12
        // into 2; a non-cyclic wheel ignores such indexes. Listeners hear of a change only when
        // the index actually differs, and they get the old and new values.
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Rows are rebuilt before listeners run, so they see the new rows.
            rebuild();
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, mCurrentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private void rebuild() {
        removeAllViews();
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // If the adapter shrank, the current item is clamped to the last one without telling the
        // change listeners.
        if (mCurrentItem >= count) {
            mCurrentItem = count - 1;
        }
        // Rows run from current − half to current + half. The default 5 gives half = 2 and 5 rows;
        // an even count such as 4 also gives 5 rows.
        int half = mVisibleItems / 2;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            View item;
            if (i >= 0 && i < count) {
                item = mAdapter.getItem(i, this);
            } else if (mCyclic) {
                item = mAdapter.getItem(((i % count) + count) % count, this);
            } else {
                // An invisible copy of item 0 still takes its layout space, so the current row
                // stays centred near the ends.
                item = mAdapter.getItem(0, this);
                item.setVisibility(INVISIBLE);
            }
            item.setAlpha(i == mCurrentItem ? 1f : 0.6f);
            addView(item);
        }
    }

    /**
     * The height of the first row, never below 1, so the divisions in onTouchEvent can't divide by
     * zero before layout or when there are no rows.
     */
    private int rowHeight() {
        return getChildCount() == 0 ? 1 : Math.max(1, getChildAt(0).getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch keeps rows from consuming gestures, so this view handles all of them.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops an enclosing scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mScrolling) {
                    mScrolling = true;
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // Whole rows dragged since mLastY, truncated toward zero; dragging up moves to
                // later items. With 50 px rows, a 120 px upward drag steps 2 rows, and mLastY
                // moves 100 px, so the remaining 20 px carries into the next move.
                int rows = (int) ((mLastY - event.getY()) / rowHeight());
                if (rows != 0) {
                    mLastY -= rows * rowHeight();
                    setCurrentItem(mCurrentItem + rows, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mScrolling) {
                    // A tap on a row above or below the centre turns the wheel to it.
                    int tapped = (int) (event.getY() / rowHeight()) - mVisibleItems / 2;
                    // With 5 rows of 50 px, a tap at y = 180 lands on row 3, and 3 − 2 = +1
                    // selects the next item.
                    setCurrentItem(mCurrentItem + tapped, true);
                }
                // Clearing mScrolling means the next gesture's first move fires onScrollingStarted
                // again.
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
