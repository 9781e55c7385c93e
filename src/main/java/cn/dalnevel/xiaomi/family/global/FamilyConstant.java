/*
 * Holds app-wide constants: app identifiers, storage paths, request and result codes, server
 * status codes, date patterns and event name strings. Some fields are not final and act as mutable
 * process-wide state (sizes, a chat-page flag, location values) that any code can read and
 * overwrite. getFeedbackTopic is the only method and picks the feedback topic text by the current
 * language.
 */
package cn.dalnevel.xiaomi.family.global;

import com.mi.oa.lib.common.locale.LocaleHelper;

public class FamilyConstant {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";

    public static final String APP_NAME = "小米人";
    public static final String CACHE_DIR_PATH = "/dalnevel/res/cache";
    public static final String ROOT_DIR_PATH = "/dalnevel/res";
    public static final String PRIVATE_KEY_FILE = "cas-app-pub.dat";
    /**
     * This is a standard Java Cryptography Architecture algorithm name, accepted by
     * java.security.Signature.getInstance.
     */
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    public static final String KEYSTORE_PASSWORD = "YOUR_KEYSTORE_PASSWORD";
    public static final int SEARCH_OK = 0;

    public static final String ARTICLE_FEEDBACK = "ARTICLE_FEEDBACK";
    public static final String ARTICLE_COMMUNITY = "ARTICLE_COMMUNITY";
    public static final String ARTICLE_COMMENT = "ARTICLE_COMMENT";
    public static final int PAGE_SIZE = 10;
    public static final int TOPIC_POSITION = 0;
    /**
     * These are visit states; -1 marks a deleted visit so it cannot collide with the other three
     * states, 0 to 2.
     */
    public static final int VISIT_NOT_ARRIVAL = 0;//未到访
    public static final int VISIT_EXPIRED = 1;//已过期
    public static final int VISIT_ARRIVED = 2;//已到访
    public static final int VISIT_DELETED = -1;//已删除

    public static final String INTERACTIVE_TYPE = "dataType";
    public static final String TYPE_FEEDBACK = "1";
    public static final String TYPE_INTERACTIVE = "0";

    public static final String FAVOUR_OK = "FAVOUR_OK";
    public static final String CONNECTION_FAIL = "CONNECTION_FAIL";

    /**
     * Request codes 10 to 13 and 103 to 104 are all distinct, so a handler receiving one can tell
     * which request it came from.
     */
    public static final int GO_INTERACTIVE_DETAIL_REQUEST_CODE = 10;
    public static final int GO_PUBLISH_PAGE_REQUEST_CODE = 11;
    public static final int GO_INTERACTIVE_UNREAD_MESSAGE_CODE = 12;
    public static final int GO_TOPIC_DETAIL_MESSAGE_CODE = 13;


    public static final int EMPLOYEE_SEARCH_REQUEST_CODE = 103;
    public static final int EMPLOYEE_SEARCH_REQUEST_ADAPTER_CODE = 104;

    //详情页面返回结果
    public static final int INTERACTIVE_DETAIL_RESULT_CODE = 200;
    public static final int INTERACTIVE_DETAIL_DELETE_RESULT_CODE = 201;

    /**
     * These are date-format patterns: yyyy is the four-digit year, MM the month, dd the day, HH
     * the 24-hour clock and mm the minutes.
     */
    public static final String PATTERN_OF_DATE_TIME = "yyyy.MM.dd";
    public static final String PATTERN_OF_ALL_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_OF_DATE = "yyyy-MM-dd";
    //发布话题成功
    public static final String PUBLISH_INTERACTIVE_SUCCESS = "publish_interactive_success";
    //提交预定会议室成功
    public static final String COMMIT_RESERVATION_MEETING_ROOM_SUCCESS = "commit_reservation_meeting_room_success";


    public static final String CAS_PUSH_LOGIN_FALUIRE_CODE = "404";
    public static final String UNBIND_MI_CHAT_CODE = "1501";

    /**
     * These are mutable and start at 0, and they stay 0 until some code assigns them.
     */
    public static int HEIGHTS = 0;
    public static int WIDTHS = 0;

    public static final String PRE_NUMBER = "010-5550-";

    public static boolean IS_CHAT_PAGE = false;

    public static int locationType = 0;


    /**
     * This evaluates to 300000 (1000 × 60 × 5); it is a long and not final, so it can be changed
     * at run time.
     */
    public static long WAITTIMEBACKGROUND = 1000 * 60 * 5;

    public static final String  CARD_APPLYCATION_PG_NAME = "cn.cardapplication";
    /**
     * The location fields are mutable strings: the coordinates default to "0.0" while latitude and
     * longitude start empty, so readers must handle both defaults.
     */
    public static String LOCATION = "";
    public static String LOCATION_CITY = "";
    public static String CITY = "北京";
    public static String LOCATION_X = "0.0";
    public static String LOCATION_Y = "0.0";
    public static String latitude = "";
    public static String longitude = "";

    /**
     * Server status codes are compared as strings; success is "1", the same literal the upload
     * handler checks.
     */
    public static final String SERVICE_FALUIRE= "500";//系统繁忙，请稍后再试
    public static final String STATE_CODE_SUCCESS = "1"; //成功
    public static final String STATE_CODE_FALUIRE = "400";//操作失败
    public static final String STATE_CODE_NOT_OAUTH = "401"; //未oauth授权
    public static final String STATE_CODE_LOGIN_LIMIT = "403"; //登录受限
    public static final String STATE_UPGRADE_APP_CODE = "300";//app非最新版本，请更新


    public static final String APP_ID_TEST = "YOUR_TEST_APP_ID";
    public static final String APP_KEY_TEST = "YOUR_TEST_APP_KEY";

    public static final String PACKAGE_OF_EMAIL = "com.android.email";
    public static final String PACKAGE_OF_MILIAO = "com.xiaomi.channel";

    private static final String TOPIC_APP_FEEDBACK_CN = "#小米人 反馈#";
    private static final String TOPIC_APP_FEEDBACK_EN = "#Mier Feedback#";

    public static final String TOPIC_TMP_FEED_BACK = "#小米人 合二唯一#";

    /**
     * Returns the English topic when LocaleHelper reports English and the Chinese topic otherwise.
     */
    public static String getFeedbackTopic() {
        return LocaleHelper.isEnglishLanguage() ? TOPIC_APP_FEEDBACK_EN : TOPIC_APP_FEEDBACK_CN;
    }
}
