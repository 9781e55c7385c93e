/*
 * Turns account-screen statistics calls into debug log lines under the PassportStat tag; nothing
 * is counted or kept, and each call writes one line.
 */
package com.xiaomi.passport.utils;

import android.util.Log;

/**
 * Count events of the account screens; they are logged.
 */
public class PassportStatHelper {

    private static final String TAG = "PassportStat";

    public static void statLoginCountEvent(String event, boolean onSetupGuide, String caller) {
        log("login", event, onSetupGuide, caller);
    }

    /**
     * With a token the category gets a suffix, e.g. ("send", true, false, "app") logs
     * "phone_register_with_token: send from app".
     */
    public static void statPhoneRegisterCountEvent(String event, boolean withToken, boolean onSetupGuide, String caller) {
        log("phone_register" + (withToken ? "_with_token" : ""), event, onSetupGuide, caller);
    }

    public static void statEmailRegisterCountEvent(String event, boolean onSetupGuide, String caller) {
        log("email_register", event, onSetupGuide, caller);
    }

    public static void statAddAccountCountEvent(String event, boolean onSetupGuide, String caller) {
        log("add_account", event, onSetupGuide, caller);
    }

    /**
     * The failure-reason calls log only the reason, without the setup-guide flag or caller.
     */
    public static void statLoginFailureReasonCountEvent(String reason) {
        Log.d(TAG, "login failure: " + reason);
    }

    public static void statPhoneRegFailureReasonCountEvent(String reason) {
        Log.d(TAG, "phone register failure: " + reason);
    }

    public static void statEmailRegFailureReasonCountEvent(String reason) {
        Log.d(TAG, "email register failure: " + reason);
    }

    public static void statVerifyPhoneFailureReasonCountEvent(String reason) {
        Log.d(TAG, "verify phone failure: " + reason);
    }

    /**
     * Shared line format "category: event from caller", with " (setup guide)" inserted before
     * "from" when onSetupGuide is set.
     */
    private static void log(String category, String event, boolean onSetupGuide, String caller) {
        Log.d(TAG, category + ": " + event + (onSetupGuide ? " (setup guide)" : "") + " from " + caller);
    }
}
