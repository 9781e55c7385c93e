/*
 * Draws a home-screen widget that shows today's date, a one-time code for the signed-in account
 * and a VPN on/off control, and turns taps into broadcasts, service starts or activity launches.
 * Each redraw goes through updateWidget, which builds one RemoteViews, fills the OTP row through
 * updateOtpViews and pushes the views to every placed instance of this provider. The static flags
 * isOtpOn and isVpnOn carry state between broadcasts, and onReceive sets them from intent extras
 * and then redraws. A tap on the OTP icon sends a broadcast back here with the flag flipped, and a
 * 15-second alarm sends one that hides the code again.
 */
package com.bytedance.topgo.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bytedance.topgo.activity.ScannerNativeActivity;
import com.bytedance.topgo.activity.SplashActivity;
import com.bytedance.topgo.base.otp.AccountDb;
import com.bytedance.topgo.base.vpn.WgaVpnService;
import com.bytedance.topgo.viewmodel.HomeViewModel;
import com.mi.oa.R;

import java.text.SimpleDateFormat;

import android.database.Cursor;

import unnamed.ApiRepository;
import unnamed.CacheManager;
import unnamed.PreferenceUtil;
import unnamed.Logger2;
import unnamed.WidgetLoadCallback;
import unnamed.AccountDbProvider;
import com.bytedance.topgo.otp.OtpProvider;

public class CorpLinkAppWidgetProvider extends AppWidgetProvider {
    /**
     * Static because the system creates a new provider instance for each broadcast. onReceive
     * overwrites it on every broadcast, so it stays true only while the latest intent carried
     * key_is_otp_on=true.
     */
    public static boolean isOtpOn;
    private static final String TAG = "CorpLinkAppWidgetProvider";
    /**
     * Static so a later instance can cancel the hide alarm that an earlier one scheduled. It is
     * null when no alarm from this class is pending.
     */
    public static PendingIntent otpAlarmIntent;
    /**
     * Changed only by broadcasts that carry key_is_vpn_on, so other broadcasts leave the last
     * value in place.
     */
    public static boolean isVpnOn;

    public final void setActivityClickIntent( Context context, RemoteViews views, Class activity,  int clickId) {
        Intent intent = new Intent(context, activity);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(clickId, pendingIntent);
    }

