package cn.dalnevel.xiaomi.family.interactive.friendcircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The vertical list of comments under a post; each child is one comment row.
 */
public class CommentListView extends LinearLayout {

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
