/*
 * A single shared instance holds a regular and a bold sans-serif typeface. Both are created by
 * init, or on first use by either getter if init has not run. init does not use its context, so
 * the getters pass null.
 */
package cn.dalnevel.xiaomi.family.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Holds the typefaces of the MiLanTing text views: the system sans-serif, regular and bold.
 */
public class MiLanTingTypefaceManager {

    private static final MiLanTingTypefaceManager INSTANCE = new MiLanTingTypefaceManager();
    private Typeface regular;
    private Typeface bold;

    public static MiLanTingTypefaceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        regular = Typeface.create("sans-serif", Typeface.NORMAL);
        bold = Typeface.create("sans-serif", Typeface.BOLD);
    }

    public Typeface getMiLanTingTypeface() {
        // Lazy creation; init makes both typefaces together, so the other getter finds its value
        // already set afterwards.
        if (regular == null) {
            init(null);
        }
        return regular;
    }

    public Typeface getMiLanTingBoldTypeface() {
        if (bold == null) {
            init(null);
        }
        return bold;
    }
}
