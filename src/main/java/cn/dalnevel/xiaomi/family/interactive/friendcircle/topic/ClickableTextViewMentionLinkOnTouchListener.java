/*
 * Highlights touched link spans in a TextView and passes their touch events on. On press it looks
 * for a MyURLSpan under the touched character. If one is hit, the press, later moves and the
 * release or cancel go to the shared LongClickableLinkMovementMethod instance. A grey background
 * span marks the link until release. The find field carries the hit result from the press to the
 * later events of the same gesture.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle.topic;

import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ClickableTextViewMentionLinkOnTouchListener implements View.OnTouchListener {

    /**
     * Set on a hit during ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; it gates the
     * forwarding of every later event in the gesture.
     */
    private boolean find = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        TextView widget = (TextView) v;
        Layout layout = widget.getLayout();

        if (layout == null) {
            return false;
        }

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        int line = layout.getLineForVertical(touchY);
        // Offset of the character nearest the touch on that line; spans are matched against it
        // with both ends inclusive.
        int off = layout.getOffsetForHorizontal(line, touchX);

        SpannableString buffer = SpannableString.valueOf(widget.getText());

        int targetStart = 0;
        int targetEnd = 0;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                MyURLSpan[] urls = buffer.getSpans(0, buffer.length(), MyURLSpan.class);
                for (MyURLSpan span : urls) {
                    int spanStart = buffer.getSpanStart(span);
                    int spanEnd = buffer.getSpanEnd(span);
                    if (spanStart <= off && off <= spanEnd) {
                        targetStart = spanStart;
                        targetEnd = spanEnd;
                        find = true;
                        break;
                    }
                }
                // Rejects touches past the end of the text on a line. There the offset snaps to
                // the line end, so with a line width of 200 a touch at x=250 could otherwise hit a
                // span that ends at that line's end.
                find = find & layout.getLineWidth(line) >= touchX;

                if (find) {
                    LongClickableLinkMovementMethod.getInstance().onTouchEvent(widget, buffer, event);
                    // The highlight covers the matched span's range, and the text is set again so
                    // the view shows it.
                    buffer.setSpan(new BackgroundColorSpan(0xffe9e9e9), targetStart,
                            targetEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    widget.setText(buffer);
                }
                // The press is consumed only on a hit, so other presses still reach the view's own
                // handling.
                return find;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (find) {
                    LongClickableLinkMovementMethod.getInstance().onTouchEvent(widget, buffer, event);
                    LongClickableLinkMovementMethod.getInstance().removeLongClickCallback();
                    BackgroundColorSpan[] spans = buffer.getSpans(0, buffer.length(),
                            BackgroundColorSpan.class);
                    // Removes every BackgroundColorSpan in the text, not only the one added on
                    // press.
                    for (BackgroundColorSpan span : spans) {
                        buffer.removeSpan(span);
                    }
                    widget.setText(buffer);
                    find = false;
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (find) {
                    LongClickableLinkMovementMethod.getInstance().onTouchEvent(widget, buffer, event);
                }
            }
        }

        return false;
    }
}
