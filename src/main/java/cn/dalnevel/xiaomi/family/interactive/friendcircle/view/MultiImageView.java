/*
 * Builds a grid of square picture cells for a post. setList discards the earlier rows and cells.
 * It then creates rows of two cells for exactly four pictures and of three otherwise, loads each
 * URL through the image helper, and records the cells in imageViews in list order. Taps report the
 * cell and its index to the listener. The listener is read at tap time, so it may be set before or
 * after setList. getImageViewByPosition returns the cell for an index from the same list.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mi.oa.lib.common.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import cn.dalnevel.xiaomi.family.utils.DensityUtil;

/**
 * The pictures of a post in a grid of three per row (two per row for four pictures).
 */
public class MultiImageView extends LinearLayout {

    private static final int GAP_DP = 4;
    /**
     * Cells in the order of the URLs, rebuilt by each setList, so an index here matches a click
     * position.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    private List<String> imagesList;
    private OnItemClickListener mOnItemClickListener;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setList(List<String> lists) {
        imagesList = lists;
        removeAllViews();
        imageViews.clear();
        if (lists == null || lists.isEmpty()) {
            return;
        }
        // Four pictures make a 2x2 grid rather than a row of three and a row of one. Five pictures
        // give rows of 3 and 2.
        int columns = lists.size() == 4 ? 2 : 3;
        int gap = DensityUtil.dip2px(getContext(), GAP_DP);
        // Cells are 96dp square, and the same pixel size is passed to the URL builder so the
        // loaded picture matches the cell.
        int size = DensityUtil.dip2px(getContext(), 96);
        LinearLayout row = null;
        for (int i = 0; i < lists.size(); i++) {
            // A new row starts at each multiple of columns, and only the first row has no top gap.
            // row is set on the first pass because i is 0 there, so row.addView never sees null.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = i == 0 ? 0 : gap;
                addView(row, rowParams);
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            // Every cell, including the last in a row, gets a right margin of gap.
            params.rightMargin = gap;
            row.addView(imageView, params);
            imageViews.add(imageView);
            // Copied into a final local so each listener keeps its own index.
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, index);
                    }
                }
            });
            String url = ApiConstants.buildImageUrlWithQuality(lists.get(i), size, size, 80);
            GlideUtil.loadImage(getContext(), url, GlideUtil.SCALE_TYPE.CENTER_CROP, R.drawable.image_place_holder,
                    R.mipmap.multi_view_default, imageView, 0);
        }
    }

    /**
     * The picture view at position, or null.
     */
    public View getImageViewByPosition(int position) {
        return position >= 0 && position < imageViews.size() ? imageViews.get(position) : null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
