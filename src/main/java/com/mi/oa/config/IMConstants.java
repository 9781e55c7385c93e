/*
 * Static IM constants: storage paths, file-type labels, broadcast actions, intent extra keys and a
 * device id helper. The path fields are built once, when the class first loads, from the external
 * storage directory.
 */
package com.mi.oa.config;

import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.lib.common.util.AppUtil;
import com.mi.oa.lib.common.util.FileUtils;

import java.io.File;

public class IMConstants {
    /**
     * Computed at class initialization. If the storage directory changes later, this path does not
     * update.
     */
    public static final String APP_ROOT_DIR_PATH = FileUtils.getExternalStorageDir().getAbsolutePath() + File.separator
        + "IM";
    /**
     * Both the image and download folders are children of the IM root.
     */
    public static final String IMAGE_DIR_PATH = APP_ROOT_DIR_PATH + File.separator + "image";
    public static final String APP_IM_DOWNLOAD_DIR = APP_ROOT_DIR_PATH + File.separator + "download";


    public static final int DEFAULT_BIG_PIC_QUALITY = 30;

    public static final long appId = 0L;// IM应用的appid
    /**
     * Builds an android.resource URI from the package name and the drawable's id.
     * MainApplication.getContext() must return a context before this class is first touched.
     */
    public static final String DEFAULT_IM_AVATAR =
            "android.resource://" + MainApplication.getContext().getPackageName() + "/" + R.drawable.im_default_avatar;// IM默认头像
    /**
     * 虚拟成员类型的账号为固定字符串
     */
    public static String VIRTUAL_ALL_MEMBERS_ACCOUNT = "012345678901234567890123456789012";
    /**
     * Labels for file, picture and video types.
     */
    public static final String FILE_TYPE_FILE = "file";
    public static final String FILE_TYPE_PICTURE = "picture";
    public static final String FILE_TYPE_VIDEO = "video";
    /**
     * Action strings and extra keys used with broadcasts and plugin launches.
     */
    public static final String LOGIN_FINISH = "com.mi.oa.login_finish";
    public static final String TYPE_FULL_SEARCH = "type_full_search";
    public static final String JUMP_PLUGIN_ACTION = "com.mi.oa.receiver.MirenGoToPluginReceiver";
    public static final String PLUGIN_ID = "pluginId";
    public static final String START_PAGE = "startPage";
    public static final String REAL_START_PAGE = "realStartPage";
    public static final String PLUGIN_NAME = "pluginName";

    /**
     * 返回设备绑定ID
     */
    public static String getMobileDeviceID() {
        // The result is "mobile-" followed by the VAID from AppUtil, so every call shares the same
        // prefix.
        return "mobile-" + AppUtil.getVAID();
    }
}
