/*
 * A ProgressBar that adds nothing; both constructors pass straight through, so layouts can refer
 * to it by this class.
 */
package cn.dalnevel.xiaomi.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner of the family progress page.
 */
public class PageLoadingView extends ProgressBar {

    public PageLoadingView(Context context) {
        super(context);
    }

    public PageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
