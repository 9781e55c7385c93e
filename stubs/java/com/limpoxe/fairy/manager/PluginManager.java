// Stand-in for limpoxe Android-Plugin-Framework's PluginManager (not served): installs plugin APKs by copying them into the app's files and keeps their records in preferences.
package com.limpoxe.fairy.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.core.FairyGlobal;
import com.limpoxe.fairy.core.PluginLauncher;
import com.limpoxe.fairy.util.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class PluginManager {
    private static final String PREFS = "fairy_installed_plugins";

    private static SharedPreferences prefs() {
        return FairyGlobal.getHostApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Unlike the framework's installer, this stub does no signature or host-version check and
     * extracts no native libraries: it only copies the APK and saves its record as JSON in
     * preferences.
     */
    public static synchronized int installPlugin(String srcPluginFile) {
        if (srcPluginFile == null || !new File(srcPluginFile).isFile()) {
            return PluginManagerHelper.SRC_FILE_NOT_FOUND;
        }
        PackageInfo info = FairyGlobal.getHostApplication().getPackageManager().getPackageArchiveInfo(srcPluginFile, 0);
        if (info == null) {
            return PluginManagerHelper.PARSE_MANIFEST_FAIL;
        }
        PluginDescriptor old = getPluginDescriptorByPluginId(info.packageName);
        File dir = new File(FairyGlobal.getHostApplication().getDir("plugins", Context.MODE_PRIVATE), info.packageName);
        dir.mkdirs();
        File dest = new File(dir, "base-" + info.versionCode + ".apk");
        try (FileInputStream in = new FileInputStream(srcPluginFile)) {
            if (!FileUtil.copyFile(in, dest.getAbsolutePath())) {
                return PluginManagerHelper.COPY_FILE_FAIL;
            }
        } catch (IOException e) {
            return PluginManagerHelper.COPY_FILE_FAIL;
        }
        if (old != null && !old.getInstalledPath().equals(dest.getAbsolutePath())) {
            PluginLauncher.instance().stopPlugin(old.getPackageName(), old);
            new File(old.getInstalledPath()).delete();
        }
        int theme = info.applicationInfo != null ? info.applicationInfo.theme : 0;
        JSONObject json = new JSONObject();
        try {
            json.put("version", String.valueOf(info.versionName)).put("versionCode", String.valueOf(info.versionCode))
                    .put("theme", theme).put("path", dest.getAbsolutePath());
        } catch (JSONException e) {
            return PluginManagerHelper.INSTALL_FAIL;
        }
        prefs().edit().putString(info.packageName, json.toString()).commit();
        return PluginManagerHelper.SUCCESS;
    }

    public static synchronized PluginDescriptor getPluginDescriptorByPluginId(String pluginId) {
        if (pluginId == null) {
            return null;
        }
        return parse(pluginId, prefs().getString(pluginId, null));
    }

    public static synchronized ArrayList<PluginDescriptor> getPlugins() {
        ArrayList<PluginDescriptor> list = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            PluginDescriptor pd = parse(e.getKey(), String.valueOf(e.getValue()));
            if (pd != null) {
                list.add(pd);
            }
        }
        return list;
    }

    public static synchronized int remove(String pluginId) {
        PluginDescriptor pd = getPluginDescriptorByPluginId(pluginId);
        if (pd == null) {
            return PluginManagerHelper.PLUGIN_NOT_EXIST;
        }
        PluginLauncher.instance().stopPlugin(pluginId, pd);
        new File(pd.getInstalledPath()).delete();
        prefs().edit().remove(pluginId).commit();
        return PluginManagerHelper.SUCCESS;
    }

    private static PluginDescriptor parse(String packageName, String value) {
        if (value == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(value);
            return new PluginDescriptor(packageName, json.getString("version"), json.getString("versionCode"),
                    json.getInt("theme"), json.getString("path"));
        } catch (JSONException e) {
            return null;
        }
    }
}
