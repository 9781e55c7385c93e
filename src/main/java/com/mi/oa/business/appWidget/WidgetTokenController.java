/*
 * Drives the widget's dynamic token as a lazily created singleton. startDynamicCodeTask seeds the
 * TOTP clock with local time, then asks the server for its time and for the OTP key. Once a key is
 * known, it runs a TotpCountdownTask that hands the current code and the remaining fraction of the
 * time step to a DynamicCallback. Both server replies arrive asynchronously through Volley
 * listeners and touch the same fields: the clock, the stored key and the countdown task. clear()
 * stops the task, wipes the clock's saved time, and sets a flag so a late key reply does not
 * restart the countdown.
 */
package com.mi.oa.business.appWidget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.apps.authenticator.DependencyInjector;
import com.google.android.apps.authenticator.OtpSource;
import com.google.android.apps.authenticator.OtpSourceException;
import com.google.android.apps.authenticator.TotpClock;
import com.google.android.apps.authenticator.TotpCountdownTask;
import com.google.android.apps.authenticator.TotpCounter;
import com.google.android.apps.authenticator.Utilities;
import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.business.dynamic.DynamicCallback;
import com.mi.oa.business.dynamic.DynamicTokenController;
import com.mi.oa.business.dynamic.TokenUtil;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MTimeUtils;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.util.StringUtil;
import com.mi.oa.util.TimeUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetTokenController {

    private static final String model = "oa";
    /**
     * Log output is tagged with DynamicTokenController's simple name, not this class's.
     */
    private static final String TAG = DynamicTokenController.class.getSimpleName();
    private static volatile WidgetTokenController widgetTokenController;


    /**
     * The first call creates the single instance, and every later call returns that same object.
     */
    public static synchronized WidgetTokenController getInstance() {
        if (widgetTokenController == null) {
            synchronized (WidgetTokenController.class) {
                if (widgetTokenController == null) widgetTokenController = new WidgetTokenController();
            }
        }
        return widgetTokenController;
    }

    private WidgetTokenController() {
    }

    /**
     * These three are assigned in startDynamicCodeTask only when a login name exists.
     */
    private OtpSource mOtpProvider;
    private TotpCounter mTotpCounter;
    private TotpClock mTotpClock;
    private TotpCountdownTask mTotpCountdownTask;
    private String userName;

    /**
     * The period at which the TOTP countdown indicator is to be refreshed.
     */
    private static final long TOTP_COUNTDOWN_REFRESH_PERIOD = 100;
    /**
     * Replaced on every start, so codes and phases always go to the most recent caller.
     */
    private DynamicCallback<String, Double> callback;
    /**
     * Reset to false on start and set by clear(); the key reply checks it before starting or
     * refreshing codes.
     */
    private boolean cleared;

    /**
     * The clock must be fetched before setServiceTime, which writes to it. The local-time seed
     * lets codes be computed before the server time reply overwrites it.
     */
    void startDynamicCodeTask(final Context activity, DynamicCallback<String, Double> callback) {
        this.callback = callback;
        cleared = false;
        userName = UserAuthService.getInstance().getUserAuth().get(
                "login_auth");
        if (StringUtil.isEmpty(userName)) {
            sendNoEntryKeyBroadcast();
            MiToast.show(activity, "无法获取到用户信息，请先登录！", Toast.LENGTH_SHORT);
            return;
        }
        mOtpProvider = DependencyInjector.getOtpProvider();
        mTotpCounter = mOtpProvider.getTotpCounter();
        mTotpClock = mOtpProvider.getTotpClock();
        setServiceTime(TimeUtil.getCurrentTime());
        syncServiceTimeTask();
        // Only start the countdown right away when a local key already exists.
        if (!StringUtil.isEmpty(TokenUtil.getLocalOtpKey())) updateCodesAndStartTotpCountdownTask();
        // Runs even when a local key exists, so a changed server key replaces the stored one.
        syncServerOptKey();



    }

    private void syncServerOptKey() {
        String url = MainApiHelper.getFamilyBridgeUrl();
        Map<String, String> params = new HashMap<>();
        params.put("api_code", "family_dynamic_token.rs.x5.otp.key");
        final Context context = MainApplication.getContext();
        VolleyRequest.requestPost(context, url, TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, "syncServerOptKey: code=" + response.optInt("code"));
                try {
                    int code = response.getInt("code");
                    // Only code 1 is handled; any other code is ignored without a message.
                    if (code ==1){
                        String data = response.optString("data");

                        if (!StringUtil.isEmpty(data)){
                            // The reply is trimmed before both the compare and the save, so
                            // differences in surrounding whitespace never rewrite the stored key.
                            if (!StringUtil.getTrimText(data).equals(TokenUtil.getLocalOtpKey()))
                                TokenUtil.saveOtpKey(StringUtil.getTrimText(data));
                            // If no countdown is running yet, one is started. Otherwise only the
                            // displayed code is recomputed, because the key may just have changed.
                            if (callback!=null && !cleared) {
                                if (mTotpCountdownTask==null)
                                     updateCodesAndStartTotpCountdownTask();
                                else refreshUserList();
                            }
                        } else{
                            // An empty key from the server with none stored locally leaves nothing
                            // to compute codes from.
                            if (StringUtil.isEmpty(TokenUtil.getLocalOtpKey())) sendNoEntryKeyBroadcast();
                        }

                    }
                } catch (JSONException e) {
                    // Reached when the reply lacks an integer "code"; the widget is told there is
                    // no key only if none is stored.
                    MiToast.show(context, e.getMessage(), Toast.LENGTH_LONG);
                    if (StringUtil.isEmpty(TokenUtil.getLocalOtpKey())) sendNoEntryKeyBroadcast();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure only shows a toast, and any stored local key keeps producing
                // codes.
                MiToast.show(context, R.string.otp_key_sync_failed, Toast.LENGTH_SHORT);
            }
        });
    }


    private void syncServiceTimeTask() {
        String url = MainApiHelper.getFamilyBridgeUrl();
        Map<String, String> params = new HashMap<>();
        params.put("api_code", "family_dynamic_token.rs.x5.otp.time");
        VolleyRequest.requestPost(MainApplication.getMainApplication(), url, TAG, params,
                new OnVolleyResultListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        LogUtil.d(TAG, response.toString());
                        Date serverDate = null;
                        try {
                            String msg = response.optString("msg");
                            int code = response.getInt("code");
                            // On every path the listener saves a time. It uses the parsed server
                            // date when the code is 1 and parsing succeeds, and local time
                            // otherwise.
                            if (code == 1) {
                                serverDate = MTimeUtils.fromatTime(response.optString("data"));
                            } else
                                MiToast.show(MainApplication.getMainApplication(), msg, Toast.LENGTH_LONG);
                            if (serverDate != null) setServiceTime(serverDate.getTime());
                            else setServiceTime(TimeUtil.getCurrentTime());
                        } catch (JSONException e) {
                            MiToast.show(MainApplication.getMainApplication(), e.getMessage(),
                                    Toast.LENGTH_LONG);
                            setServiceTime(TimeUtil.getCurrentTime());
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        setServiceTime(TimeUtil.getCurrentTime());
                    }
                });
    }

    /**
     * Updates the codes and starts the TOTP countdown task.
     */
    private void updateCodesAndStartTotpCountdownTask() {
        // The previous task is stopped first, so two tasks never report to the callback at the
        // same time.
        stopTotpCountdownTask();
        mTotpCountdownTask = new TotpCountdownTask(mTotpCounter, mTotpClock,
                TOTP_COUNTDOWN_REFRESH_PERIOD);
        mTotpCountdownTask.setListener(new TotpCountdownTask.Listener() {
            @Override
            public void onTotpCountdown(long millisRemaining) {
                // Called every TOTP_COUNTDOWN_REFRESH_PERIOD (100 ms) with the time left in the
                // current step.
                setTotpCountdownPhaseFromTimeTillNextValue(millisRemaining);
            }

            @Override
            public void onTotpCounterValueChanged() {
                refreshVerificationCodes();
            }
        });
        // Starting and notifying at once delivers a first code and phase without waiting for the
        // first tick.
        mTotpCountdownTask.startAndNotifyListener();
    }

    /**
     * Refreshes the user-visible PIN list.
     */
    private void refreshVerificationCodes() {
        refreshUserList();
        // A new time step has just begun, so the phase is reset to full.
        setTotpCountdownPhase(1.0);
    }

    private void refreshUserList() {
        PinInfo pin = new PinInfo();
        pin.pin = "_ _ _ _ _ _";
        try {
           String localOtpKey = TokenUtil.getLocalOtpKey();
           // The callback fires only when a key is stored; otherwise nothing is reported and the
           // placeholder is discarded.
           if (!TextUtil.isEmpty(localOtpKey)) {
                pin.pin = mOtpProvider.getNextCode(model,localOtpKey);
                callback.callBackPin(pin.pin);
            }
        } catch (OtpSourceException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setTotpCountdownPhaseFromTimeTillNextValue(long millisRemaining) {
        // Fraction of the step still left. For example, with a 30-second step (30000 ms) and 12000
        // ms remaining, the phase is 0.4.
        double totpCountdownPhase =
                millisRemaining / (double) Utilities.secondsToMillis(mTotpCounter.getTimeStep());
        setTotpCountdownPhase(totpCountdownPhase);
    }

    private void setTotpCountdownPhase(double phase) {
        callback.callBackPhrace(phase);
    }

    private void stopTotpCountdownTask() {
        if (mTotpCountdownTask != null) {
            mTotpCountdownTask.stop();
            mTotpCountdownTask = null;
        }
    }

    private void setServiceTime(long serverTimeMillis) {
        // The saved server time is what mTotpClock uses when the countdown computes codes.
        mTotpClock.saveServerTimeMillis(serverTimeMillis);
    }

    private void clearTimeData() {
        // The null check lets clear() run before any start has fetched the clock.
        if (mTotpClock != null) mTotpClock.clearTimeData();
    }

    public void clear() {
        // Stop any scheduled tasks.
        cleared = true;
        // The flag is set before stopping, and a later startDynamicCodeTask resets it.
        stopTotpCountdownTask();
        clearTimeData();
    }

    private void sendNoEntryKeyBroadcast() {
        Intent intent = new Intent("cn.dalnevel.xiaomi.android_mi_family.tokenWidget_noEntryKey");
        // The explicit component delivers the no-key notice only to DynamicTokenWidget.
        intent.setComponent(new ComponentName(MainApplication.getMainApplication(), DynamicTokenWidget.class));
        MainApplication.getMainApplication().sendBroadcast(intent);
    }

    /**
     * Holds the code string for a single refresh only; it is never passed outside the class.
     */
    private static class PinInfo implements Serializable {

        private String pin;

    }
}
