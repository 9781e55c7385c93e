/*
 * Holds the string codes and paths that the rest of the HTTP layer uses to name remote operations,
 * plus three static helpers that turn stored paths or user names into full URLs. The two image
 * builders put the CDN base in front of relative paths and pass absolute http or https addresses
 * through untouched; the second also adds thumbnail size and quality parameters. The avatar
 * builder reads the shared mutable field avatarSalt, which must be assigned before it is called.
 * Null or empty paths and user names give an empty string instead of a URL.
 */
package cn.dalnevel.xiaomi.family.http.util;

import android.text.TextUtils;

import com.mi.oa.lib.common.util.Coder;
import com.mi.oa.lib.common.util.StringUtils;

/**
 * api constants class
 */

public class ApiConstants {

    ////////////////////////////////////////////////
    // ---------------- open api ------------------
    ////////////////////////////////////////////////


    ////////////////////////////////////////////////
    // 一呼百应
    ////////////////////////////////////////////////
    // 同事联想搜索
    public static final String PUBLISH_AT_WORKMATE = "family_interactive.app.family.search.suggestion";
    // 搜索话题
    public static final String SEARCH_TOPICS_BY_KEYWORD = "family_interactive.app.family.topic.search";
    // 搜索社区
    public static final String SEARCH_DISCOVERY_BY_KEYWORD = "family_interactive.app.family.community.search";
    // 发布社区
    public static final String PUBLISH_COMMUNITY_API = "family_interactive.app.family.community.save";
    // 获取社区列表
    public static final String GET_INTERACTIVE_LIST_API = "family_interactive.app.family.community.list";
    // 删除社区
    public static final String DELETE_COMMUNITY_API = "family_interactive.app.family.community.delete";
    // 获取热门话题
    public static final String GET_HOT_TOPIC_LIST_API = "family_interactive.app.family.topic.hottopiclist";
    // 获取社区话题列表
    public static final String GET_INTERACTIVE_TOPIC_LIST_API = "family_interactive.app.family.community.gettopiclist";
    // 获取用户社区列表
    public static final String GET_USER_COMMUNITY_LIST_API = "family_interactive.app.family.community.user";
    // 点赞
    public static final String FAVOUR_OR_UNFAVOUR_API = "family_interactive.app.family.favour.add";
    /**
     * Adding and cancelling a like use two distinct operation codes rather than one toggle code.
     */
    public static final String CANCEL_FAVOUR = "family_interactive.app.family.favour.cancel";
    // 点赞用户列表
    public static final String GET_FAVOUR_USERS_API = "family_interactive.app.family.favour.getfavourusers";
    // 新增评论
    public static final String ADD_COMMENT_API = "family_interactive.app.family.comment.add";
    // 新增回复评论
    public static final String ADD_REPLY_COMMENT_API = "family_interactive.app.family.comment.news.add";
    // 评论列表
    public static final String GET_COMMENT_LIST_API = "family_news.app.family.news.comment.list";
    // 删除评论
    public static final String DELETE_COMMENT_URL = "family_interactive.app.family.comment.delete";
    // 获取话题详情
    public static final String GET_TOPIC_DETAIL_URL = "family_interactive.APP.family.topic.detail";
    // 根据userName 获取 UserId
    public static final String GET_USER_ID_URL = "family_interactive.app.family.user.finduseridbyusername";
    // 根据communityId 获取信息
    public static final String GET_INTERACTIVE_DETAIL_API = "family_interactive.app.family.community.detail";
    // 上传图片获取签名
    public static final String FLEA_UPLOAD_PIC_SIGN="family_flea_street.app.family.getuploadpresign";
    // 下载图片获取签名
    public static final String FLEA_UPLOAD_PIC_DOWNLOAD="family_flea_street.app.family.getpresigneddownloadurl";

    // 未读消息列表
    public static final String GET_UNREAD_INTERACTIVE_LIST_API = "family_interactive.app.family.message.getnewmessagelist";
    // 未读消息信息数目
    public static final String UNREAD_INTERACTIVE_MSG_COUNT_API = "family_interactive.app.family.message.getmymessagecount";
    // 更新一呼百应消息状态
    public static final String UPDATE_INTERACTIVE_MESSAGE_STATUS_API = "family_interactive.app.family.message.updatemessagestatus";


    ////////////////////////////////////////////////
    // 员工助手
    ////////////////////////////////////////////////
    public static final String SIGN_IN_API = "family_signin.app.family.sign.signin";
    public static final String GET_SIGN_IN_STATUS_API = "family_signin.app.family.sign.getsigninstatus";

    ////////////////////////////////////////////////
    // 员工通讯录
    ////////////////////////////////////////////////
    public static final String ADDRESS_SEARCH_API = "family_common_info.app.family.address.search";
    /**
     * Paged variant of ADDRESS_SEARCH_API; the two codes share a prefix and differ only in their
     * last segment.
     */
    public static final String ADDRESS_SEARCH_PAGE_API = "family_common_info.app.family.address.search.page";
    public static final String GET_EMPLOYEE_PHONE_API = "family_common_info.app.family.address.search.showphone";
    public static final String USER_INFO_API = "family_common_info.app.family.user.info";

