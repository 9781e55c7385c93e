// Stand-in for the mobile CAS server (ApiConfig.CAS_URL and the client's CasNetworkConfig, /v2/api/app/*): calling codes, SMS codes, login tickets (TGC, ST) and sub-tickets, kept in memory.
package stubs.server;

import static stubs.server.Main.obj;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CAS answers use the envelope {status, message, enMessage, data}; status 0 is success. No SMS can
 * be sent from here, so each code is printed on stdout instead.
 */
public class Cas {

    static final long SMS_TTL = 5 * 60_000L, MARK_TTL = 10 * 60_000L, ST_TTL = 5 * 60_000L;
    static final long TGC_TTL = 7 * 24 * 3600_000L, SUB_TGC_TTL = 8 * 3600_000L;

    static class SmsCode { String code, device; long expires; int tries; }
    static class Mark { String phone, device; long expires; }
    static class Tgc { People.User user; String device, nonce; long expires; }
    static class St { People.User user; long expires; }

    static final Map<String, SmsCode> SMS = new ConcurrentHashMap<>();
    static final Map<String, Mark> MARKS = new ConcurrentHashMap<>();
    static final Map<String, Tgc> TGCS = new ConcurrentHashMap<>();
    static final Map<String, St> STS = new ConcurrentHashMap<>();

    static void register(Map<String, Main.Handler> routes) {
        routes.put("/v2/api/app/getCountryCode", Cas::countryCode);
        routes.put("/v2/api/app/sendMessage", Cas::sendMessage);
        routes.put("/v2/api/app/verifyMessage", Cas::verifyMessage);
        routes.put("/v2/api/app/login", Cas::login);
        routes.put("/v2/api/app/refreshTgc", Cas::refreshTgc);
        routes.put("/v2/api/app/generateSubTgc", Cas::generateSubTgc);
        routes.put("/v2/api/app/getST", Cas::getSt);
        // The client's scan-login confirmation sends the caller's address: here always the loopback.
        routes.put("/v2/api/app/getCurrentIp", r -> ok(obj("current_ip", "127.0.0.1")));
    }

    static Map<String, Object> ok(Object data) {
        return obj("status", 0, "message", "成功", "enMessage", "Success", "data", data);
    }

    /** data is an empty object: LoginFragmentSecond reads data.reminder before the status. */
    static Map<String, Object> fail(int status, String message, String enMessage) {
        return obj("status", status, "message", message, "enMessage", enMessage, "data", obj());
    }

    // id, English name, Chinese name, calling code, alpha-2, alpha-3
    static final String[][] COUNTRIES = {
            {"1", "China", "中国", "+86", "CN", "CHN"}, {"2", "Hong Kong", "中国香港", "+852", "HK", "HKG"},
            {"3", "India", "印度", "+91", "IN", "IND"}, {"4", "Japan", "日本", "+81", "JP", "JPN"},
            {"5", "Singapore", "新加坡", "+65", "SG", "SGP"}, {"6", "United States", "美国", "+1", "US", "USA"},
    };

    static Map<String, Object> country(String[] c) {
        return obj("id", c[0], "name", c[1], "cnName", c[2], "callingCode", c[3], "alpha2Code", c[4], "alpha3Code", c[5]);
    }

    /** GET getCountryCode?locale=zh_CN: all countries grouped by initial, and the locale's own. */
    static Object countryCode(Main.Req req) {
        String region = req.p("locale").contains("_") ? req.p("locale").substring(req.p("locale").indexOf('_') + 1) : "CN";
        TreeMap<String, List<Object>> groups = new TreeMap<>();
        Object current = country(COUNTRIES[0]);
        for (String[] c : COUNTRIES) {
            groups.computeIfAbsent(c[1].substring(0, 1), k -> new ArrayList<>()).add(country(c));
            if (c[4].equalsIgnoreCase(region)) current = country(c);
        }
        List<Object> complete = new ArrayList<>();
        groups.forEach((g, list) -> complete.add(obj("group", g, "children", list)));
        return obj("complete", complete, "current", current);
    }

    /** The phone of a request; one sent without calling code (the reset page sends it so) is a Chinese one. */
    static String phone(Main.Req req) {
        String phone = req.p("phone");
        return phone.isEmpty() || phone.startsWith("+") ? phone : "+86" + phone;
    }

    /** sendMessage(phone, device, locale): a new 6-digit code for a phone that has accounts. */
    static Object sendMessage(Main.Req req) {
        String phone = phone(req);
        if (People.byPhone(phone).isEmpty()) {
            return fail(1001, "该手机号未绑定账号", "No account uses this phone number");
        }
        SmsCode sms = new SmsCode();
        sms.code = String.format("%06d", Main.randomInt(1_000_000));
        sms.device = req.p("device");
        sms.expires = Main.now() + SMS_TTL;
        SMS.put(phone, sms);
        System.out.println("SMS code for " + phone + ": " + sms.code);
        return ok(null);
    }

