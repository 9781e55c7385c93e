/*
 * Stores one account of type XIAOMI_ACCOUNT_TYPE in one of two places, chosen by the use_local
 * preference (default local). The local store is this app's private preferences, holding one user
 * id, its password, and one service_<sid> entry per service token. The other store is the system
 * AccountManager. Each read and write branches on isUseLocal at call time, so switching stores
 * moves no data. addAccount, removeXiaomiAccount and getServiceToken run their work on the
 * XiaomiPassportExecutor singleton and return futures. addAccount's task can wait on a static
 * latch until the sign-in screen calls onLoginEnd.
 */
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.passport.servicetoken.ServiceTokenFuture;
import com.xiaomi.passport.ui.AccountLoginActivity;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.utils.XiaomiPassportExecutor;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The Xiaomi account of this device, kept either by the app itself (local, in its own
 * preferences) or by the system AccountManager (type "com.xiaomi"). The account's password is its
 * passToken with its security ("passToken,psecurity"); service tokens are kept per service id.
 */
public class MiAccountManager {

    public static final String XIAOMI_ACCOUNT_TYPE = "com.xiaomi";
    private static final String SP_NAME = "passport_mi_account_manager";
    private static final String KEY_USE_LOCAL = "use_local";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_SERVICE_PREFIX = "service_";

    /** Released when the sign-in screen opened by addAccount closes. */
    private static volatile CountDownLatch sLoginEnd;

    private final Context mContext;
    private final SharedPreferences mSp;

