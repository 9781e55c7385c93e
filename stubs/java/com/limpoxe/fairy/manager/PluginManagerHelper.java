// Stand-in for limpoxe Android-Plugin-Framework's PluginManagerHelper (not served): the result codes and the calls the app makes through it.
package com.limpoxe.fairy.manager;

import com.limpoxe.fairy.content.PluginDescriptor;

import java.util.ArrayList;

public class PluginManagerHelper {
    public static final int SUCCESS = 0;
    public static final int SRC_FILE_NOT_FOUND = 1;
    public static final int COPY_FILE_FAIL = 2;
    public static final int PARSE_MANIFEST_FAIL = 4;
    public static final int INSTALL_FAIL = 7;
    public static final int PLUGIN_NOT_EXIST = 22;

    public static int installPlugin(String srcFile) {
        return PluginManager.installPlugin(srcFile);
    }

    public static PluginDescriptor getPluginDescriptorByPluginId(String pluginId) {
        return PluginManager.getPluginDescriptorByPluginId(pluginId);
    }

    public static ArrayList<PluginDescriptor> getPlugins() {
        return PluginManager.getPlugins();
    }

    public static int remove(String pluginId) {
        return PluginManager.remove(pluginId);
    }
}
