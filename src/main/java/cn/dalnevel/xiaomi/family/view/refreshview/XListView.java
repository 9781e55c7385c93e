/*
 * Adds refresh and paging to a ListView with two plain TextViews: a header added at construction
 * and a footer added on the first setAdapter. A refresh starts when a touch ends more than
 * REFRESH_DRAG raw pixels below where it began while the list's first row is in view. A page load
 * starts on a footer tap, or when scrolling stops at the last row with auto load on. The
 * mPullRefreshing and mPullLoading flags block repeats until the owner calls stopRefresh or
 * stopLoadMore. The list is its own scroll listener and forwards every scroll event to the
 * caller's listener.
 */
package cn.dalnevel.xiaomi.family.view.refreshview;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;

/**
 * A ListView with pull-down refresh (a drag of more than REFRESH_DRAG px at the top) and a
 * load-more footer (tapped, or reached by scrolling when auto load is on).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Raw pixels, not dp, so the physical drag length needed differs between screen densities.
     */
    private static final int REFRESH_DRAG = 150;

    private TextView mHeaderView;
    private TextView mFooterView;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = false;
    private boolean mEnableAutoLoad = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;
    private boolean mFooterAdded = false;
    /**
     * -1 means no down event has been seen for the current gesture.
     */
    private float mDownY = -1;
    /**
     * Null until setRefreshTime(true) is called; the header then shows it with the refresh text.
     */
    private String mRefreshTime;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Must go through super because this class's setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setPadding(0, 30, 0, 30);
        mHeaderView.setText(R.string.xlistview_header_refreshing);
        mHeaderView.setVisibility(View.GONE);
        // Not selectable and hidden until a refresh runs. It is position 0, so a first visible
        // position of 0 means the top of the list is in view.
        addHeaderView(mHeaderView, null, false);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, 30, 0, 30);
        mFooterView.setText(R.string.xlistview_footer_more);
        // Pull load starts off, so the footer starts hidden.
        mFooterView.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Added once, before the first adapter, because older ListView versions accept footers
        // only before setAdapter.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * Also resets the text so a leftover loading message does not stay on the footer.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
        mFooterView.setText(R.string.xlistview_footer_more);
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    /**
     * The owner must call this when onRefresh's work ends; until then later pulls are ignored.
     */
    public void stopRefresh() {
        mPullRefreshing = false;
        mHeaderView.setVisibility(View.GONE);
    }

    /**
     * Reopens loading and restores the footer text; the footer stays visible.
     */
    public void stopLoadMore() {
        mPullLoading = false;
        mFooterView.setText(R.string.xlistview_footer_more);
    }

    /**
     * Records now as the last refresh time, shown while the next refresh runs.
     */
    public void setRefreshTime(boolean now) {
        if (now) {
            // Formats as hours and minutes, e.g. "14:05", which the next refresh appends to the
            // header text.
            mRefreshTime = DateFormat.format("HH:mm", System.currentTimeMillis()).toString();
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the caller's listener for forwarding instead of replacing the list's own
        // registration.
        mScrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Raw Y is screen-based, so the list's own scrolling does not shift the reference;
                // e.g. down at 300 and up at 500 is 200 > 150, which starts a refresh. The
                // distance is checked only on release, and a release without a seen down does
                // nothing.
                if (mDownY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() - mDownY > REFRESH_DRAG) {
                    startRefresh();
                }
                mDownY = -1;
                break;
            default:
                break;
        }
        // Always passed on, so normal scrolling and item taps keep working.
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        // A disabled refresh or one already running makes this a no-op.
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        // Appends the last refresh time after one space when it has been recorded.
        mHeaderView.setText(mRefreshTime == null ? getContext().getString(R.string.xlistview_header_refreshing)
                : getContext().getString(R.string.xlistview_header_refreshing) + " " + mRefreshTime);
        mHeaderView.setVisibility(View.VISIBLE);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Ignored while paging is disabled or a load is already running.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText(R.string.xlistview_footer_loading);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        // getCount includes the header and footer rows, so a last visible position of getCount() -
        // 1 means the footer has come into view.
        if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // onXScrolling is only called when the stored listener also implements
            // OnXScrollListener.
            if (mScrollListener instanceof OnXScrollListener) {
                ((OnXScrollListener) mScrollListener).onXScrolling(this);
            }
        }
    }

    /**
     * A scroll listener that is also told of every scroll of the list.
     */
    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    /**
     * Told when the user asks for a refresh or for the next page.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
