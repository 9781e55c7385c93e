/*
 * Collects the server endpoints of the app in one place. Getters join HOST with a fixed path and
 * read HOST on each call, so a later change to HOST reaches every getter. Dotted method names are
 * kept as plain constants and used as given, never joined with HOST. The update check and the CAS
 * address are absolute and ignore HOST.
 */
package com.mi.oa.util;

import com.mi.oa.lib.common.BaseApplication;

public class MainApiHelper {

    /**
     * Chosen once when the class initializes: the system property mioa.server (the setting that
     * points the app at another server, e.g. stubs/server on this machine), else the build's host.
     * It is public and not final, so assigning it changes the result of every getter called
     * afterwards.
     */
    public static String HOST = System.getProperty("mioa.server", BaseApplication.isUserDebug() ? "http://api-test.corp.example" : "https://api.corp.example");
    /**
     * Used by getFamilyBridgeUrl: for HOST "X" the result is "X/bridge/transfer".
     */
    private static final String BRIDGE_TRANSFER = "/bridge/transfer";  // 透传标记
    public static String getFamilyBridgeUrl(){
        return HOST + BRIDGE_TRANSFER;
    }

    // 旧版登录
    private static final String URL_LOGIN_GET_VERIFY_OLD = "/app/loginauth/getmsgcode";
    /**
     * Shares the /app/loginauth prefix with URL_LOGIN_GET_VERIFY_OLD, and each has its own getter
     * below.
     */
    private static final String URL_LOGIN_GET_UCODE_OLD = "/app/loginauth/checkmsgcode";

    /**
     * Like each HOST getter, it concatenates on every call, so the result follows HOST's value at
     * that moment, not at class load.
     */
    public static String getOldLoginVerifyCode() {
        return HOST + URL_LOGIN_GET_VERIFY_OLD;
    }

    public static String getOldLoginUCode() {
        return HOST + URL_LOGIN_GET_UCODE_OLD;
    }

    //ServiceToken 登录
    private static final String URL_LOGIN_MIER = "/login/checkByServiceToken";

    // 校验登录状态（解锁时刷新 D/S 和服务器时间）
    private static final String URL_LOGIN_CHECKAUTH = "/homepage/checkAuth";

    public static String getUrlLoginCheckauth() {
        return HOST + URL_LOGIN_CHECKAUTH;
    }

    //验证密码
    private static final String URL_VERIFY_PASSWORD = "/app/password/verify";
    public static String getUrlVerifyPassword() {
        return HOST + URL_VERIFY_PASSWORD;
    }

    //修改密码
    private static final String URL_CHANGE_PASSWORD = "/app/password/change";

    public static String getUrlChangePassword() {
        return HOST + URL_CHANGE_PASSWORD;
    }

    //重置密码
    private static final String URL_RESET_PASSWORD = "/app/password/reset";

    public static String getUrlResetPassword() {
        return HOST + URL_RESET_PASSWORD;
    }

    //上传头像
    private static final String URL_UPLOAD_AVATAR = "/user/uploadAvatar";

    public static String getUrlUploadAvatar() {
        return HOST + URL_UPLOAD_AVATAR;
    }

    //获取用户信息
    private static final String URL_GET_USER_INFO = "/user/getUserInfo";

    /**
     * Despite the short name, it returns a full HOST-based URL just as its neighbours do.
     */
    public static String getUserInfo() {
        return HOST + URL_GET_USER_INFO;
    }

    //获取用户大头像
    private static final String URL_GET_USER_AVATAR = "/user/getUserAvatar";

    public static String getUrlGetUserAvatar() {
        return HOST + URL_GET_USER_AVATAR;
    }



    /**
     * Public, so callers can read the bare path; getUrlFeedbackHelp gives the form with HOST in
     * front.
     */
    public static final String URL_FEEDBACK_HELP = "/version/feedback";

    public static String getUrlFeedbackHelp() {
        return HOST + URL_FEEDBACK_HELP;
    }

    //获取配置信息
    public static final String URL_CONFIG = "/app/cloudconfig/v1";

    /**
     * Prepends HOST to the public URL_CONFIG, e.g. "X/app/cloudconfig/v1" for HOST "X".
     */
    public static String getConfigUrl() {
        return HOST + URL_CONFIG;
    }


    //获取我的看板
    private static final String URL_GET_USER_BOARD = "/app/home/myboard";

