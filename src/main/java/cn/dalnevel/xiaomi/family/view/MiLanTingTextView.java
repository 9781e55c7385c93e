/*
 * Gives every instance a regular-weight typeface at construction: it uses the one from the shared
 * typeface manager and loads the bundled font asset itself only when the manager returns null. All
 * three constructors route through init, so XML and code creation behave the same.
 */
package cn.dalnevel.xiaomi.family.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.utils.MiLanTingTypefaceManager;

@SuppressLint("AppCompatCustomView")
public class MiLanTingTextView extends TextView {

    public MiLanTingTextView(Context context) {
        super(context);
        init(context);
    }

    public MiLanTingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MiLanTingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Typeface mTypeface_MiLanTing = MiLanTingTypefaceManager.getInstance().getMiLanTingTypeface();
        if (mTypeface_MiLanTing == null) {
            // The path is relative to the assets folder; the fallback is built for this view alone
            // and is not handed to the manager.
            mTypeface_MiLanTing = Typeface.createFromAsset(context.getAssets(), "font/milanting.ttf");
        }
        setTypeface(mTypeface_MiLanTing);
    }
}
