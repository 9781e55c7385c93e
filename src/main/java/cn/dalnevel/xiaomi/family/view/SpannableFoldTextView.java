package cn.dalnevel.xiaomi.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A comment's text: spans (emoji, @-mentions) with links, folded to MAX_LINES lines with an
 * ellipsis.
 */
public class SpannableFoldTextView extends TextView {

    private static final int MAX_LINES = 8;

    public SpannableFoldTextView(Context context) {
        this(context, null);
    }

    public SpannableFoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(MAX_LINES);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}
