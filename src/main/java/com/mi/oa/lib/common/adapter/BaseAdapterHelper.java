/*
 * Inflates one row layout per helper and stores the helper in the row's tag, so get() can find the
 * same helper again when the list hands back a recycled row. Child views are looked up by id once
 * and kept in a SparseArray, so later getView or setText calls on that row skip findViewById.
 */
package com.mi.oa.lib.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one row of a QuickAdapter and the views looked up in it.
 */
public class BaseAdapterHelper {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() reads this tag back; without it, every recycled row would be inflated again.
        convertView.setTag(this);
    }

    /**
     * The helper of a recycled row, or a new row when there is none.
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A row whose tag holds anything else is not reused, and a fresh row is inflated instead.
        if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
            return (BaseAdapterHelper) convertView.getTag();
        }
        return new BaseAdapterHelper(context, parent, layoutId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A null result from findViewById is also stored, but it still reads as a miss, so that id
        // is looked up again on the next call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked; a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) view;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    View getConvertView() {
        return convertView;
    }
}
