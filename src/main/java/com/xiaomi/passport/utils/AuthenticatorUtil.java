/*
 * Builds the signed intent that opens NotificationActivity, carrying the notification URL, service
 * id, cookie flag, pending AccountManager response and setup-guide flag as extras. It also
 * delivers either a result or a cancel to such a response.
 */
package com.xiaomi.passport.utils;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.xiaomi.accountsdk.utils.ActivityExportSafetyGuardian;
import com.xiaomi.passport.ui.NotificationActivity;

/**
 * Opens the security notification page, and answers an AccountManager request.
 */
public class AuthenticatorUtil {

    /**
     * Same intent with the setup-guide flag off, so the skip-login extra is false.
     */
    public static Intent getNotificationIntent(Context context, String notificationUrl, String serviceId,
                                               boolean needRemoveAllCookies, Parcelable response) {
        return getNotificationIntent(context, notificationUrl, serviceId, needRemoveAllCookies, response, false);
    }

    /**
     * The intent of NotificationActivity for notificationUrl, signed so that the page accepts it.
     */
    public static Intent getNotificationIntent(Context context, String notificationUrl, String serviceId,
                                               boolean needRemoveAllCookies, Parcelable response, boolean onSetupGuide) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("notification_url", notificationUrl);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("need_remove_all_cookies", needRemoveAllCookies);
        intent.putExtra("accountAuthenticatorResponse", response);
        intent.putExtra("extra_show_skip_login", onSetupGuide);
        // Signing is done last, once every extra is already in the intent.
        ActivityExportSafetyGuardian.getInstance().sign(intent);
        return intent;
    }

    /**
     * Answers the request: the result bundle, or cancelled when there is none.
     */
    public static void handleAccountAuthenticatorResponse(Parcelable response, Bundle result) {
        // Anything else, null included, is ignored, so a caller may pass whatever Parcelable it
        // read back.
        if (!(response instanceof AccountAuthenticatorResponse)) {
            return;
        }
        AccountAuthenticatorResponse authenticatorResponse = (AccountAuthenticatorResponse) response;
        // A missing result is turned into a cancel error, so the response is answered in both
        // cases.
        if (result == null) {
            authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
        } else {
            authenticatorResponse.onResult(result);
        }
    }
}