    /** verifyMessage(phone, device, sms_code): yields sms_mark and the phone's accounts. */
    static Object verifyMessage(Main.Req req) {
        String phone = phone(req);
        SmsCode sms = SMS.get(phone);
        if (sms == null || sms.expires < Main.now() || !sms.device.equals(req.p("device"))) {
            return fail(1002, "验证码已失效，请重新获取", "The code has expired, please get a new one");
        }
        if (!sms.code.equals(req.p("sms_code"))) {
            if (++sms.tries >= 5) SMS.remove(phone);
            return fail(1003, "验证码错误", "Wrong verification code");
        }
        SMS.remove(phone);
        Mark mark = new Mark();
        mark.phone = phone;
        mark.device = sms.device;
        mark.expires = Main.now() + MARK_TTL;
        String smsMark = Main.token(16);
        MARKS.put(smsMark, mark);
        List<Object> users = new ArrayList<>();
        for (People.User u : People.byPhone(phone)) {
            users.add(obj("display_name", u.name(), "uid", u.uid(), "username", u.username()));
        }
        return ok(obj("sms_mark", smsMark, "users", users));
    }

    /**
     * login(username, password, device, app_id, sms_mark). The password comes RSA-encrypted with
     * the CAS public key of login/SecurityUtil; its private key is not in the code, so only the
     * form of the cipher text (Base64 of one 1024-bit RSA block) can be checked here.
     */
    static Object login(Main.Req req) {
        Mark mark = MARKS.get(req.p("sms_mark"));
        if (mark == null || mark.expires < Main.now() || !mark.device.equals(req.p("device"))) {
            return fail(1004, "短信验证已失效，请重新验证", "SMS verification expired, please verify again");
        }
        People.User user = null;
        for (People.User u : People.byPhone(mark.phone)) if (u.username().equals(req.p("username"))) user = u;
        if (user == null) {
            return fail(1005, "账号不属于该手机号", "The account does not belong to this phone number");
        }
        if (!req.p("app_id").startsWith("https://")) {
            return fail(1006, "未知的应用", "Unknown application");
        }
        if (!isRsaBlock(req.p("password"))) {
            return fail(1007, "账号或密码错误", "Wrong account or password");
        }
        MARKS.remove(req.p("sms_mark"));
        String tgcId = issueTgc(user, mark.device);
        Tgc tgc = TGCS.get(tgcId);
        String st = issueSt(user);
        return ok(obj("st", st, "tgc", tgcId, "nonce", tgc.nonce, "tgc_expire_time", tgc.expires,
                "reminder", HostAccount.reminder(user)));
    }

    /** A new login ticket (TGC) of the user on the device; returns its id. */
    static String issueTgc(People.User user, String device) {
        Tgc tgc = new Tgc();
        tgc.user = user;
        tgc.device = device;
        tgc.nonce = Main.token(8);
        tgc.expires = Main.now() + TGC_TTL;
        String tgcId = "TGT-" + Main.token(16);
        TGCS.put(tgcId, tgc);
        return tgcId;
    }

    static boolean isRsaBlock(String b64) {
        try {
            return Base64.getDecoder().decode(b64).length == 128;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    static String issueSt(People.User user) {
        St st = new St();
        st.user = user;
        st.expires = Main.now() + ST_TTL;
        String id = "ST-" + Main.token(16);
        STS.put(id, st);
        return id;
    }

    /** Redeems a service ticket once; null when it is not valid. */
    static People.User redeemSt(String id) {
        St st = STS.remove(id);
        return st == null || st.expires < Main.now() ? null : st.user;
    }

    /** The TGC when tgc, device and the current nonce all match and it has not expired. */
    static Tgc checkTgc(Main.Req req) {
        Tgc tgc = TGCS.get(req.p("tgc"));
        if (tgc == null || tgc.expires < Main.now() || !tgc.device.equals(req.p("device"))
                || !tgc.nonce.equals(req.p("nonce"))) return null;
        return tgc;
    }

    /** refreshTgc(device, tgc, nonce): a new nonce and a later expiry. */
    static Object refreshTgc(Main.Req req) {
        Tgc tgc = checkTgc(req);
        if (tgc == null) return fail(1008, "登录已失效，请重新登录", "Login expired, please log in again");
        tgc.nonce = Main.token(8);
        tgc.expires = Main.now() + TGC_TTL;
        return ok(obj("updated_expire_time", String.valueOf(tgc.expires), "nonce", tgc.nonce));
    }

    /** generateSubTgc(device, tgc, nonce): a sub-ticket for web pages (sub_tgc, the client reads it as tgc); the caller keeps its nonce. */
    static Object generateSubTgc(Main.Req req) {
        Tgc tgc = checkTgc(req);
        if (tgc == null) return fail(1008, "登录已失效，请重新登录", "Login expired, please log in again");
        Tgc sub = new Tgc();
        sub.user = tgc.user;
        sub.device = tgc.device + "-web";
        sub.nonce = Main.token(8);
        sub.expires = Math.min(tgc.expires, Main.now() + SUB_TGC_TTL);
        String id = "TGT-" + Main.token(16);
        TGCS.put(id, sub);
        return ok(obj("sub_tgc", id, "tgc", id, "sub_tgc_expire_time", sub.expires, "sub_nonce", sub.nonce,
                "sub_device", sub.device, "nonce", tgc.nonce, "updated_expire_time", tgc.expires));
    }

    /** getST(device, tgc, nonce, app_id): a service ticket for an https service; the nonce stays. */
    static Object getSt(Main.Req req) {
        Tgc tgc = checkTgc(req);
        if (tgc == null) return fail(1008, "登录已失效，请重新登录", "Login expired, please log in again");
        if (!req.p("app_id").startsWith("https://")) return fail(1006, "未知的应用", "Unknown application");
        return ok(obj("st", issueSt(tgc.user), "nonce", tgc.nonce));
    }
}
