/*
 * Shows the chosen feedback pictures in a grid, where the item equal to ADD_IMG_TAG is drawn as an
 * add button instead of a picture. Tapping the add item opens the multi-select image picker for
 * only as many pictures as are still allowed. The picked result goes back to the hosting activity,
 * not to this adapter. Picture items load through GlideUtil and have a delete button that removes
 * that entry from the list.
 */
package cn.dalnevel.xiaomi.family.interactive.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.mi.oa.lib.common.surpport.BaseRecyclerAdapter;
import com.mi.oa.lib.common.surpport.RecyclerViewHolder;
import com.mi.oa.lib.common.util.GlideUtil;
import java.util.List;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.imageselector.view.ImageSelectorActivity;

/**
 * The feedback pictures, followed by the "addImgTag" item that opens the image selector (its
 * result comes back to the activity as request 66); a picture has a delete button.
 */
public class FeedbackImgAdapter extends BaseRecyclerAdapter<String> {

    public static final String ADD_IMG_TAG = "addImgTag";
    /** At most this many pictures go with a feedback. */
    private static final int MAX_IMG_NUM = 9;

    public FeedbackImgAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_feedback_img);
    }

    @Override
    public void fillData(RecyclerViewHolder holder, final int position) {
        ImageView imageView = holder.getView(R.id.iv_feedback_img);
        if (ADD_IMG_TAG.equals(getItem(position))) {
            // Hides the delete button on the add item, because a holder reused from a picture row
            // may still show it.
            holder.setVisibility(R.id.iv_delete, View.GONE);
            imageView.setImageResource(R.mipmap.top_add);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves the add item out of the total; e.g. 4 pictures plus the add item give
                    // getItemCount 5, so 9 - (5 - 1) = 5 more may be picked.
                    openAlbum(MAX_IMG_NUM - (getItemCount() - 1));
                }
            });
        } else {
            holder.setVisibility(R.id.iv_delete, View.VISIBLE);
            // Clears the add item's click, so a recycled holder that once showed the add button
            // cannot open the picker from a picture.
            imageView.setOnClickListener(null);
            GlideUtil.loadImage(context, getItem(position), GlideUtil.SCALE_TYPE.CENTER_CROP, R.drawable.image_place_holder, imageView, 0);
            holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the position this row had when it was bound.
                    removeItem(position, false);
                }
            });
        }
    }

    private void openAlbum(int remain) {
        // Nothing opens when no slot is left or when the context is not an activity, because the
        // picker is started from an activity.
        if (remain > 0 && context instanceof Activity) {
            ImageSelectorActivity.start((Activity) context, remain, ImageSelectorActivity.MODE_MULTIPLE, true, true, false);
        }
    }
}
