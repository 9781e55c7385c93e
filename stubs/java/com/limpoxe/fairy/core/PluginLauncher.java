// Stand-in for limpoxe Android-Plugin-Framework's PluginLauncher (not served): loads an installed plugin APK's classes with a DexClassLoader and tracks which plugins run.
package com.limpoxe.fairy.core;

import com.limpoxe.fairy.content.LoadedPlugin;
import com.limpoxe.fairy.content.PluginDescriptor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

public class PluginLauncher {
    private static final PluginLauncher INSTANCE = new PluginLauncher();
    private final Map<String, LoadedPlugin> mRunning = new HashMap<>();

    public static PluginLauncher instance() {
        return INSTANCE;
    }

    /**
     * Unlike the framework, which also creates and starts the plugin's Application, this stub only
     * builds a DexClassLoader and a themed context, cached per package name.
     */
    public synchronized LoadedPlugin startPlugin(PluginDescriptor descriptor) {
        LoadedPlugin loaded = mRunning.get(descriptor.getPackageName());
        if (loaded == null) {
            File optimized = new File(FairyGlobal.getHostApplication().getCodeCacheDir(), "plugin_dex");
            optimized.mkdirs();
            ClassLoader loader = new DexClassLoader(descriptor.getInstalledPath(), optimized.getAbsolutePath(),
                    null, FairyGlobal.getHostApplication().getClassLoader());
            PluginContextTheme context = new PluginContextTheme(FairyGlobal.getHostApplication(),
                    descriptor.getApplicationTheme(), loader);
            loaded = new LoadedPlugin(descriptor.getPackageName(), loader, context);
            mRunning.put(descriptor.getPackageName(), loaded);
        }
        return loaded;
    }

    public synchronized boolean isRunning(String packageName) {
        return mRunning.containsKey(packageName);
    }

    public synchronized void stopPlugin(String packageName, PluginDescriptor descriptor) {
        mRunning.remove(packageName);
    }
}
