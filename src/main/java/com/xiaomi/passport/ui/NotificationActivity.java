/*
 * Shows a web page that runs a notification verification step and turns its outcome into an
 * activity result. onCreate checks the launching intent, builds a NotificationWebView from the
 * intent extras, and shows it only if its URL loads. The page then reports back through a listener
 * to one of three handlers. A login end starts an asynchronous login, then an asynchronous account
 * store, and finally returns the user id and a combined auth token. An auth end starts an
 * asynchronous auth call and returns its result, and a relogin request cancels. The three future
 * fields let the handlers ignore repeated callbacks while a call is pending and let onDestroy
 * cancel whatever is still running.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;
import com.xiaomi.accountsdk.account.data.NotificationAuthResult;
import com.xiaomi.accountsdk.account.data.NotificationLoginEndParams;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.accountsdk.utils.ActivityExportSafetyGuardian;
import com.xiaomi.accountsdk.utils.ParcelableAttackGuardian;
import com.xiaomi.passport.R;
import com.xiaomi.passport.uicontroller.MiPassportLoginFuture;
import com.xiaomi.passport.uicontroller.MiPassportUIController;
import com.xiaomi.passport.uicontroller.NotificationWebView;
import com.xiaomi.passport.uicontroller.NotificationWebViewClient;
import com.xiaomi.passport.utils.AccountHelper;
import com.xiaomi.passport.utils.AccountSmsVerifyCodeReceiver;
import com.xiaomi.passport.utils.AuthenticatorUtil;
import com.xiaomi.passport.widget.AlertDialog;
import com.xiaomi.passport.widget.PassportSmsVerifyCodeMessageListener;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * 与验证密保服务的通知验证相关的交互均放在此类中
 */
public class NotificationActivity extends BaseActivity {
    private static final String TAG = "NotificationActivity";

    /**
     * Assigned only in onCreateImpl, and only after the notification URL has loaded successfully.
     */
    private WebView mWebView;

    /**
     * Each field holds a pending asynchronous call. A non-null, not-done login or auth future
     * makes the matching handler ignore new callbacks, and those two callbacks clear their own
     * field in a finally block. The add-or-update field is cleared only in onDestroy.
     */
    private MiPassportLoginFuture.NotificationAuthFuture mNotificationAuthFuture;
    private MiPassportLoginFuture.NotificationLoginFuture mNotificationLoginEndFuture;
    private MiPassportLoginFuture.AddOrUpdateAccountFuture mAddOrUpdateAccountFuture;

