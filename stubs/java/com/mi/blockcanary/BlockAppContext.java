// Stand-in for the company's BlockCanary (not served): the app's settings for the block monitor.
package com.mi.blockcanary;

import android.content.Context;

public class BlockAppContext {
    private final Context context;

    public BlockAppContext(Context context) {
        this.context = context;
    }

    /** A message that keeps the main thread longer than this many milliseconds is a block. */
    public int provideBlockThreshold() {
        return 1000;
    }
}
