/*
 * Decides whether an incoming QR login request runs now or waits, and then runs it. If the app is
 * in the background and cannot surface a screen, the entity is kept in pendingEvent and a
 * high-priority notification opening MainActivity is posted; handlePendingEvent later replays it
 * through the same check. Otherwise any shown notification is cleared and processQRLogin runs. Biz
 * codes other than the CAS tag open PcLoginActivity with the entity. The CAS code first posts its
 * ticket to the family bridge URL and, on a usable reply, opens MScanResultActivity with the
 * returned ticket. Only one deferred event is held at a time.
 */
package com.mi.oa.qRLogin;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.android.volley.VolleyError;
import com.mi.oa.R;
import com.mi.oa.activity.MainActivity;
import com.mi.oa.activity.PcLoginActivity;
import com.mi.oa.business.scan.MScanResultActivity;
import com.mi.oa.business.scan.ScanResultEntity;
import com.mi.oa.entity.QRLoginEntity;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.AppUtil;
import com.mi.oa.lib.common.util.GsonUtils;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QRLoginUtil {
    /**
     * Besides picking the processing path, this bizCode value also chooses the notification text.
     */
    public final static String CAS_LOGIN_TAG = "cas_login_confirm";
    private static final String TAG = "QRLoginUtil";

    private static final String NOTIFICATION_CHANNEL_ID = "qrLogin";
    private static final String NOTIFICATION_CHANNEL_NAME = "qrLoginNotification";

    /**
     * Marks that the channel was set up, so the delete-and-create step runs only once per process.
     */
    private static volatile boolean isNotificationInit = false;
    /**
     * The most recent deferred event, or null; a second deferral before replay overwrites the
     * first.
     */
    private static QRLoginEntity pendingEvent;

    public static void receiveQRLoginEvent(final Context context, QRLoginEntity qrEntity) {
        // handlePendingEvent passes pendingEvent straight through, so with nothing pending the
        // replay ends here.
        if (qrEntity == null) {
            return;
        }
        boolean isForegrounded = AppUtil.isAppOnForeground(context);
        // Defers only when in the background and at least one of screen on, overlay permission or
        // background start is missing; for example, backgrounded with the screen on and both
        // permissions granted, it runs at once.
        if (!isForegrounded && (!AppUtil.isScreenOn(context)
                || !AppUtil.hasOverlaysPermissions(context) || !AppUtil.canBackgroundStart(context))) {
            pendingEvent = qrEntity;
            sendNotification(context);
            return;
        }
        // A deferred event implies a notification was posted, so it is removed before processing.
        if (pendingEvent != null) {
            clearNotification(context);
        }
        // Cleared before processing so a later handlePendingEvent does not run the same event
        // again.
        pendingEvent = null;

        processQRLogin(context, qrEntity);
    }

    private static void clearNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // cancelAll removes every notification this app has posted, not only the login one.
            notificationManager.cancelAll();
        }
    }

    private static void sendNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null || pendingEvent == null) {
            return;
        }

        initNotification(notificationManager);
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification only reopens MainActivity; it carries no event data, which stays in
        // pendingEvent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        builder.setContentTitle(context.getString(R.string.string_app_name))
                .setContentText(context.getString(QRLoginUtil.CAS_LOGIN_TAG.equals(pendingEvent.getBizCode()) ? R.string.cas_login_tip : R.string.pc_login_tip))
                .setSmallIcon(R.drawable.notification_logo)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setNumber(1)
                .setChannelId(NOTIFICATION_CHANNEL_ID);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_MESSAGE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        Notification notification = builder.build();
        // A fixed id means a new deferral replaces the earlier notification instead of stacking.
        notificationManager.notify(1, notification);
    }

    private static void initNotification(@NonNull NotificationManager manager) {
        if (isNotificationInit) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An existing channel's settings cannot be changed by recreating it, so it is deleted
            // first for the settings below to take effect.
            manager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            channel.enableVibration(true);
            channel.setShowBadge(true);
            // Hides this notification from the lock screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.enableLights(true);
            channel.setVibrationPattern(new long[]{200L, 200L, 200L, 200L});
            manager.createNotificationChannel(channel);
        }
        isNotificationInit = true;
    }

    /**
     * If the app still cannot surface a screen, the event is stored again and the notification
     * reposted.
     */
    public static void handlePendingEvent(Context context) {
        receiveQRLoginEvent(context, pendingEvent);
    }

    private static void processQRLogin(final Context context, QRLoginEntity qrEntity) {
        // Equality is tested on the constant, so a null biz code also takes the PC login branch.
        if (!CAS_LOGIN_TAG.equals(qrEntity.getBizCode())) {
            Intent intent = new Intent(context, PcLoginActivity.class);
            intent.putExtra("data", qrEntity);
            context.startActivity(intent);
        } else {
            // The scanned ticket is sent both as qr and as ticket.
            final String ticket = qrEntity.getTicket();

            /**
             * cas登录 流程加入VerticeImgQR
             */
            Map<String, String> params = new HashMap<>();
            params.put("api_code", "family_scan_sso.api.vertifyimgqr");
            params.put("qr", ticket);
            params.put("ticket", ticket);

            // The request is asynchronous; TAG is passed as the request's tag.
            VolleyRequest.requestPost(context, MainApiHelper.getFamilyBridgeUrl(),
                    TAG, params, new OnVolleyResultListener() {
                        @Override
                        public void onSuccess(JSONObject jObject) {
                            try {
                                // Only a code of 1 counts as success.
                                if (jObject.getInt("code") == 1) {
                                    String url = "";
                                    String realTicket = "";
                                    String msg = jObject.getString("msg");
                                    // Two reply shapes: if data is a string, it is the url and msg
                                    // is the ticket; if it is an object, both come from the parsed
                                    // ScanResultEntity.
                                    Object dataObject = jObject.opt("data");
                                    if (dataObject instanceof String) {
                                        url = (String) dataObject;
                                        realTicket = msg;
                                    } else if (dataObject instanceof JSONObject) {
                                        ScanResultEntity temp = GsonUtils.fromJson((JSONObject) dataObject, ScanResultEntity.class);
                                        if (temp != null) {
                                            url = temp.url;
                                            realTicket = temp.ticket;
                                        }
                                    }

                                    // If either value is empty, nothing happens and no message is
                                    // shown.
                                    if (!TextUtil.isEmpty(url) && !TextUtil.isEmpty(realTicket)) {
                                        Intent intent = new Intent(context, MScanResultActivity.class);
                                        Bundle mBundle = new Bundle();
                                        // The returned url only gates this step; the bundle
                                        // carries this fixed path as url.
                                        String apiP = "/API/Vertify";
                                        mBundle.putString("url", apiP);
                                        mBundle.putBoolean("finishAll", true);
                                        mBundle.putString("qr", realTicket);
                                        // The originally scanned ticket is passed alongside the
                                        // one returned by the server.
                                        mBundle.putString("casOriginalQr", ticket);
                                        mBundle.putBoolean("isScheme", qrEntity.isScheme());
                                        // The cast below routes the result back to the calling
                                        // Activity via startActivityForResult, so this branch
                                        // expects context to be an Activity.
                                        intent.putExtras(mBundle);
                                        ((Activity) context).startActivityForResult(intent, 20086);
                                    }
                                } else {
                                    // On failure the server's msg is shown if present; otherwise a
                                    // generic error is shown.
                                    String errorMsg = jObject.optString("msg");
                                    if (!StringUtil.isEmpty(errorMsg)) {
                                        ToastUtil.showToast(context, errorMsg);
                                    } else {
                                        ToastUtil.showToast(context, R.string.cas_login_error);
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception here, such as a missing code or msg field, ends in
                                // the generic error toast.
                                ToastUtil.showToast(context, R.string.cas_login_error);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // Network errors are only logged; the user sees no message.
                            error.printStackTrace();
                        }
                    });

        }
    }
}
