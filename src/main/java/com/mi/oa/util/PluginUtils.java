/*
 * Installs, removes and lists plugins through the plugin framework's helper, and looks up the
 * plugin folder bundled in assets. installFromAssets first confirms the file with
 * isExistAssetsFile. It then copies the asset into a cache subfolder and installs from that copy.
 * installFromCache installs a path that is already on disk. The install and remove methods catch
 * failures and return an int code instead of throwing.
 */
package com.mi.oa.util;

import android.content.Context;

import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.manager.PluginManagerHelper;
import com.limpoxe.fairy.util.FileUtil;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.util.MiToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * 插件管理类，用来，安装指定的插件，
 */
public class PluginUtils {
    private static final String PLUGIN_RN = "2";

    private static String TAG = PluginUtils.class.getSimpleName();

    /**
     * 安装本模块插件
     *
     * @param context
     */
    public static int installFromAssets(Context context, String pluginId, String fileName) {
        // Stays 7 when the asset is missing, the copy fails or an IOException occurs. Only a
        // successful copy returns the framework's own install code.
        int code = 7;
        InputStream inputStream;
        try {
            // Checked before opening, because opening a missing asset would throw. A null or empty
            // name also ends here with 7.
            if (!isExistAssetsFile(fileName)) return 7;
            // The asset path is relative to the assets root. For example, fileName a.apk opens
            // plugin/a.apk and is copied to <cacheDir>/plugin/a.apk.
            inputStream = context.getAssets().open(PluginConstants.PLUGIN_PATH + File.separator + fileName);
            String fileAssets = context.getCacheDir().getAbsolutePath()
                    + File.separator + PluginConstants.PLUGIN_PATH + File.separator + fileName;
            com.mi.oa.lib.common.util.LogUtil.d(TAG, "将本地文件： " + PluginConstants.PLUGIN_PATH + File.separator + fileName + ",复制到： " + fileAssets);
            // The framework installs from a file path, so the asset stream has to be written out
            // to the cache copy first.
            if (FileUtil.copyFile(inputStream, fileAssets)) {
                code = PluginManagerHelper.installPlugin(fileAssets);
                com.mi.oa.lib.common.util.LogUtil.d(TAG, "安装本地插件结果： " + code);
            } else {
                com.mi.oa.lib.common.util.LogUtil.d(TAG, "模块安装失败" + fileAssets);
                code = 7;
            }
        } catch (IOException e) {
            // An IOException from open or copy leaves code at 7, so the caller gets the same
            // result as for a missing asset.
            e.printStackTrace();
            com.mi.oa.lib.common.util.LogUtil.e(TAG, "模块安装失败");
        }
        return code;
    }

    /**
     * 安装本地缓存中插件
     *
     * @param context
     */
    public static int installFromCache(Context context, String fileName) {
        int code;
        try {
            // The argument is passed straight to the framework as the install path. Any exception,
            // not only an IOException, becomes -7.
            code = PluginManagerHelper.installPlugin(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            code = -7;
            com.mi.oa.lib.common.util.LogUtil.e(TAG, "模块安装失败");
        }
        return code;
    }

    /**
     * 移除指定模块
     *
     * @param pluginId
     * @return
     */
    public static int removePlugin(String pluginId) {
        int code;
        try {
            // Any exception from the framework's remove becomes 27. Otherwise the framework's code
            // is returned unchanged.
            code = PluginManagerHelper.remove(pluginId);
        } catch (Exception e) {
            e.printStackTrace();
            code = 27;
        }
        return code;
    }

    /**
     * 判断assets目录下是否有指定文件名的文件
     *
     * @param fileNameNotWithRootDirectory 不带目录的文件名称
     * @return 是否存在
     */
    public static boolean isExistAssetsFile(String fileNameNotWithRootDirectory) {
        // A null or empty name returns false before the asset manager is touched.
        if (TextUtil.isEmpty(fileNameNotWithRootDirectory)) {
            return false;
        }

        try {
            // Only the plugin subfolder is listed. Matching is exact and case-sensitive against
            // the bare name, and a listing failure counts as not found.
            String[] files = BaseApplication.getContext().getAssets().list(PluginConstants.PLUGIN_PATH);
            if (files != null) {
                com.mi.oa.lib.common.util.LogUtil.d(TAG, "files length : " + files.length);
                for (int i = 0; i < files.length; i++) {
                    com.mi.oa.lib.common.util.LogUtil.d(TAG, "file " + i + ",name: " + files[i]);
                    if (fileNameNotWithRootDirectory.equals(files[i])) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Confirms the name in the bundled asset listing, then deletes the same name under
     * <filesDir>/plugin. It returns true as soon as a match is found, whatever File.delete
     * returns. The asset listing itself is read-only, so the second listing is only logged.
     */
    public static boolean deleteAssetsFile(String fileNameNotWithRootDirectory) {
        try {
            String[] files = BaseApplication.getContext().getAssets().list(PluginConstants.PLUGIN_PATH);
            if (files != null) {
                com.mi.oa.lib.common.util.LogUtil.d("hahahahha", "files length : " + files.length);
                for (int i = 0; i < files.length; i++) {
                    com.mi.oa.lib.common.util.LogUtil.d(TAG, "file " + i + ",name: " + files[i]);
                    // A null name throws here; the catch turns that into false.
                    if (fileNameNotWithRootDirectory.equals(files[i])) {
                        com.mi.oa.lib.common.util.LogUtil.d("hahahahha", "删除插件：" + fileNameNotWithRootDirectory);
                        new File(BaseApplication.getContext().getFilesDir(), PluginConstants.PLUGIN_PATH + "/" + fileNameNotWithRootDirectory).delete();
                        String[] filesDelete = BaseApplication.getContext().getAssets().list(PluginConstants.PLUGIN_PATH);
                        if (filesDelete != null) {
                            com.mi.oa.lib.common.util.LogUtil.d("hahahahha", "删除完删除插件后 files length : " + filesDelete.length);
                        } else {
                            com.mi.oa.lib.common.util.LogUtil.d("hahahahha", "删除完删除插件后 files length ==0: ");
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    public static void listAllPlugin(Context context) {
        // Joins the package name of each installed plugin, each prefixed with '#', and shows the
        // text in a MiToast. With no plugins the text is empty.
        Iterator iterator = PluginManagerHelper.getPlugins().iterator();
        String msg = "";
        while (iterator.hasNext()) {
            msg += "#" + ((PluginDescriptor) iterator.next()).getPackageName();
        }
        MiToast.show(context, msg, 3000);
    }
}
