/*
 * Registers a KeyboardLayoutListener for global layout passes on the activity's first content
 * child, and keeps that child's FrameLayout params.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 监测键盘弹出和隐藏的高度
 */
public class SoftKeyboardHeightHelper {
    public View contentView;
    public boolean autoResize = true;
    public int usableHeightPrevious;
    public int usableHeight;
    public FrameLayout.LayoutParams frameLayoutParams;
    /**
     * 状态栏高度
     */
    public int initialHeight;

    public SoftKeyboardHeightHelper(Activity activity, int statusBarHeight) {
        initialHeight = statusBarHeight;
        // Uses child 0 of android.R.id.content. With an empty content frame nothing is registered
        // and frameLayoutParams stays null.
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        if (contentView!=null&&contentView.getViewTreeObserver()!=null&&contentView.getLayoutParams()!=null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
            // The cast assumes the child sits directly inside the FrameLayout content view.
            frameLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }

    }

    public interface OnSoftKeyBoardChangeListener {
        void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible);
    }
}
