/*
 * Starts each sign-in step as a background task and returns its future at once. Every public
 * method wraps its work in the matching MiPassportLoginFuture type together with the caller's
 * callback. It then passes that future to run, which submits it to the shared
 * XiaomiPassportExecutor. UIControllerFuture later posts the callback to the main thread. The
 * controller holds only the application context, so a new one from get() for each call keeps no
 * activity alive.
 */
package com.xiaomi.passport.uicontroller;

import android.content.Context;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.NotificationAuthResult;
import com.xiaomi.accountsdk.account.data.NotificationLoginEndParams;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.utils.XiaomiPassportExecutor;

import java.util.concurrent.Callable;

/**
 * Runs the sign-in steps of the screens in the background: password, second step, the security
 * notification page's end, and storing the signed-in account in MiAccountManager.
 */
public class MiPassportUIController {

    private final Context mContext;

    private MiPassportUIController(Context context) {
        // The application context is kept rather than the caller's, since the background tasks can
        // outlive the screen that started them.
        mContext = context.getApplicationContext();
    }

    /**
     * Returns a new instance on each call; instances share no state of their own.
     */
    public static MiPassportUIController get(Context context) {
        return new MiPassportUIController(context);
    }

    public MiPassportLoginFuture.PasswordLoginFuture loginByPassword(final PasswordLoginParams params,
                                                                     MiPassportLoginFuture.PasswordLoginUICallback callback) {
        return run(new MiPassportLoginFuture.PasswordLoginFuture(new Callable<AccountInfo>() {
            @Override
            public AccountInfo call() throws Exception {
                // Runs on the executor thread. Any exception it throws is stored in the future and
                // comes out of get() as an ExecutionException.
                return XMPassport.loginByPassword(params);
            }
        }, callback));
    }

    public MiPassportLoginFuture.Step2LoginFuture loginByStep2(final Step2LoginParams params,
                                                               MiPassportLoginFuture.Step2LoginUICallback callback) {
        return run(new MiPassportLoginFuture.Step2LoginFuture(new Callable<AccountInfo>() {
            @Override
            public AccountInfo call() throws Exception {
                return XMPassport.loginByStep2(params);
            }
        }, callback));
    }

    public MiPassportLoginFuture.NotificationLoginFuture onNotificationLoginEnd(final NotificationLoginEndParams params,
                                                                                MiPassportLoginFuture.NotificationLoginUICallback callback) {
        return run(new MiPassportLoginFuture.NotificationLoginFuture(new Callable<AccountInfo>() {
            @Override
            public AccountInfo call() throws Exception {
                return XMPassport.loginByNotificationEnd(params);
            }
        }, callback));
    }

    /**
     * The notification page ended with an authentication (secure holds its passToken) for the
     * signed-in account.
     */
    public MiPassportLoginFuture.NotificationAuthFuture onNotificationAuthEnd(final String secure,
                                                                              MiPassportLoginFuture.NotificationAuthUICallback callback) {
        return run(new MiPassportLoginFuture.NotificationAuthFuture(new Callable<NotificationAuthResult>() {
            @Override
            public NotificationAuthResult call() {
                // The account is read when the task runs, not when this method is called. With no
                // Xiaomi account, the result carries a null name alongside secure.
                android.accounts.Account account = MiAccountManager.get(mContext).getXiaomiAccount();
                return new NotificationAuthResult(account == null ? null : account.name, secure);
            }
        }, callback));
    }

    public MiPassportLoginFuture.AddOrUpdateAccountFuture addOrUpdateAccountManager(final AccountInfo accountInfo,
                                                                                    MiPassportLoginFuture.AddOrUpdateUICallback callback) {
        return run(new MiPassportLoginFuture.AddOrUpdateAccountFuture(new Callable<Void>() {
            @Override
            public Void call() {
                // A failure here reaches the callback through the future's get(); on success the
                // Void result is null.
                MiAccountManager.get(mContext).addOrUpdateAccount(accountInfo);
                return null;
            }
        }, callback));
    }

    private static <F extends UIControllerFuture<?>> F run(F future) {
        // The future is returned after it is submitted, so the caller can cancel it; it may
        // already be done by the time the caller holds it.
        XiaomiPassportExecutor.getSingleton().execute(future);
        return future;
    }
}
