/*
 * Wraps MiAccountManager for the "mi_miren" service. signIn adds a Xiaomi account through password
 * login, then fetches a service token and reports the outcome through LoginCallback. signOut
 * switches to local mode and removes the account. useSystem and useLocal switch the manager's mode
 * only when it is in the other mode. Each getInstance call builds a new wrapper, so the mode lives
 * in the manager, not in this object.
 */
package com.mi.oa.miAccount;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.util.LogUtil;
import com.mi.oa.util.TaskUtil;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.io.IOException;

public class MiAccountUtil {
    private static final String SERVICE_ID = "mi_miren";
    private String TAG = "MiAccountUtil";
    private MiAccountManager mMiAccountManager;
    /**
     * Result codes for LoginCallback: 200 for success and 300 when sign-in throws. Any other value
     * comes from the account result's errorCode.
     */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_UNKNOWN_ERROR = 300;

    private MiAccountUtil(Context context) {
        mMiAccountManager = MiAccountManager.get(context);
    }

    /**
     * Not a singleton: every call returns a new instance bound to the given context.
     */
    public static MiAccountUtil getInstance(Context context) {
        return new MiAccountUtil(context);
    }

    public Account getAccount() {
        return mMiAccountManager.getXiaomiAccount();
    }

    public void signIn(final Activity activity, final ValueCallback<LoginCallback> callback) {
        Bundle bundle = new Bundle();
        //用户名密码模式
        bundle.putString("default_auth_provider", "ID_PSW_AUTH_PROVIDER");
        mMiAccountManager.addAccount("com.xiaomi", SERVICE_ID, null, bundle, activity, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(final AccountManagerFuture<Bundle> future) {
                // The blocking future.getResult() and getServiceToken(...).get() calls run through
                // TaskUtil.runTaskInWorkThread. The ValueCallback therefore fires from that task,
                // not from this AccountManager callback.
                TaskUtil.runTaskInWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bundle result = future.getResult();
                            if (result.getBoolean("booleanResult")) {
                                //账号获取成功，登陆逻辑
                                ServiceTokenResult tokenResult = mMiAccountManager.getServiceToken(activity, SERVICE_ID).get();
                                callback.onReceiveValue(new LoginCallback(CODE_SUCCESS, tokenResult));
                            } else {
                                // getInt yields 0 when errorCode is absent, so the callback gets
                                // code 0, which isSuccess treats as failure because only 200
                                // succeeds.
                                int errorCode = result.getInt("errorCode");
                                //账号获取失败的错误信息
                                callback.onReceiveValue(new LoginCallback(errorCode, null));
                            }
                        } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                            LogUtil.e(TAG, e);
                            // Cancel, I/O and authenticator failures all become code 300 with a
                            // null token.
                            callback.onReceiveValue(new LoginCallback(CODE_UNKNOWN_ERROR, null));
                        }

                    }
                });
            }
        }, null);
    }


    public void signOut() {
        //仅在小米账号登录时切换到本地模式并移除账号
        if (!UserAuthService.getInstance().isMiAccountLogin()) {
            return;
        }
        // Local mode is set before the removal is requested. The removal result is only logged and
        // never reported to the caller.
        useLocal();

        mMiAccountManager.removeXiaomiAccount(new AccountManagerCallback<Boolean>() {
            @Override
            public void run(AccountManagerFuture<Boolean> future) {
                try {
                    boolean result = future.getResult();
                    LogUtil.d(TAG, "signOut: " + result);
                } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }, null);
    }


    public void useSystem() {

        if (mMiAccountManager.isUseLocal()) {
            mMiAccountManager.setUseSystem();
        }
    }

    public void useLocal() {
        if (mMiAccountManager.isUseSystem()) {
            mMiAccountManager.setUseLocal();
        }
    }


    public boolean isUseLocal() {
        return mMiAccountManager.isUseLocal();
    }

    public boolean isUseSystem() {
        return mMiAccountManager.isUseSystem();
    }


    public class LoginCallback {
        private int resultCode;
        private ServiceTokenResult tokenResult;

        /**
         * The constructor is private, so only MiAccountUtil creates results; tokenResult is null
         * on every failure path.
         */
        private LoginCallback(int resultCode, ServiceTokenResult tokenResult) {
            this.resultCode = resultCode;
            this.tokenResult = tokenResult;
        }

        public boolean isSuccess() {
            return CODE_SUCCESS == resultCode;
        }

        public int getResultCode(){
            return  resultCode;
        }

        public ServiceTokenResult getTokenResult() {
            return tokenResult;
        }
    }
}
