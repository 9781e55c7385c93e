// Stand-in for the app's host API (MainApiHelper.HOST): sign-in by CAS ticket, session checks, the work home page (its content and plugin packages in HostHome), its boards (as each user sorts them) and badges, cloud config, access logs, feedback, the Taobao account and work phone binding, the avatar server's and the users' photos (placeholder pictures), kept in memory.
package stubs.server;

import static stubs.server.Main.fail;
import static stubs.server.Main.obj;
import static stubs.server.Main.ok;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Host answers use {code, msg, data}; code 1 is success and 10001 tells the app that its session
 * is gone (CommonInterceptor and MiJsonObjectRequest then send the user back to login).
 */
public class Host {

    /** key: the s of the sign-in, from which the app takes its AES key and iv (checkAuth's new s leaves them). */
    static class Session { People.User user; String auth, s, d, key; }

    /** A board of the work home page: one local module of the app. */
    static class Board {
        final int id;
        final String pluginId, name, startPage;
        final boolean partner;

        Board(int id, String pluginId, String name, String startPage, boolean partner) {
            this.id = id;
            this.pluginId = pluginId;
            this.name = name;
            this.startPage = startPage;
            this.partner = partner;
        }

        Map<String, Object> json(boolean firstPage) {
            return obj("id", id, "pluginId", pluginId, "name", name, "startPage", startPage, "iconType", "plugin",
                    "permissionList", Collections.emptyList(), "isFirstPage", firstPage);
        }
    }

    static final int FIRST_PAGE_LIMIT = 7;
    static final List<Board> BOARDS = Arrays.asList(
            new Board(1, "family_dynamic_token", "动态口令", "com.mi.oa.business.dynamic.DynamicTokenFragment", false),
            new Board(2, "family_interactive", "一呼百应", "cn.dalnevel.xiaomi.family.interactive.activity.LauncherActivity", true),
            new Board(3, "family_online_doc", "在线文档", "cn.dalnevel.xiaomi.family.onlineDoc.activity.LauncherActivity", false),
            new Board(4, "feedback", "意见反馈", "com.mi.oa.fragment.HelpAndFeedBackFragment", true),
            new Board(5, "family_openvpn", "一键翻墙", "com.mi.oa.business.OpenVpnClientFragment", false),
            new Board(6, "downloadshare", "下载分享", "com.mi.oa.fragment.AdvertisementWebFragment", false),
            new Board(7, "ucpermission", "权限申请", "com.xiaomi.ucpermission.activity.LauncherActivity", true),
            new HostHome.Group(8, "数据", "data"));

    static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    /** Per user (uid): the board ids of the first page as the user last sorted them. */
    static final Map<String, List<Integer>> HOME_ORDER = new ConcurrentHashMap<>();
    static final List<Map<String, Object>> ACCESS_LOG = new CopyOnWriteArrayList<>();
    static final List<Map<String, String>> APP_LOG = new CopyOnWriteArrayList<>();
    static final List<Map<String, Object>> FEEDBACK = new CopyOnWriteArrayList<>();
    /** The salt of avatar URLs (ApiConstants.buildAvatarUrl signs user name + salt). */
    static final String AVATAR_SALT = Main.token(8);

    interface UserHandler {
        Object handle(Main.Req req, People.User user);
    }

    /** A handler for signed-in users only. */
    static Main.Handler signedIn(UserHandler h) {
        return req -> {
            People.User user = user(req);
            return user == null ? loggedOut() : h.handle(req, user);
        };
    }

