/*
 * Shows a flat list in which two reserved topic strings stand for section headings and every other
 * entry is a selectable topic. The view type is worked out from the entry's text on each call, so
 * the caller's list alone decides layout, colour and clickability. Both types share one layout and
 * one holder class. Only topic rows get a click handler, and it passes the raw topic text without
 * the surrounding '#' marks.
 */
package cn.dalnevel.xiaomi.family.interactive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.interactive.CommonTopicEntity;

/**
 * The topic chooser's rows: section labels ("LabelLatest", "LabelCommon"), topics, and the typed
 * keyword offered as a new topic. A tap on a topic hands its text to the listener.
 */
public class ChooseTopicAdapter extends RecyclerView.Adapter<ChooseTopicAdapter.TopicHolder> {

    /**
     * Reserved topic values that mark a heading row rather than a real topic.
     */
    private static final String LABEL_LATEST = "LabelLatest";
    private static final String LABEL_COMMON = "LabelCommon";
    private static final int TYPE_LABEL = 0;
    private static final int TYPE_TOPIC = 1;

    private final Context mContext;
    /**
     * The caller's list, kept by reference; changes to it show only after the adapter is notified.
     */
    private final List<CommonTopicEntity> mList;
    private final OnTopicClickListener mListener;

    public ChooseTopicAdapter(Context context, List<CommonTopicEntity> list, OnTopicClickListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an exact, case-sensitive match with one of the two label strings makes a heading
        // row.
        String topic = mList.get(position).topic;
        return LABEL_LATEST.equals(topic) || LABEL_COMMON.equals(topic) ? TYPE_LABEL : TYPE_TOPIC;
    }

    @NonNull
    @Override
    public TopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(mContext).inflate(R.layout.item_choose_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicHolder holder, int position) {
        final CommonTopicEntity entity = mList.get(position);
        // Both branches set text, colour and click listener, because holders are reused across
        // both row types and any value left unset would carry over from the previous row.
        if (getItemViewType(position) == TYPE_LABEL) {
            holder.topicTv.setText(LABEL_LATEST.equals(entity.topic) ? R.string.label_latest_topics : R.string.label_common_topics);
            holder.topicTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            // Clearing the listener stops a recycled topic holder from keeping its old click on a
            // heading.
            holder.itemView.setOnClickListener(null);
        } else {
            String text = "#" + entity.topic + "#";
            // A new topic is passed as the argument of the new_topic string in its '#' form; e.g.
            // topic "run" with isNew true formats new_topic with "#run#".
            holder.topicTv.setText(entity.isNew ? mContext.getString(R.string.new_topic, text) : text);
            holder.topicTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Passes entity.topic rather than the shown text, so the listener gets the
                        // bare topic without '#' marks or the new-topic wording.
                        mListener.onTopicClick(entity.topic);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mList == null ? 0 : mList.size();
    }

    static class TopicHolder extends RecyclerView.ViewHolder {
        final TextView topicTv;

        TopicHolder(View itemView) {
            super(itemView);
            topicTv = (TextView) itemView.findViewById(R.id.topic_name_tv);
        }
    }

    public interface OnTopicClickListener {
        void onTopicClick(String topicText);
    }
}
