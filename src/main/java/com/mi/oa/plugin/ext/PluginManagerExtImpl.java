/*
 * Stops plugins in the current process through the plugin framework: both paths ask PluginLauncher
 * whether a package is running before stopping it with its descriptor, so installed but idle
 * plugins are left alone. PluginManagerExtProvider calls these methods when another process asks.
 */
package com.mi.oa.plugin.ext;

import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.core.PluginLauncher;
import com.limpoxe.fairy.manager.PluginManagerHelper;

import java.util.Iterator;
import java.util.List;

public class PluginManagerExtImpl {

    public static void stopAll() {
        List<PluginDescriptor> plugins = PluginManagerHelper.getPlugins();
        Iterator<PluginDescriptor> it = plugins.iterator();
        while (it.hasNext()) {
            PluginDescriptor pd = it.next();
            String packageName = pd.getPackageName();
            if (PluginLauncher.instance().isRunning(packageName)) {
                PluginLauncher.instance().stopPlugin(packageName, pd);
            }
        }
    }

    /**
     * Looks the descriptor up by plugin id, and an unknown id does nothing. Returns false in every
     * case.
     */
    synchronized boolean stop(String packageName) {
        PluginDescriptor pd = PluginManagerHelper.getPluginDescriptorByPluginId(packageName);
        if (pd != null) {
            if (PluginLauncher.instance().isRunning(packageName)) {
                PluginLauncher.instance().stopPlugin(packageName, pd);
            }
        }
        return false;
    }

}
