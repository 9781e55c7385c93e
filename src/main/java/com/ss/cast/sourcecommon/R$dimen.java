/*
 * Holds integer resource IDs for two minimum pad dimensions; the private constructor prevents
 * instances.
 */
package com.ss.cast.sourcecommon;

public final class R$dimen {
    public static final int mohist_utility_large_pad_min_height =
            2131165440;
    public static final int mohist_utility_large_pad_min_width =
            2131165441;

    private R$dimen() {
    }
}
