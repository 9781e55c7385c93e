/*
 * A drop-down sort menu inflated from popup_window_topic_sort, sized to its content. It is
 * focusable and outside-touchable with a transparent background, so the back key or a tap outside
 * closes it. Each entry calls its listener method first and then dismisses the menu.
 */
package cn.dalnevel.xiaomi.family.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.dalnevel.xiaomi.family.R;

/**
 * The sort menu of a topic: by popularity or by time. Each entry notifies the listener and closes
 * the menu.
 */
public class TopicSortPopWindow extends PopupWindow {

    public interface OnMenuClickListener {
        void onHotOrderClick();

        void onTimeOrderClick();
    }

    public TopicSortPopWindow(Context context, final OnMenuClickListener listener) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.popup_window_topic_sort, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the back key close the popup and takes key events from the window below while
        // it is open.
        setFocusable(true);
        setOutsideTouchable(true);
        // Fully transparent. Some background must be set because on older Android versions a
        // PopupWindow closes on outside touches only when it has one.
        setBackgroundDrawable(new ColorDrawable(0));
        rootView.findViewById(R.id.tv_order_by_hot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the entry then only closes the menu.
                if (listener != null) {
                    listener.onHotOrderClick();
                }
                dismiss();
            }
        });
        rootView.findViewById(R.id.tv_order_by_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTimeOrderClick();
                }
                dismiss();
            }
        });
    }

    /**
     * Opens the menu below anchor, or closes it when it is open.
     */
    public void showWindow(View anchor) {
        // A second call on the same anchor closes the menu, so one button can toggle it.
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }
}
