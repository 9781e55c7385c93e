/*
 * Holds the shared string keys for preferences, intent extras, bundles and push payloads, grouped
 * into nested classes by feature, along with a few numeric periods. The Login and ResetGesture
 * groups also build per-user keys. Each builder fetches the current auth map from
 * UserAuthService.getInstance().getUserAuth(), picks an identity from it and prefixes that
 * identity to a fixed suffix, so keys built for different accounts differ. The map is read again
 * on every call, so a builder reflects whichever user is stored at that moment.
 */
package com.mi.oa.lib.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.mi.oa.lib.common.db.UserAuthService;

import java.util.Map;

public class CommonConstants {

    /**
     * Keys for push message data. PUSH_PLUGIN_ID and PUSH_FRAGMENT hold the same strings as
     * Module.PLUGIN_ID and Module.FRAGMENT_CLASS, so either constant reads the same entry.
     */
    public static final class MIPUSH {
        public static final String PUSH_MESSAGE = "mi_push_message";
        public static final String PUSH_SAVE_TIME = "mi_push_save_time";
        public static final String PUSH_TYPE_TRANSPARENT = "mi_push_type_transparent";
        public static final String PUSH_PLUGIN_NAME = "msgTypeName";
        public static final String PUSH_WEB = "web";
        public static final String PUSH_PLUGIN_ID = "pluginId";
        public static final String PUSH_FRAGMENT = "fragmentClass";
        public static final String PUSH_ACTIVITY = "activityAction";
        public static final String PUSH_WEB_EXT_MSG = "extraMsg";

    }

    public static final class Common {

        //PIC
        public static final String CLIP_IMAGE_URI = "clipImageUri";
    }

    public static final class Page {

        //MainPage
        public static final String MAIN_PAGE_TYPE = "main_page_type";
    }

    public static final class Module {

        //ModuleID
        public static final String PLUGIN_ID = "pluginId";
        //ModuleClass
        public static final String FRAGMENT_CLASS = "fragmentClass";
    }

    public static final class Locale {

        //LOCALE
        public static final String PREF_LOCALE = "locale_pref_locale";
        public static final String PREF_LANG = "locale_pref_lang";
        public static final String BUNDLE_LANG = "locale_bundle_lang";
    }


    /**
     * Keys into the user auth map and per-user preference names. LOGIN_NAME, LOGIN_MAIL,
     * LOGIN_AUTH, LOGIN_MILIAO_CUSERID and the other login keys repeated in ResetGesture carry
     * identical strings, so both classes index the same map entries.
     */
    public static final class Login {

        //User
        public static final String LOGIN_NAME = "login_name";
        public static final String LOGIN_UID = "login_uid";
        public static final String LOGIN_MAIL = "login_mail";
        public static final String LOGIN_D = "login_d";
        public static final String LOGIN_UCODE = "login_ucode";
        public static final String LOGIN_S = "login_s";
        public static final String LOGIN_AUTH = "login_auth";
        public static final String LOGIN_REAL_NAME = "real_name";
        public static final String OPT_KEY = "otpKey";
        public static final String EMAIL_USERNAME_PREF_KEY = "email_username_pref_key";
        public static final String MILIAO_USERNAME_PREF_KEY = "miliao_username_pref_key";
        public static final String EMAIL_MOBILE_PREF_KEY = "email_mobile_pref_key";
        public static final String EMAIL_MOBILE_CALLING_CODE_KEY = "email_mobile_calling_code_key";
        public static final String MILINK_ID = "milink_uid";
        public static final String LOGIN_MILIAO_AUTH = "login_miliao_auth";
        public static final String LOGIN_MILIAO_MUSERID = "login_miliao_muserid";
        public static final String LOGIN_MILIAO_CUSERID = "login_miliao_cuserid";
        public static final String LOGIN_MILIAO_RUSERID = "login_miliao_ruserid";
        public static final String PHONE_NUMBER = "phone_number";
        public static final String LOGIN_AES_KEY = "login_aes_key";
        public static final String LOGIN_AES_IV = "login_aes_iv";
        public static final String LOGIN_CAS_NONCE = "login_cas_nonce";
        public static final String LOGIN_CAS_EXPIRE_TIME = "login_cas_expire_time";
        public static final String LOGIN_CAS_TGC = "login_cas_tgc";

        public static final String LIFE_CIRCLE_PROCESS_ID = "life_circle_process_id";
        public static final String HOME_SORT = "home_sort";
        public static final String HOME_SORT_CACHE_DATA_KEY = "home_sort_cache_key";
        public static final String USER_CENTER_LIST_DATA_KEY = "user_center_list_data_key";
        public static final String USER_CENTER_TOP_KEY = "user_center_top_key";
        public static final String LOCATION_LOCATION = "location_location";
        public static final String LOCATION_LONGITUDE = "location_longitude";
        public static final String LOCATION_LATITUDE = "location_latitude";
        public static final String USER_TYPE = "user_type"; // 用以标示是员工还是合作伙伴员工
        public static final String LOCK_RESET_KEY = "lock_reset_key";
        /**
         * Unlike its neighbours this field is not final. getLockPatternNumberList appends its
         * current value, so reassigning it changes every key built afterwards.
         */
        public static String LOCK_PATTERN_NUMBER_LIST = "lock_pattern_number_list";
        public static final String LOCK_INPUT_ERROR_COUNT = "lock_input_error_count";
        public static final String FINGER_PRINT_ERROR_COUNT = "finger_print_error_count";

