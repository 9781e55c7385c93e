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

import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account service, answered in this process. Any user id with a password signs in; what the
 * user types reaches the other branches: an id containing "captcha" asks for the captcha first,
 * one containing "step2" asks for a 6-digit second-step code, one containing "notice" sends the
 * user to the security notification page.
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
    /** Pending second steps: step1Token to user id. */
    private static final Map<String, String> STEP1_TOKENS = new ConcurrentHashMap<>();
    private static final Set<String> REGISTERED = ConcurrentHashMap.newKeySet();

    public static AccountInfo loginByPassword(PasswordLoginParams params) throws InvalidCredentialException,
            InvalidUserNameException, NeedCaptchaException, NeedVerificationException, NeedNotificationException {
        if (params.userId == null || params.userId.trim().isEmpty()) {
            throw new InvalidUserNameException("empty user id");
        }
        if (params.password == null || params.password.isEmpty()) {
            throw new InvalidCredentialException("empty password", null);
        }
        if (params.userId.contains("captcha")) {
            String expected = params.captIck == null ? null : CAPTCHAS.remove(params.captIck);
            if (params.captCode == null || expected == null) {
                throw new NeedCaptchaException(URLs.CAPTCHA_PATH);
            }
            if (!expected.equalsIgnoreCase(params.captCode.trim())) {
                throw new InvalidCredentialException("wrong captcha", URLs.CAPTCHA_PATH);
            }
        }
        if (params.userId.contains("step2")) {
            String step1Token = UUID.randomUUID().toString();
            STEP1_TOKENS.put(step1Token, params.userId);
            throw new NeedVerificationException(new MetaLoginData(randomHex(8), "sid=" + params.serviceId, URLs.ACCOUNT_DOMAIN),
                    step1Token, params.userId);
        }
        if (params.userId.contains("notice")) {
            throw new NeedNotificationException(params.userId, URLs.ACCOUNT_DOMAIN + URLs.NOTIFICATION_PATH + "?userId=" + params.userId);
        }
        return signedIn(params.userId, params.serviceId);
    }

    public static AccountInfo loginByStep2(Step2LoginParams params) throws InvalidStep2codeException {
        String userId = params.step1Token == null ? null : STEP1_TOKENS.get(params.step1Token);
        if (userId == null || !userId.equals(params.userId) || params.step2code == null || !params.step2code.matches("\\d{6}")) {
            throw new InvalidStep2codeException("wrong step 2 code");
        }
        STEP1_TOKENS.remove(params.step1Token);
        return signedIn(userId, params.serviceId);
    }

    public static AccountInfo loginByNotificationEnd(NotificationLoginEndParams params) throws InvalidCredentialException {
        if (params.passToken == null || params.passToken.isEmpty()) {
            throw new InvalidCredentialException("no passToken", null);
        }
        return signedIn(params.userId, params.serviceId);
    }

    /**
     * A new service token for a signed-in account.
     */
    public static AccountInfo getServiceToken(String userId, String passToken, String serviceId) throws InvalidCredentialException {
        if (userId == null || passToken == null || passToken.isEmpty()) {
            throw new InvalidCredentialException("not signed in", null);
        }
        return new AccountInfo(userId, serviceId, passToken, randomHex(32), randomHex(16), randomHex(16), null);
    }

    /**
     * A captcha picture with 4 digits, and the ick that names it at sign-in.
     */
    public static Pair<Bitmap, String> getCaptchaImageAndIck(String url) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        String ick = UUID.randomUUID().toString();
        CAPTCHAS.put(ick, code);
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

    public static boolean checkEmailAvailability(String email) {
        return email != null && !REGISTERED.contains(email.toLowerCase());
    }

    /**
     * Registers an email or phone account and returns its new user id.
     */
    public static String register(String name, String password) throws InvalidParameterException {
        if (name == null || name.isEmpty() || password == null || password.length() < 8) {
            throw new InvalidParameterException("invalid registration");
        }
        if (!REGISTERED.add(name.toLowerCase())) {
            throw new InvalidParameterException("already registered");
        }
        return String.valueOf(1000000000L + (RANDOM.nextLong() & 0xfffffffL));
    }

    /**
     * What is known of a phone number: new here unless it was registered before.
     */
    public static RegisterUserInfo checkRegisterPhone(String phone) {
        if (phone != null && REGISTERED.contains(phone)) {
            return new RegisterUserInfo(RegisterUserInfo.STATUS_USED_NOT_RECYCLED, null, phone, null, null);
        }
        return new RegisterUserInfo(RegisterUserInfo.STATUS_NOT_REGISTERED, null, phone, null, UUID.randomUUID().toString());
    }

    private static AccountInfo signedIn(String userId, String serviceId) {
        return new AccountInfo(userId, serviceId, randomHex(32), randomHex(32), randomHex(16), randomHex(16), null);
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
