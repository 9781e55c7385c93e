// Stand-in for limpoxe Android-Plugin-Framework's PluginLoader (not served): no system hooks; it keeps the host Application and finds plugin fragments by id.
package com.limpoxe.fairy.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.manager.PluginManager;

public class PluginLoader {

    public static synchronized void initLoader(Application app) {
        FairyGlobal.setApplication(app);
    }

    /** Without hooked receivers the base context needs no fix; it is handed back as it is. */
    public static Context fixBaseContextForReceiver(Context superApplicationContext) {
        return superApplicationContext;
    }

    /**
     * A plugin exposes a fragment as application meta-data whose name is the fragment id and whose
     * value is the class name. Returns null when no installed plugin has that id.
     */
    public static Class loadPluginFragmentClassById(String clazzId) {
        PackageManager pm = FairyGlobal.getHostApplication().getPackageManager();
        for (PluginDescriptor pd : PluginManager.getPlugins()) {
            PackageInfo info = pm.getPackageArchiveInfo(pd.getInstalledPath(), PackageManager.GET_META_DATA);
            if (info == null || info.applicationInfo == null || info.applicationInfo.metaData == null) {
                continue;
            }
            String className = info.applicationInfo.metaData.getString(clazzId);
            if (className != null) {
                try {
                    return PluginLauncher.instance().startPlugin(pd).pluginClassLoader.loadClass(className);
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
