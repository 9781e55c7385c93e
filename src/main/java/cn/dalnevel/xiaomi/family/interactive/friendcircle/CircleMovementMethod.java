/*
 * Tracks a press on text that holds clickable spans. On down it finds the span under the finger,
 * then marks it with a temporary background span and a selection. On up it fires that span only if
 * the finger is still on the same one. The pressed span and the highlight are per-instance state
 * that clear() resets on up or cancel. The return value tells the text view whether the event was
 * consumed, so a gesture that did not start on a link falls through to the view.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link handling for comment texts: a pressed link gets a background colour until released, and a
 * touch outside any link is left to the view (so the comment's own click still works).
 */
public class CircleMovementMethod extends LinkMovementMethod {

    private final int clickableSpanBgColor;
    private final int pressedBgColor;
    /**
     * The highlight added on press, kept so that exactly this span can be removed later.
     */
    private BackgroundColorSpan mBgSpan;
    /**
     * The link pressed on down; null when no press on a link is active.
     */
    private ClickableSpan mPressedSpan;
    /** False while the touch started on a link, so the text view's own click is not fired. */
    private boolean isPassToTv = true;

    public CircleMovementMethod(int clickableSpanBgColor, int pressedBgColor) {
        this.clickableSpanBgColor = clickableSpanBgColor;
        this.pressedBgColor = pressedBgColor;
    }

    /**
     * Lets a caller check whether the latest gesture started outside every link.
     */
    public boolean isPassToTv() {
        return isPassToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            ClickableSpan[] links = findLinks(widget, buffer, event);
            if (links.length > 0) {
                mPressedSpan = links[0];
                isPassToTv = false;
                mBgSpan = new BackgroundColorSpan(pressedBgColor);
                // SPAN_INCLUSIVE_EXCLUSIVE makes the highlight cover exactly the link's
                // characters.
                buffer.setSpan(mBgSpan, buffer.getSpanStart(mPressedSpan), buffer.getSpanEnd(mPressedSpan),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Selects the link's text along with the highlight; clear() removes the selection
                // again.
                Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan), buffer.getSpanEnd(mPressedSpan));
            } else {
                isPassToTv = true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (mPressedSpan != null) {
                ClickableSpan[] links = findLinks(widget, buffer, event);
                // A click fires only when the finger is lifted over the same span it went down on;
                // sliding to another link or off the text fires nothing.
                if (links.length > 0 && links[0] == mPressedSpan) {
                    mPressedSpan.onClick(widget);
                }
            }
            // Clears on every up, even when no link was pressed, so no highlight or selection
            // outlives the gesture.
            clear(buffer);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            clear(buffer);
        }
        // The result follows the last down: every event of a gesture that started on a link is
        // consumed, and none of a gesture that started elsewhere.
        return !isPassToTv;
    }

    private void clear(Spannable buffer) {
        if (mBgSpan != null) {
            buffer.removeSpan(mBgSpan);
            mBgSpan = null;
        }
        mPressedSpan = null;
        Selection.removeSelection(buffer);
    }

    private static ClickableSpan[] findLinks(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts the touch point to layout coordinates by removing padding and adding scroll;
        // e.g. x 120 with left padding 20 and no scroll gives 100.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // Without a layout no text has been laid out, so nothing can lie under the touch.
        if (layout == null) {
            return new ClickableSpan[0];
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // The empty range off..off returns the spans that touch that character offset.
        return buffer.getSpans(off, off, ClickableSpan.class);
    }
}
