package com.mi.oa.util;

import android.view.View;

/**
 * Click listener that ignores repeated taps on the same view within an interval.
 */
public class ViewClickUtil {

    public interface OnClickCallBack {
        void onClick(View v);
    }

    /**
     * Taps closer than intervalMillis to the last accepted tap on this view are dropped.
     */
    public static void onViewClick(View view, final int intervalMillis, final OnClickCallBack callBack) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                if (now - lastClickTime < intervalMillis) {
                    return;
                }
                lastClickTime = now;
                callBack.onClick(v);
            }
        });
    }
}
