// Stand-in for Google Authenticator's DependencyInjector: the authenticator core is no published library; this holds the one OTP provider the app uses.
package com.google.android.apps.authenticator;

import android.content.Context;

public final class DependencyInjector {
    private static Context sContext;
    private static OtpSource sOtpProvider;

    private DependencyInjector() {
    }

    public static synchronized void configureForProductionIfNotConfigured(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static synchronized OtpSource getOtpProvider() {
        if (sOtpProvider == null) {
            sOtpProvider = new OtpSource(new TotpCounter(30), new TotpClock(sContext));
        }
        return sOtpProvider;
    }

    public static synchronized void close() {
        sOtpProvider = null;
        sContext = null;
    }
}
