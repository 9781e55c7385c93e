/*
 * Base for RecyclerView adapters backed by a single list. It keeps the list, answers count and
 * item lookups from it, and inflates each row from the layout a subclass picks for the view type.
 * It then hands the inflated view to the subclass's onCreateViewHolder(View, int), and binding is
 * left to the subclass.
 */
package com.bytedance.topgo.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<T> list;

    public BaseRecycleAdapter(@NonNull List<T> list) {
        this.list = list;
    }

    @NonNull
    public List<T> getData() {
        return list;
    }

    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false so RecyclerView attaches it itself, while
        // the parent's layout params still apply.
        return onCreateViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false),
                viewType);
    }

    @LayoutRes
    public abstract int getLayout(int viewType);

    public abstract RecyclerView.ViewHolder onCreateViewHolder(View view, int viewType);
}
