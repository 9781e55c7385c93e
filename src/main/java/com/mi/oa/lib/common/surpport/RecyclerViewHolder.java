/*
 * Wraps one RecyclerView row view and caches its child views by id, so the setter helpers look up
 * each child once and then reuse it.
 */
package com.mi.oa.lib.common.surpport;

import android.content.Context;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 封装recyclerview的viewholder
 *
 */

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private View itemView;
    private SparseArray<View> views;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        views = new SparseArray<>();
    }

    //从layout文件获得viewholder
    public static RecyclerViewHolder getViewHolder(Context context, ViewGroup viewGroup, int layout) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(layout, viewGroup, false);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(itemView);

        return recyclerViewHolder;
    }

    //获得id为viewId的控件
    public <T extends View> T getView(int viewId) {
        // A null result, such as for an id absent from the row, is stored but treated as a miss,
        // so findViewById runs again on the next call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the type is inferred from the caller's variable, so a mismatch throws
        // ClassCastException where the result is assigned.
        return (T) view;
    }

    //获得整个view
    public View getItemView() {
        return itemView;
    }

    //以下只是针对不同种类view设定属性的便利方法

    public void setText(@IdRes int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setText(@IdRes int viewId, @StringRes int stringid) {
        TextView tv = getView(viewId);
        tv.setText(stringid);
    }

    public void setOnClickListener(@IdRes int viewId, View.OnClickListener onClickListener) {
        View view = getView(viewId);
        view.setOnClickListener(onClickListener);
    }

    public void setImageResource(@IdRes int viewId, int resid) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resid);
    }

    public void setEnable(@IdRes int viewId, boolean enable) {
        this.getView(viewId).setEnabled(enable);
    }

    public void setVisibility(@IdRes int viewId, int Visibility) {
        this.getView(viewId).setVisibility(Visibility);
    }

    public void setVisibility(@IdRes int viewId, boolean Visibility) {
        // false hides with GONE, which also gives up the view's space, never INVISIBLE.
        int v = (Visibility) ? View.VISIBLE : View.GONE;
        this.getView(viewId).setVisibility(v);
    }
}
