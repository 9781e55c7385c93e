/*
 * Shows a flat list of SearchItem rows, one entry layout each, for a single result category.
 * Unlike the grouped adapter, rows here are ordinary recycled ViewHolders, so onBindViewHolder
 * resets every visibility and click listener it may change before applying the item's values.
 * Highlight spans are set inside try blocks, and any exception falls back to the plain text. The
 * icon string's group or person prefix picks how the avatar is loaded.
 */
package com.mi.oa.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.util.search.SearchEntity;

import java.util.List;

public class FullSearchMoreAdapter extends RecyclerView.Adapter<FullSearchMoreAdapter.FullSearchMoreViewHolder> {
    private Context mContext;
    private List<SearchEntity.SearchItem> mList;

    public FullSearchMoreAdapter(Context context, List<SearchEntity.SearchItem> data) {
        mContext = context;
        mList = data;
    }
    /**
     * Holds the entry layout's views so each bind skips the findViewById lookups.
     */
    class FullSearchMoreViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mSubTitle;
        ImageView mHeader;
        ImageView mRightIcon;
        TextView mDep;
        ImageView imAvatorUp;

        public FullSearchMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_full_search_item_title);
            mSubTitle = (TextView) itemView.findViewById(R.id.tv_full_search_item_subtitle);
            mHeader = (ImageView)itemView.findViewById(R.id.iv_full_search_header);
            mRightIcon = (ImageView)itemView.findViewById(R.id.iv_right_icon);
            mDep = (TextView) itemView.findViewById(R.id.tv_department);
            this.imAvatorUp = (ImageView) itemView.findViewById(R.id.iv_avatar_up);
        }
    }
    @NonNull
    @Override
    public FullSearchMoreViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new FullSearchMoreViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.im_item_full_search_entry, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FullSearchMoreViewHolder fullSearchMoreViewHolder, int i) {
        SearchEntity.SearchItem item = mList.get(i);

        // Example: title "Bob Lee" with highlight {4, 7} colors "Lee". Any exception from building
        // or spanning the text, such as an offset past the end, shows the plain title instead.
        if (item.getTitleHightlight() != null) {
            try {
                SpannableStringBuilder aa = new SpannableStringBuilder(item.getTitle());

                ForegroundColorSpan redColor = new ForegroundColorSpan(mContext.getResources().getColor(R.color.read_ff6633));

                aa.setSpan(redColor, item.getTitleHightlight()[0], item.getTitleHightlight()[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fullSearchMoreViewHolder.mTitle.setText(aa);
            } catch (Exception e) {
                fullSearchMoreViewHolder.mTitle.setText(item.getTitle());
            }

        } else {
            fullSearchMoreViewHolder.mTitle.setText(item.getTitle());
        }
        // Reset to visible because a recycled row may have hidden it for an earlier item.
        fullSearchMoreViewHolder.mSubTitle.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(item.getSubTitle())) {
            fullSearchMoreViewHolder.mSubTitle.setVisibility(View.GONE);
        }
        if (item.getSubTitle() != null && item.getSubTitleHightlight() != null) {

            try {
                // Each bullet becomes " · " with surrounding spaces, so the text grows by two
                // characters per bullet; the highlight offsets are applied to this replaced text
                // as given. An exception from setSpan leaves the replaced text uncolored.
                SpannableStringBuilder subTitleTytImg = new SpannableStringBuilder(item.getSubTitle().replace("•", " · "));

                ForegroundColorSpan subRedColor = new ForegroundColorSpan(mContext.getResources().getColor(R.color.read_ff6633));

                subTitleTytImg.setSpan(subRedColor, item.getSubTitleHightlight()[0], item.getSubTitleHightlight()[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fullSearchMoreViewHolder.mSubTitle.setText(subTitleTytImg);
            } catch (Exception e) {
                fullSearchMoreViewHolder.mSubTitle.setText(item.getSubTitle().replace("•", " · "));
            }

        } else if (item.getSubTitle() != null) {
            fullSearchMoreViewHolder.mSubTitle.setText(item.getSubTitle().replace("•", " · "));
        }

        // Hidden first so a recycled row does not keep an earlier item's icon; it is shown again
        // only for a nonzero resource.
        fullSearchMoreViewHolder.mRightIcon.setVisibility(View.GONE);
        if (item.getRightIcon() != 0) {
            fullSearchMoreViewHolder.mRightIcon.setVisibility(View.VISIBLE);
            fullSearchMoreViewHolder.mRightIcon.setImageResource(item.getRightIcon());
        }
        // The header is made visible again here because the no-icon branch below hides it.
        fullSearchMoreViewHolder.mHeader.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.getIcon())) {
            if (item.getIcon().startsWith("group")) {
                fullSearchMoreViewHolder.imAvatorUp.setVisibility(View.GONE);
                // For "group" icons, the text "group" is removed and the rest is loaded
                // circle-cropped, with im_bg_avatar_holder as the placeholder and no cover
                // overlay.
                GlideUtil.loadImage(mContext, item.getIcon().replace("group", ""), GlideUtil.SCALE_TYPE.CIRCLE_CROP,
                        R.drawable.im_bg_avatar_holder, fullSearchMoreViewHolder.mHeader, 0);
            } else if (item.getIcon().startsWith("person")) {
                fullSearchMoreViewHolder.imAvatorUp.setVisibility(View.GONE);
                fullSearchMoreViewHolder.mHeader.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_avatar));
            } else {
               // Other icon strings are loaded with the cover overlay shown above the avatar.
               fullSearchMoreViewHolder.imAvatorUp.setVisibility(View.VISIBLE);
                GlideUtil.loadImage(mContext, item.getIcon().replace("group", ""), GlideUtil.SCALE_TYPE.CIRCLE_CROP,
                        R.drawable.im_bg_avatar_holder, fullSearchMoreViewHolder.mHeader, 0);
            }
        } else {
            // With no icon, both the avatar and its overlay are hidden.
            fullSearchMoreViewHolder.imAvatorUp.setVisibility(View.GONE);
            fullSearchMoreViewHolder.mHeader.setVisibility(View.GONE);
        }
        if (item.isHideHeaderCover()) {
            // findViewById on a view returns that view itself when its id matches, so this hides
            // imAvatorUp. It runs after the icon branch so the flag wins.
            fullSearchMoreViewHolder.imAvatorUp.findViewById(R.id.iv_avatar_up).setVisibility(View.GONE);
        }
        // Clearing both listeners first keeps a recycled row from firing an earlier item's
        // handlers when the current item has none.
        fullSearchMoreViewHolder.itemView.setOnClickListener(null);
        fullSearchMoreViewHolder.mRightIcon.setOnClickListener(null);
        if (item.getOnItemClickListener() != null) {
            fullSearchMoreViewHolder.itemView.setOnClickListener(item.getOnItemClickListener());
        }
        if (item.getOnRightClickListener() != null) {
            fullSearchMoreViewHolder.mRightIcon.setOnClickListener(item.getOnRightClickListener());
        }
        // The department label is set on every bind, so recycled rows never carry over an earlier
        // item's state.
        fullSearchMoreViewHolder.mDep.setVisibility(item.isShowDep() ? View.VISIBLE : View.GONE);
    }



    @Override
    public int getItemCount() {
        return mList.size();
    }


}
