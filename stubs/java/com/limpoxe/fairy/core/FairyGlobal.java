// Stand-in for limpoxe Android-Plugin-Framework's FairyGlobal (not served): holds the host Application given to PluginLoader.initLoader.
package com.limpoxe.fairy.core;

import android.app.Application;

public class FairyGlobal {
    private static Application sApplication;

    static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getHostApplication() {
        if (sApplication == null) {
            throw new IllegalStateException("PluginLoader.initLoader has not been called");
        }
        return sApplication;
    }
}
