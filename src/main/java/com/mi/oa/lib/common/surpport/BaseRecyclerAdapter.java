package com.mi.oa.lib.common.surpport;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: rows come from one layout (or one per view type,
 * getItemViewLayoutId), a subclass fills them (fillData), and a tap on a row goes to the
 * OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected Context context;
    protected List<T> dataList;
    private int layoutId;
    private OnItemClickListener onItemClickListener;

    /**
     * For adapters that pick the row layout per view type in getItemViewLayoutId.
     */
    public BaseRecyclerAdapter(Context context, List<T> dataList) {
        this(context, dataList, 0);
    }

    public BaseRecyclerAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        this.layoutId = layoutId;
    }

    /**
     * The row layout for a view type; the layout given to the constructor by default.
     */
    public int getItemViewLayoutId(int viewType) {
        return layoutId;
    }

    public abstract void fillData(RecyclerViewHolder holder, int position);

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RecyclerViewHolder.getViewHolder(context, parent, getItemViewLayoutId(viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, int position) {
        fillData(holder, position);
        if (onItemClickListener != null) {
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION && onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, adapterPosition);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Replaces the items and refreshes the list.
     */
    public void updateDataList(List<T> list) {
        // Copied first: list may be this adapter's own list.
        List<T> items = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        dataList.clear();
        dataList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Adds an item at the end: with animate it slides in, without the list is redrawn.
     */
    public void appendItem(T item, boolean animate) {
        dataList.add(item);
        if (animate) {
            notifyItemInserted(dataList.size() - 1);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts items before index (the end when index is the item count).
     */
    public void appendDataAtIndex(int index, List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int at = Math.max(0, Math.min(index, dataList.size()));
        dataList.addAll(at, new ArrayList<>(items));
        notifyDataSetChanged();
    }

    /**
     * Removes the item at position: with animate, the rows below move up (and are bound again
     * with their new positions); without, the whole list is redrawn.
     */
    public void removeItem(int position, boolean animate) {
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        dataList.remove(position);
        if (animate) {
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, dataList.size() - position);
        } else {
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
