// Stand-in for the MSA device-identifier SDK's loader (JLibrary): not served by any registry; the real one loads a native library.
package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Prepares the SDK for a context; MdidSdkHelper needs no native part here.
 */
public class JLibrary {

    static Context context;

    public static void InitEntry(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
