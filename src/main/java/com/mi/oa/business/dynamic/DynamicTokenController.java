/*
 * Runs one shared TOTP display. A singleton fetches the server time and the OTP key from the
 * family bridge API, stores the key through TokenUtil, and runs a TotpCountdownTask that pushes
 * pins and countdown phases to every registered DynamicCallback. A caller registers with
 * startDynamicTokenTask, which syncs time, starts counting down at once if a local key exists,
 * then syncs the key. A key reply starts the countdown if none runs, or else refreshes the pins.
 * Removing the last callback, or calling clearOtpKey, clears all callbacks, stops the task and
 * clears the clock's saved time.
 */
package com.mi.oa.business.dynamic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.apps.authenticator.DependencyInjector;
import com.google.android.apps.authenticator.OtpSource;
import com.google.android.apps.authenticator.TotpClock;
import com.google.android.apps.authenticator.TotpCountdownTask;
import com.google.android.apps.authenticator.TotpCounter;
import com.google.android.apps.authenticator.Utilities;
import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.business.appWidget.DynamicTokenWidget;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MTimeUtils;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.util.StringUtil;
import com.mi.oa.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicTokenController {
    private final static String TAG = DynamicTokenController.class.getSimpleName();
    /**
     * Static and shared across the process. The contains check adds each callback only once, and
     * it is removed only by stop(callback) or the full stop.
     */
    private static List<DynamicCallback<String, Double>> callbackList = Collections.synchronizedList(new ArrayList<DynamicCallback<String, Double>>());
    /**
     * Refresh period handed to TotpCountdownTask, which sets how often onTotpCountdown reports the
     * remaining time.
     */
    private static final long TOTP_COUNTDOWN_REFRESH_PERIOD = 100;

    private OtpSource mOtpProvider;
    private TotpCounter mTotpCounter;
    private TotpClock mTotpClock;
    private TotpCountdownTask mTotpCountdownTask;


    /**
     * Account name passed to getNextCode together with the secret.
     */
    private static final String model = "oa";

    private static volatile DynamicTokenController instance = null;

    private DynamicTokenController() {
        mOtpProvider = DependencyInjector.getOtpProvider();
        mTotpCounter = mOtpProvider.getTotpCounter();
        mTotpClock = mOtpProvider.getTotpClock();
        // Seeds the clock with local time so codes can be computed before the server time reply
        // arrives.
        setServiceTime(TimeUtil.getCurrentTime());
    }


    /**
     * Creates the single instance lazily on the first call.
     */
    public static synchronized DynamicTokenController getInstance() {
        if (instance == null) {
            synchronized (DynamicTokenController.class) {
                if (instance == null) {
                    instance = new DynamicTokenController();
                }
            }
        }
        return instance;
    }


    /**
     * Does nothing when no user is logged in or the login is a Mi account login. Otherwise it
     * refreshes the server time and key without registering any callback.
     */
    public void ensureOptKey() {
        if (!MierHelper.getInstance().isLogined() || UserAuthService.getInstance().isMiAccountLogin()) {
            return;
        }
        syncServiceTimeTask();
        syncServerOptKey();
    }

    void startDynamicTokenTask(DynamicCallback<String, Double> callback) {
        if (callback == null) {
            return;
        }
        // The callback is added before the login check below, so it stays registered even when the
        // method returns early with a toast.
        if (callbackList.contains(callback)) {
            return;
        }
        callbackList.add(callback);
        if (TextUtil.isEmpty(UserAuthService.getInstance().getUserAuth().get("login_auth"))) {
            MiToast.show(BaseApplication.getContext(), "无法获取到用户信息，请先登录！", Toast.LENGTH_SHORT);
            return;
        }
        setServiceTime(TimeUtil.getCurrentTime());
        startDynamicTokenTask();
    }

    private void startDynamicTokenTask() {
        syncServiceTimeTask();
        // Starts from the cached key at once; the key request that follows may replace it.
        if (!StringUtil.isEmpty(TokenUtil.getLocalOtpKey())) {
            updateCodesAndStartTotpCountdownTask();
        }
        syncServerOptKey();
    }

    private void syncServiceTimeTask() {
        String familyBridgeUrl = MainApiHelper.getFamilyBridgeUrl();
        Map<String, String> map = new HashMap<>();
        map.put("api_code", "family_dynamic_token.rs.x5.otp.time");
        final Context context = MainApplication.getContext();
        // Every outcome sets the clock. It uses the parsed server time when code is 1 and the date
        // parses, and device time otherwise, so a failed request leaves the clock on local time.
        VolleyRequest.requestPost(context, familyBridgeUrl, TAG, map, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d(TAG, jsonObject.toString());
                try {
                    String msg = jsonObject.optString("msg");
                    Date date = null;
                    if (jsonObject.getInt("code") == 1) {
                        String data = jsonObject.optString("data");
                        date = MTimeUtils.fromatTime(data);
                    } else {
                        MiToast.show(context, msg, Toast.LENGTH_LONG);
                    }

                    if (date != null) {
                        setServiceTime(date.getTime());
                    } else {
                        setServiceTime(TimeUtil.getCurrentTime());
                    }
                } catch (JSONException e) {
                    MiToast.show(context, e.getMessage(), Toast.LENGTH_LONG);
                    setServiceTime(TimeUtil.getCurrentTime());
                }
            }

            @Override
            public void onError(VolleyError error) {
                setServiceTime(TimeUtil.getCurrentTime());
            }
        });
    }

    private void syncServerOptKey() {
        if (TextUtil.isEmpty(UserAuthService.getInstance().getUserAuth().get("login_auth"))) {
            return;
        }
        String familyBridgeUrl = MainApiHelper.getFamilyBridgeUrl();
        Map<String, String> map = new HashMap<>();
        map.put("api_code", "family_dynamic_token.rs.x5.otp.key");
        final Context context = MainApplication.getContext();
        VolleyRequest.requestPost(context, familyBridgeUrl, TAG, map, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d(TAG, "syncServerOptKey: code=" + jsonObject.optInt("code"));
                try {
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        String data = jsonObject.optString("data");
                        if (!StringUtil.isEmpty(data)) {
                            // A changed trimmed key is saved, and a broadcast addressed to the
                            // DynamicTokenWidget component announces the change.
                            if (!StringUtil.getTrimText(data).equals(TokenUtil.getLocalOtpKey())) {
                                TokenUtil.saveOtpKey(StringUtil.getTrimText(data));
                                Intent otpIntent = new Intent("cn.dalnevel.xiaomi.android_mi_family.tokenWidget_entryKeyChanged");
                                otpIntent.setComponent(new ComponentName(context, DynamicTokenWidget.class));
                                context.sendBroadcast(otpIntent);
                            }

                            // Pins go out only while someone is listening. The first successful
                            // key starts the countdown, and later ones just recompute the pin
                            // while the task keeps running.
                            if (!callbackList.isEmpty()) {
                                if (mTotpCountdownTask == null) {
                                    updateCodesAndStartTotpCountdownTask();
                                } else {
                                    refreshUserList();
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    MiToast.show(context, e.getMessage(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(VolleyError error) {
                MiToast.show(context, R.string.otp_key_sync_failed, Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * Stops any running task first, so only one countdown drives the callbacks.
     */
    private void updateCodesAndStartTotpCountdownTask() {
        stopCountdownTask();
        mTotpCountdownTask = new TotpCountdownTask(mTotpCounter, mTotpClock, TOTP_COUNTDOWN_REFRESH_PERIOD);
        mTotpCountdownTask.setListener(new TotpCountdownTask.Listener() {
            @Override
            public void onTotpCountdown(long millisRemaining) {
                // The phase is the fraction of the time step still left. With a 30-second step and
                // 15000 ms remaining it is 15000 / 30000 = 0.5.
                setCountdownPhase((millisRemaining) /
                        (double) Utilities.secondsToMillis(mTotpCounter.getTimeStep()));
            }

            @Override
            public void onTotpCounterValueChanged() {
                refreshVerificationCodes();
            }
        });
        mTotpCountdownTask.startAndNotifyListener();
    }

    private void refreshVerificationCodes() {
        refreshUserList();
        // A new counter value starts a fresh step, so the phase is reset to full.
        setCountdownPhase(1);
    }

    private void refreshUserList() {
        // The placeholder is never sent. Callbacks get a pin only when a local secret exists, and
        // any exception from code generation is printed and skipped.
        PinInfo pinInfo = new PinInfo();
        pinInfo.pin = "_ _ _ _ _ _";
        try {
            String secret = TokenUtil.getLocalOtpKey();
            if (!TextUtil.isEmpty(secret)) {
                pinInfo.pin = mOtpProvider.getNextCode(model, secret);
                for (DynamicCallback<String, Double> callback : callbackList) {
                    callback.callBackPin(pinInfo.pin);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * pin code info.
     */
    private static class PinInfo {
        private String pin;
    }

    private void setCountdownPhase(double phase) {
        for (DynamicCallback<String, Double> callback : callbackList) {
            callback.callBackPhrace(phase);
        }
    }

    private void stopCountdownTask() {
        if (mTotpCountdownTask != null) {
            mTotpCountdownTask.stop();
            mTotpCountdownTask = null;
        }
    }

    private void setServiceTime(long gmtTime) {
        mTotpClock.saveServerTimeMillis(gmtTime);
    }

    // 清空校时状态
    private void clearTimeData() {
        if (mTotpClock != null) {
            mTotpClock.clearTimeData();
        }
    }

    /**
     * Clears every callback, stops the task and drops the clock's saved server time. It runs when
     * the last listener leaves or the key is cleared.
     */
    private void stop() {
        callbackList.clear();
        stopCountdownTask();
        clearTimeData();
    }

    /**
     * Ignores callbacks that are not registered. Removing the last one shuts everything down.
     */
    public void stop(DynamicCallback<String, Double> callback) {
        if (!callbackList.contains(callback)) {
            return;
        }
        callbackList.remove(callback);
        if (callbackList.isEmpty()) {
            stop();
        }
    }

    /**
     * 清空本地 otp key
     */
    public static void clearOtpKey() {
        // Empties the stored key, then stops the instance if one exists; no instance is created
        // here.
        TokenUtil.saveOtpKey("");
        if (instance != null) {
            instance.stop();
        }
    }
}
