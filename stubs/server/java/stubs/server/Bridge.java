// Stand-in for the host's /bridge/transfer services (dispatched by api_code): OTP key and time, directory search and contact card, QR login approvals, MiLink ids (the feed is in Feed), kept in memory.
package stubs.server;

import static stubs.server.Main.fail;
import static stubs.server.Main.obj;
import static stubs.server.Main.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every call is a form POST with api_code. Callers send uid and auth of their session; a call
 * without them gets code 401 (not signed in), one with a dead session 10001 (Main checks the sign).
 */
public class Bridge {

    static final String SITE = "https://cas.dalnevel.cn";
    /** kind, scan code, confirm code, and the page the web login is confirmed on (ScanResultFragment picks the confirm code from it). */
    static final String[][] QR_KINDS = {
            {"cas", "family_dynamic_token.cas.img", "family_dynamic_token.cas.auth", SITE + "/CAS/Auth"},
            {"owa", "family_dynamic_token.owa.qrcodeimg", "family_dynamic_token.owa.qrcodeauth", SITE + "/OWA/QrCode"},
            {"relay", "family_dynamic_token.r.qi", "family_dynamic_token.r.q", SITE + "/R/Q"},
            {"zhunru", "family_dynamic_token.zhunru.qrcodeimg", "family_dynamic_token.zhunru.qrauth", SITE + "/zhunru/Qr"},
            {"sso", "family_scan_sso.api.vertifyimgqr", "family_scan_sso.api.vertifyphoneqr", SITE + "/API/Vertify"},
            {"pc", "pc_qr.qrcode.x5.authqrcodeimg", "pc_qr.qrcode.x5.authqrcode", "pclogin://"}};

    static final Map<String, Host.UserHandler> CODES = new HashMap<>();

    static {
        CODES.put("family_dynamic_token.rs.x5.otp.time", (r, u) -> ok(String.valueOf(Main.now())));
        CODES.put("family_dynamic_token.rs.x5.otp.key", Bridge::otpKey);
        CODES.put("family_common_info.app.family.address.search", Bridge::search);
        CODES.put("family_common_info.app.family.address.search.page", Bridge::search);
        CODES.put("family_common_info.app.family.address.search.showphone", Bridge::showPhone);
        CODES.put("family_address_book.app.family.getuserbyusername", Bridge::employeeInfo);
        CODES.put("family_common_info.app.family.user.info", Bridge::userInfo);
        for (String[] k : QR_KINDS) {
            CODES.put(k[1], Bridge::qrImage);
            CODES.put(k[2], Bridge::qrAuth);
        }
        CODES.put("family_scan_sso.v2.api.cancelqr", Bridge::qrCancel);
        CODES.put("pc_qr.qrcode.x5.cancleqrcode", Bridge::qrCancel);
        CODES.put("app_bootstrap_ad.api.ad.set.app.gethomebanner", HostAccount::bootAd);
        CODES.put("family_activity.app.family.home.getactivityandnews", HostHome::activityAndNews);
        // MiLink (the PC message channel) is not rebuilt: users get an id, and no message waits offline.
        CODES.put("pc.v1.message.user.getmilinkuid", (r, u) -> u.username().equals(r.p("username"))
                ? ok(obj("milinkUid", "ml" + u.uid())) : fail(0, "账号不一致"));
        CODES.put("pc.v1.message.history.getofflinemessage", (r, u) -> ok(obj("count", 0, "messages", Collections.emptyList())));
        CODES.put("pc.v1.message.push.msgreceived", (r, u) -> ok(null));
        CODES.put("tac_center.x5.qr.scancode", Bridge::tacScan);
        CODES.put("tac_center.x5.qr.verifycode", Bridge::tacVerify);
        CODES.put("family_administrate.api.sharestation.getstationdetail", Bridge::deskDetail);
        CODES.put("family_administrate.api.sharestation.saveorder?", Bridge::deskOrder);
        Feed.register(CODES);
    }

    // ---- TAC codes and shared desks ----