    /**
     * Fills the OTP row of views for accountId but only edits the views, so the caller must still
     * push them to AppWidgetManager. If generateCode fails, the error is logged and otp stays
     * null, which shows as empty text.
     */
    public final void updateOtpViews( Context context, RemoteViews views, OtpProvider otpSource, String email, String name, int accountId) {
        String otp = null;
        try {
            otp = otpSource.generateCode(accountId);
            Logger2.logDebug(TAG);
        } catch (Exception e) {
            Logger2.logError(TAG, "failed to get next otp", e);
        }
        // Splits codes of four or more characters after the third one, so "123456" becomes "123
        // 456". Shorter or null codes are left as they are.
        if (otp != null && otp.length() >= 4) {
            // 291 xxx
            otp = otp.substring(0, 3) + ' ' + otp.substring(3);
        }
        views.setTextViewText(R.id.tv_otp_name, name + "");
        if (isOtpOn) {
            // 显示 OTP
            if (!TextUtils.isEmpty(otp)) {
                views.setTextViewText(R.id.tv_otp_value, otp);
            } else {
                views.setTextViewText(R.id.tv_otp_value, "");
            }
            views.setViewVisibility(R.id.iv_otp_value, View.GONE);
            views.setViewVisibility(R.id.tv_otp_value, View.VISIBLE);
            views.setImageViewResource(R.id.iv_otp_status, R.drawable.ic_widget_otp_show);

            //  添加 Alarm，15 秒后关闭 OTP 显示
            Intent on2offIntent = new Intent(context, CorpLinkAppWidgetProvider.class);
            on2offIntent.putExtra("key_is_otp_on", false);
            // Uses request code 0, unlike the 1013 used for the toggle tap in updateWidget. Both
            // intents target this class and differ only in extras, so with the same code
            // FLAG_UPDATE_CURRENT would overwrite one extra with the other.
            otpAlarmIntent = PendingIntent.getBroadcast(context, 0, on2offIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            try {
                // Setting an alarm with an equal PendingIntent replaces the earlier alarm, so each
                // redraw while the code is shown restarts the 15 seconds. When the alarm fires,
                // onReceive reads key_is_otp_on=false and redraws with the code hidden.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 15 * 1000, otpAlarmIntent);
            } catch (Exception e) {
                Logger2.logError(TAG, "[-] failed to start alarm1", e);
            }

        } else {
            // 隐藏 OTP，显示 *
            views.setViewVisibility(R.id.iv_otp_value, View.VISIBLE);
            views.setViewVisibility(R.id.tv_otp_value, View.INVISIBLE);
            views.setImageViewResource(R.id.iv_otp_status, R.drawable.ic_widget_otp_hide);

            //  清除 Alarm
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling needs the same PendingIntent that was scheduled. Clearing the field
            // afterwards means later hidden-state redraws skip the cancel.
            if (otpAlarmIntent != null) {
                try {
                    alarmManager.cancel(otpAlarmIntent);
                    otpAlarmIntent = null;
                } catch (Exception e) {
                    Logger2.logError(TAG, "[-] failed to stop alarm1", e);
                }
            }
        }
        // An empty email leaves whatever text tv_otp_email already holds.
        if (!TextUtils.isEmpty(email)) {
            views.setTextViewText(R.id.tv_otp_email, email + "");
        }
    }

    /**
     * Rebuilds the whole widget each time, because views pushed through updateAppWidget replace
     * the previous ones. The OTP row, the click targets and the VPN section all depend on the
     * login flag read from CacheManager.
     */
    public void updateWidget(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.my_app_widget_provider);

        // 点击标题
        setActivityClickIntent(context, views, ScannerNativeActivity.class, R.id.ll_scan_label);

        // 时间
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy.MM.dd");
        views.setTextViewText(R.id.tv_date, formatDate.format(System.currentTimeMillis()));

        // set otp
        boolean isLogin = CacheManager.getInstance().getLoginBoolean("lgn", false);
        // Logged out: the code row is masked and cleared, and the taps set further down open
        // SplashActivity instead.
        if (!isLogin) {
            views.setTextViewText(R.id.tv_otp_email, "");
            views.setViewVisibility(R.id.iv_otp_value, View.VISIBLE);
            views.setViewVisibility(R.id.tv_otp_value, View.GONE);
            views.setViewVisibility(R.id.v_otp_line, View.GONE);
            views.setTextViewText(R.id.tv_otp_name, "");
        } else {
            AccountDb accountDb = AccountDbProvider.getAccountDb();
            OtpProvider otpSource = AccountDbProvider.getOtpProvider();
            String localEmail = accountDb.getEmail(1);
            int accountId = accountDb.getAccountId(1);

            // With no stored email, no code is generated and the OTP views keep their layout
            // defaults.
            if (!TextUtils.isEmpty(localEmail)) {
                Cursor cursor = accountDb.queryAccount(accountId);
                String name = null;
                try {
                    // The account name comes from the first row only, and an empty cursor leaves
                    // name null. The finally block closes the cursor in either case.
                    if (!AccountDb.isCursorEmpty(cursor)) {
                        cursor.moveToFirst();
                        String colName = "name";
                        name = cursor.getString(cursor.getColumnIndex(colName));
                    }
                } finally {
                    AccountDb.closeCursor(cursor);
                }
                long timeDiff = HomeViewModel.timeDiff;
                // A zero time offset triggers a server-time request whose callback receives this
                // provider, the same views and the account data. updateOtpViews below still runs
                // at once with the current offset.
                if (timeDiff == 0) {
                    ApiRepository apiRepository = ApiRepository.Holder.INSTANCE;
                    WidgetLoadCallback callback = new WidgetLoadCallback(this, context, views, otpSource, localEmail, name, accountId);
                    apiRepository.loadServerTime(callback);
                }
                updateOtpViews(context, views, otpSource, localEmail, name, accountId);
            }
        }
        if (CacheManager.getInstance().getLoginBoolean("lgn", false)) {
            Intent on2offIntent = new Intent(context, CorpLinkAppWidgetProvider.class);
            // Carries the opposite of the current flag, so each tap on the status icon flips the
            // OTP display through onReceive. The extra is fixed when the views are built, which is
            // why every redraw recreates this intent.
            on2offIntent.putExtra("key_is_otp_on", !isOtpOn);
            PendingIntent otpIntent = PendingIntent.getBroadcast(context, 1013, on2offIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.iv_otp_status, otpIntent);
        } else {
           setActivityClickIntent(context, views, SplashActivity.class, R.id.iv_otp_status);
        }

        //////////////////////
        // set vpn
        //////////////////////
        int permissionCache = PreferenceUtil.getPermissionState();
        // A cached state of -1 falls back to a live check. Any other cached value counts as
        // granted only when it is 0, so 0 gives true and 1 gives false.
        boolean hasVpnPermission = (-1 != permissionCache) ?
                (0 == permissionCache) : PreferenceUtil.hasVpnPermission(context);

        if (hasVpnPermission) {
            views.setViewVisibility(R.id.layout_vpn, View.VISIBLE);
            views.setViewVisibility(R.id.v_vpn_line, View.VISIBLE);
            if (isVpnOn) {
                views.setViewVisibility(R.id.iv_vpn_off, View.GONE);
                views.setViewVisibility(R.id.iv_vpn_on, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.iv_vpn_off, View.VISIBLE);
                views.setViewVisibility(R.id.iv_vpn_on, View.GONE);
            }

            if (CacheManager.getInstance().getLoginBoolean("lgn", false)) {

                // clicks send vpn on / off commands to WgaVpnService
                Intent vpnOnIntent = new Intent(context, WgaVpnService.class);
                // The command travels in key_set_vpn_cmd. Request codes 1015 and 1016 keep the two
                // service PendingIntents apart, because the intents differ only in this extra and
                // FLAG_UPDATE_CURRENT would otherwise make both carry the last value.
                vpnOnIntent.putExtra("key_set_vpn_cmd", 257);
                int sdkInt = Build.VERSION.SDK_INT;
                PendingIntent vpnIntent;
                // From API 26 a service started from the background has to be started as a
                // foreground service, so getForegroundService is used there.
                if (sdkInt >= Build.VERSION_CODES.O) {
                    vpnIntent = PendingIntent.getForegroundService(context, 1015, vpnOnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    vpnIntent = PendingIntent.getService(context, 1015, vpnOnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                views.setOnClickPendingIntent(R.id.iv_vpn_on, vpnIntent);

                Intent vpnOffIntent = new Intent(context, WgaVpnService.class);
                vpnOffIntent.putExtra("key_set_vpn_cmd", 256);
                if (sdkInt >= Build.VERSION_CODES.O) {
                    vpnIntent = PendingIntent.getForegroundService(context, 1016, vpnOffIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    vpnIntent = PendingIntent.getService(context, 1016, vpnOffIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                views.setOnClickPendingIntent(R.id.iv_vpn_off, vpnIntent);

            } else {
                setActivityClickIntent(context, views, SplashActivity.class, R.id.iv_vpn_on);
                setActivityClickIntent(context, views, SplashActivity.class, R.id.iv_vpn_off);
            }

        } else {
            // no vpn permission
            views.setViewVisibility(R.id.layout_vpn, View.GONE);
            views.setViewVisibility(R.id.v_vpn_line, View.GONE);
        }

        ComponentName widget = new ComponentName(context, CorpLinkAppWidgetProvider.class);
        AppWidgetManager.getInstance(context).updateAppWidget(widget, views);
    }

    /**
     * Sends command 258 to WgaVpnService outside the widget's click path. startService can throw,
     * for example when background starts are blocked, and the error is logged rather than passed
     * on.
     */
    public static void startVpnService(Context context) {
        Intent intent = new Intent(context, WgaVpnService.class);
        intent.putExtra("key_set_vpn_cmd", 258);
        try {
            context.startService(intent);
        } catch (Exception e) {
            Logger2.logError(TAG, "[-] failed to start vpn service2", e);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches standard widget broadcasts to callbacks such as onUpdate, so
        // those broadcasts also redraw there, not only below.
        super.onReceive(context, intent);
        if (intent != null) {
            // A missing extra reads as false, so any broadcast other than an OTP toggle, including
            // system updates, hides the code.
            isOtpOn = intent.getBooleanExtra("key_is_otp_on", false);
            if (intent.hasExtra("key_is_vpn_on")) {
                isVpnOn = intent.getBooleanExtra("key_is_vpn_on", false);
            }
            updateWidget(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateWidget(context);
    }
}
