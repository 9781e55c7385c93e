package cn.dalnevel.xiaomi.family.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that tells a single click from one that follows the last too fast.
 */
public abstract class CustomClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 500L;
    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime > MIN_CLICK_INTERVAL) {
            mLastClickTime = now;
            onSingleClick();
        } else {
            onFastClick();
        }
    }

    protected abstract void onSingleClick();

    protected abstract void onFastClick();
}
