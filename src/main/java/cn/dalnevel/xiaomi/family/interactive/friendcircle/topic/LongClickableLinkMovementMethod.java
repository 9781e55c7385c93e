/*
 * Tracks a press on a clickable span with a delayed runnable on the main looper. If the finger
 * stays down past the system long-press timeout, the runnable performs a long click on the text
 * view and sets a flag, so the later release does not also click the link. One shared instance
 * serves every text view that uses it, so the pending runnable and the flag belong to whichever
 * gesture came last.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle.topic;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Link handling where a link held down long enough counts as a long press on the text view
 * instead of a click on the link.
 */
public class LongClickableLinkMovementMethod extends LinkMovementMethod {

    /**
     * Created lazily with no locking, so calls from a single thread see one instance.
     */
    private static LongClickableLinkMovementMethod sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mLongClickCallback;
    private boolean mLongClicked;

    public static LongClickableLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LongClickableLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // The span is looked up for every action, so down and up are judged by what lies under the
        // finger at that moment.
        ClickableSpan link = findLink(widget, buffer, event);
        if (action == MotionEvent.ACTION_DOWN) {
            mLongClicked = false;
            // Cancels any runnable left from an earlier gesture before arming a new one.
            removeLongClickCallback();
            if (link != null) {
                mLongClickCallback = new Runnable() {
                    @Override
                    public void run() {
                        mLongClicked = true;
                        widget.performLongClick();
                    }
                };
                // Fires after ViewConfiguration's long-press timeout unless an up or cancel
                // removes it first.
                mHandler.postDelayed(mLongClickCallback, ViewConfiguration.getLongPressTimeout());
            }
            // Consumes the down only on a link, so presses on plain text reach the view's own
            // handling.
            return link != null;
        } else if (action == MotionEvent.ACTION_UP) {
            removeLongClickCallback();
            // No click when the long press already fired or when the finger is lifted off every
            // link; lifting onto a different link clicks that one.
            if (link != null && !mLongClicked) {
                link.onClick(widget);
            }
            return link != null;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            removeLongClickCallback();
        }
        // Moves and cancels are not consumed.
        return false;
    }

    /**
     * Public so a caller can cancel a pending long press from outside a touch event.
     */
    public void removeLongClickCallback() {
        if (mLongClickCallback != null) {
            mHandler.removeCallbacks(mLongClickCallback);
            mLongClickCallback = null;
        }
    }

    private static ClickableSpan findLink(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        // Maps the touch to a character offset: the line from y, then the offset on that line from
        // x, both in layout coordinates after padding and scroll.
        int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        // Only the first span at that offset counts when several overlap.
        return links.length > 0 ? links[0] : null;
    }
}