    /** TAC tickets scanned, by ticket: the user who scanned it; verified once. */
    static final Map<String, String> TAC = new ConcurrentHashMap<>();
    /** Booked shared desks: station id -> the user who holds it. */
    static final Map<String, String> DESKS = new ConcurrentHashMap<>();

    static Object tacScan(Main.Req req, People.User user) {
        String ticket = req.p("ticket");
        if (ticket.isEmpty()) return fail(0, "二维码无效");
        TAC.putIfAbsent(ticket, user.uid());
        return ok(obj("data", obj("ticket", ticket)));
    }

    static Object tacVerify(Main.Req req, People.User user) {
        return TAC.remove(req.p("ticket"), user.uid()) ? obj("code", 1, "msg", "验证成功", "message", "验证成功", "data", null)
                : fail(0, "二维码已失效");
    }

    static Object deskDetail(Main.Req req, People.User user) {
        String id = req.p("station_id");
        if (!id.matches("\\d+")) return fail(0, "工位不存在");
        String holder = DESKS.get(id);
        return ok(obj("id", Long.parseLong(id), "detail", "工位 " + id + (holder == null ? "（空闲）" : "（已预订）")));
    }

    static Object deskOrder(Main.Req req, People.User user) {
        String id = req.p("station_id");
        if (!id.matches("\\d+")) return fail(0, "工位不存在");
        return DESKS.putIfAbsent(id, user.uid()) == null ? obj("code", 1, "msg", "预订成功", "message", "预订成功", "data", null)
                : fail(0, "该工位已被预订");
    }

    static Object transfer(Main.Req req) {
        Host.UserHandler code = CODES.get(req.p("api_code"));
        if (code == null) return fail(0, "未知的 api_code: " + req.p("api_code"));
        if (req.p("uid").isEmpty() && req.p("auth").isEmpty()) return fail(401, "未登录");
        People.User user = Host.user(req);
        if (user == null) return Host.loggedOut();
        return code.handle(req, user);
    }

    // ---- dynamic token ----

    static final Map<String, String> OTP_KEYS = new ConcurrentHashMap<>();

    /** The user's TOTP secret (Base32), made on first use and kept. */
    static Object otpKey(Main.Req req, People.User user) {
        return ok(otpSecret(user));
    }

