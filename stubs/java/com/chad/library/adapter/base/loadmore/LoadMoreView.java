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

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