    public static String getUrlGetUserBoard() {
        return HOST + URL_GET_USER_BOARD;
    }

    //获取banner
    public static final String URL_GET_Banner = "bannerad.app.family..ad.set.app.getbannerlist";

    //获取我的看板首页
    private static final String URL_GET_USER_BOARD_INFO = "/app/home/myboardinfo";
    /**
     * Same prefix as getUrlGetUserBoard, but with a different path, /app/home/myboardinfo.
     */
    public static String getUrlGetUserBoardInfo() {
        return HOST + URL_GET_USER_BOARD_INFO;
    }


    //获取角标未读数
     public static final String URL_MENUMSGNUM = "/user/getMenuMsgNum";

    /**
     * URL_MENUMSGNUM is public, so callers may use the bare path; this adds HOST.
     */
    public static String getUrlMenuMsgNum() {
        return HOST + URL_MENUMSGNUM;
    }

    //获取米聊插件数据

    private static String URL_GET_MI_CHAT_PLUGIN_DATA = "/app/home/pagemichat";

    /**
     * The path field is not final, but being private only this class can change what this returns.
     */
    public static String getMiChatPluginsData(){
        return HOST + URL_GET_MI_CHAT_PLUGIN_DATA;
    }
    //获取菜单右侧信息
    private static final String URL_GET_MENU_RIGHT_TEXT_INFO = "/app/home/menuinfo";

    public static String getMuneRightInfo() {
        return HOST + URL_GET_MENU_RIGHT_TEXT_INFO;
    }

    //请求插件列表分组信息

    private static final String URL_GET_PLUG_GROUP_CODE = "/app/home/menu";

    public static String getUrlPluginsMenu() {
        return HOST + URL_GET_PLUG_GROUP_CODE;
    }

    //获取直接跳转的插件信息

    private static String URL_GET_JUMP_PLUG_INFO = "/app/home/getjumpplugininfo";

    /**
     * Like EDITOR_MORE and URL_GETMSGNUM below, the field read here is a private static that is
     * not final.
     */
    public static String getUrlJumpPluginInfo(){
        return HOST + URL_GET_JUMP_PLUG_INFO;
    }

    //编辑更多插件的排序
    private static String EDITOR_MORE = "/app/home/dragsortadd";

    public static String getEditorMore() {
        return HOST + EDITOR_MORE;
    }

    //获取未读消息数
    private static String URL_GETMSGNUM = "/user/getMsgNum";

    public static String getUrlGetmsgnum() {
        return HOST + URL_GETMSGNUM;
    }


    //App启动后统计
    private static final String URL_START_APP = "/app/accesslog/startapp";

    /**
     * Plain concatenation, so it has the same "X/..." form as the other getters.
     */
    public static String getUrlStartApp() {
        return HOST + URL_START_APP;
    }


    //MSG接收回调
    public static final String URL_MSG_RECEIVED = "pc.v1.message.push.msgreceived";

    //获取插件数据

    private static final String URL_GET_PLUG_NEW = "/app/home/page";

    /**
     * Returns the /app/home/page path.
     */
    public static String getUrlNewGetPlugBanner() {
        return HOST + URL_GET_PLUG_NEW;
    }

    //工作插件更多
    private static final String URL_GET_PLUG_MORE = "/app/home/more";

    /**
     * Shares the /app/home prefix with most plugin getters and differs only in the last segment.
     */
    public static String getUrlPluginsMore() {
        return HOST + URL_GET_PLUG_MORE;
    }

    //合作伙伴插件
    private static final String API_PARTNER_PLUGINS = "/app/home/pagePartner";

    /**
     * Path segment pagePartner, used with HOST like the others.
     */
    public static String getPartnerPluginsUrl() {
        return HOST + API_PARTNER_PLUGINS;
    }

    //动态口令密码，动态key

    public static final String URL_CAS_LOGIN_IMG = "family_dynamic_token.cas.img";

    /**
     * The family_dynamic_token names come in IMG/AUTH pairs, and none of them is joined with HOST
     * in this class.
     */
    public static final String URL_CAS_LOGIN_AUTH = "family_dynamic_token.cas.auth";

    public static final String URL_ZHUN_RU_LOGIN_IMG = "family_dynamic_token.zhunru.qrcodeimg";

    public static final String URL_ZHUN_RU_LOGIN_AUTH = "family_dynamic_token.zhunru.qrauth";

    public static final String URL_RELAY_LOGIN_IMG = "family_dynamic_token.r.qi";

