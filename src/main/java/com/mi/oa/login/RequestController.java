/*
 * Turns each ApiService call into the same three steps: wrap the caller's callback in a
 * NetRequestSubscriber, build a service for the target host, and hand both to BaseController. Most
 * calls are bound to the caller's LifecycleProvider. The shared DEVICE_ID and locale are filled in
 * here, so callers pass only user input. The web ticket request reads its credentials back from
 * SecurityUtil storage instead of taking them as arguments.
 */
package com.mi.oa.login;

import android.app.Activity;

import com.mi.oa.MainApplication;
import com.mi.oa.cas.entity.CallingCodeModel;
import com.mi.oa.lib.common.util.ActivityManager;
import com.mi.oa.lib.common.util.AppUtil;
import com.mi.oa.login.entity.BaseResult;
import com.mi.oa.login.entity.CASLoginInfo;
import com.mi.oa.login.entity.CasSMSCodeVerificationInfo;
import com.mi.oa.login.entity.CasTgcRefreshInfo;
import com.mi.oa.login.entity.CasWebTGCInfo;
import com.mi.oa.login.entity.MierLoginInfo;
import com.mi.oa.netRequest.model.BaseController;
import com.mi.oa.netRequest.subscribers.NetRequestCallback;
import com.mi.oa.netRequest.subscribers.NetRequestSubscriber;
import com.mi.oa.netRequest.util.BaseServiceUtil;
import com.mi.oa.util.MainApiHelper;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;

public class RequestController {

    /**
     * Computed once, when the class loads, from AppUtil.getVAID with a "-2" suffix, and reused by
     * every request.
     */
    private static final String DEVICE_ID = AppUtil.getVAID() + "-2";

    private static String getLang() {
        // Only two locales are ever sent, and any non-Chinese UI language falls back to en_US.
        return AppUtil.isChineseLanguage() ? "zh_CN" : "en_US";
    }

    public static void getCountryCode(LifecycleProvider provider, NetRequestCallback<CallingCodeModel> callback) {
        NetRequestSubscriber subscriber = new NetRequestSubscriber(callback, MainApplication.getMainApplication());
        Observable observable = BaseServiceUtil.createService(ApiService.class, ApiConfig.CAS_URL).getCountryCode(getLang());
        BaseController.sendRequest(provider, subscriber, observable);
    }

    public static void getSMSCode(LifecycleProvider provider, NetRequestCallback<BaseResult> callback, String phone) {
        NetRequestSubscriber subscriber = new NetRequestSubscriber(callback, MainApplication.getMainApplication());
        Observable observable = BaseServiceUtil.createService(ApiService.class, ApiConfig.CAS_URL).getSMSCode(phone, DEVICE_ID, getLang());
        BaseController.sendRequest(provider, subscriber, observable);
    }

    public static void verifySMSCode(LifecycleProvider provider, NetRequestCallback<BaseResult<CasSMSCodeVerificationInfo>> callback, String phone, String code) {
        // When an activity is in front, it gets the four-argument subscriber. With none, the
        // subscriber falls back to the application context, as the other requests do.
        Activity activity = ActivityManager.getInstance().getTopActivity();
        NetRequestSubscriber subscriber;
        if(activity != null) {
            subscriber = new NetRequestSubscriber(callback, activity, true, "");
        } else {
            subscriber = new NetRequestSubscriber(callback, MainApplication.getMainApplication());
        }
        Observable observable = BaseServiceUtil.createService(ApiService.class, ApiConfig.CAS_URL).verifySMSCode(phone, DEVICE_ID, code);
        BaseController.sendRequest(provider, subscriber, observable);
    }

    public static void casLogin(LifecycleProvider provider, NetRequestCallback<BaseResult<CASLoginInfo>> callback,
                                String phone, String code, String smsMark) {
        NetRequestSubscriber subscriber = new NetRequestSubscriber(callback, MainApplication.getMainApplication());
        // The SMS code travels RSA-encrypted in the password field. If encryption fails, an empty
        // string is sent.
        Observable observable = BaseServiceUtil.createService(ApiService.class, ApiConfig.CAS_URL).casLogin(phone, SecurityUtil.encryptByCASPublicKey(code),
                DEVICE_ID, Constants.CAS_APP_ID, smsMark);
        BaseController.sendRequest(provider, subscriber, observable);
    }

    public static void loginMierBySt(LifecycleProvider provider, NetRequestCallback<com.mi.oa.netRequest.BaseResult<MierLoginInfo>> callback, String st) {
        NetRequestSubscriber subscriber = new NetRequestSubscriber(callback, MainApplication.getMainApplication());
        // This is the only call aimed at MainApiHelper.HOST. The platform name is fixed to
        // Android.
        Observable observable = BaseServiceUtil.createService(ApiService.class, MainApiHelper.HOST).loginMierByST(st, "Android");
        BaseController.sendRequest(provider, subscriber, observable);
    }

    public static void refreshTGC(String tgc, String nonce, NetRequestCallback<BaseResult<CasTgcRefreshInfo>> callback) {
        NetRequestSubscriber subscriber = new NetRequestSubscriber(callback, MainApplication.getMainApplication());
        Observable observable = BaseServiceUtil.createService(ApiService.class, ApiConfig.CAS_URL).refreshTGC(DEVICE_ID, tgc, nonce);
        // No lifecycle provider is given, so the request is not tied to any screen; it goes
        // through sendRequestWithIoCallback instead.
        BaseController.sendRequestWithIoCallback(subscriber, observable);
    }

    public static void generateWebTGC(LifecycleProvider provider, NetRequestCallback<BaseResult<CasWebTGCInfo>> callback) {
        // Both values are decrypted from UserAuthService. Either is null when it was never saved
        // or cannot be decrypted, and it is then passed along unchanged.
        String tgc = SecurityUtil.getCasLoginInfo("login_cas_tgc");
        String nonce = SecurityUtil.getCasLoginInfo("login_cas_nonce");
        NetRequestSubscriber subscriber = new NetRequestSubscriber(callback, MainApplication.getMainApplication());
        Observable observable = BaseServiceUtil.createService(ApiService.class, ApiConfig.CAS_URL).generateWebTGC(DEVICE_ID, tgc, nonce);
        BaseController.sendRequest(provider, subscriber, observable);
    }
}
