package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.xiaomi.accountsdk.account.XMPassport;

/**
 * Opens the account service's password recovery page in the browser.
 */
public class GetBackPasswordExecutor {

    private static final String FORGET_PASSWORD_URL = XMPassport.URLs.ACCOUNT_DOMAIN + "/pass/forgetPassword";
    private static boolean sRunning;

    public static void execute(Activity activity) {
        if (sRunning) {
            return;
        }
        sRunning = true;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FORGET_PASSWORD_URL)));
        } catch (ActivityNotFoundException e) {
            // no browser
        } finally {
            sRunning = false;
        }
    }

    /**
     * Ends a recovery that is still being opened.
     */
    public static void stopIfNeeded() {
        sRunning = false;
    }
}
