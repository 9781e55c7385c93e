/*
 * Wraps another adapter and adds one footer row after its rows that shows the paging state: a
 * spinner and text while loading, a blank footer once a page completes, or an end marker when
 * nothing more remains. The wrapped adapter still creates and binds its own rows; only the footer
 * is handled here. EndlessRecycleViewOnScrollListener calls onLoadMore when scrolling upward stops
 * at the last row, and setLoadState changes what the footer shows.
 */
package com.bytedance.topgo.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mi.oa.R;

public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int LOADING = 1;
    public static final int LOADING_COMPLETE = 2;
    public static final int LOADING_END = 3;

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private RecyclerView.Adapter adapter;
    /**
     * Starts as LOADING_COMPLETE, so the footer takes up space but shows nothing until a load
     * begins.
     */
    private int loadState = LOADING_COMPLETE;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty inner adapter still gives a count of 1.
        return adapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always at the last position: with 10 inner items the count is 11 and
        // position 10 is the footer. Every other position reports TYPE_ITEM, so the inner
        // adapter's own view types are not passed through, and its onCreateViewHolder receives
        // TYPE_ITEM.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public int getLoadState() {
        return loadState;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootViewHolder) {
            FootViewHolder footHolder = (FootViewHolder) holder;
            switch (loadState) {
                case LOADING:
                    footHolder.pbLoading.setVisibility(View.VISIBLE);
                    footHolder.tvLoading.setVisibility(View.VISIBLE);
                    footHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:
                    // INVISIBLE hides the spinner and text but keeps their space, unlike the end
                    // state, which removes them with GONE.
                    footHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footHolder.tvLoading.setVisibility(View.INVISIBLE);
                    footHolder.llEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END:
                    footHolder.pbLoading.setVisibility(View.GONE);
                    footHolder.tvLoading.setVisibility(View.GONE);
                    footHolder.llEnd.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            // Positions need no shift because the footer comes after all inner rows.
            adapter.onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_refresh_footer, parent, false);
            return new FootViewHolder(view);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Rebinds every row, inner rows included, just to redraw the footer.
        notifyDataSetChanged();
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pbLoading;
        public TextView tvLoading;
        public LinearLayout llEnd;

        public FootViewHolder(View view) {
            super(view);
            pbLoading = view.findViewById(R.id.pb_loading);
            tvLoading = view.findViewById(R.id.tv_loading);
            llEnd = view.findViewById(R.id.ll_end);
        }
    }

    public abstract static class EndlessRecycleViewOnScrollListener
            extends RecyclerView.OnScrollListener {
        /** 是否向上滑动 */
        private boolean isSlidingUpward = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The RecyclerView must use a LinearLayoutManager, or this cast throws.
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滑动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 获取最后一个完全显示的ItemPosition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // Loading starts only when scrolling stops with the last position fully visible
                // and the most recent onScrolled had dy > 0. When paired with the wrapper, that
                // last position is the footer. A scroll that ends at the bottom after a last move
                // with dy <= 0 does not trigger it.
                int totalItemCount = manager.getItemCount();

                // 判断是否滑动到了最后一个item，并且是向上滑动
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingUpward) {
                    // 加载更多
                    onLoadMore();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only the sign of the latest dy is kept, so a small final movement in the other
            // direction decides whether onLoadMore fires.
            super.onScrolled(recyclerView, dx, dy);
            // 大于0表示正在向上滑动，小于或等于0表示停止或向下滑动
            isSlidingUpward = dy > 0;
        }

        public abstract void onLoadMore();
    }
}
