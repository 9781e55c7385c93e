// Stand-in for LRecyclerView (com.github.jdsjlzx): not served by the registry; the members the family topic list calls.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.ILoadMoreFooter;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

/**
 * A RecyclerView that asks for the next page when scrolled to its last row, showing the load-more
 * footer meanwhile, until told there is no more.
 */
public class LuRecyclerView extends RecyclerView {

    private ILoadMoreFooter mLoadMoreFooter;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoading;
    private boolean mNoMore;

    public LuRecyclerView(Context context) {
        this(context, null);
    }

    public LuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy <= 0 || mLoading || mNoMore || mLoadMoreListener == null) {
                    return;
                }
                LayoutManager manager = getLayoutManager();
                // Only a LinearLayoutManager, or a GridLayoutManager since it extends it, can
                // start a load here; a StaggeredGridLayoutManager never does in this stub, unlike
                // LRecyclerView, which also finds the last visible row of a staggered grid.
                if (manager instanceof LinearLayoutManager && getAdapter() != null
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
                    mLoading = true;
                    if (mLoadMoreFooter != null) {
                        mLoadMoreFooter.onLoading();
                    }
                    mLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LuRecyclerViewAdapter && mLoadMoreFooter != null) {
            ((LuRecyclerViewAdapter) adapter).setFooterView(mLoadMoreFooter.getFootView());
        }
    }

    public void setLoadMoreFooter(ILoadMoreFooter loadMoreFooter, boolean isCustom) {
        mLoadMoreFooter = loadMoreFooter;
        if (getAdapter() instanceof LuRecyclerViewAdapter) {
            ((LuRecyclerViewAdapter) getAdapter()).setFooterView(loadMoreFooter.getFootView());
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setNoMore(boolean noMore) {
        mLoading = false;
        mNoMore = noMore;
        if (mLoadMoreFooter != null) {
            if (noMore) {
                mLoadMoreFooter.onNoMore();
            } else {
                mLoadMoreFooter.onComplete();
            }
        }
    }

    public void refreshComplete(int pageSize) {
        mLoading = false;
        if (mLoadMoreFooter != null && !mNoMore) {
            mLoadMoreFooter.onComplete();
        }
    }

    /**
     * Ends a load; noMore tells whether that was the last page.
     */
    public void refreshComplete(int pageSize, int total, boolean noMore) {
        setNoMore(noMore);
    }
}