    /** The user's TOTP secret, shared by the host's dynamic token and the client's OTP (Corp). */
    static String otpSecret(People.User user) {
        return OTP_KEYS.computeIfAbsent(user.uid(), k -> {
            String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 32; i++) sb.append(alphabet.charAt(Main.randomInt(32)));
            return sb.toString();
        });
    }

    // ---- directory ----

    static String masked(String mobile) {
        return mobile.length() < 8 ? mobile : mobile.substring(0, mobile.length() - 8) + "****" + mobile.substring(mobile.length() - 4);
    }

    static Map<String, Object> searchEntity(People.User u) {
        return obj("name", u.name(), "displayName", u.name(), "username", u.username(), "department", u.department(),
                "departmentName", u.department(), "email", u.email(), "officeLocation", u.office(),
                "phoneNumber", u.extension(), "mobileNumber", masked(u.mobile()), "status", true, "companyId", 1,
                "positionName", u.position(), "sex", u.sex());
    }

    /** address.search(key) and address.search.page(key, pageStart = page from 1, pageLimit). */
    static Object search(Main.Req req, People.User user) {
        List<People.User> found = People.search(req.p("key"));
        List<People.User> shown = req.params().containsKey("pageLimit")
                ? Main.page(found, Main.num(req.p("pageStart"), 1), Main.num(req.p("pageLimit"), 20)) : found;
        List<Object> users = new ArrayList<>();
        for (People.User u : shown) users.add(searchEntity(u));
        return ok(obj("count", found.size(), "users", users));
    }

    /** showphone(key = account): the full mobile number, given on request only. */
    static Object showPhone(Main.Req req, People.User user) {
        People.User u = People.byUsername(req.p("key"));
        return u == null || !u.employee() ? fail(0, "查无此人") : ok(u.mobile());
    }

    /** getuserbyusername(userName): the card; a colleague's mobile is withheld (showphone gives it), the user's own is sent. */
    static Object employeeInfo(Main.Req req, People.User user) {
        People.User u = People.byUsername(req.p("userName"));
        if (u == null || !u.employee()) return fail(0, "查无此人");
        return ok(obj("employeeId", u.uid(), "email", u.email(), "mobile", u.uid().equals(user.uid()) ? u.mobile() : "", "displayName", u.name(),
                "departmentName", u.department(), "officeAddress", u.office(), "extensionNumber", u.extension(),
                "sex", u.sex()));
    }

    static Object userInfo(Main.Req req, People.User u) {
        return ok(obj("userid", u.uid(), "employeeNumber", u.uid(), "employeeType", u.employee() ? "EMP" : "PARTNER",
                "name", u.name(), "username", u.username(), "displayName", u.name(), "mobileNumber", u.mobile(),
                "phoneNumber", u.extension(), "department", u.department(), "email", u.email(),
                "officeLocation", u.office(), "companyId", 1));
    }

    // ---- QR login approvals ----

    /** One scanned QR code: the web login it stands for, waiting for the phone's answer. */
    static class Qr { String kind, qr, uid, state = "pending"; long time; }

    static final Map<String, Qr> TICKETS = new ConcurrentHashMap<>();
    static String[] qrKind(String apiCode) {
        for (String[] k : QR_KINDS) if (k[1].equals(apiCode) || k[2].equals(apiCode)) return k;
        return null;
    }

    /** Step 1 (scan): a ticket for the scanned code, to be answered by the same user. */
    static Object qrImage(Main.Req req, People.User user) {
        String qr = req.p("qr");
        if (qr.isEmpty()) return fail(0, "二维码无效");
        for (Qr q : TICKETS.values()) {
            if (q.qr.equals(qr) && !"pending".equals(q.state)) return fail(0, "二维码已失效，请刷新后重试");
        }
        Qr q = new Qr();
        q.kind = qrKind(req.p("api_code"))[0];
        q.qr = qr;
        q.uid = user.uid();
        q.time = Main.now();
        String ticket = Main.token(12);
        TICKETS.put(ticket, q);
        String url = qrKind(req.p("api_code"))[3];
        if ("pc".equals(q.kind)) {
            return ok(obj("ticket", ticket, "timestamp", String.valueOf(q.time / 1000), "ticketInfo", "电脑端登录",
                    "username", user.username(), "url", url, "vertify4Cancle", true, "bizCode", "pc"));
        }
        return ok(obj("url", url, "ticket", ticket));
    }

    /** Step 2 (confirm): qr is the ticket of step 1, of the same kind and user, still pending. */
    static Object qrAuth(Main.Req req, People.User user) {
        Qr q = TICKETS.get(req.p("qr"));
        if (q == null || !q.kind.equals(qrKind(req.p("api_code"))[0]) || !q.uid.equals(user.uid())) {
            return fail(0, "二维码无效");
        }
        if (req.params().containsKey("username") && !user.username().equals(req.p("username"))) return fail(0, "账号不一致");
        if (!"pending".equals(q.state)) return fail(0, "二维码已失效，请刷新后重试");
        q.state = "approved";
        // PcLoginActivity reads data.vertify4Cancle (the PC side cancelled meanwhile): only a pending session is approved.
        return obj("code", 1, "msg", "登录成功", "message", "登录成功", "data",
                "pc".equals(q.kind) ? obj("vertify4Cancle", false) : null);
    }

    /** Cancel: by the scanned code (SSO) or by the ticket (PC). */
    static Object qrCancel(Main.Req req, People.User user) {
        for (Map.Entry<String, Qr> e : TICKETS.entrySet()) {
            Qr q = e.getValue();
            if ((q.qr.equals(req.p("qr")) || e.getKey().equals(req.p("qr"))) && q.uid.equals(user.uid())
                    && "pending".equals(q.state)) {
                q.state = "cancelled";
                return ok(null);
            }
        }
        return fail(0, "二维码无效");
    }
}
