/*
 * Sets a bold typeface on every instance at construction, preferring the one held by a shared
 * typeface manager and loading it from the bundled font asset only when the manager returns null.
 * Each constructor calls init, so views inflated from XML and ones created in code look alike.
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
public class MiLanTingBoldTextView extends TextView {
    public MiLanTingBoldTextView(Context context) {
        super(context);
        init(context);
    }

    public MiLanTingBoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MiLanTingBoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Typeface mTypeface_MiLanTingBold = MiLanTingTypefaceManager.getInstance().getMiLanTingBoldTypeface();
        if (mTypeface_MiLanTingBold == null) {
            // The path is relative to the assets folder; the fallback typeface is used only for
            // this view and nothing here passes it to the manager.
            mTypeface_MiLanTingBold = Typeface.createFromAsset(context.getAssets(),
                    "font/MI_LanTing_Bold.ttf");
        }
        setTypeface(mTypeface_MiLanTingBold);
    }
}
