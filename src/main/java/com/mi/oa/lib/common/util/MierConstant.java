/*
 * Shared constants: two success codes, login error codes and login types, preference and extra
 * keys, password strength levels, gender codes and timing values; MierHelper stores its config
 * JSON under APP_CONFIG_DATA, and the five-minute foreground interval works out to 1000 * 60 * 5 =
 * 300000.
 */
package com.mi.oa.lib.common.util;

/**
 * app所需常量
 */
public class MierConstant {


    /**
     * Two distinct success values, 1 and 200, so a check must compare against the one that matches
     * the response being read.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int IM_CODE_SUCCESS = 200;
    public static final String KEY_SMS_MARK = "sms_mark";
    public static final String KEY_USER_NAME = "user_name";

    public static final int LOGIN_NEED_SMS_SEND_TIMEOUT = 40014;
    public static final int LOGIN_NEED_SMS_NO_PHONE = -1;
    public static final int LOGIN_NEED_SMS_SEND_FAIL = -2;

    //login
    public static final String KEY_CHANGE_PASSWORD_TITLE = "change_password_title";
    public static final String KEY_CHANGE_PASSWORD_OLD_PASSWORD = "change_password_old_password";
    /**
     * Levels rise with strength, weak 1 < normal 2 < strong 3, so comparing the numbers ranks
     * passwords.
     */
    public static final int PASSWORD_LEVEL_WEAK = 0x01;
    public static final int PASSWORD_LEVEL_NORMAL = 0x02;
    public static final int PASSWORD_LEVEL_STRONG = 0x03;
    public static final int LOGIN_NEED_SMS_CHECK = 200006;
    public static final String GENDER_MALE = "M";
    public static final String GENDER_FAMALE = "F";

    public static final int LOGIN_TYPE_MI_LIAO = 2;
    public static final int LOGIN_TYPE_EMAIL = 1;

    public static final String APP_PUSH_KEY = "miPushMessage";
    //app key-value
    public static final String APP_CONFIG_DATA = "appConfigData";
    //Welcome page 是否显示广告key值
    public static final String SPLASH_SHOW_AD = "splash_show_ad";

    //主页返回距离上一次在后台停留超过五分钟刷新数据
    public static final long BACK_TO_FOREGROUND_INTERNAL = 1000 * 60 * 5;

    public static final long ANIMATION_TIME = 500;

    /**
     * A non-static inner class holding only compile-time constants, so its fields are read as
     * MierConstant.TopCareConfig.X without any instance.
     */
    public class TopCareConfig {

        public static final String TOP_CARE_TYPE_NEW_YEAR = "newYear";
        public static final String TOP_CARE_TYPE_FORCE_UPDATE = "forceUpdate";
        public static final String TOP_CARE_TYPE_BIRTHDAY = "birthday";

        public static final String KEY_TOP_CARE_TYPE = "type";
        public static final String KEY_TOP_CARE_NAME = "name";
        public static final String KEY_TOP_CARE_TITLE = "title";
        public static final String KEY_TOP_CARE_SHOW_TIMES = "showTimes";
        public static final String KEY_TOP_CARE_SHOW_INTERVAL = "showInterval";
    }

}
