// Stand-in for the Xiaomi push SDK (MiPushClient): not served by any registry, and push is not rebuilt; it keeps the client's state so the app's calls run.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps what the app asked of the push client (registration, enabled state, alias, accounts) in
 * the app's preferences. No push server is reached, so no registration id is ever issued and
 * getRegId returns null, as the real client does before the server answers.
 */
public abstract class MiPushClient {

    private static final String PREF = "mipush_stand_in";

    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        pref(context).edit().putString("app_id", appId).putString("app_key", appKey).apply();
    }

    public static void enablePush(Context context) {
        pref(context).edit().putBoolean("enabled", true).apply();
    }

    /**
     * Forgets the registration, its alias and its accounts.
     */
    public static void unregisterPush(Context context) {
        pref(context).edit().clear().apply();
    }

    public static String getRegId(Context context) {
        return pref(context).getString("reg_id", null);
    }

    public static void setAlias(Context context, String alias, String category) {
        pref(context).edit().putString("alias", alias).apply();
    }

    public static List<String> getAllUserAccount(Context context) {
        return new ArrayList<>(pref(context).getStringSet("accounts", new HashSet<String>()));
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        Set<String> accounts = new HashSet<>(pref(context).getStringSet("accounts", new HashSet<String>()));
        accounts.remove(userAccount);
        pref(context).edit().putStringSet("accounts", accounts).apply();
    }

    /**
     * Clears the push notifications still shown (those of PushMessageReceiver's channel).
     */
    public static void clearNotification(Context context) {
        android.app.NotificationManager manager = context.getSystemService(android.app.NotificationManager.class);
        for (android.service.notification.StatusBarNotification shown : manager.getActiveNotifications()) {
            if (PushMessageReceiver.CHANNEL.equals(shown.getNotification().getChannelId())) {
                manager.cancel(shown.getId());
            }
        }
    }
}