        public static final String LOGIN_TYPE_EMAIL = "2";//邮箱登录类型
        public static final String LOGIN_TYPE_MICOUNT = "3";//小米帐号登录

        /**
         * Builds the per-user lock pattern key as identity + "_" + suffix. The identity is the
         * LOGIN_MILIAO_CUSERID value when LOGIN_MAIL holds "false" in any case, and the LOGIN_NAME
         * value otherwise. For example, login_mail "FALSE" and cuserid "42" give
         * "42_lock_pattern_number_list". A missing identity entry is concatenated as the text
         * "null".
         */
        public static String getLockPatternNumberList(Context context){

            Map<String, String> loginInfoMap = UserAuthService.getInstance().getUserAuth();
            String mailName = loginInfoMap.get(LOGIN_MAIL);
            // TextUtils.isEmpty rules out null before equalsIgnoreCase runs. Any other LOGIN_MAIL
            // value, including null, empty or "true", falls through to LOGIN_NAME.
            if(!TextUtils.isEmpty(mailName) && mailName.equalsIgnoreCase("false"))
            {
                return loginInfoMap.get(LOGIN_MILIAO_CUSERID) + "_" + LOCK_PATTERN_NUMBER_LIST;
            }

            return loginInfoMap.get(LOGIN_NAME) + "_" + LOCK_PATTERN_NUMBER_LIST;
        }

        /**
         * Uses the same identity choice as getLockPatternNumberList with the suffix
         * LOCK_INPUT_ERROR_COUNT, so a user keyed by name "u1" gets "u1_lock_input_error_count".
         */
        public static String getLockInputErrorCount(){
            Map<String, String> loginInfoMap = UserAuthService.getInstance().getUserAuth();
            String mailName = loginInfoMap.get(LOGIN_MAIL);
            if(!TextUtils.isEmpty(mailName) && mailName.equalsIgnoreCase("false"))
            {
                return loginInfoMap.get(LOGIN_MILIAO_CUSERID) + "_" + LOCK_INPUT_ERROR_COUNT;
            }

            return loginInfoMap.get(LOGIN_NAME) + "_" + LOCK_INPUT_ERROR_COUNT;
        }

        /**
         * Same identity rule with the suffix FINGER_PRINT_ERROR_COUNT, e.g.
         * "u1_finger_print_error_count".
         */
        public static String getFingerPrintErrorCount(){
            Map<String, String> loginInfoMap = UserAuthService.getInstance().getUserAuth();
            String mailName = loginInfoMap.get(LOGIN_MAIL);
            if(!TextUtils.isEmpty(mailName) && mailName.equalsIgnoreCase("false"))
            {
                return loginInfoMap.get(LOGIN_MILIAO_CUSERID) + "_" + FINGER_PRINT_ERROR_COUNT;
            }

            return loginInfoMap.get(LOGIN_NAME) + "_" + FINGER_PRINT_ERROR_COUNT;
        }

        /**
         * Takes the identity from the caller instead of the auth map. userId "42" gives
         * "42_read_second_time", and a null userId gives "null_read_second_time".
         */
        public static String getLockInputReadSecondTime(String userId){
            return userId + "_read_second_time";
        }

    }

    public static final class Extra {

        public static final String EXTRA_CALLING_CODE = "extra_calling_code";
        public static final String EXTRA_CALLING_CODE_RESULT = "extra_calling_code_result";
        public static final String EXTRA_PACKAGENAME = "extra_packagename";
        public static final String EXTRA_DELAY = "extra_delay";
    }

    public static final class RequestCode {

    }

    public static final class Intent {

        public static final String ACTION_MAIN = "com.mi.oa.intent.action.MAIN";
        public static final String ACTION_LOGIN_INPUT = "com.mi.oa.intent.action.LOGIN_INPUT";
    }

    /**
     * Textual boolean values. The per-user key builders compare LOGIN_MAIL against the literal
     * "false" ignoring case, which matches FALSE here.
     */
    public static final class SQLValue {

        public static final String TRUE = "true";
        public static final String FALSE = "false";

    }

    public static final class AppUpdate {

        public static final String PREF_LAST_CHECK_UPDATE = "pref_last_check_update";
        public static final String PREF_LAST_UPDATE_IS_OK = "pref_last_update_is_ok";
        public static final String PREF_DOWNLOAD_ID = "pref_download_id";

        public static final String FILE_TYPE_APK = "application/vnd.android.package-archive";
        public static final String FILE_SUFFIX_APK = ".apk";
        public static final String FILE_PREFIX_FILE = "file://";

        public static final String VALUE_TYPE_FORCE = "force";
        public static final String VALUE_TYPE_FORCE_IN_WIFI = "wifiForce";

