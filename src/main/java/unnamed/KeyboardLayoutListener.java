package unnamed;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

/**
 * SoftKeyboardHeightHelper's layout watcher: when the visible height of the content changes (the
 * soft keyboard opened or closed) and autoResize is on, the content is resized to the visible
 * height, so inputs above the keyboard stay visible.
 */
public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final SoftKeyboardHeightHelper helper;

    public KeyboardLayoutListener(SoftKeyboardHeightHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onGlobalLayout() {
        if (helper.contentView == null || helper.frameLayoutParams == null) {
            return;
        }
        Rect r = new Rect();
        helper.contentView.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top + helper.initialHeight;
        if (usableHeightNow != helper.usableHeightPrevious) {
            helper.usableHeight = usableHeightNow;
            if (helper.autoResize) {
                helper.frameLayoutParams.height = usableHeightNow;
                helper.contentView.requestLayout();
            }
            helper.usableHeightPrevious = usableHeightNow;
        }
    }
}
