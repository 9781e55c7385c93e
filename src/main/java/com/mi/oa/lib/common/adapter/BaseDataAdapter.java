/*
 * Keeps a reference to a list of items and answers count, item and id from it. getView reuses the
 * recycled row when one is given, or asks the subclass for a new one through newView, and then
 * always calls bindView. updateData swaps the whole list and notifies the list view.
 */
package com.mi.oa.lib.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items: a subclass makes a row (newView) and fills it (bindView).
 */
public abstract class BaseDataAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData = new ArrayList<>();

    public BaseDataAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the items and refreshes the list.
     */
    public void updateData(List<T> data) {
        // Null becomes an empty list, so getCount never throws. A non-null list is kept as given,
        // not copied, so the caller's later changes show up at the next refresh.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T data = getItem(position);
        // newView runs only when nothing is recycled, so bindView must set every part of the row:
        // a recycled row keeps whatever the previous item put in it.
        View view = convertView != null ? convertView : newView(mContext, data, parent);
        bindView(view, position, data);
        return view;
    }

    public abstract View newView(Context context, T data, ViewGroup parent);

    public abstract void bindView(View view, int position, T data);
}
