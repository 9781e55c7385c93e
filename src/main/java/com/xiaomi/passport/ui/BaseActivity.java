package com.xiaomi.passport.ui;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Base of the account screens: back presses go first to the fragment that listens for them.
 */
public class BaseActivity extends Activity implements OnBackNotifier {

    private OnBackListener mOnBackListener;

    /**
     * Whether the screen is drawn under a translucent status bar.
     */
    public boolean isTranslucentStatusBar() {
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    @Override
    public void setOnBackListener(OnBackListener listener) {
        mOnBackListener = listener;
    }

    @Override
    public OnBackListener getOnBackListener() {
        return mOnBackListener;
    }

    @Override
    public void onBackPressed() {
        if (mOnBackListener == null || !mOnBackListener.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