    /**
     * Non-null only between onResume and onPause, and only when the intent asks for the skip-login
     * option; onPause uses null to decide whether to unregister.
     */
    private AccountSmsVerifyCodeReceiver mSmsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the parcelable check fails, the intent is replaced with an empty one before
        // finishing, so later reads of getIntent, including handleResponse in onDestroy, see none
        // of the rejected intent's extras.
        if (!new ParcelableAttackGuardian().safeCheck(this)) {
            setIntent(new Intent());
            finish();
            return;
        }
        onCreateImpl(savedInstanceState);
    }

    /**
     * Each exit point finishes without setting a result: a missing intent, a failed signature
     * check, or a notification URL that does not load.
     */
    void onCreateImpl(Bundle savedInstanceState) {
        Intent intent = getIntent();

        if (intent == null) {
            finish();
            return;
        }

        ActivityExportSafetyGuardian exportSafetyGuardian = getActivityExportSafetyGuardian();
        if (!exportSafetyGuardian.checkSign(this, intent)) {
            AccountLog.w(TAG, "Notification Activity started but without uuid in record. Quit.");
            finish();
            return;
        }

        // The listener forwards each page event to a protected handler on the activity, so a
        // subclass that overrides onLoginEnd, onAuthEnd or onNeedRelogin changes what each event
        // does.
        NotificationWebViewClient.NotificationEndListener notificationEndListener = new NotificationWebViewClient.NotificationEndListener() {
            @Override
            public void onLoginEnd(String userId, String passToken) {
                NotificationActivity.this.onLoginEnd(userId, passToken);
            }

            @Override
            public void onAuthEnd(String secure) {
                NotificationActivity.this.onAuthEnd(secure);
            }

            @Override
            public void onNeedReLogin() {
                NotificationActivity.this.onNeedRelogin();
            }
        };

        // The builder gets the parameters parsed from the intent and the listener above; the web
        // view is attached to the window only after its URL load reports success.
        NotificationWebView.ExternalParams params = NotificationWebView.parseExtraFromIntent(intent);
        NotificationWebView webView = new NotificationWebView.Builder()
                .setContext(this)
                .setExternalParams(params)
                .setNotificationEndListener(notificationEndListener)
                .build();

        // On false the activity finishes with no explicit result, so the caller receives the
        // default RESULT_CANCELED.
        if (webView.loadNotificationUrl()) {
            mWebView = webView;
            setContentView(createView(mWebView));
        } else {
            finish();
        }
    }

    /**
     * A separate package-private method, so a subclass in the same package can return a different
     * guardian for the signature check.
     */
    ActivityExportSafetyGuardian getActivityExportSafetyGuardian() {
        return ActivityExportSafetyGuardian.getInstance();
    }

    /**
     * Wraps the web view in a vertical LinearLayout; both the container and the web view fill the
     * parent in both directions.
     */
    private View createView(WebView webView) {
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                )
        );
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }


    @Override
    public void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // Registered on every resume and unregistered on every pause, so SMS messages are received
        // only while the activity is in the foreground, and only when extra_show_skip_login is
        // true.
        if (intent.getBooleanExtra("extra_show_skip_login", false)) {
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            mSmsReceiver = new AccountSmsVerifyCodeReceiver(
                    new PassportSmsVerifyCodeMessageListener(this));
            registerReceiver(mSmsReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        // Clearing the field after unregistering means a later pause with no registration skips
        // unregisterReceiver, which would throw IllegalArgumentException for a receiver that is
        // not registered.
        if (mSmsReceiver != null) {
            unregisterReceiver(mSmsReceiver);
            mSmsReceiver = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 在界面销毁以前，发送一个空的AccountAuthenticatorResponse结束掉告诉accountmanager进行一些关闭操作
        handleResponse(null);

        // 如果此时的future还存在的话，那么cancel掉
        if (mNotificationLoginEndFuture != null) {
            // cancel(true) lets a running task be interrupted; nulling the field afterwards drops
            // the reference.
            mNotificationLoginEndFuture.cancel(true);
            mNotificationLoginEndFuture = null;
        }
        if (mNotificationAuthFuture != null) {
            mNotificationAuthFuture.cancel(true);
            mNotificationAuthFuture = null;
        }
        if (mAddOrUpdateAccountFuture != null) {
            mAddOrUpdateAccountFuture.cancel(true);
            mAddOrUpdateAccountFuture = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's own history and leaves the activity only from the first
        // page, finishing with no explicit result.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A relogin request from the page ends the flow with RESULT_CANCELED and no data.
     */
    protected void onNeedRelogin() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    protected void onLoginEnd(String userId, String passToken) {
        // 防止多次点击的冲突
        if (mNotificationLoginEndFuture != null && !mNotificationLoginEndFuture.isDone()) {
            AccountLog.d(TAG, "passToken login has not finished");
            return;
        }
        // Combines the user id and pass token from the page with the intent's service_id extra.
        // The asynchronous login's callback either passes the account to onLoginSuccess or maps
        // the failure to an error string.
        NotificationLoginEndParams params = new NotificationLoginEndParams.Builder()
                .setUserId(userId)
                .setServiceId(getIntent().getStringExtra("service_id"))
                .setPassToken(passToken)
                .build();
        MiPassportLoginFuture.NotificationLoginFuture future;
        MiPassportLoginFuture.NotificationLoginUICallback callback =
                new MiPassportLoginFuture.NotificationLoginUICallback() {

                    @Override
                    protected void call(MiPassportLoginFuture.NotificationLoginFuture future) {
                        // -1 means no error. Each catch sets a message resource, and the dialog
                        // appears only if the value changed. For example, an IOException sets
                        // passport_error_network, and the user sees the login-failed dialog with
                        // that text while the activity stays open.
                        int errorMessageResId = -1;
                        try {
                            final AccountInfo accountInfo = future.get();
                            NotificationActivity.this.onLoginSuccess(accountInfo);
                        } catch (InterruptedException e) {
                            AccountLog.e(TAG, "interrupted", e);
                            errorMessageResId = R.string.passport_error_unknown;
                        } catch (ExecutionException e) {
                            try {
                                // Each typed exception this call can throw is matched to its own
                                // message resource by the catch clauses below.
                                future.interpretExecutionException(e);
                            } catch (IOException e1) {
                                AccountLog.e(TAG, "network error", e1);
                                errorMessageResId = R.string.passport_error_network;
                            } catch (InvalidUserNameException e1) {
                                AccountLog.e(TAG, "nonExist user name", e1);
                                errorMessageResId = R.string.passport_error_user_name;
                            } catch (InvalidResponseException e1) {
                                AccountLog.e(TAG, "invalid response", e1);
                                errorMessageResId = R.string.passport_error_server;
                            } catch (AccessDeniedException e1) {
                                AccountLog.e(TAG, "access denied", e1);
                                errorMessageResId = R.string.passport_access_denied;
                            } catch (InvalidCredentialException e1) {
                                AccountLog.e(TAG, "wrong password", e1);
                                errorMessageResId = R.string.passport_bad_authentication;
                            } catch (NeedNotificationException e1) {
                                // TODO 这里应该重走一次验证流程
                                AccountLog.e(TAG, "need notification", e1);
                                errorMessageResId = R.string.passport_error_server;
                                // This branch returns before the dialog check, so no message is
                                // shown; the finally block still clears the future.
                                return;
                            } catch (IllegalDeviceException e1) {
                                AccountLog.e(TAG, "illegal device id ", e1);
                                errorMessageResId = R.string.passport_error_device_id;
                            } catch (RemoteException e1) {
                                AccountLog.e(TAG, "remote exception", e1);
                                errorMessageResId = R.string.passport_error_unknown;
                            }
                        } finally {
                            // Runs on success, on every failure and on the early return, so the
                            // next login-end callback is always accepted.
                            mNotificationLoginEndFuture = null;
                        }
                        if (errorMessageResId != -1) {
                            showErrorMessage(errorMessageResId);
                        }
                    }

                };
        future = MiPassportUIController.get(this).onNotificationLoginEnd(params, callback);
        // Storing the future arms the duplicate-callback check at the top of this method and lets
        // onDestroy cancel it.
        mNotificationLoginEndFuture = future;
    }

    private void onLoginSuccess(final AccountInfo accountInfo) {
        // A null account ends here without a dialog or result, leaving the activity open.
        // Otherwise the account is stored through the UI controller, and the result is built only
        // after that store succeeds.
        if (accountInfo == null) {
            return;
        }

        final MiPassportLoginFuture.AddOrUpdateUICallback callback = new MiPassportLoginFuture.AddOrUpdateUICallback() {
            @Override
            protected void call(MiPassportLoginFuture.AddOrUpdateAccountFuture future) {
                try {
                    future.get();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                    // A failed store shows the generic error and keeps the activity open without
                    // answering the authenticator response.
                    showErrorMessage(R.string.passport_error_unknown);
                    return;
                }
                // The result is built from the captured accountInfo once the account is stored.
                AccountInfo info = accountInfo;
                // ExtendedAuthToken combines the service token and security value into one plain
                // string, which goes both to the authenticator response and to the activity
                // result.
                String authtoken = ExtendedAuthToken.build(info.getServiceToken(), info.getSecurity()).toPlain();
                Bundle bundle = AccountHelper.getAccountAuthenticatorResponseResult(Activity.RESULT_OK, info.getUserId(), authtoken);
                // Answers the authenticator response with a RESULT_OK bundle; onDestroy later
                // calls handleResponse(null) for the same response as well.
                handleResponse(bundle);

                Intent intent = new Intent();
                // The caller reads the user id and the combined token from these two extras of the
                // RESULT_OK intent.
                intent.putExtra("extra_user_id", info.getUserId());
                intent.putExtra("extra_authtoken", authtoken);
                NotificationActivity.this.setResult(Activity.RESULT_OK, intent);
                NotificationActivity.this.finish();
            }
        };
        mAddOrUpdateAccountFuture = MiPassportUIController.get(this).addOrUpdateAccountManager(
                accountInfo, callback);

    }

    /**
     * Used for both login and auth failures. It always shows the login-failed title, the given
     * message and a single OK button with no listener, and it leaves the activity open.
     */
    private void showErrorMessage(int errorMessageResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.passport_login_failed);
        builder.setMessage(errorMessageResId);
        builder.setNeutralButton(android.R.string.ok, null);
        builder.show();
    }

    protected void onAuthEnd(String secure) {
        // Uses the same one-at-a-time check as onLoginEnd: while an auth call is pending, further
        // auth-end callbacks from the page are ignored.
        if (mNotificationAuthFuture != null && !mNotificationAuthFuture.isDone()) {
            AccountLog.d(TAG, "notification auth future has not finished");
            return;
        }

        MiPassportLoginFuture.NotificationAuthUICallback callback =
                new MiPassportLoginFuture.NotificationAuthUICallback() {
                    @Override
                    protected void call(MiPassportLoginFuture.NotificationAuthFuture future) {
                        try {
                            NotificationAuthResult result = future.get();
                            Intent intent = new Intent();
                            // The result travels under notification_auth_end with RESULT_OK;
                            // putExtra accepts it only because NotificationAuthResult is
                            // Parcelable or Serializable.
                            intent.putExtra("notification_auth_end", result);
                            NotificationActivity.this.setResult(Activity.RESULT_OK, intent);
                            NotificationActivity.this.finish();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            showErrorMessage(R.string.passport_error_unknown);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            showErrorMessage(R.string.passport_error_unknown);
                        } finally {
                            mNotificationAuthFuture = null;
                        }
                    }
                };
        mNotificationAuthFuture = MiPassportUIController.get(this).onNotificationAuthEnd(secure, callback);
    }

    private void handleResponse(Bundle data) {
        // Reads the parcelable stored under accountAuthenticatorResponse in the launching intent
        // and passes it, with the given bundle, to AuthenticatorUtil. A null intent skips the
        // call.
        Intent intent = getIntent();
        if (intent != null) {
            Parcelable parcelable = intent.getParcelableExtra("accountAuthenticatorResponse");
            AuthenticatorUtil.handleAccountAuthenticatorResponse(parcelable, data);
        }
    }
}