    private MiAccountManager(Context context) {
        // The application context must be an Application, or the cast throws ClassCastException.
        mContext = context.getApplicationContext();
        XMPassportSettings.ensureApplicationContext((Application) mContext);
        mSp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static MiAccountManager get(Context context) {
        // A new instance per call is enough because all state lives in the preferences file and
        // AccountManager, which every instance shares.
        return new MiAccountManager(context);
    }

    public boolean isUseLocal() {
        // Until setUseSystem is called, the local store is used.
        return mSp.getBoolean(KEY_USE_LOCAL, true);
    }

    public boolean isUseSystem() {
        return !isUseLocal();
    }

    public void setUseLocal() {
        mSp.edit().putBoolean(KEY_USE_LOCAL, true).apply();
    }

    public void setUseSystem() {
        mSp.edit().putBoolean(KEY_USE_LOCAL, false).apply();
    }

    public Account getXiaomiAccount() {
        if (isUseLocal()) {
            String userId = mSp.getString(KEY_USER_ID, null);
            return userId == null ? null : new Account(userId, XIAOMI_ACCOUNT_TYPE);
        }
        Account[] accounts = AccountManager.get(mContext).getAccountsByType(XIAOMI_ACCOUNT_TYPE);
        // In the system store the first account of the type is taken, in the order AccountManager
        // returns them.
        return accounts.length > 0 ? accounts[0] : null;
    }

    public String getPassword(Account account) {
        if (isUseLocal()) {
            // Locally, only the stored user id has a password; any other account name gets null.
            return account.name.equals(mSp.getString(KEY_USER_ID, null)) ? mSp.getString(KEY_PASSWORD, null) : null;
        }
        return AccountManager.get(mContext).getPassword(account);
    }

    public void setPassword(Account account, String password) {
        if (isUseLocal()) {
            // A local write for any other account name is ignored without error.
            if (account.name.equals(mSp.getString(KEY_USER_ID, null))) {
                mSp.edit().putString(KEY_PASSWORD, password).apply();
            }
        } else {
            AccountManager.get(mContext).setPassword(account, password);
        }
    }

    /**
     * Stores a signed-in account, or updates the stored one, with its passToken and the token of
     * the service it signed in to.
     */
    public void addOrUpdateAccount(AccountInfo info) {
        // Both tokens are flattened to plain strings with their security part; getServiceToken
        // parses them back with ExtendedAuthToken.parse.
        String password = ExtendedAuthToken.build(info.getPassToken(), info.getPsecurity()).toPlain();
        String serviceToken = ExtendedAuthToken.build(info.getServiceToken(), info.getSecurity()).toPlain();
        if (isUseLocal()) {
            SharedPreferences.Editor editor = mSp.edit();
            if (!info.getUserId().equals(mSp.getString(KEY_USER_ID, null))) {
                // A different user id wipes every local key, including the old user's service
                // tokens, and puts use_local back so the store choice survives. Editor.clear is
                // applied before the puts of the same apply, so the new values below are kept.
                editor.clear().putBoolean(KEY_USE_LOCAL, true);
            }
            editor.putString(KEY_USER_ID, info.getUserId()).putString(KEY_PASSWORD, password);
            if (info.getServiceId() != null) {
                editor.putString(KEY_SERVICE_PREFIX + info.getServiceId(), serviceToken);
            }
            editor.apply();
        } else {
            AccountManager am = AccountManager.get(mContext);
            Account account = new Account(info.getUserId(), XIAOMI_ACCOUNT_TYPE);
            // addAccountExplicitly returns false when the account cannot be added, for example
            // when it already exists; then only its password is updated.
            if (!am.addAccountExplicitly(account, password, null)) {
                am.setPassword(account, password);
            }
            if (info.getServiceId() != null) {
                // In the system store the service id is used as the auth token type.
                am.setAuthToken(account, info.getServiceId(), serviceToken);
            }
        }
    }

    /**
     * Adds the Xiaomi account: with no account yet and an activity, the sign-in screen opens and the
     * request waits until it closes. The result holds "booleanResult" true with the account when one
     * is signed in, else false with the AccountManager error code for a cancelled request.
     */
    public AccountManagerFuture<Bundle> addAccount(final String accountType, String authTokenType, String[] requiredFeatures,
                                                   Bundle options, Activity activity, AccountManagerCallback<Bundle> callback,
                                                   Handler handler) {
        final CountDownLatch loginEnd;
        // The sign-in screen opens only when no account is stored and an activity is given;
        // otherwise the task answers at once from the current store.
        if (getXiaomiAccount() == null && activity != null) {
            loginEnd = new CountDownLatch(1);
            CountDownLatch previous;
            // The new latch replaces the old one under the class lock, and the old one is released
            // outside it. An earlier waiting request therefore ends and reports whatever account
            // exists at that moment.
            synchronized (MiAccountManager.class) {
                previous = sLoginEnd;
                sLoginEnd = loginEnd;
            }
            if (previous != null) {
                previous.countDown();
            }
            Intent intent = new Intent(activity, AccountLoginActivity.class).setAction(AccountLoginActivity.ACTION_LOGIN);
            if (options != null) {
                intent.putExtras(options);
            }
            // The caller's authTokenType reaches the sign-in screen as the service id.
            intent.putExtra("extra_service_id", authTokenType);
            activity.startActivity(intent);
        } else {
            loginEnd = null;
        }
        return submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws InterruptedException {
                if (loginEnd != null) {
                    // The wait runs on an executor thread, not the caller's, and lasts until
                    // onLoginEnd or a newer addAccount releases the latch.
                    loginEnd.await();
                }
                Bundle result = new Bundle();
                Account account = getXiaomiAccount();
                // The account is read after the wait, so it reflects what the sign-in screen
                // stored.
                result.putBoolean("booleanResult", account != null);
                if (account != null) {
                    result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                    // The type put in the result is the caller's accountType argument as passed.
                    result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
                } else {
                    result.putInt("errorCode", AccountManager.ERROR_CODE_CANCELED);
                }
                return result;
            }
        }, callback, handler);
    }

    /**
     * The token of service sid for the signed-in account: the stored one, or a new one from the
     * service for the account's passToken.
     */
    public ServiceTokenFuture getServiceToken(Context context, final String sid) {
        ServiceTokenFuture future = new ServiceTokenFuture(sid, new Callable<ServiceTokenResult>() {
            @Override
            public ServiceTokenResult call() {
                Account account = getXiaomiAccount();
                if (account == null) {
                    return new ServiceTokenResult(sid, null, null, null, ServiceTokenResult.ErrorCode.ERROR_NO_ACCOUNT);
                }
                // A locally stored token comes from service_<sid>. In the system store
                // peekAuthToken returns only a cached token, without asking the authenticator.
                ExtendedAuthToken stored = ExtendedAuthToken.parse(isUseLocal() ? mSp.getString(KEY_SERVICE_PREFIX + sid, null)
                        : AccountManager.get(mContext).peekAuthToken(account, sid));
                // A stored token is returned as is, without a network call.
                if (stored != null) {
                    return new ServiceTokenResult(sid, account.name, stored.authToken, stored.security, ServiceTokenResult.ErrorCode.ERROR_NONE);
                }
                ExtendedAuthToken passToken = ExtendedAuthToken.parse(getPassword(account));
                try {
                    // Exchanges the account's passToken for a new token of service sid.
                    AccountInfo info = XMPassport.getServiceToken(account.name, passToken == null ? null : passToken.authToken, sid);
                    // The new service token is stored beside the kept passToken, so the next call
                    // for this sid takes the stored-token branch.
                    addOrUpdateAccount(new AccountInfo(info.getUserId(), sid, passToken.authToken, info.getServiceToken(),
                            info.getSecurity(), passToken.security, null));
                    // the service may answer with a newer passToken than the one kept here
                    new MiAccountManagerPassTokenUpdateUtil(mContext).updateIfNeeded(MiAccountManager.this, account, info);
                    return new ServiceTokenResult(sid, account.name, info.getServiceToken(), info.getSecurity(), ServiceTokenResult.ErrorCode.ERROR_NONE);
                } catch (InvalidCredentialException e) {
                    // Rejected credentials give a result with the account name and an
                    // authenticator error instead of a thrown exception.
                    return new ServiceTokenResult(sid, account.name, null, null, ServiceTokenResult.ErrorCode.ERROR_AUTHENTICATOR_ERROR);
                }
            }
        });
        // The future is returned at once and completes on the executor.
        XiaomiPassportExecutor.getSingleton().execute(future);
        return future;
    }

    /**
     * The sign-in screen opened by addAccount has closed, signed in or not.
     */
    public static void onLoginEnd() {
        CountDownLatch loginEnd;
        synchronized (MiAccountManager.class) {
            // Taking and clearing the latch under the lock releases each latch at most once,
            // matching the swap in addAccount.
            loginEnd = sLoginEnd;
            sLoginEnd = null;
        }
        // With no addAccount waiting, the call does nothing.
        if (loginEnd != null) {
            loginEnd.countDown();
        }
    }

    public AccountManagerFuture<Boolean> removeXiaomiAccount(AccountManagerCallback<Boolean> callback, Handler handler) {
        return submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Account account = getXiaomiAccount();
                if (account == null) {
                    // Without an account the result is false and nothing changes.
                    return false;
                }
                if (isUseLocal()) {
                    // Every local key is wiped, including service tokens, and use_local is
                    // restored so the store choice stays local.
                    mSp.edit().clear().putBoolean(KEY_USE_LOCAL, true).apply();
                    return true;
                }
                // The result is AccountManager's own success flag for the removal.
                return AccountManager.get(mContext).removeAccountExplicitly(account);
            }
        }, callback, handler);
    }

    private <T> AccountManagerFuture<T> submit(Callable<T> callable, AccountManagerCallback<T> callback, Handler handler) {
        // The wrapped task runs on the shared executor; the caller gets the future at once and can
        // block on getResult or wait for the callback.
        Future<T> future = new Future<>(callable, callback, handler);
        XiaomiPassportExecutor.getSingleton().execute(future);
        return future;
    }

    /**
     * A request of this manager; its callback runs on handler, or on the main thread.
     */
    private static class Future<T> extends FutureTask<T> implements AccountManagerFuture<T> {
        private final AccountManagerCallback<T> callback;
        private final Handler handler;

        Future(Callable<T> callable, AccountManagerCallback<T> callback, Handler handler) {
            super(callable);
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        protected void done() {
            // done runs once the task finishes, fails or is cancelled, on whichever thread did
            // that. The callback is posted to the given handler, or else to the main looper.
            if (callback != null) {
                (handler != null ? handler : new Handler(Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback receives this future; getResult inside it does not block,
                        // because the task is already complete.
                        callback.run(Future.this);
                    }
                });
            }
        }

        @Override
        public T getResult() throws OperationCanceledException, IOException, AuthenticatorException {
            try {
                // get blocks until completion. An interrupt or cancellation becomes
                // OperationCanceledException, and a failure inside the task becomes
                // AuthenticatorException carrying its cause.
                return get();
            } catch (InterruptedException | java.util.concurrent.CancellationException e) {
                throw new OperationCanceledException(e);
            } catch (ExecutionException e) {
                throw new AuthenticatorException(e.getCause());
            }
        }

        @Override
        public T getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
            try {
                // Running past the timeout is also reported as OperationCanceledException.
                return get(timeout, unit);
            } catch (InterruptedException | TimeoutException | java.util.concurrent.CancellationException e) {
                throw new OperationCanceledException(e);
            } catch (ExecutionException e) {
                throw new AuthenticatorException(e.getCause());
            }
        }
    }
}