        /**
         * 1 * 60 * 60 * 1000 evaluates to 3,600,000, well inside int range. PERIOD_CANCEL_UPDATE
         * has the same value, and PERIOD_CHECK_UPDATE is 30,000.
         */
        public static final int PERIOD_UPDATE_OK = 1 * 60 * 60 * 1000;
        public static final int PERIOD_CANCEL_UPDATE = 1 * 60 * 60 * 1000;
        public static final int PERIOD_CHECK_UPDATE = 30 * 1000;
    }

    public static final class SplashDate {

        public static final String PREF_LAST_SKIP_DATE = "splash_pref_last_skip_date";
        public static final String PREF_IS_CLICK_SKIP = "splash_is_click_skip";
        /**
         * Declared long, unlike the AppUpdate periods; 1 * 60 * 1000L is 60,000.
         */
        public static final long PERIOD_CHECK_SKIP_DATE = 1 * 60 * 1000L;
    }

    public static final class NetworkResponse {

        public static final String ENCRYPT_SYMBOL = "enc";
    }

    public static final class IsVideoShown {
        public static final String IS_VIDEO_SHOWN = "isvideoshown";
    }

    public static final class Animation {
        public static final String ANIMATIONSCREEN = "animationscreen";
    }

    /**
     * Same key string as Login.USER_TYPE, so both constants name one entry.
     */
    public static final class IM {
        public static final String USER_TYPE = "user_type"; // 用以标示是员工还是合作伙伴员工
    }

    public static final class HOST {

        public static final String HOST_VERSION_CODE = "host_version_code";
    }

    /**
     * Inside Login and IM the simple name USER_TYPE in an expression resolves to their String
     * field rather than this enum, so there the enum has to be written CommonConstants.USER_TYPE.
     */
    public static enum USER_TYPE {
        TYPE_EMP, TYPE_PARTNER, TYPE_MI_ACCOUNT
    }

    /**
     * Keys and key builders for the gesture re-check flow. Its LOCK_INPUT_ERROR_COUNT is
     * "check_lock_input_error_count", distinct from Login.LOCK_INPUT_ERROR_COUNT, so the two error
     * counters never share a key.
     */
    public static final class ResetGesture {

        public static final String LOGIN_NAME = "login_name";
        public static final String LOGIN_MAIL = "login_mail";
        public static final String LOGIN_REAL_NAME = "real_name";
        public static final String LOGIN_AUTH = "login_auth";
        public static final String LOGIN_MILIAO_CUSERID = "login_miliao_cuserid";
        public static final String LOGIN_MILIAO_AUTH = "login_miliao_auth";
        public static final String LOGIN_UID = "login_uid";//用户唯一id

        public static final String CHECK_TIME = "check_time";
        public static final String CHECK_GESTURE = "check_gesture";
        public static final String LOCK_INPUT_ERROR_COUNT = "check_lock_input_error_count";

        /**
         * Chooses the identity as Login's builders do, then appends the suffix and CHECK_GESTURE
         * with no separator between them: cuserid "42" gives
         * "42_check_lock_input_error_countcheck_gesture".
         */
        public static String getCheckGestureErrorCountKey(){
            Map<String, String> loginInfoMap = UserAuthService.getInstance().getUserAuth();
            String mailName = loginInfoMap.get(LOGIN_MAIL);
            if(!TextUtils.isEmpty(mailName) && mailName.equalsIgnoreCase("false"))
            {
                return loginInfoMap.get(LOGIN_MILIAO_CUSERID) + "_" + LOCK_INPUT_ERROR_COUNT + CHECK_GESTURE;
            }

            return loginInfoMap.get(LOGIN_NAME) + "_" + LOCK_INPUT_ERROR_COUNT + CHECK_GESTURE;
        }

        /**
         * Same identity rule with CHECK_TIME, e.g. login name "u1" gives "u1_check_time".
         */
        public static String getCheckGestureTimeKey(){
            Map<String, String> loginInfoMap = UserAuthService.getInstance().getUserAuth();
            String mailName = loginInfoMap.get(LOGIN_MAIL);
            if(!TextUtils.isEmpty(mailName) && mailName.equalsIgnoreCase("false"))
            {
                return loginInfoMap.get(LOGIN_MILIAO_CUSERID) + "_" + CHECK_TIME;
            }

            return loginInfoMap.get(LOGIN_NAME) + "_" + CHECK_TIME;
        }
    }

    //记录引导是否已显示
    public static final class GUIDESHOW{
        public static final String IS_FEEDBACK_GUIDE_SHOWN="isFeedbackGuideShown";
        public static final String SHOW_MORE_GUIDESTA="mi_more_guide_show";
        public static final String SHOW_EDITOR_GUIDESTA="mi_editor_guide_show";
        public static final String SHOWGUIDESTA="mi_guide_show_editor_version";

    }
    //记录引导页动画是否只播放一次
    public static final class GUIDEPAGE{
        public static final String ISPALY="mi_guide_isPlay";
    }
}
