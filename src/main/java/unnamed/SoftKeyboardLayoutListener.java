package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the window's visible frame to tell when the soft keyboard opens or closes: the keyboard
 * counts as open when it covers more than a fifth of the root view. The listener hears each change
 * (height in px, visible).
 */
public final class SoftKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private final View rootView;
    private final Rect rect;
    private final SoftKeyboardHeightHelper.OnSoftKeyBoardChangeListener listener;
    private boolean lastVisible;
    private int lastHeight = -1;

    public SoftKeyboardLayoutListener(Activity activity, View rootView, Rect rect,
                                      SoftKeyboardHeightHelper.OnSoftKeyBoardChangeListener listener) {
        this.activity = activity;
        this.rootView = rootView;
        this.rect = rect;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        if (activity.isFinishing()) {
            return;
        }
        rootView.getWindowVisibleDisplayFrame(rect);
        int rootHeight = rootView.getHeight();
        int keyboardHeight = Math.max(0, rootHeight - rect.bottom);
        boolean visible = keyboardHeight > rootHeight / 5;
        if (visible != lastVisible || (visible && keyboardHeight != lastHeight)) {
            lastVisible = visible;
            lastHeight = keyboardHeight;
            if (listener != null) {
                listener.onSoftKeyBoardChange(keyboardHeight, visible);
            }
        }
    }
}
