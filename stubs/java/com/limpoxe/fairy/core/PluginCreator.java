// Stand-in for limpoxe Android-Plugin-Framework's PluginCreator (not served): makes the context a plugin's view runs in.
package com.limpoxe.fairy.core;

import android.content.Context;

public class PluginCreator {
    public static Context createNewPluginComponentContext(Context pluginContext, Context base, int theme) {
        ClassLoader loader = pluginContext != null ? pluginContext.getClassLoader() : null;
        return new PluginContextTheme(base, theme, loader);
    }
}