    static void register(Map<String, Main.Handler> routes) {
        routes.put("/app/authenticate/authByCasToken", Host::authByCasToken);
        routes.put("/homepage/checkAuth", Host::checkAuth);
        routes.put("/app/accesslog/startapp", signedIn(Host::startApp));
        routes.put("/app/home/page", signedIn(Host::homePage));
        routes.put("/user/getMenuMsgNum", signedIn((r, u) -> ok(obj("msgnum",
                Collections.singletonList(obj("2", Feed.unread(u, "ARTICLE_COMMUNITY", "ARTICLE_COMMENT")))))));
        routes.put("/user/getMsgNum", signedIn((r, u) -> ok(Collections.singletonList(
                obj("boardId", "4", "msgNum", String.valueOf(Feed.unread(u, "ARTICLE_FEEDBACK")))))));
        // The newest host release published (HostMe.RELEASES) is offered as hostPluginInfo.
        routes.put("/app/cloudconfig/v1", signedIn((r, u) -> ok(obj("hostPluginInfo", HostMe.latest(),
                "recordApiDuration", "0", "openFeedback", "1", "startPageAdv", HostAccount.startPageAdv(r)))));
        routes.put("/app/home/getjumpplugininfo", signedIn(Host::jumpPluginInfo));
        routes.put("/app/home/more", signedIn(Host::more));
        routes.put("/app/home/dragsortadd", signedIn(Host::dragSort));
        routes.put("/app/me/updateTaobaoAccount", signedIn((r, u) -> {
            if (r.p("taobao_account").isEmpty()) return fail(0, "淘宝账号不能为空");
            TAOBAO.put(u.uid(), r.p("taobao_account"));
            return ok(null);
        }));
        routes.put("/userhome/bind/sendsms", signedIn(Host::bindSendSms));
        routes.put("/userhome/bind/phone", signedIn(Host::bindPhone));
        routes.put("/app/home/pagePartner", signedIn(Host::more));
        routes.put("/app/me/detail", signedIn(Host::personalInfo));
        routes.put("/app/home/myboard", signedIn((r, u) -> ok(obj("userInfo", obj("displayName", u.name(), "sex", u.sex(),
                "workDays", String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(u.hired()), LocalDate.now()) + 1),
                "headImage", ""), "boardGroup", HostMe.meBoards(), "pluginList", HostHome.contentPlugins(r)))));
        // No board of the "me" tab has a right-hand tip here; the care page is HostMe's.
        routes.put("/app/home/myboardinfo", signedIn((r, u) -> ok(obj("board_info_list", Collections.emptyList()))));
        routes.put("/app/home/topcare", signedIn((r, u) -> HostMe.topCare()));
        routes.put("/app/home/getavatarsalt", signedIn((r, u) -> ok(obj("salt", AVATAR_SALT))));
        routes.put("/processwechat/getAvatarUrlNocheck", Host::avatar);
        routes.put("/app/me/photo/*", r -> {
            People.User u = People.byUsername(r.path().substring(r.path().lastIndexOf('/') + 1).replace(".png", ""));
            return u == null ? fail(0, "照片不存在") : HostHome.png(600, 800, 0x8FA3BF);
        });
        // API call statistics (ApiHelper): kept as sent, signed in or not.
        Main.Handler appLog = r -> {
            APP_LOG.add(r.params());
            return ok(null);
        };
        routes.put("/applog/modelcall", appLog);
        routes.put("/applog/record", appLog);
        // Feedback from the help page (HelpAndFeedBackFragment): kept as sent.
        routes.put("/version/feedback", signedIn((r, u) -> {
            if (r.p("feedback").isEmpty()) return fail(0, "意见不能为空");
            FEEDBACK.add(obj("uid", u.uid(), "feedback", r.p("feedback"), "version_code", r.p("version_code"), "time", Main.now()));
            return obj("code", 1, "msg", "提交成功", "message", "提交成功", "data", null);
        }));
    }

    /** The signed-in user of a request (uid + auth of its session), or null. */
    static People.User user(Main.Req req) {
        Session s = SESSIONS.get(req.p("auth"));
        return s != null && s.user.uid().equals(req.p("uid")) ? s.user : null;
    }

    static Map<String, Object> loggedOut() {
        return fail(10001, "登录已失效，请重新登录");
    }

    /** authByCasToken(st, os_name): redeems the CAS service ticket for a host session. */
    static Object authByCasToken(Main.Req req) {
        People.User user = Cas.redeemSt(req.p("st"));
        if (user == null) return fail(0, "ST 无效或已过期");
        Session s = new Session();
        s.user = user;
        s.auth = Main.token(16);
        s.s = Main.token(16);
        s.d = Main.token(16);
        s.key = s.s;
        SESSIONS.put(s.auth, s);
        return ok(obj("uid", user.uid(), "auth", s.auth, "username", user.username(), "realname", user.name(),
                "s", s.s, "view_type", user.employee() ? "VIEW_EMPLOYEE" : "VIEW_PARTNER"));
    }

    /** checkAuth: a Xiaomi-account user's by HostAccount; else the session is alive; reset_s_d=1 issues new s and d. server_time is in seconds. */
    static Object checkAuth(Main.Req req) {
        if ("3".equals(req.p("login_type"))) return HostAccount.miAccountCheck(req);
        Session s = SESSIONS.get(req.p("auth"));
        if (s == null || !s.user.uid().equals(req.p("uid"))) return loggedOut();
        if ("1".equals(req.p("reset_s_d"))) {
            s.s = Main.token(16);
            s.d = Main.token(16);
        }
        return ok(obj("s", s.s, "d", s.d, "username", s.user.username(), "realname", s.user.name(),
                "uid", s.user.uid(), "server_time", String.valueOf(Main.now() / 1000)));
    }

    static Object startApp(Main.Req req, People.User user) {
        ACCESS_LOG.add(obj("uid", user.uid(), "device_name", req.p("device_name"), "device_uuid", req.p("device_uuid"),
                "time", Main.now()));
        return ok(null);
    }

    /** A code sent to the new work phone a user wants to bind. */
    static class BindCode { String phone, code; long expires; }

    static final Map<String, BindCode> BIND_CODES = new ConcurrentHashMap<>();
    /** Per user (uid): the Taobao account set on the personal info page. */
    static final Map<String, String> TAOBAO = new ConcurrentHashMap<>();

    /** userhome/bind/sendsms(phone): a code for a new work phone that no account uses, printed like the login codes. */
    static Object bindSendSms(Main.Req req, People.User user) {
        String phone = req.p("phone");
        if (!phone.matches("\\+?\\d{6,15}")) return fail(0, "手机号格式不正确");
        if (!People.byPhone(phone).isEmpty() || !People.byPhone("+86" + phone).isEmpty()) return fail(0, "该手机号已绑定其他账号");
        BindCode c = new BindCode();
        c.phone = phone;
        c.code = String.format("%06d", Main.randomInt(1_000_000));
        c.expires = Main.now() + Cas.SMS_TTL;
        BIND_CODES.put(user.uid(), c);
        System.out.println("SMS code for " + phone + ": " + c.code);
        return ok(null);
    }

    /** userhome/bind/phone(phone, identify_code): binds the phone the user's last code went to. */
    static Object bindPhone(Main.Req req, People.User user) {
        BindCode c = BIND_CODES.get(user.uid());
        if (c == null || c.expires < Main.now() || !c.phone.equals(req.p("phone")) || !c.code.equals(req.p("identify_code"))) {
            return fail(0, "验证码错误或已失效");
        }
        BIND_CODES.remove(user.uid());
        People.User bound = People.rebind(user, c.phone.startsWith("+") ? c.phone : "+86" + c.phone);
        for (Session s : SESSIONS.values()) if (s.user.uid().equals(bound.uid())) s.user = bound;
        return ok(null);
    }

    /** getAvatarUrlNocheck(user_name, width, height, checkSign = md5(user_name + salt)): the user's avatar, a placeholder. */
    static Object avatar(Main.Req req) {
        People.User u = People.byUsername(req.p("user_name"));
        if (u == null || !HostHome.md5((u.username() + AVATAR_SALT).getBytes(StandardCharsets.UTF_8)).equals(req.p("checkSign"))) {
            return fail(0, "头像不存在");
        }
        return HostHome.png(Math.min(Main.num(req.p("width"), 200), 1080), Math.min(Main.num(req.p("height"), 200), 1920),
                "M".equals(u.sex()) ? 0x3D7EFF : 0xFF6900);
    }

    /** /app/me/detail: the profile of the signed-in user. */
    static Object personalInfo(Main.Req req, People.User u) {
        return ok(obj("name", u.name(), "displayName", u.name(), "birthday", "", "clothingSize", HostMe.CLOTHING.getOrDefault(u.uid(), ""), "avatar", "",
                "photo", "http://" + req.host() + "/app/me/photo/" + u.username() + ".png", "userName", u.username(), "email", u.email(), "mobilePhoneNumber", u.mobile(),
                "taobaoAccount", TAOBAO.getOrDefault(u.uid(), ""), "employeeId", u.uid(), "lastHireDate", u.hired(), "office", obj("officeLocation", u.office()),
                "deptInfo", Collections.singletonList(obj("deptEnName", "", "deptId", "", "deptName", u.department(), "level", 1)),
                "sex", u.sex()));
    }

    static List<Board> visible(People.User user) {
        List<Board> out = new ArrayList<>();
        for (Board b : BOARDS) if (user.employee() || b.partner) out.add(b);
        return out;
    }

    /** The boards of the work home page: the first FIRST_PAGE_LIMIT the user may open. */
    static List<Board> home(People.User user) {
        List<Board> all = visible(user);
        List<Integer> order = HOME_ORDER.get(user.uid());
        if (order == null) return all.subList(0, Math.min(FIRST_PAGE_LIMIT, all.size()));
        List<Board> out = new ArrayList<>();
        for (int id : order) for (Board b : all) if (b.id == id) out.add(b);
        return out;
    }

    /** dragsortadd(home, other): board ids as "3,7,"; the home ones, in that order, become the first page. */
    static Object dragSort(Main.Req req, People.User user) {
        List<Integer> ids = new ArrayList<>();
        for (String id : Main.split(req.p("home"))) ids.add(Main.num(id, -1));
        if (ids.isEmpty() || ids.size() > FIRST_PAGE_LIMIT) return fail(0, "首页应用数量不符");
        HOME_ORDER.put(user.uid(), ids);
        return ok(null);
    }


    /** /app/home/page: the banners, the user's home boards and the plugin packages they open (HostHome). */
    static Object homePage(Main.Req req, People.User user) {
        List<Object> boards = new ArrayList<>();
        for (Board b : home(user)) boards.add(b.json(true));
        return ok(obj("serverTime", String.valueOf(Main.now() / 1000), "lock_time_config", "1800",
                "bannerList", HostHome.banners(req), "boardList", boards, "pluginList", HostHome.plugins(req, home(user))));
    }

    /**
     * getjumpplugininfo(plugin_id, start_page): code 1 when the user has that board (or a plugin
     * granted alone: check-in, screen cast), with its published package (HostHome), else 0.
     */
    static Object jumpPluginInfo(Main.Req req, People.User user) {
        List<Board> boards = visible(user);
        boards.addAll(HostHome.groupBoards(user));
        boards.addAll(HostHome.granted(user));
        for (Board b : boards) {
            if (b.pluginId.equals(req.p("plugin_id"))) {
                HostHome.Plugin published = HostHome.plugin(b.pluginId);
                Object plugin = published != null ? published.json(req) : obj("pluginId", b.pluginId, "pluginName", b.name, "versionCode", 0,
                        "isEnabled", true, "isStandalone", false, "versionName", "", "codeType", "A");
                return ok(obj("boardInfo", b.json(home(user).contains(b)), "pluginInfo", plugin));
            }
        }
        return fail(0, "无权限使用该应用");
    }

    /** /app/home/more (employees: home and other lists) and /app/home/pagePartner (one group). */
    static Object more(Main.Req req, People.User user) {
        List<Board> home = home(user);
        List<Object> homeList = new ArrayList<>(), otherList = new ArrayList<>();
        for (Board b : visible(user)) (home.contains(b) ? homeList : otherList).add(b.json(home.contains(b)));
        if (req.path().endsWith("pagePartner")) {
            homeList.addAll(otherList);
            return ok(obj("boardGroupList", Collections.singletonList(obj("group_name", "常用应用", "board_list", homeList)),
                    "pluginList", HostHome.plugins(req, visible(user))));
        }
        return ok(obj("firstPageLimit", FIRST_PAGE_LIMIT, "homeList", homeList, "otherList", otherList,
                "pluginList", HostHome.plugins(req, visible(user))));
    }


}