    ////////////////////////////////////////////////
    // 交易平台
    ////////////////////////////////////////////////
    public static final String UPLOAD_IMAGE_API_CODE = "family_flea_street.app.family.uploadimg";


    ////////////////////////////////////////////////
    // 在线文档
    ////////////////////////////////////////////////
    public static final String LOAD_DOC_API_CODE = "family_online_doc.app.family.document.download?";
    /**
     * These document codes, together with LOAD_DOC_API_CODE, end with a question mark, unlike the
     * other codes, so any parameters joined onto them follow it directly.
     */
    public static final String GET_DOC_LIST_API_CODE = "family_online_doc.app.family.document.list?";
    public static final String GET_FOLDER_LIST_API_CODE = "family_online_doc.app.family.document.getdocclassificationlist?";

    ////////////////////////////////////////////////
    // 通讯录
    ////////////////////////////////////////////////
    public static final String GET_EMP_INFO_API_CODE = "family_address_book.app.family.getuserbyusername";


    ////////////////////////////////////////////////
    // ---------------- application api -------------------
    ////////////////////////////////////////////////
    public static final String API_GET_AVATAR_SALT = "/app/home/getavatarsalt";

    /**
     * Starts with a slash like API_GET_AVATAR_SALT, which marks it as an application path rather
     * than a dotted open-api code.
     */
    public static final String BRIDGE_TRANSFER = "/bridge/transfer"; // 消息互通接口

    ////////////////////////////////////////////////
    // ---------------- generate url ---------------------
    ////////////////////////////////////////////////

    public static final String IM_HOST = "https://im-api.example";

    /**
     * Private CDN base with no trailing slash; the image builders add the joining slash
     * themselves.
     */
    private static final String BASE_CDN_IMG_URL = "https://cdn.example";
    /**
     * Evaluated once when the class is initialised, from the "mioa.server" system property or its
     * default host, so setting the property later does not change built avatar URLs.
     */
    private static final String BASE_AVATAR_URL = System.getProperty("mioa.server", "https://avatar.example") + "/processwechat/getAvatarUrlNocheck";

    /**
     * avatar salt value, used to sign avatar urls
     */
    public static String avatarSalt;

    /**
     * 〈构建CDN上的地址〉
     *
     * @param path
     * @return
     */
    public static String buildImageUrl(String path) {
        // TextUtils.isEmpty is true for both null and "", so neither produces a URL.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Absolute addresses come back unchanged, so values that are already full URLs can be
        // passed in without the host being doubled.
        if (path.startsWith("https://") || path.startsWith("http://")) {
            return path;
        }
        // For example, "/a.png" becomes base + "/a.png" and "a.png" becomes base + "/" + "a.png",
        // so both forms give the same URL.
        if (path.startsWith("/")) {
            return BASE_CDN_IMG_URL + path;
        }
        return BASE_CDN_IMG_URL + "/" + path;
    }

    /**
     * 图片质量等参数
     *
     * @param path
     * @param w
     * @param h
     * @param quality:
     *            图像质量，小于等于0时使用100
     * @return
     */
    public static String buildImageUrlWithQuality(String path, int w, int h,
                                                  int quality) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(BASE_CDN_IMG_URL);
        // Absolute URLs are returned without thumbnail parameters, so w, h and quality have no
        // effect for them.
        if (path.startsWith("https://") || path.startsWith("http://")) {
            return path;
        } else {
            if (path.startsWith("/")) {
                sb.append(path);
            } else {
                sb.append("/").append(path);
            }
            // Picks the separator so an existing query string is extended rather than broken:
            // "a.png?v=2" gets "&thumb=1…" while "a.png" gets "?thumb=1…".
            if (path.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            // For example, path "a.png" with w 200, h 100 and quality 0 gives base +
            // "/a.png?thumb=1&w=200&h=100&quality=100", because any quality of zero or below is
            // replaced by 100; w and h are appended as given, even if they are zero or negative.
            sb.append("thumb=1").append("&w=").append(w).append("&h=")
                    .append(h).append("&quality=").append(quality <= 0 ? 100 : quality);
        }

        return sb.toString();
    }

    /**
     * Avatar url
     *
     * @param userName username
     * @param width    img width
     * @param height   img height
     * @return avatar url
     */
    public static String buildAvatarUrl(String userName, int width, int height) {
        // No signature can be made without a salt, so an empty string is returned until avatarSalt
        // has been set.
        if (TextUtils.isEmpty(userName) || StringUtils.isEmpty(avatarSalt)) {
            return "";
        }
        // checkSign is the MD5 of the user name joined directly to the salt; the user name goes
        // into the query without URL encoding.
        return BASE_AVATAR_URL + "?user_name=" + userName
                + "&width=" + width
                + "&height=" + height
                + "&checkSign=" + Coder.md5(userName + avatarSalt);
    }
}
