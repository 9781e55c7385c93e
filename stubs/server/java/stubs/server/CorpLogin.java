// Stand-in for more of the bundled client's company server (beside Corp.java): two more companies with other login settings (LDAP, RADIUS, an outside sign-in, the account login screens), the VPN node list and the confirmation of a web login by QR code, kept in memory.
package stubs.server;

import static stubs.server.Corp.fail;
import static stubs.server.Corp.ok;
import static stubs.server.Corp.signedIn;
import static stubs.server.Main.obj;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Besides Corp's company, a device may activate {@link #SSO_CODE} (login v2 screens offering LDAP,
 * RADIUS with an SMS challenge, and the company's outside sign-in) or {@link #ACCOUNT_CODE} (the
 * account login screens, login_version v2); the server answers each device with the login setting
 * of the company it activated last (device_id cookie). LDAP and RADIUS know People's users with
 * their passwords. The outside sign-in providers are not rebuilt: {@link #providerSignIn} stands
 * for a user signing in there and gives what the provider hands back (a token or a code).
 * The company's VPN nodes are listed (the VPN licence stays expired: no tunnel is opened to them).
 * A web login waits on its QR token until a signed-in phone confirms or cancels it with the CSRF
 * token it fetched first.
 */
public class CorpLogin {

    // The company's VPN nodes: id, name, display name, split/full mode (0 both, 1 split, 2 full).
    static final Object[][] NODES = {{1, "bj", "北京", 0}, {2, "sh", "上海", 0}};

    /** A web login shown as a QR code: status waiting, confirmed or cancelled, the phone's user and its CSRF token. */
    static class ScanLogin { String status = "waiting", csrf, uid, ip; }

    static final Map<String, ScanLogin> SCANS = new ConcurrentHashMap<>();

    static final String SSO_CODE = "stand-in-corp-sso", ACCOUNT_CODE = "stand-in-corp-account";
    static final Map<String, String> NAMES = Map.of(SSO_CODE, "测试公司（统一认证）", ACCOUNT_CODE, "测试公司（账号登录）");
    /** The company code each device activated last, by device_id; none means Corp's. */
    static final Map<String, String> ACTIVATED = new ConcurrentHashMap<>();
    /** The icon of the company's outside sign-in: a placeholder picture with its word, a file of this stand-in. */
    static final String SSO_ICON = "/api/login/icon/sso.png";
    /** Tokens and codes an outside sign-in handed back, to the uid they stand for (used once). */
    static final Map<String, String> PROVIDER_GRANTS = new ConcurrentHashMap<>();

    static void register(Map<String, Main.Handler> routes) {
        // the account login screens (login_version other than v1)
        routes.put("/api/lookup", CorpLogin::lookUp);
        routes.put("/api/login", CorpLogin::accountLogin);
        routes.put("/api/login/code/send", CorpLogin::sendCode);
        routes.put("/api/login/code/verify", CorpLogin::verifyCode);
        routes.put("/api/password/set", CorpLogin::setPassword);
        routes.put("/api/login/radius", CorpLogin::radius);
        routes.put("/api/login/radius/challenge", CorpLogin::radiusChallenge);
        routes.put("/api/login/token/check", r -> grant(r, r.p("token")));
        for (String alias : new String[]{"lark", "dingtalk"}) {
            routes.put("/api/login/" + alias + "/callback", r -> grant(r, r.p("code")));
        }
        routes.put("/api/login/scan/csrf", signedIn(CorpLogin::scanCsrf));
        routes.put("/api/login/scan/verify", signedIn((r, u) -> scanAnswer(r, u, "confirmed")));
        routes.put("/api/login/scan/cancel", signedIn((r, u) -> scanAnswer(r, u, "cancelled")));
        routes.put(SSO_ICON, r -> {
            try {
                return Files.readAllBytes(Path.of("stubs/server/pictures/login-sso.png"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** The nodes on this server's host (a node's API port is the server's). */
    static List<Object> nodes(Main.Req req) {
        String host = req.host().replaceFirst(":\\d+$", "");
        int port = Main.num(req.host().replaceFirst("^.*:", ""), 443);
        List<Object> out = new ArrayList<>();
        for (Object[] n : NODES) {
            out.add(obj("id", n[0], "name", n[1], "display_name", n[2], "ip", host, "api_ip", host, "vpn_port", 51820,
                    "api_port", port, "protocol_mode", 0, "mode", n[3], "timeout", 5, "type", "normal", "reconnect", true,
                    "exclude", false, "dedicated", false, "icon", ""));
        }
        return out;
    }

    /** A web login page asks for a QR code: its token. */
    public static String webLogin() {
        String token = Main.token(16);
        SCANS.put(token, new ScanLogin());
        return token;
    }

    public static String scanStatus(String token) {
        ScanLogin s = SCANS.get(token);
        return s == null ? null : s.status + (s.uid == null ? "" : "/" + s.uid);
    }

    static Object scanCsrf(Main.Req req, People.User u) {
        ScanLogin s = SCANS.get(req.p("token"));
        if (s == null || !"waiting".equals(s.status)) return fail(Corp.CODE_FAIL, "二维码已失效，请刷新后重新扫描");
        s.csrf = Main.token(16);
        return ok(obj("csrf-token", s.csrf));
    }

    static Object scanAnswer(Main.Req req, People.User u, String status) {
        ScanLogin s = SCANS.get(req.p("token"));
        if (s == null || !"waiting".equals(s.status)) return fail(Corp.CODE_FAIL, "二维码已失效，请刷新后重新扫描");
        if (s.csrf == null || !s.csrf.equals(req.p("csrf-token"))) return fail(Corp.CODE_FAIL, "请求已失效，请重新扫描");
        s.status = status;
        s.uid = u.uid();
        s.ip = req.p("current_ip");
        return ok(obj("result", "success"));
    }

    // ---- companies and their login settings ----

    static String device(Main.Req req) {
        return req.cookies().getOrDefault("device_id", "");
    }

    static String company(Main.Req req) {
        return ACTIVATED.getOrDefault(device(req), Corp.COMPANY_CODE);
    }

    /** activate(code): Corp's company, or one of the two here, for this device from now on. */
    @SuppressWarnings("unchecked")
    static Object activate(Main.Req req) {
        String code = req.p("code").toLowerCase(Locale.ROOT);
        if (!NAMES.containsKey(code)) {
            if (Corp.COMPANY_CODE.equalsIgnoreCase(code)) ACTIVATED.remove(device(req));
            return Corp.activate(req);
        }
        ACTIVATED.put(device(req), code);
        Map<String, Object> answer = (Map<String, Object>) Corp.activate(new Main.Req(req.path(), req.method(),
                Map.of("code", Corp.COMPANY_CODE), req.cookies(), req.host(), req.body()));
        ((Map<String, Object>) answer.get("data")).put("name", NAMES.get(code));
        return answer;
    }

    static Map<String, Object> loginSetting(Main.Req req) {
        Map<String, Object> s = Corp.loginSetting();
        if (SSO_CODE.equals(company(req))) {
            s.put("login_enable_ldap", true);
            s.put("login_ldap_name", "域账号");
            s.put("login_orders", List.of("ldap", "feilian", "radius", "sso"));
        } else if (ACCOUNT_CODE.equals(company(req))) {
            s.put("login_version", "v2");
            s.put("login_enable_ldap", true);
            s.put("login_orders", List.of("feilian", "ldap", "radius", "lark"));
        }
        return s;
    }

    /** The outside sign-ins the company offers (login_view; RADIUS is offered there too). */
    static List<Object> loginView(Main.Req req) {
        if (SSO_CODE.equals(company(req))) {
            return List.of(obj("alias", "radius", "is_custom", false, "icon", ""),
                    obj("alias", "sso", "alias_key", "sso", "is_custom", true, "abbreviation", "统一认证",
                    "full_title", "统一认证", "icon", "http://" + req.host() + SSO_ICON, "login_url", "https://sso.provider.example/authorize?client=corp"));
        }
        if (ACCOUNT_CODE.equals(company(req))) {
            return List.of(obj("alias", "lark", "alias_key", "lark", "is_custom", false, "appid", "cli_stand_in",
                    "state", "corp", "abbreviation", "飞书", "icon", "",
                    "login_url", "https://lark.provider.example/authen?app_id=cli_stand_in&state=corp"));
        }
        return Collections.emptyList();
    }

    /** What an outside provider hands back once the user signed in there: a one-time token (or code). */
    public static String providerSignIn(String username) {
        String grant = Main.token(16);
        PROVIDER_GRANTS.put(grant, People.byUsername(username).uid());
        return grant;
    }

    /** token/check or a provider's callback: the grant signs its user in, with the company OTP. */
    static Object grant(Main.Req req, String grant) {
        String uid = grant.isEmpty() ? null : PROVIDER_GRANTS.remove(grant);
        if (uid == null) return fail(Corp.CODE_FAIL, "登录凭证无效或已过期");
        People.User u = People.byUid(uid);
        return Corp.signedInSession(req, u, Corp.otp(req, u));
    }

    // ---- RADIUS: password, then the challenge code the RADIUS server sends by SMS ----

    /** The first RADIUS step of login v2 (/api/v2/login, account_type radius); other logins are Corp's. */
    static Object login(Main.Req req) {
        if (!"radius".equals(req.p("account_type"))) return Corp.login(req);
        People.User u = Corp.account(req.p("account"));
        String pwd = Corp.decrypt(req.p("password"));
        if (u == null || pwd == null || !pwd.equals(Corp.password(u))) return fail(Corp.CODE_FAIL, "账号或密码错误");
        Corp.issueCode(Corp.codeKey("radius", "mobile", u), u, "mobile");
        return Corp.newSession(u, "radius", ok(Corp.next("RadiusChallenge")));
    }

    /** authByRadius(username, password, login_scene) of the account login screens. */
    static Object radius(Main.Req req) {
        People.User u = Corp.account(req.p("username"));
        if (u == null || !req.p("password").equals(Corp.password(u))) return fail(Corp.CODE_FAIL, "账号或密码错误");
        Corp.issueCode(Corp.codeKey("radius", "mobile", u), u, "mobile");
        return Corp.newSession(u, "radius", ok(obj("result", "success", "is_challenge_needed", true,
                "mobile", Bridge.masked(u.mobile()))));
    }

    /** challengeByRadius(username, challenge_code, login_scene): the SMS code ends the RADIUS login. */
    static Object radiusChallenge(Main.Req req) {
        Corp.Session s = Corp.pending(req, "radius");
        if (s == null) return fail(Corp.CODE_LOGGED_OUT, "登录已失效，请重新登录");
        if (!Corp.checkCode(Corp.codeKey("radius", "mobile", s.user), s.user, "mobile", req.p("challenge_code"))) {
            return fail(Corp.CODE_FAIL, "验证码错误或已失效");
        }
        s.stage = "ok";
        Corp.signedInLog(s.user, "登录");
        return Corp.withCasTicket(req, s.user, ok(Corp.next("GoToLink", "link", "/")));
    }

    // ---- the account login screens: look-up, password (MD5 hex), codes, start password ----

    static final List<String> FACTORS = List.of("mobile", "email", "otp");

    /** lookUp(user_name, forget_password, platform): how the account signs in. */
    static Object lookUp(Main.Req req) {
        People.User u = Corp.account(req.p("user_name"));
        if (u == null) return fail(Corp.CODE_FAIL, "账号不存在");
        List<String> auth = new ArrayList<>();
        if (Corp.START_PASSWORD_USERS.contains(u.uid()) && !"true".equals(req.p("forget_password"))) auth.add("init_password");
        auth.add("password");
        auth.addAll(List.of("mobile", "email"));
        return ok(obj("mfa", Corp.MFA_USERS.contains(u.uid()), "auth", auth));
    }

    /** What follows the password: a second factor (auth lists them), a new start password, or the session. */
    static Main.Reply afterPassword(Main.Req req, People.User u) {
        if (Corp.MFA_USERS.contains(u.uid())) {
            return Corp.newSession(u, "mfa", ok(obj("login_result", "mfa", "auth", FACTORS, "need_verify", true)));
        }
        if (Corp.START_PASSWORD_USERS.contains(u.uid())) {
            return Corp.newSession(u, "init", ok(obj("login_result", "init_password", "auth", List.of("init_password"))));
        }
        return Corp.signedInSession(req, u, Corp.otp(req, u));
    }

    /** login(user_name, password: MD5 hex, or the password itself with platform ldap). */
    static Object accountLogin(Main.Req req) {
        People.User u = Corp.account(req.p("user_name"));
        String pwd = req.p("password");
        boolean ok = u != null && ("ldap".equals(req.p("platform")) ? pwd.equals(Corp.password(u))
                : Corp.md5Hex(Corp.password(u)).equalsIgnoreCase(pwd));
        if (!ok) return fail(Corp.CODE_FAIL, "账号或密码错误");
        return afterPassword(req, u);
    }

    /** sendCode(user_name, code_type mobile|email, forget_password): a code to sign in or past the second factor. */
    static Object sendCode(Main.Req req) {
        People.User u = Corp.account(req.p("user_name"));
        String type = req.p("code_type");
        if (u == null || !(type.equals("mobile") || type.equals("email"))) return fail(Corp.CODE_FAIL, "账号不存在");
        Corp.issueCode(Corp.codeKey("account", type, u), u, type);
        return ok(obj("result", "success", "type", type, "mobile", Bridge.masked(u.mobile()), "email", u.email()));
    }

    /** verifyCode(user_name, code_type, code): the code (or OTP) signs in, or ends the second factor. */
    @SuppressWarnings("unchecked")
    static Object verifyCode(Main.Req req) {
        People.User u = Corp.account(req.p("user_name"));
        String type = req.p("code_type").isEmpty() ? "otp" : req.p("code_type");
        if (u == null || !Corp.checkCode(Corp.codeKey("account", type, u), u, type, req.p("code"))) {
            return fail(Corp.CODE_FAIL, "验证码错误或已失效");
        }
        Corp.SESSIONS.values().removeIf(s -> s.user.uid().equals(u.uid()) && "mfa".equals(s.stage));
        Map<String, Object> otp = (Map<String, Object>) Corp.otp(req, u);
        String url = (String) ((Map<?, ?>) otp.get("data")).get("url");
        return Corp.signedInSession(req, u, ok(obj("result", "success", "type", type, "url", url)));
    }

    /** setPassword(password: MD5 hex, n_password: AES-CBC) after a start password. */
    static Object setPassword(Main.Req req) {
        Corp.Session s = Corp.pending(req, "init");
        if (s == null) return fail(Corp.CODE_LOGGED_OUT, "登录已失效，请重新登录");
        String pwd = Corp.decrypt(req.p("n_password"));
        if (pwd == null || !Corp.md5Hex(pwd).equalsIgnoreCase(req.p("password"))) return fail(Corp.CODE_FAIL, "参数错误");
        if (!Corp.ruleOk(pwd)) return fail(Corp.CODE_FAIL, "密码至少 8 位，须含数字和小写字母");
        Corp.PASSWORDS.put(s.user.uid(), pwd);
        Corp.START_PASSWORD_USERS.remove(s.user.uid());
        s.stage = "ok";
        Corp.signedInLog(s.user, "修改密码");
        return Corp.withCasTicket(req, s.user, ok(obj("result", "success")));
    }
}
