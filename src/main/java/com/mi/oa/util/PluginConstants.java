/*
 * Shared plugin constants: integer codes for the download and install stages of a plugin, type
 * markers, the plugin subfolder name, store-picture paths and keys, and intent keys with a request
 * code for store selection. Every value is fixed except STORE_PIC_PATH.
 */
package com.mi.oa.util;

import android.os.Environment;

/**
 * 插件配置常量
 */
public class PluginConstants {
    /**
     * 插件加载失败
     */
    public static final int PLUGIN_INSTALL_ERROR = 8;
    /**
     * 插件加载完成
     */
    public static final int PLUGIN_DOWNLOAD_FINISH = 9;


    /**
     * Computed once, when the class is first loaded, from the external storage root. It ends in a
     * slash, so a formatted file name can be appended directly.
     */
    public static final String STORE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MiHomeSmart/";
    /**
     * Format pattern whose %s is filled by String.format. For example, an id of 12 gives
     * store_pic_12.png.
     */
    public static final String STORE_PIC_FILE_NAME = "store_pic_%s.png";

    public static final String CURRENT_STORE_ID = "current_store_id";
    public static final String CURRENT_STORE_NAME = "current_store_name";
    public static final String CURRENT_STORE_PIC = "current_store_pic";

    /**
     * Subfolder name that PluginUtils uses under assets, the cache directory and the files
     * directory.
     */
    public static final String PLUGIN_PATH = "plugin";

    public static final int PLUGIN_DELETE = 0;

    /**
     * 插件正在更新
     */
    public static final int PLUGIN_INSTALLING = 1;

    /**
     * 插件正在下载
     */
    public static final int PLUGIN_DOWNLOADING = 2;

    /**
     * 插件已经下载完成，但是还没有安装
     */
    public static final int PLUGIN_DOWNLOADED = 3;

    /**
     * 插件下载失败
     */
    public static final int PLUGIN_DOWNLOAD_FAIL = 4;

    /**
     * 插件下载成功
     */
    public static final int PLUGIN_FINISH = 5;

    /**
     * 插件正在等待下载
     */
    public static final int PLUGIN_WAIT_DOWNLOAD = 6;

    /**
     * 插件等待安装
     */
    public static final int PLUGIN_WAIT_INSTALL = 7;

    /**
     * 本地插件
     */
    public static final String PLUGIN_TYPE_LOCAL = "local";

    /**
     * 服务器插件
     */
    public static final String PLUGIN_TYPE_SERVER = "server";

    /**
     * 系统插件
     */
    public static final int PLUGIN_TYPE_SYS = 1;

    /**
     * 主模块
     */
    public static final int PLUGIN_TYPE_MAIN = 2;
    /**
     * 菜单
     */
    public static final int PLUGIN_TYPE_GRID = 3;

    /**
     * 系统跳转常量
     */
    public static final String INTENT_STORE_SELECT = "intent_store_select";

    /**
     * 系统返回常量
     */
    public static final String INTENT_STORE_DATA = "intent_store_data";

    /**
     * 系统跳转action常量
     */
    public static final int FOR_RESULT_SELECT_STORE = 0X01;

}
