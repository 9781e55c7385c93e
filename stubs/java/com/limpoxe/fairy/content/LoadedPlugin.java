// Stand-in for limpoxe Android-Plugin-Framework's LoadedPlugin (not served): a started plugin's class loader and context.
package com.limpoxe.fairy.content;

import android.content.Context;

public class LoadedPlugin {
    public final String pluginPackageName;
    public final ClassLoader pluginClassLoader;
    public final Context pluginContext;

    public LoadedPlugin(String pluginPackageName, ClassLoader pluginClassLoader, Context pluginContext) {
        this.pluginPackageName = pluginPackageName;
        this.pluginClassLoader = pluginClassLoader;
        this.pluginContext = pluginContext;
    }
}
