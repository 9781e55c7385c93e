package cn.dalnevel.xiaomi.family.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text of the family progress dialogs, in the MiLanTing typeface.
 */
public class MyTextView extends MiLanTingTextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
