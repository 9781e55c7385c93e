/*
 * Shared constants. The KEY_ strings name values kept in local storage. The int codes are result
 * codes compared against server responses. The last constant is a broadcast action string.
 */
package com.mi.oa.config;

public class Config {

    /**
     * Key names for stored values, such as device id, tokens, user profile fields, font scale and
     * upload time. Renaming one means values saved under the old key are no longer found.
     */
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_VIRTUAL_TOKEN = "virtualToken";
    public static final String KEY_PUBLIC_KEY = "publicKey";
    public static final String KEY_USER_UID = "userUid";
    public static final String KEY_USER_ACCOUNT = "userAccount";
    public static final String KEY_USER_NAME_EN = "userNameEn";
    public static final String KEY_USER_NAME_CN = "userNameCn";
    public static final String KEY_USER_PHONE = "userPhone";
    public static final String KEY_USER_LOGIN_TYPE = "userLoginType";
    public static final String KEY_USER_AUTH = "userAuth";
    /**
     * Unlike the other keys, this one names a JSON string rather than a single value.
     */
    public static final String KEY_GROUP_AVATARS = "groupAvatars";//群组的头像json数据
    public static final String KEY_FONT_SCALE = "fontScale";
    public static final String KEY_UPLOAD_LOG_TIME = "uploadLogTime";
    public static final String KEY_MIOA_VERSION_CODE = "mioaVersionCode";
    /**
     * The key string here equals the constant's own name, unlike the camel-case keys above.
     */
    public static final String KEY_WORK_NOTIFY_EVENT_VERSION = "KEY_WORK_NOTIFY_EVENT_VERSION";

    /**
     * Success code. The codes below are failure results.
     */
    public static final int REQUEST_SUCCESS_CODE = 200;
    /**
     * Authentication failures occupy 10001 to 10006.
     */
    public static final int AUTH_TOKEN_EXPIRED = 10001; // 登录令牌过期
    public static final int AUTH_FAILED = 10002; // 登录失败
    public static final int AUTH_PASS_WORD_ERROR = 10003; // 密码错误
    public static final int AUTH_ST_FROM_INVALID = 10004; // st来自于无效的代理
    public static final int AUTH_ACCOUNT_KICKED = 10005;   //账号因为授权而被踢下线
    public static final int AUTH_TOKEN_KICKED = 10006;   //登录令牌被踢
    /**
     * Codes 404, 500, 501 and 502 reuse HTTP status numbers as result codes.
     */
    public static final int RESOURCE_NOT_FOUND = 404; // 资源未找到
    public static final int SERVER_INNER_ERROR = 500; // 服务器内部错误
    public static final int API_VALIDATE_ERROR = 502; // api接口方法不存在错误
    public static final int SERVICE_DOWN = 501;   //服务不可用
    /**
     * User and department lookup codes start at 15001.
     */
    public static final int USER_NOT_EXISTS = 15001;   //用户不存在
    public static final int USER_PHONE_FORBIG_TO_VIEW = 15002;   //用户电话号码禁止查看
    public static final int DEPT_NOT_EXISTS = 15003;   //部门不存在
    public static final int GROUP_OWNER_NO_IN_DEPT_ERROR = 15004;   //创建群时，群主不属于该公司
    public static final int USER_DEMISSION = 15004;   //用户离职了
    public static final int PERMISSION_DENIED = 15005;   //权限不足
    public static final int STOP_EMPLOYEE = 15006;   //员工停职
    public static final int USER_PHONE_UNBOUND = 15007;   //无归属及HR联系方式
    public static final int USER_PHONE_TOO_MANY_VIEWS = 15008;   //员工电话信息查看次数过多
    /**
     * Request-level codes sit in the 700s: 703 missing, 704 bad format, 705 invalid, 706 SMS code
     * invalid.
     */
    public static final int COMMON_SMS_AUTH_CODE_INVALID = 706;   //短信验证码无效
    /**
     * Group chat codes run contiguously from 18001 to 18014.
     */
    public static final int GROUP_MIN_ERROR = 18001;//创建群成员过少错误
    public static final int GROUP_COMMON_CREATE_ERROR = 18002;//群创建其他未知异常
    public static final int GROUP_MAX_ERROR = 18003;//大于最大系统群数量错误
    public static final int GROUP_NOT_EXISTS = 18004;//群不存在错误
    public static final int GROUP_INVITE_ERROR = 18005;//不能邀请自己错误
    public static final int GROUP_OWNNER_QUIT_ERROR = 18006;//群主无法直接退出群，请先将管理权转让其他成员。
    public static final int GROUP_NOT_OWNNER_DESTROY_ERROR = 18007;//非群主无权限解散群。
    public static final int GROUP_NOT_OWNNER_TRANSFER_ERROR = 18008;//非群主无法进行移交群主操作。
    public static final int GROUP_NOT_EXISTS_MEMBER_ERROR = 18009;//群成员不存在。
    public static final int GROUP_NOT_OWNER_DELETE_MEMBER_ERROR = 18010;//普通成员无法删除群内成员。
    public static final int GROUP_HAD_MEMBER_ERROR = 18011;//群成员已经存在。
    public static final int GROUP_ORG_DESTROY_ERROR = 18012;//该群不允许解散群
    public static final int GROUP_MEMBER_HAD_REMOVE_ERROR = 18013;//群成员已经被移除
    public static final int GROUP_ORG_NOT_OPERATE_ERROR = 18014;//组织群不能被操作

    /**
     * App and app-collection codes.
     */
    public static final int APP_NOT_EXISTS = 6000;//授权应用不存在
    public static final int APP_COLLECT_NOT_EXISTS = 16001;//应用收藏夹列表中的应用，在应用商店中不存在
    public static final int PARAM_MISSING_ERROR = 703;   //参数缺失
    public static final int PARAM_FORMAT_ERROR = 704;   //参数格式错误

    /**
     * File gateway codes start at 12001.
     */
    public static final int FILE_PRESIGN_APPLY_FAILED = 12001; //FS网关 生成presign路径失败
    public static final int FILE_GET_DOWNLOAD_URL_ERROR = 12002; //获取下载路径错误
    public static final int PARAM_INVALID = 705;   //请求参数不合法

    /**
     * This action string is the same text as a receiver class name. Senders and the receiver's
     * filter must use identical text.
     */
    public static final String RESTART_APP_ACTION = "com.mi.oa.receiver.MiOARestartAppReceiver";
}
