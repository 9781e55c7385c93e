// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.account;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Pair;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.MetaLoginData;
import com.xiaomi.accountsdk.account.data.NotificationLoginEndParams;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidParameterException;
import com.xiaomi.accountsdk.account.exception.InvalidStep2codeException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
import com.xiaomi.accountsdk.account.exception.NeedVerificationException;
import com.xiaomi.accountsdk.account.exception.TokenExpiredException;

import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.CloudCoder;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account service, answered in this process. Any user id with a password signs in (a registered
 * one with its own password); what the user types reaches the other branches: an id containing
 * "captcha" asks for the captcha first, one containing "step2" asks for the 6-digit second-step
 * code it sends, one containing "notice" sends the user to the security notification page. Codes
 * sent to the user (captcha text, second-step code, the notification page's end) are printed on
 * stdout, as the stub server prints its SMS codes.
 */
public class XMPassport {

    public static class URLs {
        public static final String ACCOUNT_DOMAIN = "https://account.example";
        static final String CAPTCHA_PATH = "/pass/getCode?icodeType=login";
        static final String NOTIFICATION_PATH = "/pass/notification";
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Captcha ick to the text drawn in its picture. */
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    /** Pending second steps: step1Token to user id and the code sent to the user. */
    private static final Map<String, String[]> STEP1_TOKENS = new ConcurrentHashMap<>();
    /** Pending notification pages: user id to the passToken the page ends with. */
    private static final Map<String, String> NOTIFICATIONS = new ConcurrentHashMap<>();
    /** Registered accounts (lower-case email or phone) to their password. */
    private static final Map<String, String> REGISTERED = new ConcurrentHashMap<>();
    /** Phones checked for registration to the ticket token their check gave. */
    private static final Map<String, String> TICKET_TOKENS = new ConcurrentHashMap<>();
    /** Each account's current passToken, and the passTokens it had before. */
    private static final Map<String, String> PASS_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> OLD_PASS_TOKENS = new ConcurrentHashMap<>();

    public static AccountInfo loginByPassword(PasswordLoginParams params) throws InvalidCredentialException,
            InvalidUserNameException, NeedCaptchaException, NeedVerificationException, NeedNotificationException {
        if (params.userId == null || params.userId.trim().isEmpty()) {
            throw new InvalidUserNameException("empty user id");
        }
        if (params.password == null || params.password.isEmpty()) {
            throw new InvalidCredentialException("empty password", null);
        }
        String registeredPassword = REGISTERED.get(params.userId.toLowerCase());
        if (registeredPassword != null && !registeredPassword.equals(params.password)) {
            throw new InvalidCredentialException("wrong password", null);
        }
        if (params.userId.contains("captcha")) {
            // a wrong code asks for a new captcha
            String expected = params.captIck == null ? null : CAPTCHAS.remove(params.captIck);
            if (params.captCode == null || expected == null || !expected.equalsIgnoreCase(params.captCode.trim())) {
                throw new NeedCaptchaException(URLs.CAPTCHA_PATH);
            }
        }
        if (params.userId.contains("step2")) {
            String step1Token = UUID.randomUUID().toString();
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            STEP1_TOKENS.put(step1Token, new String[]{params.userId, code});
            System.out.println("step-2 code for " + params.userId + ": " + code);
            throw new NeedVerificationException(new MetaLoginData(randomHex(8), "sid=" + params.serviceId, URLs.ACCOUNT_DOMAIN),
                    step1Token, params.userId);
        }
        if (params.userId.contains("notice")) {
            String passToken = randomHex(32);
            NOTIFICATIONS.put(params.userId, passToken);
            System.out.println("notification page for " + params.userId + " ends at " + URLs.ACCOUNT_DOMAIN
                    + URLs.NOTIFICATION_PATH + "/end?userId=" + params.userId + "&passToken=" + passToken);
            throw new NeedNotificationException(params.userId, URLs.ACCOUNT_DOMAIN + URLs.NOTIFICATION_PATH + "?userId=" + params.userId);
        }
        return signedIn(params.userId, params.serviceId);
    }

    public static AccountInfo loginByStep2(Step2LoginParams params) throws InvalidStep2codeException {
        String[] pending = params.step1Token == null ? null : STEP1_TOKENS.get(params.step1Token);
        if (pending == null || !pending[0].equals(params.userId) || !pending[1].equals(params.step2code)) {
            throw new InvalidStep2codeException("wrong step 2 code");
        }
        STEP1_TOKENS.remove(params.step1Token);
        return signedIn(pending[0], params.serviceId);
    }

    public static AccountInfo loginByNotificationEnd(NotificationLoginEndParams params) throws InvalidCredentialException {
        if (params.passToken == null || params.userId == null || !params.passToken.equals(NOTIFICATIONS.get(params.userId))) {
            throw new InvalidCredentialException("no passToken", null);
        }
        NOTIFICATIONS.remove(params.userId);
        return signedIn(params.userId, params.serviceId);
    }

    /**
     * A new service token for a signed-in account. A passToken the account had before the current one
     * (it signed in again elsewhere) still serves; the answer then carries the current passToken and,
     * as rePassToken, the MD5 of the one sent.
     */
    public static AccountInfo getServiceToken(String userId, String passToken, String serviceId) throws InvalidCredentialException {
        String current = userId == null ? null : PASS_TOKENS.get(userId);
        if (current == null || passToken == null) {
            throw new InvalidCredentialException("not signed in", null);
        }
        String rePassToken = null;
        if (!current.equals(passToken)) {
            Set<String> old = OLD_PASS_TOKENS.get(userId);
            if (old == null || !old.contains(passToken)) {
                throw new InvalidCredentialException("not signed in", null);
            }
            rePassToken = CloudCoder.getMd5DigestUpperCase(passToken);
        }
        return new AccountInfo(userId, serviceId, current, randomHex(32), randomHex(16), randomHex(16), rePassToken);
    }

    /**
     * A captcha picture with 4 digits, and the ick that names it at sign-in.
     */
    public static Pair<Bitmap, String> getCaptchaImageAndIck(String url) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        String ick = UUID.randomUUID().toString();
        CAPTCHAS.put(ick, code);
        System.out.println("captcha code: " + code);
        Bitmap bitmap = Bitmap.createBitmap(160, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        canvas.drawText(code, 20, 45, paint);
        return Pair.create(bitmap, ick);
    }

    public static void resetPassword(String userId, String password, String identityAuthToken, String postHint,
                                     String slh) throws IOException, InvalidResponseException, InvalidParameterException,
            AccessDeniedException, AuthenticationFailureException {
        if (userId == null || password == null || password.length() < 8) {
            throw new InvalidParameterException("invalid password");
        }
        REGISTERED.put(userId.toLowerCase(), password);
    }

    public static String generateRandomPasswordFromServer() throws IOException, InvalidResponseException,
            AccessDeniedException, AuthenticationFailureException {
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * The login page texts the service publishes ([{id, text, display, version}]); this one has the
     * same texts for every locale.
     */
    public static String getAppConf(String locale) {
        return "[{\"id\":\"loginPrompt\",\"text\":\"使用小米账号登录\",\"display\":true,\"version\":1},"
                + "{\"id\":\"passwordRules\",\"text\":\"8-16位，须含字母和数字\",\"display\":true,\"version\":1}]";
    }

    /**
     * The apps besides the account's own that may use its services ({result, code, data: {list:
     * [{packageName, sids, passtoken, hash: [{sha1, md5}]}]}}): the partner app com.example.partner,
     * by the certificate it is signed with, for mi_miren.
     */
    public static String getAppWhiteList() {
        return "{\"result\":\"ok\",\"code\":0,\"description\":\"ok\",\"data\":{\"list\":[{\"packageName\":\"com.example.partner\","
                + "\"sids\":[\"mi_miren\"],\"createTime\":\"2026-12-17\",\"updateTime\":\"2026-12-17\",\"passtoken\":false,"
                + "\"hash\":[{\"sha1\":\"E58D2979333A945F314DFBA2F9CB2A8D62C6B592\",\"md5\":\"7294351A36CDCFB1B75D90B256CBD762\"}]}]}}";
    }

    public static boolean checkEmailAvailability(String email) {
        return email != null && !REGISTERED.containsKey(email.toLowerCase());
    }

    /**
     * Registers an email or phone account and returns its new user id.
     */
    public static String register(String name, String password) throws InvalidParameterException {
        if (name == null || name.isEmpty() || password == null || password.length() < 8) {
            throw new InvalidParameterException("invalid registration");
        }
        if (REGISTERED.putIfAbsent(name.toLowerCase(), password) != null) {
            throw new InvalidParameterException("already registered");
        }
        return String.valueOf(1000000000L + (RANDOM.nextLong() & 0xfffffffL));
    }

    /**
     * Registers a phone account with the ticket token its check gave (its region is not kept); returns
     * its new user id.
     */
    public static String regByPhoneWithToken(String phone, String password, String ticketToken, String region)
            throws InvalidParameterException, TokenExpiredException {
        if (phone == null || ticketToken == null || !ticketToken.equals(TICKET_TOKENS.get(phone))) {
            throw new TokenExpiredException("no ticket token given for this phone");
        }
        return register(phone, password);
    }

    /**
     * What is known of a phone number: new here unless it was registered before; a new one gets the
     * ticket token that registers it.
     */
    public static RegisterUserInfo checkRegisterPhone(String phone) {
        if (phone != null && REGISTERED.containsKey(phone)) {
            return new RegisterUserInfo(RegisterUserInfo.STATUS_USED_NOT_RECYCLED, null, phone, null, null);
        }
        String ticketToken = UUID.randomUUID().toString();
        if (phone != null) {
            TICKET_TOKENS.put(phone, ticketToken);
        }
        return new RegisterUserInfo(RegisterUserInfo.STATUS_NOT_REGISTERED, null, phone, null, ticketToken);
    }

    private static AccountInfo signedIn(String userId, String serviceId) {
        String passToken = randomHex(32);
        String previous = PASS_TOKENS.put(userId, passToken);
        if (previous != null) {
            OLD_PASS_TOKENS.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(previous);
        }
        return new AccountInfo(userId, serviceId, passToken, randomHex(32), randomHex(16), randomHex(16), null);
    }

    private static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
