// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.account;

import android.app.Application;
import android.content.Context;

public class XMPassportSettings {
    private static Context sApplicationContext;

    public static void ensureApplicationContext(Application application) {
        if (sApplicationContext == null) {
            sApplicationContext = application.getApplicationContext();
        }
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
