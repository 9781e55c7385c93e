/*
 * Shows a list of strings as one horizontally scrolling row of colored label chips and reports
 * taps on them. Construction inflates the layout and attaches a horizontal LinearLayoutManager
 * with an empty inner adapter; setData later replaces that adapter's list and refreshes the row.
 * Each chip's icon, text color and tinted background come from three parallel arrays cycled by
 * position. A tap passes the label without '#' and that chip's text color to the listener set
 * through setOnTopicClickListener.
 */
package cn.dalnevel.xiaomi.family.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;

import com.mi.oa.lib.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalItemView extends FrameLayout {
    private RecyclerView recyclerView;
    public Context context;
    public GridViewAdapter gridViewAdapter;

    public boolean isShowCloseImg;
    public TopicClickListener mTopicClickListener;

    /**
     * The three arrays are indexed together and must stay the same length, because the index is
     * taken modulo this array's length only. Each background entry is the matching text color with
     * a 0x14 alpha prefix, giving a faint tint of the text color.
     */
    private String[] mTopicLabelBGColors = new String[]{"#14ff6633", "#14578efe", "#14fb7e7e", "#144fc7bf"};
    private int[] mTopicLabelHeaderImg = new int[]{R.mipmap.head_topic_orange, R.mipmap.head_topic_blue, R.mipmap.head_topic_pink, R.mipmap.head_topic_green};
    private String[] mTopicLabelTextColors = new String[]{"#ff6633", "#578efe", "#fb7e7e", "#4fc7bf"};

    public HorizontalItemView(Context context) {
        super(context);
        init();
    }

    public HorizontalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        context = getContext();
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View contactView = mLayoutInflater.inflate(R.layout.grid_view_layout, this);
        recyclerView = contactView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Passing null makes the adapter start with an empty list, so the row renders nothing
        // until setData is called.
        gridViewAdapter = new GridViewAdapter(getContext(), null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(gridViewAdapter);
        isShowCloseImg = true;
    }


    /**
     * Stores the given list reference as is and redraws every item; a null list shows an empty row
     * because getItemCount returns 0 for null.
     */
    public void setData(List<String> data) {
        if (gridViewAdapter != null) {
            gridViewAdapter.mData = data;
            gridViewAdapter.notifyDataSetChanged();
        }
    }

    public void setOnTopicClickListener(TopicClickListener mOnTopicClickListener) {
        this.mTopicClickListener = mOnTopicClickListener;
    }

    public interface TopicClickListener {
        void onTopicClick(String topicName, String topicColor);
    }

    public class GridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        LayoutInflater mLayoutInflater;
        private List<String> mData;
        private Context mContext;

        GridViewAdapter(Context context, List<String> data) {
            mContext = context;
            mData = data;
            if (mData == null)
                mData = new ArrayList<>();
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GridViewHolder(mLayoutInflater.inflate(R.layout.horizontal_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            String title = mData.get(position);
            // Labels over 10 characters keep their first 10 plus "...", so a 14-character label
            // shows as 13 characters; the click still reports the full text from mData.
            if (title.length() > 10) {
                title = title.substring(0, 10) + "...";
            }
            gridViewHolder.topicTitle.setText(title);
            // Example: position 5 gives 5 % 4 = 1, so the item gets the blue header image, text
            // color "#578efe" and the matching tinted background.
            final int index_topic_label = position % mTopicLabelBGColors.length;//按位置循环使用4种颜色
            gridViewHolder.topicHeadImg.setImageResource(mTopicLabelHeaderImg[index_topic_label]);
            gridViewHolder.topicTitle.setTextColor(Color.parseColor(mTopicLabelTextColors[index_topic_label]));
            // A new drawable per bind keeps chips from sharing one background; the 13 dp radius is
            // converted to pixels for the screen density.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor(mTopicLabelBGColors[index_topic_label]));
            drawable.setCornerRadius(DensityUtils.dip2px(13));
            gridViewHolder.topicItemBack.setBackground(drawable);
            gridViewHolder.topicItemBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the list at click time using the position captured at bind, and
                    // removes every '#', so "#travel#" is reported as "travel".
                    String topicName = mData.get(position);
                    topicName = topicName.replaceAll("#", "");
                    mTopicClickListener.onTopicClick(topicName, mTopicLabelTextColors[index_topic_label]);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        /**
         * gridView  ViewHolder
         */
        public class GridViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout topicItemBack;
            public TextView topicTitle;
            public ImageView topicHeadImg;


            GridViewHolder(View itemView) {
                super(itemView);
                topicItemBack = itemView.findViewById(R.id.ll_topic_item_back);
                topicHeadImg = itemView.findViewById(R.id.img_topic_item_head);
                topicTitle = itemView.findViewById(R.id.grid_item_text);
            }
        }
    }
}
