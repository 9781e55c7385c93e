/*
 * Renders grouped search results: each SearchEntity becomes one card with a title, a "more" label
 * and a vertical LinearLayout holding one row per SearchItem. onBindViewHolder clears the card's
 * row container, then for each item either detaches the item's own cached View from its current
 * parent or inflates a new entry layout, and passes it to initView to fill text, highlights,
 * avatar and click handlers. Because each SearchItem keeps its View, a row can move between cards
 * without being inflated again. The more button and bottom divider follow the entity's
 * shouldShowMore flag.
 */
package com.mi.oa.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.util.search.SearchEntity;

import java.util.List;

public class FullSearchAdapter extends RecyclerView.Adapter<FullSearchAdapter.FullSearchViewHolder> {
    /**
     * Kept as passed, not copied; getItemCount, binding and the more-click handler all read it
     * directly, so changes made by the caller show up after a notify call.
     */
    private List<SearchEntity> mList;
    private Context mContext;

    public FullSearchAdapter(Context context, List<SearchEntity> data) {
        mContext = context;
        mList = data;
    }
    @NonNull
    @Override
    public FullSearchViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new FullSearchViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.im_item_full_search_result, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FullSearchViewHolder holder, final int position) {
        final SearchEntity entity = mList.get(position);
        holder.mSearchTitle.setText(entity.getTitle());
        holder.mMoreDesp.setText(entity.getMoreDesp());
        // A recycled holder still contains the previous entity's rows, so clearing first keeps
        // rows from piling up. Views removed here lose their parent, so the loop below inflates
        // fresh entry views for them.
        holder.mItemContent.removeAllViews();
        for (SearchEntity.SearchItem item: entity.getSearchItems()) {
            // A View can have only one parent, so a row still attached to another card is detached
            // before being added here. An item whose view is null or has no parent gets a new
            // entry view inflated with a null root, so it takes the container's default layout
            // params.
            if (item.getView() != null && item.getView().getParent() != null) {
                ((ViewGroup)item.getView().getParent()).removeView(item.getView());
            } else {
                item.setView(LayoutInflater.from(mContext)
                        .inflate(R.layout.im_item_full_search_entry, null));
            }
            initView(item.getView(), item);
            holder.mItemContent.addView(item.getView());
        }
        // Both branches set visibility explicitly because the holder may have shown the button for
        // an earlier entity.
        if (entity.isShouldShowMore()) {
            holder.mBtnMore.setVisibility(View.VISIBLE);
            holder.mBottomDivider.setVisibility(View.VISIBLE);
        } else {
            holder.mBtnMore.setVisibility(View.GONE);
            holder.mBottomDivider.setVisibility(View.GONE);
        }
        // The click looks the entity up again by the bound position and forwards the click only
        // when that entity has a more-listener.
        holder.mMoreDesp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( mList.get(position).getOnMoreClickListener() != null) {
                    mList.get(position).getOnMoreClickListener().onClick(view);
                }
            }
        });
    }


    /**
     * Fills one entry row from a SearchItem. Highlight arrays hold a [start, end) range that is
     * colored with read_ff6633. The subtitle swaps each U+2022 bullet for a middle dot; this is a
     * one-for-one swap, so offsets checked against the original subtitle length stay valid.
     */
    private void initView(View view, final SearchEntity.SearchItem item) {
        TextView title = (TextView) view.findViewById(R.id.tv_full_search_item_title);
        TextView subTitle = (TextView) view.findViewById(R.id.tv_full_search_item_subtitle);
        ImageView header = (ImageView) view.findViewById(R.id.iv_full_search_header);
        ImageView rightIcon = (ImageView) view.findViewById(R.id.iv_right_icon);

        if (item.getTitleHightlight() != null && !TextUtils.isEmpty(item.getTitle())) {
            SpannableStringBuilder aa = new SpannableStringBuilder(item.getTitle());

            ForegroundColorSpan redColor = new ForegroundColorSpan(mContext.getResources().getColor(R.color.read_ff6633));

            // Example: title "Alice" with highlight {0, 3} colors "Ali" and leaves "ce" plain.
            aa.setSpan(redColor, item.getTitleHightlight()[0], item.getTitleHightlight()[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(aa);
        } else {
            title.setText(item.getTitle());
        }
        // Reset to visible first, then hidden only when the subtitle is null or empty.
        subTitle.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(item.getSubTitle())) {
            subTitle.setVisibility(View.GONE);
        }
        Log.i("taggg", "item=" + item.getSubTitleHightlight());
        if (item.getSubTitleHightlight() != null) {
            SpannableStringBuilder subTitleTytImg = new SpannableStringBuilder(item.getSubTitle().replaceAll("\u2022", "·"));

            ForegroundColorSpan subRedColor = new ForegroundColorSpan(mContext.getResources().getColor(R.color.read_ff6633));

            // The span is applied only when the array has at least two non-negative entries, end >
            // start and end fits the subtitle. For example, {2, 5} on a four-character subtitle is
            // skipped and the text is shown uncolored.
            if (item.getSubTitleHightlight() != null && item.getSubTitleHightlight().length > 1
                    && item.getSubTitleHightlight()[0] >= 0 && item.getSubTitleHightlight()[1] >= 0) {
                if (item.getSubTitleHightlight()[1] > item.getSubTitleHightlight()[0]
                        && item.getSubTitleHightlight()[1] <= item.getSubTitle().length()) {
                    subTitleTytImg.setSpan(subRedColor, item.getSubTitleHightlight()[0], item.getSubTitleHightlight()[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            subTitle.setText(subTitleTytImg);
        } else if (item.getSubTitle() != null) {
            subTitle.setText(item.getSubTitle().replace("\u2022", "·"));
        }

        if (item.getRightIcon() != 0) {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(item.getRightIcon());
        }

        // The icon string's prefix picks the avatar path; with no icon, both the header and its
        // cover overlay are hidden.
        if (!TextUtils.isEmpty(item.getIcon())) {
            if (item.getIcon().startsWith("group")) {
                view.findViewById(R.id.iv_avatar_up).setVisibility(View.GONE);
                // The "group" text is removed and the rest is loaded as a circle-cropped image
                // with default_avatar as the placeholder, with no cover overlay.
                GlideUtil.loadImage(mContext, item.getIcon().replace("group", ""), GlideUtil.SCALE_TYPE.CIRCLE_CROP,
                        R.drawable.default_avatar, header, 0);
            } else if (item.getIcon().startsWith("person")) {
                // "person" icons load nothing and show the static default avatar.
                header.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_avatar));
                view.findViewById(R.id.iv_avatar_up).setVisibility(View.GONE);
            } else {
                // Any other icon string is loaded as-is, with the cover overlay shown above it.
                view.findViewById(R.id.iv_avatar_up).setVisibility(View.VISIBLE);
                GlideUtil.loadImage(mContext, item.getIcon(), GlideUtil.SCALE_TYPE.CIRCLE_CROP,
                        R.drawable.default_avatar, header, 0);
            }

        } else {
            header.setVisibility(View.GONE);
            view.findViewById(R.id.iv_avatar_up).setVisibility(View.GONE);
        }
        // This runs after the icon branch so the flag overrides whatever overlay visibility that
        // branch set.
        if (item.isHideHeaderCover()) {
            view.findViewById(R.id.iv_avatar_up).setVisibility(View.GONE);
        }
        // Listeners are set only when present.
        if (item.getOnItemClickListener() != null) {
            view.setOnClickListener(item.getOnItemClickListener());
        }
        if (item.getOnRightClickListener() != null) {
            rightIcon.setOnClickListener(item.getOnRightClickListener());
        }
        view.findViewById(R.id.tv_department).setVisibility(item.isShowDep() ? View.VISIBLE : View.GONE);
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the card's views once per holder, so binding does no lookups.
     */
    public class FullSearchViewHolder extends RecyclerView.ViewHolder {
        private TextView mSearchTitle;
        private TextView mMoreDesp;
        private LinearLayout mBtnMore;
        private LinearLayout mItemContent;
        private View mBottomDivider;

        public FullSearchViewHolder(@NonNull View view) {
            super(view);
            mSearchTitle = (TextView) view.findViewById(R.id.tv_search_title);
            mMoreDesp = (TextView) view.findViewById(R.id.tv_search_sub_desp);
            mBtnMore = (LinearLayout) view.findViewById(R.id.ll_btn_more);
            mItemContent = (LinearLayout) view.findViewById(R.id.ll_search_result_content);
            mBottomDivider = view.findViewById(R.id.divider_bottom);
        }
    }
}
