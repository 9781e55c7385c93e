// Stand-in for limpoxe Android-Plugin-Framework's PluginContextTheme (not served): a host context themed for a plugin, loading the plugin's classes.
package com.limpoxe.fairy.core;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class PluginContextTheme extends ContextThemeWrapper {
    private final ClassLoader mClassLoader;

    public PluginContextTheme(Context base, int themeResId, ClassLoader classLoader) {
        super(base, themeResId);
        mClassLoader = classLoader;
    }

    @Override
    public ClassLoader getClassLoader() {
        return mClassLoader != null ? mClassLoader : super.getClassLoader();
    }
}
