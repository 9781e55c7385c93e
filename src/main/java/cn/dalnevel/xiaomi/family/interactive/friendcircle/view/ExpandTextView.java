/*
 * Shows a post's text with emoji replaced, folded to six lines, with a switch line below it.
 * setText resets the view to folded and sets the text. It then posts a check that reads the line
 * count and shows the switch only when the text needs more than six lines. updateFold applies the
 * expanded flag to both the line limit and the switch label. A tap on the switch flips expanded
 * and calls updateFold, unless setCanTextPlusClick(false) has turned that off.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emoji.EmojiRules;

/**
 * A post's text, folded to MAX_LINES lines with a "full text" / "fold" switch below it.
 */
public class ExpandTextView extends LinearLayout {

    private static final int MAX_LINES = 6;
    private final TextView contentText;
    private final TextView textPlus;
    private boolean expanded;
    /**
     * True by default, so the switch folds and unfolds until an owner turns it off.
     */
    private boolean canTextPlusClick = true;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextColor(getResources().getColor(R.color.color_333333));
        contentText.setTextSize(15);
        addView(contentText);
        textPlus = new TextView(context);
        textPlus.setTextColor(getResources().getColor(R.color.color_ff6633));
        textPlus.setVisibility(GONE);
        addView(textPlus);
        textPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canTextPlusClick) {
                    expanded = !expanded;
                    updateFold();
                }
            }
        });
    }

    public TextView getContentText() {
        return contentText;
    }

    /**
     * Whether the fold switch folds and unfolds; when not, taps go to the view's own listener.
     */
    public void setCanTextPlusClick(boolean canTextPlusClick) {
        this.canTextPlusClick = canTextPlusClick;
    }

    public void setText(CharSequence text) {
        // Every new text starts folded, whatever state the previous text was left in.
        expanded = false;
        contentText.setText(EmojiRules.getEmotionContent(getContext(), contentText, text.toString()));
        // Posted rather than run now, because the line count of the new text is only known once it
        // has been laid out. For example, 8 lines show the switch and exactly 6 hide it.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                textPlus.setVisibility(contentText.getLineCount() > MAX_LINES ? VISIBLE : GONE);
                updateFold();
            }
        });
        // Also applied at once, so the folded limit and the full-text label hold before the posted
        // check runs.
        updateFold();
    }

    private void updateFold() {
        // Integer.MAX_VALUE lifts the limit when expanded.
        contentText.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
        textPlus.setText(expanded ? R.string.fold_text : R.string.full_text);
    }
}
