/*
 * Holds shared string keys, default numbers and one lazily built list of local plugin ids as
 * static members for use across the app. Every field is a compile-time constant except the plugin
 * list, which getLocalPluginIds creates on its first call and then hands back unchanged on each
 * later call.
 */
package com.mi.oa.util;

import java.util.ArrayList;
import java.util.List;

public class Constant {
    public static final String KEY_HAS_UPDATE = "key_has_update";
    public static final String MAIN_REFRESH_FINISHED = "mainRefreshFinished";

    public static final boolean ANTI_ALIAS = true;
    /**
     * The int defaults below are plain literals with no unit attached; the start angle 270 and
     * sweep 360 sit beside the other sizes and times.
     */
    public static final int DEFAULT_SIZE = 150;
    public static final int DEFAULT_HINT_SIZE = 15;
    public static final int DEFAULT_VALUE = 0;
    public static final int DEFAULT_MAX_VALUE = 100;
    public static final int DEFAULT_ANIM_TIME = 300;
    public static final int DEFAULT_START_ANGLE = 270;
    public static final int DEFAULT_SWEEP_ANGLE = 360;
    public static final int DEFAULT_VALUE_SIZE = 15;
    public static final int DEFAULT_UNIT_SIZE = 30;
    public static final String REFRSH = "refresh";
    public static final int DEFAULT_ARC_WIDTH = 15;
    public static final String START_ANIMATION = "starAnimation";
    public static final int DEFAULT_WAVE_HEIGHT = 40;
    public static final String DATA_ALARM_DETAIL = "DATA_ALARM_DETAIL";
    public static final String DATA_ALARM_SOUND = "MIER_DATA_ALARM_SOUND";
    public static final class MiStatistic {
        public static final String PLUGIN_CLICK = "plugin_click";
    }
    public static final class Prefence {
        public static final String PREF_SPLASH_IS_SHOW = "pref_splash_is_show";
        public static final String PREF_SPLASH_PIC_NAME= "pref_splash_pic_name";
        public static final String PREF_SPLASH_SKIP_TIME= "pref_splash_skip_time";
    }

    /**
     * IM推送消息
     */
    public static final String IM_PUSH_BACKLOG_TYPE="eventPush";
    /**
     * The first three values name push types, and the keys after them name fields read from a push
     * payload.
     */
    public static final String IM_PUSH_CHAT_TYPE="chat";
    public static final String IM_PUSH_RELATION_TYPE="relationshipApply";
    public static final String IM_PUSH_SESSION_ID="sessionId";
    public static final String IM_PUSH_NAME="name";
    public static final String IM_PUSH_COMMUNICATOR_NAME="communicatorName";

    public static final String IM_PUSH_SEQUENCE="sequence";
    //    是否单聊
    public static final String IM_PUSH_IS_SINGLE_CHAT="isSingleChat";
    /**
     * 获取通道内的公钥
     */
    public static final String IM_PUBLIC_KEY="im_pub_key";

    /**
     * Stays null until getLocalPluginIds first runs, then is shared by every caller.
     */
    private static List<String> mLocalPluginList;

    /**
     * Builds the list with one id on first call and returns that same list afterwards, so an add
     * or remove by one caller is seen by all later callers.
     */
    public static List<String> getLocalPluginIds() {
        if (mLocalPluginList == null) {
            mLocalPluginList = new ArrayList<>();
            mLocalPluginList.add("family_dynamic_token");
        }
        return mLocalPluginList;
    }
}
