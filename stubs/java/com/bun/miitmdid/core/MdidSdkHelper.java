// Stand-in for the MSA device-identifier SDK (MdidSdkHelper): not served by any registry, and no vendor identifier service exists here; the VAID is a random id kept per install.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

/**
 * Hands the listener a supplier whose VAID (the developer-scoped device id) is made once and kept
 * in the app's preferences, so it stays the same across starts.
 */
public class MdidSdkHelper {

    /** InitSdk's result when the identifiers were handed to the listener. */
    public static final int INIT_OK = 0;

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        SharedPreferences pref = context.getSharedPreferences("msa_stand_in", Context.MODE_PRIVATE);
        String stored = pref.getString("vaid", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString().replace("-", "");
            pref.edit().putString("vaid", stored).apply();
        }
        final String vaid = stored;
        if (listener != null) {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getVAID() {
                    return vaid;
                }
            });
        }
        return INIT_OK;
    }
}
