/*
 * Drives a password sign-in screen through the passport SDK as a small state machine of stages.
 * The login button starts either a password login (loginNormal) or a second-step code login
 * (loginStep2). Each one waits on the returned future in an AsyncTask and turns the failure
 * exception into the next stage: a captcha image, a step-two code field, or a notification page
 * opened for a result. Every stage change goes through setupStage, which applies per-stage
 * visibility and enabled tables built once in the static block. On success the service token and
 * encrypted user ids are merged into UserAuthService, a server check is posted, and the account is
 * added to the account manager before the screen switches to DONE.
 */
package com.mi.oa.activity;

import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mi.oa.R;
import com.mi.oa.lib.common.activity.BaseActivity;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.util.UserEncryptionUtil;
import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.MetaLoginData;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidStep2codeException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
import com.xiaomi.accountsdk.account.exception.NeedVerificationException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.uicontroller.MiPassportLoginFuture;
import com.xiaomi.passport.uicontroller.MiPassportUIController;
import com.xiaomi.passport.utils.AccountHelper;
import com.xiaomi.passport.utils.AuthenticatorUtil;

import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class LoginMiliaoActivity extends BaseActivity {
    private static final String TAG = "LoginMiliaoActivity";
    /**
     * Preference keys read in onCreate to prefill the user and password fields when a stored value
     * is not empty; the click handler writes them.
     */
    private static final String MILIAO_USERNAME_PREF_KEY = "miliao_username_pref_key";
    private static final String MILIAO_PWD_PREF_KEY = "miliao_pwd_pref_key";

    /**
     * The current value is kept in the stage field. The login click handler and loginNormal read
     * it to choose the request and decide whether to attach captcha data.
     */
    private enum STAGE {
        NORMAL,
        CAPTCHA,//验证码
        STEP2,
        NOTIFICATION,
        DONE,
    }

    private EditText captchaEt;
    private ImageView captchaIv;
    private EditText step2Et;
    private EditText uidEt;
    private EditText pwdEt;
    private Context mContext;
    /**
     * Holds the user_id text captured at the last login click. setAuth derives the encrypted ids
     * from this typed value, not from the userId returned in AccountInfo.
     */
    private String userid = "";
    private STAGE stage = STAGE.NORMAL;
    /**
     * Static, so it is shared by every instance of this activity. onCreate resets it to "mi_miren"
     * and a non-empty user_sid entry replaces it on each click. It is the service id in every
     * login params object and in the notification intent.
     */
    private static String SID;

    private static final int REQUEST_NOTIFICATION_LOGIN = 1;

    /**
     * Per-stage tables of view id to visibility and enabled state, filled once in the static block
     * and applied only by setupStage.
     */
    private static EnumMap<STAGE, HashMap<Integer, Integer>> visibility = new EnumMap<>(STAGE.class);
    private static EnumMap<STAGE, HashMap<Integer, Boolean>> enabled = new EnumMap<>(STAGE.class);

    static {
        // Each stage gets an empty map before the puts below, because they call
        // visibility.get(stage) and would throw on a stage with no map.
        visibility.put(STAGE.NORMAL, new HashMap<Integer, Integer>());
        visibility.put(STAGE.CAPTCHA, new HashMap<Integer, Integer>());
        visibility.put(STAGE.STEP2, new HashMap<Integer, Integer>());
        visibility.put(STAGE.NOTIFICATION, new HashMap<Integer, Integer>());
        visibility.put(STAGE.DONE, new HashMap<Integer, Integer>());

        visibility.get(STAGE.NORMAL).put(R.id.user_id, View.VISIBLE);
        visibility.get(STAGE.NORMAL).put(R.id.password_prompt, View.VISIBLE);
        visibility.get(STAGE.NORMAL).put(R.id.password, View.VISIBLE);
        visibility.get(STAGE.NORMAL).put(R.id.login, View.VISIBLE);
        visibility.get(STAGE.NORMAL).put(R.id.captcha_hint, View.GONE);
        visibility.get(STAGE.NORMAL).put(R.id.image, View.GONE);
        visibility.get(STAGE.NORMAL).put(R.id.captcha, View.GONE);
        visibility.get(STAGE.NORMAL).put(R.id.step2, View.GONE);
        visibility.get(STAGE.NORMAL).put(R.id.step2_hint, View.GONE);
        visibility.get(STAGE.NORMAL).put(R.id.remove_account, View.GONE);
        visibility.get(STAGE.CAPTCHA).put(R.id.user_id, View.VISIBLE);
        visibility.get(STAGE.CAPTCHA).put(R.id.password_prompt, View.VISIBLE);
        visibility.get(STAGE.CAPTCHA).put(R.id.password, View.VISIBLE);
        visibility.get(STAGE.CAPTCHA).put(R.id.captcha_hint, View.VISIBLE);
        visibility.get(STAGE.CAPTCHA).put(R.id.image, View.VISIBLE);
        visibility.get(STAGE.CAPTCHA).put(R.id.captcha, View.VISIBLE);
        visibility.get(STAGE.CAPTCHA).put(R.id.step2, View.GONE);
        visibility.get(STAGE.CAPTCHA).put(R.id.step2_hint, View.GONE);
        visibility.get(STAGE.CAPTCHA).put(R.id.login, View.VISIBLE);
        visibility.get(STAGE.CAPTCHA).put(R.id.remove_account, View.GONE);
        visibility.get(STAGE.STEP2).put(R.id.user_id, View.VISIBLE);
        visibility.get(STAGE.STEP2).put(R.id.password_prompt, View.VISIBLE);
        visibility.get(STAGE.STEP2).put(R.id.password, View.VISIBLE);
        visibility.get(STAGE.STEP2).put(R.id.captcha_hint, View.GONE);
        visibility.get(STAGE.STEP2).put(R.id.image, View.GONE);
        visibility.get(STAGE.STEP2).put(R.id.captcha, View.GONE);
        visibility.get(STAGE.STEP2).put(R.id.step2, View.VISIBLE);
        visibility.get(STAGE.STEP2).put(R.id.step2_hint, View.VISIBLE);
        visibility.get(STAGE.STEP2).put(R.id.login, View.VISIBLE);
        visibility.get(STAGE.STEP2).put(R.id.remove_account, View.GONE);
        visibility.get(STAGE.NOTIFICATION).put(R.id.user_id, View.VISIBLE);
        visibility.get(STAGE.NOTIFICATION).put(R.id.password_prompt, View.GONE);
        visibility.get(STAGE.NOTIFICATION).put(R.id.password, View.GONE);
        visibility.get(STAGE.NOTIFICATION).put(R.id.captcha_hint, View.GONE);
        visibility.get(STAGE.NOTIFICATION).put(R.id.image, View.GONE);
        visibility.get(STAGE.NOTIFICATION).put(R.id.captcha, View.GONE);
        visibility.get(STAGE.NOTIFICATION).put(R.id.step2, View.GONE);
        visibility.get(STAGE.NOTIFICATION).put(R.id.step2_hint, View.GONE);
        visibility.get(STAGE.NOTIFICATION).put(R.id.login, View.GONE);
        visibility.get(STAGE.NOTIFICATION).put(R.id.remove_account, View.GONE);
        visibility.get(STAGE.DONE).put(R.id.user_id, View.VISIBLE);
        visibility.get(STAGE.DONE).put(R.id.password_prompt, View.GONE);
        visibility.get(STAGE.DONE).put(R.id.password, View.GONE);
        visibility.get(STAGE.DONE).put(R.id.captcha_hint, View.GONE);
        visibility.get(STAGE.DONE).put(R.id.image, View.GONE);
        visibility.get(STAGE.DONE).put(R.id.captcha, View.GONE);
        visibility.get(STAGE.DONE).put(R.id.step2, View.GONE);
        visibility.get(STAGE.DONE).put(R.id.step2_hint, View.GONE);
        visibility.get(STAGE.DONE).put(R.id.login, View.GONE);
        visibility.get(STAGE.DONE).put(R.id.remove_account, View.VISIBLE);

        // Same pre-creation as for visibility, so each enabled.get(stage) below finds a map.
        enabled.put(STAGE.NORMAL, new HashMap<Integer, Boolean>());
        enabled.put(STAGE.CAPTCHA, new HashMap<Integer, Boolean>());
        enabled.put(STAGE.STEP2, new HashMap<Integer, Boolean>());
        enabled.put(STAGE.NOTIFICATION, new HashMap<Integer, Boolean>());
        enabled.put(STAGE.DONE, new HashMap<Integer, Boolean>());

        // Only five input views are toggled here, so the labels and remove_account keep whatever
        // enabled state the layout gives them. In CAPTCHA the password field is disabled, so a
        // captcha retry resends the password already typed.
        enabled.get(STAGE.NORMAL).put(R.id.user_id, true);
        enabled.get(STAGE.NORMAL).put(R.id.password, true);
        enabled.get(STAGE.NORMAL).put(R.id.captcha, false);
        enabled.get(STAGE.NORMAL).put(R.id.step2, false);
        enabled.get(STAGE.NORMAL).put(R.id.login, true);
        enabled.get(STAGE.CAPTCHA).put(R.id.user_id, true);
        enabled.get(STAGE.CAPTCHA).put(R.id.password, false);
        enabled.get(STAGE.CAPTCHA).put(R.id.captcha, true);
        enabled.get(STAGE.CAPTCHA).put(R.id.step2, false);
        enabled.get(STAGE.CAPTCHA).put(R.id.login, true);
        enabled.get(STAGE.STEP2).put(R.id.user_id, false);
        enabled.get(STAGE.STEP2).put(R.id.password, false);
        enabled.get(STAGE.STEP2).put(R.id.captcha, false);
        enabled.get(STAGE.STEP2).put(R.id.step2, true);
        enabled.get(STAGE.STEP2).put(R.id.login, true);
        enabled.get(STAGE.NOTIFICATION).put(R.id.user_id, false);
        enabled.get(STAGE.NOTIFICATION).put(R.id.password, false);
        enabled.get(STAGE.NOTIFICATION).put(R.id.captcha, false);
        enabled.get(STAGE.NOTIFICATION).put(R.id.step2, false);
        enabled.get(STAGE.NOTIFICATION).put(R.id.login, false);
        enabled.get(STAGE.DONE).put(R.id.user_id, false);
        enabled.get(STAGE.DONE).put(R.id.password, false);
        enabled.get(STAGE.DONE).put(R.id.captcha, false);
        enabled.get(STAGE.DONE).put(R.id.step2, false);
        enabled.get(STAGE.DONE).put(R.id.login, false);
    }

    /**
     * Records the stage first and then walks both tables for that stage. Every id in them must
     * exist in activity_login_miliao, or findViewById returns null and the call throws. Views
     * missing from the tables, such as user_sid and result, are never touched.
     */
    private void setupStage(final STAGE s) {
        stage = s;
        for (Integer i : visibility.get(s).keySet()) {
            // The ternary folds any stored value other than VISIBLE into GONE, so a stage can only
            // show or remove a view, never make it INVISIBLE.
            findViewById(i).setVisibility(visibility.get(s).get(i) == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
        for (Integer i : enabled.get(s).keySet()) {
            findViewById(i).setEnabled(enabled.get(s).get(i));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_miliao);
        this.mContext = this;
        captchaIv = (ImageView) findViewById(R.id.image);
        captchaEt = (EditText) findViewById(R.id.captcha);
        step2Et = (EditText) findViewById(R.id.step2);
        uidEt = (EditText) findViewById(R.id.user_id);
        pwdEt = (EditText) findViewById(R.id.password);

        // Prefills only non-empty stored values, so an empty preference leaves the layout's
        // default text in place.
        if (!Utils.Preference.getStringPref(mContext, MILIAO_USERNAME_PREF_KEY, "").equals("")) {
            uidEt.setText(Utils.Preference.getStringPref(mContext, MILIAO_USERNAME_PREF_KEY, ""));
        }
        if (!Utils.Preference.getStringPref(mContext, MILIAO_PWD_PREF_KEY, "").equals("")) {
            pwdEt.setText(Utils.Preference.getStringPref(mContext, MILIAO_PWD_PREF_KEY, ""));
        }

        // Reset on every creation so a user_sid value from an earlier instance does not carry over
        // through the static field.
        SID = "mi_miren";
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty user_sid field keeps the current SID; any text replaces it for this and
                // later requests.
                String s = ((TextView) findViewById(R.id.user_sid)).getText().toString();
                if (!TextUtil.isEmpty(s)) {
                    SID = s;
                }
                // Captured before the request starts, because setAuth reads this field after a
                // successful login.
                userid = ((TextView) findViewById(R.id.user_id)).getText().toString();
                String pwd = ((TextView) findViewById(R.id.password)).getText().toString();
                if (!TextUtil.isEmpty(userid)) {
                    Utils.Preference.setStringPref(mContext, MILIAO_USERNAME_PREF_KEY, userid);
                }
                if (!TextUtil.isEmpty(pwd)) {
                    Utils.Preference.setStringPref(mContext, MILIAO_PWD_PREF_KEY, "");
                }
                // Only STEP2 goes to the code login. NORMAL and CAPTCHA both go to loginNormal,
                // which adds the captcha only in CAPTCHA. In NOTIFICATION and DONE the button is
                // hidden and disabled by the tables.
                if (stage == STAGE.STEP2) {
                    loginStep2();
                }else {
                    loginNormal();
                }
            }
        });
        captchaIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null makes onNeedCaptcha reuse the URL stored on the image tag, so a tap
                // reloads the same captcha address for a fresh image and ick.
                onNeedCaptcha(null);
            }
        });

        MiAccountManager accountManager = MiAccountManager.get(this);
        accountManager.setUseLocal();
        Account account = AccountHelper.getXiaomiAccount(this);

        // Starts every new instance in NORMAL, whatever account exists on the device.
        setupStage(STAGE.NORMAL);
        findViewById(R.id.remove_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Do not execute it in main thread
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // Removes the account only if one is currently present, so a second tap
                        // with no account does nothing in the thread.
                        Account current = AccountHelper.getXiaomiAccount(LoginMiliaoActivity.this);
                        if (current != null) {
                            AccountHelper.removeAccount(LoginMiliaoActivity.this, current);
                        }
                    }
                }).start();

                // Runs right after the thread starts and does not wait for the removal to finish.
                setupStage(STAGE.NORMAL);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result codes end in DONE. The user id and token extras are read only on RESULT_OK,
        // and each is shown as null when no data intent came back.
        if (requestCode == REQUEST_NOTIFICATION_LOGIN) {
            if (Activity.RESULT_OK == resultCode) {
                showText(String.format("userId=%s\nauthToken=%s", data == null ? null : data.getStringExtra("extra_user_id"), data == null ? null : data.getStringExtra("extra_authtoken")));
                setupStage(STAGE.DONE);
            } else {
                showText("error");
                setupStage(STAGE.DONE);
            }
        }
    }

    /**
     * Requires onNeedStep2 to have stored the step-one Step2LoginParams on step2Et's tag; without
     * it token is null and the reads below throw. It copies the user id, step-one token and meta
     * data, adds the typed code and the current SID, and sends them through the UI controller.
     */
    private void loginStep2() {
        //第一步数据
        Step2LoginParams token = (Step2LoginParams) step2Et.getTag();
        //第二步数据(更新第一步)
        Step2LoginParams loginParams = new Step2LoginParams.Builder()
                .setUserId(token.userId)
                .setServiceId(SID)
                .setStep1Token(token.step1Token)
                .setMetaLoginData(token.metaLoginData)
                .setStep2code(step2Et.getText().toString())
                .build();
        //第二步请求方法
        final MiPassportLoginFuture.Step2LoginFuture future = MiPassportUIController.get(this)
                .loginByStep2(loginParams, null);

        // future.get() blocks, so it runs in doInBackground. The dialog is opened in onPreExecute
        // and closed in onPostExecute on the UI thread.
        new AsyncTask<Void, Void, AccountInfo>() {
            private ProgressDialog progressDialog;
            private ExecutionException executionException;

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(LoginMiliaoActivity.this);
                progressDialog.setMessage(mContext.getString(R.string.login_loading_text));
                progressDialog.show();
            }

            @Override
            protected AccountInfo doInBackground(Void... params) {
                // If the wait is interrupted, both info and executionException stay null.
                // onPostExecute then passes null to onLoginSuccess, which does nothing, and only
                // the dialog is dismissed.
                AccountInfo info = null;
                try {
                    info = future.get();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                } catch (ExecutionException ex) {
                    executionException = ex;
                }
                return info;
            }

            @Override
            protected void onPostExecute(AccountInfo accountInfo) {
                // A null executionException is the only sign of success here. The AccountInfo
                // itself is checked for null in onLoginSuccess.
                if (executionException == null) {
                    onLoginSuccess(accountInfo);
                } else {
                    try {
                        // Rethrows the cause of the ExecutionException as the SDK's typed
                        // exceptions, which the catch clauses below turn into a stage change or a
                        // message.
                        future.interpretExecutionException(executionException);
                    } catch (InvalidCredentialException ex) {
                        // 如果返回了新验证码的URL，也就是captchaUrl，说明需要手动提交新验证码完成登录
                        if (ex.getCaptchaUrl() != null) {
                            onNeedCaptcha(ex.getCaptchaUrl());
                            showText(mContext.getString(R.string.login_captcha_hint));
                        } else {
                            showText(mContext.getString(R.string.login_error_hint));
                        }
                    } catch (InvalidResponseException ex) {
                        // 告知用户稍后再试
                        ex.printStackTrace();
                        showText(mContext.getString(R.string.login_servererror_hint));
                    } catch (IOException ex) {
                        // 告知用户检查网络连接再试
                        showText(mContext.getString(R.string.login_servererror_hint));
                    } catch (InvalidUserNameException ex) {
                        //用户名格式错误，引导用户检查用户名
                        showText(mContext.getString(R.string.login_error_hint));
                    } catch (AccessDeniedException | IllegalDeviceException | RemoteException ex) {
                        //统一按网络服务器错误处理
                        showText(mContext.getString(R.string.login_servererror_hint));
                    } catch (InvalidStep2codeException e) {
                        //手动输入验证码错误
                        showText(mContext.getString(R.string.login_error_hint));
                    }
                }
                // Reached after every branch above, so the dialog closes on success and on each
                // handled error alike.
                progressDialog.dismiss();
            }

        }.execute();
    }

    private void loginNormal() {
        // Captcha code and ick are sent only in the CAPTCHA stage. The ick is the tag stored when
        // the captcha image finished loading, so it is still null if the user submits before the
        // image arrives.
        String captcha = (stage == STAGE.CAPTCHA) ? captchaEt.getText().toString() : null;
        String captchaIck = (stage == STAGE.CAPTCHA) ? (String) captchaEt.getTag() : null;
        PasswordLoginParams plp = new PasswordLoginParams.Builder()
                .setUserId(((TextView) findViewById(R.id.user_id)).getText().toString())
                .setPassword(((TextView) findViewById(R.id.password)).getText().toString())
                .setServiceId(SID)
                .setCaptCode(captcha)
                .setCaptIck(captchaIck)
                .build();
        // The request is started here on the UI thread. The AsyncTask below only waits for its
        // result.
        final MiPassportLoginFuture.PasswordLoginFuture future = MiPassportUIController.get(this).loginByPassword(plp, null);
        new AsyncTask<Void, Void, AccountInfo>() {
            private ProgressDialog progressDialog;
            private ExecutionException executionException;

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(LoginMiliaoActivity.this);
                progressDialog.setMessage(mContext.getString(R.string.login_loading_text));
                progressDialog.show();
            }

            @Override
            protected AccountInfo doInBackground(Void... params) {
                AccountInfo info = null;
                try {
                    info = future.get();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                } catch (ExecutionException ex) {
                    executionException = ex;
                }
                return info;
            }

            @Override
            protected void onPostExecute(AccountInfo accountInfo) {
                if (executionException == null) {
                    onLoginSuccess(accountInfo);
                } else {
                    try {
                        // Same unwrapping as in loginStep2, with extra branches for captcha,
                        // notification and verification, which only a password login can hit.
                        future.interpretExecutionException(executionException);
                    } catch (InvalidCredentialException ex) {
                        // 如果返回了新验证码的URL，也就是captchaUrl，说明需要手动提交新验证码完成登录
                        if (ex.getCaptchaUrl() != null) {
                            onNeedCaptcha(ex.getCaptchaUrl());
                            showText(mContext.getString(R.string.login_captcha_hint));
                        } else {
                            showText(mContext.getString(R.string.login_error_hint));
                        }
                    } catch (NeedCaptchaException ex) {
                        // Switches to CAPTCHA and loads the image; the next click resends the
                        // password together with the typed code and the stored ick.
                        onNeedCaptcha(ex.getCaptchaUrl());
                        showText(mContext.getString(R.string.login_captcha_hint));
                    } catch (NeedNotificationException ex) {
                        // Opens the notification page for a result. The final stage is set in
                        // onActivityResult when that page returns.
                        onNeedNotification(ex);
                        showText(mContext.getString(R.string.login_error_hint));
                    } catch (NeedVerificationException ex) {
                        // Keeps the step-one data from the exception for loginStep2 and switches
                        // to STEP2, so the next click sends only the typed code.
                        MetaLoginData frsData = ex.getMetaLoginData();
                        String step1Token = ex.getStep1Token();
                        String uid = ex.getUserId();
                        onNeedStep2(frsData, step1Token, uid);
                        showText(mContext.getString(R.string.login_sms_hint));
                    } catch (InvalidResponseException | IOException ex) {
                        // 告知用户稍后再试或检查网络设置
                        showText(mContext.getString(R.string.login_servererror_hint));
                    } catch (InvalidUserNameException ex) {
                        //用户名格式错误，引导用户检查用户名
                        showText(mContext.getString(R.string.login_error_hint));
                    } catch (AccessDeniedException | IllegalDeviceException | RemoteException ex) {
                        //统一按网络服务器错误处理
                        showText(mContext.getString(R.string.login_servererror_hint));
                    }
                }
                // Dismissed once every branch has run, matching the step-two task.
                progressDialog.dismiss();
            }
        }.execute();
    }

    /**
     * A null AccountInfo, as after an interrupted wait, is ignored. Otherwise the auth data is
     * stored first, then the account is added or updated in the account manager. The callback
     * shows the returned ids and tokens and moves to DONE only after that call completes.
     */
    private void onLoginSuccess(final AccountInfo accountInfo) {
        if (accountInfo != null) {
            //把mail用户信息对应好。并检查user信息
            setAuth(accountInfo);
            MiPassportLoginFuture.AddOrUpdateUICallback addOrUpdateUICallback = new MiPassportLoginFuture.AddOrUpdateUICallback() {
                @Override
                protected void call(MiPassportLoginFuture.AddOrUpdateAccountFuture voidAddOrUpdateAccountFuture) {
                    String text = String.format("userId=%s\nsid=%s\nserviceToken=%s\nsecurity=%s",
                            accountInfo.getUserId(), accountInfo.getServiceId(),
                            accountInfo.getServiceToken(), accountInfo.getSecurity());
                    showText(text);
                    setupStage(STAGE.DONE);
                }
            };
            MiPassportUIController.get(this).addOrUpdateAccountManager(accountInfo, addOrUpdateUICallback);
        }
    }

    private void setAuth(AccountInfo accountInfo) {
        if (accountInfo != null) {
            // Each merge writes one key in UserAuthService; the miliao keys are filled in here.
            UserAuthService.getInstance().merge("login_mail", "false");
            // Both encrypted ids come from the typed userid captured at click time.
            String cUserid = UserEncryptionUtil.getEncryptCUserId(userid);
            String mUserid = UserEncryptionUtil.getEncryptMUserId(userid);
            UserAuthService.getInstance().merge("login_miliao_cuserid", cUserid);
            UserAuthService.getInstance().merge("login_miliao_muserid", mUserid);
            UserAuthService.getInstance().merge("login_miliao_auth", accountInfo.getServiceToken());
            // Runs only after the token and ids are merged, so the check follows the stored login
            // data.
            checkUser();
        }
    }

    /**
     * 传递相关信息获取user相关信息
     */
    private void checkUser() {
        // Posts an empty parameter map tagged with TAG. The success body and any VolleyError are
        // only written to the log.
        LogUtil.d(TAG, "checkUser");
        HashMap<String, String> params = new HashMap<String, String>();
        VolleyRequest.requestPost(LoginMiliaoActivity.this, "https://api.service.example/miliao/checkUser", TAG,
                params, new OnVolleyResultListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        LogUtil.d(TAG, "onSuccess" + jsonObject.toString());
                        try {
                            jsonObject.optInt("code");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        LogUtil.d(TAG, "onError:" + volleyError.toString());
                    }
                });
    }

    private void onNeedNotification(final NeedNotificationException ex) {
        // Builds the SDK's notification page intent from the exception's URL and the current SID.
        Intent intent = AuthenticatorUtil.getNotificationIntent(this, ex.getNotificationUrl(), SID, true, null);
        startActivityForResult(intent, REQUEST_NOTIFICATION_LOGIN);
        // NOTIFICATION hides the password and login views and disables all inputs while the page
        // is open.
        setupStage(STAGE.NOTIFICATION);
    }

    private void onNeedStep2(final MetaLoginData frsData, final String step1Token, final String uid) {
        // Stores the step-one data without a code; loginStep2 reads it back from the tag and adds
        // the typed code.
        Step2LoginParams sp = new Step2LoginParams.Builder()
                .setUserId(uid)
                .setServiceId(SID)
                .setStep1Token(step1Token)
                .setMetaLoginData(frsData)
                .build();
        step2Et.setTag(sp);
        setupStage(STAGE.STEP2);
    }

    private void onNeedCaptcha(String captchaUrl) {
        // A null URL means a refresh request from the image tap, which reuses the last stored URL.
        if (captchaUrl == null) {
            captchaUrl = (String) captchaIv.getTag();
        } else {
            // A relative captcha path gets XMPassport.URLs.ACCOUNT_DOMAIN in front. Both "http"
            // and "https" URLs pass through unchanged, and the final URL is stored on the image
            // tag for later taps.
            if (!captchaUrl.startsWith("http")) {
                captchaUrl = XMPassport.URLs.ACCOUNT_DOMAIN + captchaUrl;
            }
            captchaIv.setTag(captchaUrl);
        }
        // Throws when no URL was passed and none was stored, as happens if the image is tapped
        // before any captcha was requested.
        if (captchaUrl == null) {
            throw new IllegalStateException("not here");
        }

        // The stage changes before the download, so the captcha field shows up and keeps the old
        // image until the new bitmap arrives.
        setupStage(STAGE.CAPTCHA);

        final String url = captchaUrl;
        // The image and its ick come back together from one call off the UI thread, so the ick
        // always belongs to the image shown.
        new AsyncTask<Void, Void, Pair<Bitmap, String>>() {
            @Override
            protected Pair<Bitmap, String> doInBackground(Void... params) {
                //获取验证码图片和iCK
                return XMPassport.getCaptchaImageAndIck(url);
            }

            @Override
            protected void onPostExecute(Pair<Bitmap, String> bitmapStringPair) {
                // The ick goes onto captchaEt's tag, where loginNormal reads it as the captcha ick
                // for the next request.
                captchaIv.setImageBitmap(bitmapStringPair.first);
                captchaEt.setTag(bitmapStringPair.second);
            }
        }.execute();
    }

    /**
     * Replaces the text in the result view, so only the latest message or token summary is shown.
     */
    private void showText(final String content) {
        TextView text = (TextView) findViewById(R.id.result);
        text.setText(content);
    }
}
