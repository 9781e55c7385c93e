/*
 * Shows account operation log entries in a RecyclerView, one row per entry with its module,
 * message and creation time, and passes row taps to a listener set from outside.
 * onCreateViewHolder inflates each row and keeps its three text views in a LogViewHolder, and
 * onBindViewHolder fills them from the list entry at that position.
 */
package com.bytedance.topgo.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.topgo.bean.LogListBean;
import com.mi.oa.R;

import java.util.List;

public class AccountLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so changes made to this list by its owner show up only after the
     * RecyclerView is told to refresh.
     */
    private List<LogListBean.LogItem> logItems;
    private OnItemClickedListener onClickListener;

    public AccountLogAdapter(List<LogListBean.LogItem> logItems) {
        this.logItems = logItems;
    }

    private void setItem(LogViewHolder holder, LogListBean.LogItem item) {
        // The listener is read when the row is tapped, not when it is bound, so it has to be set
        // through setOnItemClickListener by then. The lambda captures this entry, so a reused
        // holder reports the item it was last bound to.
        holder.itemView.setOnClickListener(v -> onClickListener.onItemClick(item));

        holder.title.setText(item.module);
        holder.msg.setText(item.messages);
        holder.when.setText(item.created_at);
    }

    @Override
    public int getItemCount() {
        return logItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogListBean.LogItem item = logItems.get(position);
        // The cast holds because onCreateViewHolder only ever returns a LogViewHolder.
        setItem((LogViewHolder) holder, item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_operation_log, parent, false);
        return new LogViewHolder(view);
    }

    public static class LogViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView msg;
        public TextView when;

        public LogViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.tv_log_item_title);
            msg = view.findViewById(R.id.tv_log_item_msg);
            when = view.findViewById(R.id.tv_log_item_when);
        }
    }

    public static abstract class OnItemClickedListener {
        public abstract void onItemClick(LogListBean.LogItem item);
    }

    public void setOnItemClickListener(OnItemClickedListener lsn) {
        this.onClickListener = lsn;
    }
}
