// Stand-in for the host API's account side (MainApiHelper.HOST): each user's password (verify, change, reset by SMS), the Xiaomi-account home, the boot ad and welcome picture it publishes, and the security reminders CAS sends at login, kept in memory.
package stubs.server;

import static stubs.server.Main.fail;
import static stubs.server.Main.obj;
import static stubs.server.Main.ok;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Passwords are Corp's (one company directory): verify and change carry them AES-encrypted with
 * the s of the sign-in (key = its first 16 characters, iv = its last 16), a reset DES-encrypted with the
 * user key of the app's native library stand-in (MD5 of the lower-case user name and its salt).
 */
public class HostAccount {

    /** The salt of getUserKey in stubs/native/JniLibSign.c; change both or neither. */
    static final String USER_KEY_SALT = "stand-in-user-key-salt";
    static final String AD_PICTURE = "/app/ad/boot.png", WELCOME_PICTURE = "/app/ad/welcome.png";
    /** One solid placeholder picture each: the boot ad and the welcome page. */
    static final byte[] AD_PNG = png(new Color(0xFF, 0x67, 0x00)), WELCOME_PNG = png(new Color(0x1E, 0x88, 0xE5));

    /** The boot ad: name, seconds shown, page opened by a tap (jumpWay 1, in the app's web view). */
    static final Map<String, Object> BOOT_AD = obj("id", 1, "adName", "年度员工大会", "timeSecond", 5,
            "adUrl", "https://portal.company.example/annual-meeting", "jumpWay", 1, "isDefault", 1);

    /** Users (uid) who get a security reminder at CAS login; they may go on. */
    static final Map<String, Object> REMINDERS = Collections.singletonMap("20004", obj("continue_login", true,
            "content", List.of(
                    obj("type", "title", "text", "安全提醒", "text_en", "Security reminder"),
                    obj("type", "main", "text", "您的账号在新设备上登录，请确认是您本人操作。",
                            "text_en", "Your account is signing in on a new device; make sure it is you."),
                    obj("type", "button", "text", "继续登录", "text_en", "Continue", "count_down", 0))));

    static void register(Map<String, Main.Handler> routes) {
        routes.put("/app/password/verify", Host.signedIn(HostAccount::verifyPassword));
        routes.put("/app/password/change", Host.signedIn(HostAccount::changePassword));
        routes.put("/app/password/reset", HostAccount::resetPassword);
        routes.put("/app/home/pagemichat", HostAccount::miAccountHome);
        routes.put(AD_PICTURE, r -> AD_PNG);
        routes.put(WELCOME_PICTURE, r -> WELCOME_PNG);
    }

    /** The CAS login's reminder for that user, or null. */
    static Object reminder(People.User user) {
        return REMINDERS.get(user.uid());
    }

    /** app_bootstrap_ad.api.ad.set.app.gethomebanner: the boot ad, its pictures on this server. */
    static Object bootAd(Main.Req req, People.User user) {
        String picture = "http://" + req.host() + AD_PICTURE;
        Map<String, Object> ad = obj("homeSUrl", picture, "homeBUrl", picture);
        ad.putAll(BOOT_AD);
        return ok(ad);
    }

    /** startPageAdv of /app/cloudconfig/v1: the welcome picture to show and keep. */
    static Object startPageAdv(Main.Req req) {
        String picture = "http://" + req.host() + WELCOME_PICTURE;
        Map<String, Object> show = obj("showTime", "3", "advUrl16", picture, "advUrl18", picture,
                "_showUrl", picture, "_picName", "welcome-1.png");
        return obj("showAdvInfo", show, "skipTime", "3000", "downloadAdvList", List.of(show));
    }

    /** /app/password/verify(old_password): the user's password, AES with the sign-in's s. */
    static Object verifyPassword(Main.Req req, People.User user) {
        String old = decryptAes(req.p("old_password"), Host.SESSIONS.get(req.p("auth")).key);
        if (!Corp.password(user).equals(old)) return obj("code", -1, "msg", "原密码错误", "message", "原密码错误", "data", null);
        return obj("code", 1, "msg", "验证成功", "message", "验证成功", "data", null);
    }

    /** /app/password/change(old_password, new_password): both AES with the sign-in's s. */
    static Object changePassword(Main.Req req, People.User user) {
        String s = Host.SESSIONS.get(req.p("auth")).key;
        if (!Corp.password(user).equals(decryptAes(req.p("old_password"), s))) {
            return obj("code", -1, "msg", "原密码错误", "message", "原密码错误", "data", null);
        }
        return setPassword(user, decryptAes(req.p("new_password"), s), "密码修改成功");
    }

    /** /app/password/reset(sms_mark, username, new_password): a verified SMS of the account's phone. */
    static Object resetPassword(Main.Req req) {
        Cas.Mark mark = Cas.MARKS.get(req.p("sms_mark"));
        if (mark == null || mark.expires < Main.now()) return obj("code", -2, "msg", "短信验证已失效，请重新验证",
                "message", "短信验证已失效，请重新验证", "data", null);
        People.User user = null;
        for (People.User u : People.byPhone(mark.phone)) if (u.username().equals(req.p("username"))) user = u;
        if (user == null) return obj("code", -1, "msg", "账号不属于该手机号", "message", "账号不属于该手机号", "data", null);
        String password = decryptDes(req.p("new_password"), md5(user.username().toLowerCase() + USER_KEY_SALT));
        Object answer = setPassword(user, password, "密码重置成功");
        if (password != null) Cas.MARKS.remove(req.p("sms_mark"));
        return answer;
    }

    static Object setPassword(People.User user, String password, String done) {
        if (password == null || password.length() < 8) {
            return obj("code", -1, "msg", "新密码不符合要求", "message", "新密码不符合要求", "data", null);
        }
        Corp.PASSWORDS.put(user.uid(), password);
        Corp.START_PASSWORD_USERS.remove(user.uid());
        return obj("code", 1, "msg", done, "message", done, "data", null);
    }

    /** /app/home/pagemichat: a Xiaomi-account user's home: the boards open to people outside the company, as one group. */
    static Object miAccountHome(Main.Req req) {
        if (!miAccount(req)) return Host.loggedOut();
        List<Object> boards = new ArrayList<>();
        for (Host.Board b : Host.BOARDS) if (b.partner) boards.add(b.json(true));
        return ok(obj("boardGroupList", Collections.singletonList(obj("group_name", "常用应用", "board_list", boards)),
                "pluginList", Collections.emptyList()));
    }

    /** A Xiaomi-account request: login_type 3 with the account's service token (a debug build: its user id). */
    static boolean miAccount(Main.Req req) {
        return "3".equals(req.p("login_type")) && (!req.cookies().getOrDefault("serviceToken", "").isEmpty()
                || !req.cookies().getOrDefault("userId", "").isEmpty());
    }

    /** checkAuth of a Xiaomi-account user (MiliaoLoginInputFragment, the lock screen): no s or d, the server time. */
    static Object miAccountCheck(Main.Req req) {
        return miAccount(req) ? ok(obj("server_time", String.valueOf(Main.now() / 1000))) : Host.loggedOut();
    }

    static String decryptAes(String b64, String s) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(s.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(s.substring(s.length() - 16).getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(Base64.getDecoder().decode(b64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String decryptDes(String b64, String key) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return new String(c.doFinal(Base64.getDecoder().decode(b64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 360x640 PNG of one colour. */
    static byte[] png(Color color) {
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 360, 640);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
