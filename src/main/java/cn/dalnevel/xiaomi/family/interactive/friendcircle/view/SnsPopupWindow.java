/*
 * Builds a dark horizontal bar of three text buttons inside a popup and shows it beside an anchor
 * view. The constructor tags each button with its index and wraps it in an ActionItem in the same
 * order, so the tag read in onClick indexes mActionItems. Owners reach the items through
 * getmActionItems to change them. showPopupWindow toggles, so a call while the bar is open closes
 * it. A tap closes the bar first and then reports the item and its index to the listener, if one
 * is set.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.entity.ActionItem;
import cn.dalnevel.xiaomi.family.utils.DensityUtil;

/**
 * The praise / stamp / comment bar that opens beside a post's action button. Item 0 praises, 1
 * stamps, 2 comments; the owner sets their texts and whether they are clickable.
 */
public class SnsPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * One ActionItem per button, stored in tag order 0 to 2.
     */
    private final ArrayList<ActionItem> mActionItems = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public SnsPopupWindow(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundResource(R.color.color_4c4c4c);
        int[] titles = {R.string.praise, R.string.stamp, R.string.comment};
        int padding = DensityUtil.dip2px(context, 10);
        for (int i = 0; i < titles.length; i++) {
            TextView textView = new TextView(context);
            textView.setText(titles[i]);
            textView.setTextColor(context.getResources().getColor(R.color.white_color));
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            // The index is stored as an Integer tag and read back in onClick to find the matching
            // item.
            textView.setTag(i);
            textView.setOnClickListener(this);
            bar.addView(textView);
            mActionItems.add(new ActionItem(textView));
        }
        setContentView(bar);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background, even a transparent one, together with focusable and outside touchable,
        // lets a tap outside the popup or the back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public ArrayList<ActionItem> getmActionItems() {
        return mActionItems;
    }

    public void setmItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Opens the bar to the left of parent, or closes it when it is open.
     */
    public void showPopupWindow(View parent) {
        if (isShowing()) {
            dismiss();
            return;
        }
        // The bar has not been laid out yet, so it is measured unconstrained to learn its width
        // and height before it is placed.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int width = getContentView().getMeasuredWidth();
        int height = getContentView().getMeasuredHeight();
        // x is the anchor's left minus the bar width, which puts the bar's right edge on the
        // anchor's left edge; y centres the bar on the anchor. With the anchor at y 500, anchor
        // height 60 and bar height 40, y is 500 + 10 = 510.
        showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - width,
                location[1] + (parent.getHeight() - height) / 2);
    }

    @Override
    public void onClick(View v) {
        // Closed before the listener runs, so every tap closes the bar whatever the listener then
        // does.
        dismiss();
        int position = (Integer) v.getTag();
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(mActionItems.get(position), position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