    public static final String URL_RELAY_LOGIN_AUTH = "family_dynamic_token.r.q";

    public static final String URL_OWA_LOGIN_IMG = "family_dynamic_token.owa.qrcodeimg";

    public static final String URL_OWA_LOGIN_AUTH = "family_dynamic_token.owa.qrcodeauth";

    /**
     * Paired with URL_GET_RS_APT_TIME below; the two share the rs.x5.otp prefix.
     */
    public static final String URL_RESET_OTP_TOKEN = "family_dynamic_token.rs.x5.otp.key";

    public static final String URL_GET_RS_APT_TIME = "family_dynamic_token.rs.x5.otp.time";

    /**
     * A dotted name under a separate family_openvpn prefix, used as given.
     */
    public static final String URL_OPEN_VPN_CREATE_TOKEN = "family_openvpn.vpn.x5.ticket";

    // 首页关爱关怀
    public static final String URL_HOME_TOPCARE = "/app/home/topcare";

    //拉取离线消息的接口
    public static final String URL_GET_OFFLINE_MSG = "pc.v1.message.history.getofflinemessage";

    //获取 milink 用户id
    private static final String URL_GET_MILINK_UID = "pc.v1.message.user.getmilinkuid";

    //获取当前活动与新闻的列表
    public static final String GET_ACTIVITY_NEWS_LIST_API = "family_activity.app.xiaomiren.home.getactivityandnews";
    //获取当前活动与新闻的列表
    public static final String GET_HOME_ACTIVITIES_NEWS_LIST_API = "family_activity.app.family.home.getactivityandnews";

    //获取当前更多活动列表
    public static final String GET_HOME_ACTIVITY_LIST_API = "family_activity.app.family.activity.home.getlist";


    //获取底部导航动态图标
    public static final String GET_DYNAMIC_NAV_ICON_API = "/user/getBarMenuIcon";


    private static boolean isTransfer = true;

    // 自动升级
    public static String getIMUpdate() {
        // An absolute address that does not depend on HOST, so pointing HOST elsewhere leaves the
        // update check unchanged.
        return "https://vcs.desktop.example/api/v1/version/check";
    }

    /**
     * Returns the private dotted name unchanged and without HOST. It is the only dotted name
     * exposed through a getter.
     */
    public static String getMilinkUid() {
        return URL_GET_MILINK_UID;
    }

    /**
     * A fixed absolute base that is not derived from HOST.
     */
    public final static String CAS_URL = "https://cas.corp.example";
    /**
     * 电脑端扫码登录的登陆
     */
    public final static String URL_PC_LOGIN = "pc_qr.qrcode.x5.authqrcode";
    /**
     * 取消扫码登录
     */
    public final static String URL_PC_CANCEL = "pc_qr.qrcode.x5.cancleqrcode";

    //拉取SSO扫码二维码
    public final static String URL_SSO_LOGIN_IMG = "family_scan_sso.api.vertifyimgqr";
    //SSO扫码授权
    public final static String URL_SSO_LOGIN_AUTH = "family_scan_sso.api.vertifyphoneqr";

    /**
     * Uses a v2 segment, unlike the SSO image and auth names just above.
     */
    public final static String API_CODE_CANCEL_CAS_LOGIN = "family_scan_sso.v2.api.cancelqr";

    /**
     * Shares the pc_qr.qrcode.x5 prefix with URL_PC_LOGIN and URL_PC_CANCEL.
     */
    public static final String URL_VERIFY_USER_HEADER_ICON = "pc_qr.qrcode.x5.authqrcodeimg";
    //共享工位详情与保存订单
    public final static String URL_SHARE_STATION = "family_administrate.api.sharestation.getstationdetail";
    /**
     * Ends in "?", so query parameters can be appended right after it.
     */
    public final static String URL_SAVE_SHARE_PAD_LOCATION = "family_administrate.api.sharestation.saveorder?";

    /**
     * Shares the tac_center.x5.qr prefix with URL_TAC_LOGIN_AUTH.
     */
    public final static String URL_TAC_LOGIN_SCAN = "tac_center.x5.qr.scancode";

    public final static String URL_TAC_LOGIN_AUTH = "tac_center.x5.qr.verifycode";

    /**
     * A dotted name, used as given like the others and never prefixed with HOST.
     */
    public final static String URL_MI_TRAINING_AUTH = "family_mooc_sign.api.sign.updatestauts";
}
