// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): the registry serves only 3.x/4.x, whose API differs.
package com.chad.library.adapter.base.loadmore;

/**
 * Describes the load-more row of an adapter: its layout and the views of its states, and whether
 * the row goes away when there is no more.
 */
public abstract class LoadMoreView {

    private boolean mLoadMoreEndGone = false;

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        mLoadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndMoreGone() {
        return mLoadMoreEndGone;
    }

    /** Shows the view of the status (1 not asked yet and 2 loading, 3 failed, 4 no more) in the row of getLayoutId(), and hides the others. */
    public void convert(android.view.View row, int status) {
        row.findViewById(getLoadingViewId()).setVisibility(status <= 2 ? android.view.View.VISIBLE : android.view.View.GONE);
        row.findViewById(getLoadFailViewId()).setVisibility(status == 3 ? android.view.View.VISIBLE : android.view.View.GONE);
        row.findViewById(getLoadEndViewId()).setVisibility(status == 4 ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
