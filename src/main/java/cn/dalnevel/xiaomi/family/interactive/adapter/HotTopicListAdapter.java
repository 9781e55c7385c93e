/*
 * Renders the hot topic list that the caller hands over through setData, one row per
 * TopicItemEntity. Each row shows the topic wrapped in '#' marks, the participant count followed
 * by the participate_num text, and a picture whose address ApiConstants.buildImageUrl builds from
 * the item's image path. No list exists until setData is called, so until then the adapter reports
 * zero rows.
 */
package cn.dalnevel.xiaomi.family.interactive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mi.oa.lib.common.util.GlideUtil;

import java.util.List;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.entity.TopicItemEntity;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;

/**
 * Rows of the hot topics: picture, "#name#" and how many took part.
 */
public class HotTopicListAdapter extends RecyclerView.Adapter<HotTopicListAdapter.TopicHolder> {

    private final Context mContext;
    /**
     * Held by reference and replaced whole by setData; null means no rows.
     */
    private List<TopicItemEntity> mData;

    public HotTopicListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<TopicItemEntity> data) {
        mData = data;
        // Redraws every row, since the new list may differ at any position or in length.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hot_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicHolder holder, int position) {
        TopicItemEntity item = mData.get(position);
        holder.nameTv.setText("#" + item.topic + "#");
        // The raw count is joined straight in front of the participate_num text.
        holder.countTv.setText(item.communityCount + mContext.getString(R.string.participate_num));
        // Loads the topic picture through GlideUtil, centre-cropped, with image_place_holder
        // passed for both of its drawable arguments.
        GlideUtil.loadImage(mContext, ApiConstants.buildImageUrl(item.imgUrl), GlideUtil.SCALE_TYPE.CENTER_CROP,
                R.drawable.image_place_holder, R.drawable.image_place_holder, holder.imageView, 0);
    }

    @Override
    public int getItemCount() {
        // A null list, before setData or after setData(null), gives no rows.
        return mData == null ? 0 : mData.size();
    }

    static class TopicHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView nameTv;
        final TextView countTv;

        TopicHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_topic_item_head);
            nameTv = (TextView) itemView.findViewById(R.id.topic_name_tv);
            countTv = (TextView) itemView.findViewById(R.id.participation_count_tv);
        }
    }
}
