/*
 * Keeps its own copy of the items and builds every row from the one layout id. getView gets a
 * BaseAdapterHelper through BaseAdapterHelper.get, which reuses a recycled row's helper or
 * inflates a new row. The subclass's convert then fills it, and the helper's view is returned.
 * remove is the only way the item list changes after construction.
 */
package com.mi.oa.lib.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with one row layout: a subclass fills each row through its BaseAdapterHelper. It
 * keeps its own copy of the items.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // Copied, so the caller's later changes to its own list never reach this adapter.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<>(data);
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void remove(int index) {
        // An index out of range throws IndexOutOfBoundsException before any notify.
        data.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId);
        convert(helper, getItem(position));
        // When a recycled row was reused, this is that same convertView.
        return helper.getConvertView();
    }
}
