/*
 * Builds the feed head entirely in code: a vertical layout holding a hidden unread bar and a
 * horizontal scroll strip of topic cards. setData rebuilds the cards and reports taps by list
 * index to the ItemClickListener. setUnreadMessage sets the bar's text and makes its tap start the
 * user's post list through the given fragment, while isShowUnreadMessage alone controls whether
 * the bar is visible. A touch listener on the strip toggles the SwipeRefreshLayout so a horizontal
 * drag does not start a refresh.
 */
package cn.dalnevel.xiaomi.family.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mi.oa.lib.common.util.GlideUtil;

import java.util.List;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.entity.TopicItemEntity;
import cn.dalnevel.xiaomi.family.entity.UserResultInfo;
import cn.dalnevel.xiaomi.family.global.FamilyConstant;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import cn.dalnevel.xiaomi.family.interactive.UnreadInteractiveCount;
import cn.dalnevel.xiaomi.family.interactive.activity.MyInteractiveListActivity;
import cn.dalnevel.xiaomi.family.interactive.fragment.InteractiveListFragment;
import cn.dalnevel.xiaomi.family.utils.DensityUtil;
import cn.dalnevel.xiaomi.family.utils.UserCacheManager;

/**
 * The head row of the home feed: the unread-message bar and a horizontal strip of topic cards,
 * each with a button to post to that topic. While the strip is dragged the page's pull-to-refresh
 * is held off.
 */
public class TopicListView extends LinearLayout {

    /**
     * May be null, in which case the strip's touch handler leaves refresh alone.
     */
    private final SwipeRefreshLayout mRefreshLayout;
    private final TextView mUnreadTv;
    private final HorizontalScrollView mScrollView;
    private final LinearLayout mTopicContainer;
    /**
     * Read when a card is tapped, so cards built before the listener was set still report to it.
     */
    private ItemClickListener mItemClickListener;

    @SuppressLint("ClickableViewAccessibility")
    public TopicListView(Context context, SwipeRefreshLayout refreshLayout) {
        super(context);
        mRefreshLayout = refreshLayout;
        setOrientation(VERTICAL);
        // 12dp all round for the strip; the unread bar gets half of it top and bottom.
        int padding = DensityUtil.dip2px(context, 12);
        mUnreadTv = new TextView(context);
        mUnreadTv.setGravity(Gravity.CENTER);
        mUnreadTv.setPadding(padding, padding / 2, padding, padding / 2);
        mUnreadTv.setTextColor(getResources().getColor(R.color.white_color));
        mUnreadTv.setBackgroundResource(R.color.color_ff6633);
        mUnreadTv.setVisibility(GONE);
        // Wrap-content width, so the bar is only as wide as its text.
        addView(mUnreadTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mTopicContainer = new LinearLayout(context);
        mTopicContainer.setOrientation(HORIZONTAL);
        mTopicContainer.setPadding(padding, padding, padding, padding);
        mScrollView.addView(mTopicContainer);
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // On down and move the refresh layout is disabled, and on release or cancel it is enabled
        // again, whatever state it had before the drag.
        mScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mRefreshLayout != null) {
                    int action = event.getAction();
                    mRefreshLayout.setEnabled(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
                }
                // Returning false leaves the touch to the scroll view, so it still scrolls.
                return false;
            }
        });
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Every call discards the old cards; a null list leaves the strip empty.
     */
    public void setData(List<TopicItemEntity> topics) {
        mTopicContainer.removeAllViews();
        if (topics == null) {
            return;
        }
        // Cards are 96dp wide with an image of two thirds of that height, 64dp, and an 8dp gap.
        int size = DensityUtil.dip2px(getContext(), 96);
        int gap = DensityUtil.dip2px(getContext(), 8);
        for (int i = 0; i < topics.size(); i++) {
            // Copied into a final local for the anonymous listeners. Positions index the list
            // passed here, so the listener must resolve them against that same list.
            final int position = i;
            TopicItemEntity topic = topics.get(i);
            LinearLayout card = new LinearLayout(getContext());
            card.setOrientation(VERTICAL);
            card.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            card.addView(image, new LayoutParams(size, size * 2 / 3));
            // The same placeholder is shown while loading and when loading fails.
            GlideUtil.loadImage(getContext(), ApiConstants.buildImageUrl(topic.imgUrl), GlideUtil.SCALE_TYPE.CENTER_CROP,
                    R.drawable.image_place_holder, R.drawable.image_place_holder, image, 0);
            TextView name = new TextView(getContext());
            name.setSingleLine(true);
            name.setText(topic.topic);
            card.addView(name);
            TextView publish = new TextView(getContext());
            publish.setText(R.string.publish_to_topic);
            publish.setTextColor(getResources().getColor(R.color.color_ff6633));
            card.addView(publish);
            // A tap on the card outside the publish text reports onItemClick.
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
            // The publish text has its own click listener, so it consumes its taps and the card's
            // listener does not fire for them.
            publish.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemButtonClick(position);
                    }
                }
            });
            // Each card, the last included, gets a right margin, which adds to the container's end
            // padding.
            LayoutParams params = new LayoutParams(size, LayoutParams.WRAP_CONTENT);
            params.rightMargin = gap;
            mTopicContainer.addView(card, params);
        }
    }

    /**
     * Visibility is set here only; setUnreadMessage changes text without showing the bar.
     */
    public void isShowUnreadMessage(boolean show) {
        mUnreadTv.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Shows the unread count; a tap opens the user's own posts, where the new likes and comments
     * are, and the feed clears the count when that page returns.
     */
    public void setUnreadMessage(UnreadInteractiveCount count, final InteractiveListFragment fragment) {
        // count must be non-null; its messageCount is formatted into the unread_message_count
        // string.
        mUnreadTv.setText(getResources().getString(R.string.unread_message_count, count.messageCount));
        mUnreadTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a cached user the tap does nothing.
                UserResultInfo user = UserCacheManager.getUser(getContext());
                if (user != null) {
                    Intent intent = new Intent(getContext(), MyInteractiveListActivity.class);
                    intent.putExtra("username", user.username);
                    intent.putExtra("name", user.name);
                    // Started through the fragment, so the result with this request code comes
                    // back to that fragment's onActivityResult.
                    fragment.startActivityForResult(intent, FamilyConstant.GO_INTERACTIVE_UNREAD_MESSAGE_CODE);
                }
            }
        });
    }

    /**
     * Animates the strip back to its first card.
     */
    public void scrollToStart() {
        mScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Receives the list index of the tapped card, for the card body or for its publish button.
     */
    public interface ItemClickListener {
        void onItemClick(int position);

        void onItemButtonClick(int position);
    }
}
