/*
 * Static helpers that the account screens call for single operations. They read and remove the
 * Xiaomi account and build the result bundle for an AccountManager request. They also register by
 * phone or email through XMPassport, start the auto sign-in screen for a newly registered user,
 * save the avatar file, and download per-locale page texts into AppConfigure. The helpers share no
 * state. Those that go to the network or wait on the account manager block, and belong off the
 * main thread.
 */
package com.xiaomi.passport.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidParameterException;
import com.xiaomi.accountsdk.account.exception.InvalidPhoneOrTicketException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.TokenExpiredException;
import com.xiaomi.accountsdk.account.exception.UserRestrictedException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.IOUtils;
import com.xiaomi.accountsdk.utils.XMPassportUtil;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.data.AppConfigure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * The account operations behind the sign-in and registration screens.
 */
public class AccountHelper {

    public static Account getXiaomiAccount(Context context) {
        return MiAccountManager.get(context).getXiaomiAccount();
    }

    /**
     * Removes the Xiaomi account and waits for it; call off the main thread.
     */
    public static boolean removeAccount(Context context, Account account) {
        // Only the current Xiaomi account can be removed: a null account, or any other account,
        // returns false without touching the account manager.
        Account current = getXiaomiAccount(context);
        if (current == null || !current.equals(account)) {
            return false;
        }
        try {
            // getResult blocks until the removal finishes. Any exception from the removal or the
            // wait is reported as false.
            return MiAccountManager.get(context).removeXiaomiAccount(null, null).getResult();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The bundle that answers an AccountManager request: the account and its token on success,
     * else a cancelled error.
     */
    public static Bundle getAccountAuthenticatorResponseResult(int resultCode, String userId, String authToken) {
        Bundle bundle = new Bundle();
        // Every result code other than RESULT_OK, such as RESULT_CANCELED, becomes the cancelled
        // error, so a failure and a user's back press look the same to the requester.
        boolean ok = resultCode == Activity.RESULT_OK;
        bundle.putBoolean("booleanResult", ok);
        if (ok) {
            bundle.putString(AccountManager.KEY_ACCOUNT_NAME, userId);
            bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, MiAccountManager.XIAOMI_ACCOUNT_TYPE);
            bundle.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        } else {
            bundle.putInt("errorCode", AccountManager.ERROR_CODE_CANCELED);
        }
        return bundle;
    }

    public static RegisterUserInfo checkRegisterPhone(String phone, String ticket, String hashedSimId, String vKey2,
                                                      String vKey2Nonce) throws IOException, AccessDeniedException,
            AuthenticationFailureException, InvalidResponseException, InvalidPhoneOrTicketException, IllegalDeviceException,
            UserRestrictedException {
        // Needs a non-empty phone and at least one of ticket or hashedSimId. For example, a phone
        // with both of those null throws here, before any request is made.
        if (phone == null || phone.isEmpty() || (ticket == null && hashedSimId == null)) {
            throw new InvalidPhoneOrTicketException("no phone or ticket");
        }
        return XMPassport.checkRegisterPhone(phone);
    }

    /**
     * Registers the phone with password, its verified ticket token and region; returns the new user id.
     */
    public static String regByPhoneWithToken(String phone, String password, String ticketToken, String region)
            throws IOException, InvalidResponseException, InvalidParameterException, AccessDeniedException,
            AuthenticationFailureException, TokenExpiredException {
        // A null or empty token is treated as expired, before any request is made.
        if (ticketToken == null || ticketToken.isEmpty()) {
            throw new TokenExpiredException("no ticket token");
        }
        return XMPassport.regByPhoneWithToken(phone, password, ticketToken, region);
    }

    /**
     * Registers the email with password; returns the new user id.
     */
    public static String regByEmail(String email, String password, String captcha, String ick)
            throws IOException, InvalidResponseException, NeedCaptchaException {
        try {
            return XMPassport.register(email, password);
        } catch (InvalidParameterException e) {
            // An InvalidParameterException is rethrown as InvalidResponseException with the same
            // message, so callers handle only the declared types.
            throw new InvalidResponseException(e.getMessage());
        }
    }

    /**
     * Opens the sign-in screen for the new account, to sign in with its password.
     */
    public static void navigateToAutoLogin(Activity activity, String userId, String password, String packageName,
                                           String ticketToken) {
        Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN");
        // Limits the intent to this app's own package, so the password extra goes only to a screen
        // of this app.
        intent.setPackage(activity.getPackageName());
        // the names LoginBaseFragment reads for its auto login
        intent.putExtra("extra_auto_login", true);
        intent.putExtra("extra_auto_login_name", userId);
        intent.putExtra("extra_auto_login_pwd", password);
        intent.putExtra("androidPackageName", packageName);
        intent.putExtra("extra_ticket_token", ticketToken);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no sign-in screen in this app: the account is signed in from the host's own page
        }
    }

    /**
     * Saves the account's avatar picture in the app's files as avatar_USERID.
     */
    public static void downloadAvatarImage(Context context, String userId, String avatarUrl) throws IOException {
        // One file per user id; each download overwrites the previous file.
        File file = new File(context.getFilesDir(), "avatar_" + userId);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(avatarUrl).openConnection();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns -1 at end of stream. write uses only the
            // count actually read, so a short last chunk adds no stale bytes.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Both streams are closed even when opening or copying threw, and the quiet close
            // keeps the original IOException as the one the caller sees.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Fetches the login page texts ([{id, text, display, version}]) for this locale from the account
     * service and keeps them in AppConfigure.
     */
    public static void downLoadAndSaveAppConf() throws IOException, JSONException {
        // The same locale string is used both for the request and as the key of every saved value.
        String locale = XMPassportUtil.getISOLocaleString(Locale.getDefault());
        JSONArray entries = new JSONArray(XMPassport.getAppConf(locale));
        AppConfigure configure = AppConfigure.getInstance();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            // An id that getConfigureId maps to null is skipped rather than failing the whole
            // list.
            AppConfigure.ConfigureId id = AppConfigure.ConfigureId.getConfigureId(entry.getString("id"));
            if (id == null) {
                continue;
            }
            // Missing fields fall back to defaults: text to an empty string, display to true,
            // version to 0.
            configure.saveText(id, entry.optString("text"), locale);
            configure.saveDisplay(id, entry.optBoolean("display", true), locale);
            configure.saveVersion(id, entry.optInt("version"), locale);
        }
    }
}
