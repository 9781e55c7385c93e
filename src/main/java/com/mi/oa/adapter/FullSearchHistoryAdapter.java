/*
 * Lists saved search history entries, showing each entry's content and a delete icon. Tapping
 * delete removes the stored record from SearchHistoryManager by its timestamp, then drops the row
 * at the position captured when it was bound.
 */
package com.mi.oa.adapter;

import android.content.Context;
import android.view.View;

import com.mi.oa.R;
import com.mi.oa.entity.SearchHistory;
import com.mi.oa.lib.common.surpport.BaseRecyclerAdapter;
import com.mi.oa.lib.common.surpport.RecyclerViewHolder;
import com.mi.oa.util.search.SearchHistoryManager;

import java.util.List;

public class FullSearchHistoryAdapter extends BaseRecyclerAdapter<SearchHistory> {

    public FullSearchHistoryAdapter(Context context, List<SearchHistory> items) {
        super(context, items, R.layout.im_item_full_search_history);
    }

    @Override
    public void fillData(RecyclerViewHolder viewHolder, final int position) {
        viewHolder.setText(R.id.tv_history, getItem(position).getContent());
        viewHolder.setOnClickListener(R.id.iv_search_history_item_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage is deleted before the row is removed, while getItem(position) still
                // resolves to this entry.
                SearchHistoryManager.getInstance().delete(getItem(position).getTimestamp());
                removeItem(position, true);
            }
        });

    }
}
