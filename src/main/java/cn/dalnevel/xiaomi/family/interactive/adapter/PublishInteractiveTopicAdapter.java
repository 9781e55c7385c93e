/*
 * Lists topic names as rows with a delete button each. A delete tap removes that row's entry
 * through the base adapter's removeItem, which changes the caller's list only if the base adapter
 * keeps that list rather than a copy. The position used is the one captured when the row was
 * bound.
 */
package cn.dalnevel.xiaomi.family.interactive.adapter;

import android.content.Context;
import android.view.View;

import cn.dalnevel.xiaomi.family.R;

import com.mi.oa.lib.common.surpport.BaseRecyclerAdapter;
import com.mi.oa.lib.common.surpport.RecyclerViewHolder;

import java.util.List;

public class PublishInteractiveTopicAdapter extends BaseRecyclerAdapter<String> {
    public PublishInteractiveTopicAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_publish_interactive_topic);
    }

    @Override
    public void fillData(RecyclerViewHolder holder, final int position) {
        holder.setText(R.id.topic_name_tv, getItem(position));
        holder.setOnClickListener(R.id.topic_delete_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeItem(position, false);
            }
        });
    }
}
