/*
 * Runs a password sign-in screen and its entry points to phone registration. A login click checks
 * the fields, passes a Runnable through the host listener's blockingForCheckFindDevice, and then
 * starts a password login future. That future's callback either starts a second future that adds
 * or updates the account, reveals a captcha, hands over to a second-step fragment or a
 * notification activity, or shows a failure dialog. At most one future of each UIControllerType
 * runs at a time, and onDestroy cancels those futures, the registration tasks and the captcha
 * download. Registration either activates a SIM in the background and then verifies the phone
 * (up-link), or starts the registration activity with this fragment's arguments (down-link). The
 * last account name, region and phone number are stored in private shared preferences, and the
 * name is prefilled on the next visit.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;
import com.xiaomi.accountsdk.account.data.MetaLoginData;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
import com.xiaomi.accountsdk.account.exception.NeedVerificationException;
import com.xiaomi.accountsdk.activate.ActivateManager;
import com.xiaomi.accountsdk.activate.CloudServiceFailureException;
import com.xiaomi.accountsdk.activate.OperationCancelledException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.passport.PassportExternal;
import com.xiaomi.passport.R;
import com.xiaomi.passport.RegisterType;
import com.xiaomi.passport.data.AppConfigure;
import com.xiaomi.passport.task.DownloadCaptchaTask;
import com.xiaomi.passport.task.RegisterRelatedTask;
import com.xiaomi.passport.task.VerifyRegisterPhoneTask;
import com.xiaomi.passport.uicontroller.MiPassportLoginFuture;
import com.xiaomi.passport.uicontroller.MiPassportUIController;
import com.xiaomi.passport.uicontroller.UIControllerFuture;
import com.xiaomi.passport.utils.AccountSmsVerifyCodeReceiver;
import com.xiaomi.passport.utils.AsyncTestMarker;
import com.xiaomi.passport.utils.AuthenticatorUtil;
import com.xiaomi.passport.utils.PassportStatHelper;
import com.xiaomi.passport.utils.SysHelper;
import com.xiaomi.passport.utils.XiaomiPassportExecutor;
import com.xiaomi.passport.widget.AlertDialog;
import com.xiaomi.passport.widget.PassportSmsVerifyCodeMessageListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses change behaviour through the protected hooks such as startLogin,
 * isBackStackLoginFragment, updateAppConfig and onAddOrUpdateAccountManagerSuccess. The host must
 * call setOnLoginInterface before the user acts, because login, skip-login and success reporting
 * all go through that listener.
 */
public class LoginBaseFragment extends BaseFragment implements View.OnClickListener {

    //region constants
    private static final String TAG = "LoginBaseFragment";

    /**
     * Keys inside the PREF_NAME preferences file. saveLastLoginAccountName writes them, and the
     * getLastLogin methods read them back, returning null when a key was never written.
     */
    private static final String PREF_LAST_LOGIN_ACCOUNT_NAME_KEY = "last_login_account_name";
    private static final String PREF_LAST_LOGIN_COUNTRY_ISO_KEY = "last_login_country_iso";
    private static final String PREF_LAST_LOGIN_PHONE_NUM_KEY = "last_login_phone_num";
    private static final String PREF_NAME = "passport_login_account";

    /**
     * Request codes given to startActivityForResult. This class handles only
     * REQUEST_NOTIFICATION_LOGIN in onActivityResult, so the values must stay distinct for any
     * dispatch on requestCode.
     */
    protected static final int REQUEST_FOR_REGISTER_ACTIVITY = 16;

    protected static final int REQUEST_DO_FORGOT_PASSWORD_IDENTITY = 256;
    protected static final int REQUEST_NOTIFICATION_LOGIN = 1;
    protected static final int REQUEST_CODE_FOREIGN_LOGIN = 4096;

    /**
     * Argument flag read once in onCreate and then removed from the arguments, so a recreated
     * fragment falls back to false.
     */
    protected static final String EXTRA_LOGIN_EXCEPT_PHONE = "login_except_phone";

    //endregion
    //region views
    protected TextView mLoginPromptView;
    protected PassportGroupEditText mAccountNameView;
    protected PassportGroupEditText mAccountPwdView;
    protected PassportGroupEditText mCaptchaCodeView;
    protected View mCaptchaLayoutView;
    /**
     * Current show-password toggle state. It flips on each click of the icon and is reapplied in
     * onCreateView, so a rebuilt view matches the state this instance holds.
     */
    protected boolean mShowPassword;
    protected ImageView mCaptchaIckView;
    protected ImageView mShowPwdImageView;
    protected TextView mForgotPasswordView;
    protected Button mLoginButton;
    protected View mRegisterButton;
    /** Only the setup wizard's page has it. */
    protected View mSkipLoginView;

    //show separately
    protected View mPhoneAccountNameAreaView;
    protected TextView mRegionIsoView;
    protected EditText mPhoneAccountNameView;

    /**
     * Progress dialog for the running password login. showLoginLoadingDialog creates it, and the
     * start of the login callback dismisses it.
     */
    private SimpleDialogFragment mProgressDialog;
    //endregion

    //Data Members
    protected String mCaptchaUrlPath;
    protected String mTicketToken;
    protected String mServiceId;
    /**
     * Set from the second element of each captcha download result, and sent with the next password
     * login together with the typed code.
     */
    protected String mIck;
    /**
     * Region code from the arguments, defaulting to the country code of Locale.CHINA ("CN"). It
     * stays null on the auto-login path because onCreate skips that branch.
     */
    protected String mLocaleRegion;

    private View mShowPwdImgArea;

    protected OnLoginInterface mOnLoginInterface;
    /**
     * Holds one entry per UIControllerType. put replaces the earlier future of the same type, and
     * isFutureTaskRunning reads the map to refuse a second concurrent request.
     */
    private Map<UIControllerType, UIControllerFuture> mUIControllerFutures = new HashMap<UIControllerType, UIControllerFuture>();
    /**
     * Decides how a NeedCaptchaException is reported. The first one only reveals the captcha;
     * later ones are counted and shown as a wrong captcha.
     */
    private boolean mIsTheFirstTimeOfInputCaptcha = true;

    //region register phone related
    protected int[] mSimIndices;
    /**
     * Written by the activation runnable and read by the success runnable, which passes them to
     * verifyPhoneStatus.
     */
    private String mActivatePhoneNum;
    private String mActivateHashedSimId;
    private String mActivateVKey2;
    private String mActivateVKey2Nonce;
    /**
     * Every registration task started here, so onDestroy can cancel the ones not yet finished.
     */
    private final List<RegisterRelatedTask> mRegPhoneRelatedTasks = new ArrayList<RegisterRelatedTask>();
    //endregion

    private boolean mFindPasswordOnPc;
    /**
     * True when the fragment was opened to sign in right after registration. On success it selects
     * a separate add-account stat label.
     */
    private boolean mAutoLogin = false;
    private Boolean mIsLoginExceptPhone = false;

    /**
     * Non-null only between onResume and onPause on the setup guide, so onPause unregisters only
     * what was registered.
     */
    private AccountSmsVerifyCodeReceiver mSmsReceiver;
    /**
     * Most recent captcha download, kept so onDestroy can cancel it while it is still running.
     */
    private DownloadCaptchaTask mDownloadCaptchaTask;

    //region Lifecycle Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them the service id, ticket token and region stay null,
        // and both flags stay false.
        Bundle args = getArguments();
        if (args != null) {
            mServiceId = args.getString("extra_service_id");
            mTicketToken = args.getString("extra_ticket_token");
            mAutoLogin = args.getBoolean("extra_auto_login", false);
            // Auto-login reads the credentials and starts at once, before any view exists. The
            // remaining settings are read only on the non-auto-login branch.
            if (mAutoLogin) {
                autoLoginForRegisterSuccess();
            } else {
                mIsLoginExceptPhone = args.getBoolean(EXTRA_LOGIN_EXCEPT_PHONE, false);
                args.remove(EXTRA_LOGIN_EXCEPT_PHONE);
                mLocaleRegion = args.getString("extra_build_region_info", Locale.CHINA.getCountry());
                mFindPasswordOnPc = args.getBoolean("extra_find_pwd_on_pc", false);
            }
        }
    }

    /**
     * Removes the auto-login keys, password included, before logging in. Fragment arguments
     * survive re-creation, so leaving the keys in place would make a recreated fragment log in
     * again. getArguments is used without a null check; this holds because onCreate calls this
     * only when args is non-null.
     */
    private void autoLoginForRegisterSuccess() {
        statLoginCountEvent("visit_login_page_from_reg_success");
        Bundle args = getArguments();
        String userName = args.getString("extra_auto_login_name");
        String userPwd = args.getString("extra_auto_login_pwd");
        args.remove("extra_auto_login");
        args.remove("extra_auto_login_name");
        args.remove("extra_auto_login_pwd");

        startLogin(userName, userPwd, null, null, mServiceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The setup guide uses its own layout. Every view dereferenced below must exist in both
        // layouts; only the skip button is null-checked.
        View view = inflater.inflate(mOnSetupGuide ?
              R.layout.passport_miui_provision_base_login_fragment :
              R.layout.passport_base_login_fragment, container, false);
        mLoginPromptView = (TextView) view.findViewById(R.id.login_prompt);

        mAccountNameView = (PassportGroupEditText) view.findViewById(R.id.et_account_name);
        mPhoneAccountNameAreaView = view.findViewById(R.id.phone_account_name_area);
        mRegionIsoView = (TextView) view.findViewById(R.id.phone_region_iso);
        mPhoneAccountNameView = (EditText) view.findViewById(R.id.phone_account_name);
        mAccountNameView.setStyle(PassportGroupEditText.Style.FirstItem);

        // The email-or-id variant gets a different hint for the name field, and its page visit is
        // counted separately.
        if (mIsLoginExceptPhone) {
            statLoginCountEvent("visit_email_login_page");
            mAccountNameView.setHint(R.string.passport_email_or_id_hint_text);
        }

        mAccountPwdView = (PassportGroupEditText) view.findViewById(R.id.et_account_password);
        mAccountPwdView.setStyle(PassportGroupEditText.Style.LastItem);

        mCaptchaCodeView = (PassportGroupEditText) view.findViewById(R.id.et_captcha_code);
        mCaptchaCodeView.setStyle(PassportGroupEditText.Style.SingleItem);
        mCaptchaIckView = (ImageView) view.findViewById(R.id.et_captcha_image);
        mCaptchaIckView.setOnClickListener(this);
        mCaptchaLayoutView = view.findViewById(R.id.et_captcha_area);

        mShowPwdImageView = (ImageView) view.findViewById(R.id.show_password_img);
        mShowPwdImageView.setOnClickListener(this);
        updateShowPasswordState(mShowPassword);
        mForgotPasswordView = (TextView) view.findViewById(R.id.forgot_pwd);
        mForgotPasswordView.setOnClickListener(this);
        mLoginButton = (Button) view.findViewById(R.id.btn_login);
        mLoginButton.setOnClickListener(this);
        mRegisterButton = view.findViewById(R.id.btn_reg);
        mRegisterButton.setOnClickListener(this);
        mSkipLoginView = view.findViewById(R.id.btn_skip_login);
        if (mSkipLoginView != null) {
            mSkipLoginView.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Prefills the last saved account name and places the cursor after its last character.
        String userName = getLastLoginAccountName();
        if (!TextUtils.isEmpty(userName) && mAccountNameView != null) {
            mAccountNameView.setText(userName);
            mAccountNameView.setSelection(userName.length());
        }
        // Config text is applied only after the views exist, so it can reach the prompt, the
        // forgot-password link and the login button.
        updateAppConfig();

        //handle MIUIProvision
        mShowPwdImgArea = view.findViewById(R.id.show_password_img_area);
        // On the setup guide, the forgot-password link shows while the password is empty and the
        // show-password area shows once something is typed. The first call passes true to match a
        // field that starts empty.
        if (mOnSetupGuide && mAccountPwdView != null && mShowPwdImgArea != null) {
            updatePwdTextChangedViewStats(true);
            mAccountPwdView.addTextChangedListener(mTextWatcher);
        }
    }

    /**
     * Only afterTextChanged does work. It re-checks emptiness after every edit, so the swap also
     * follows deletions.
     */
    final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            updatePwdTextChangedViewStats(TextUtils.isEmpty(mAccountPwdView.getText().toString()));
        }
    };

    /**
     * Needs mShowPwdImgArea to be non-null. It is called only after onViewCreated found that view
     * on the setup guide.
     */
    private void updatePwdTextChangedViewStats(boolean isPwdEmpty) {
        mForgotPasswordView.setVisibility(isPwdEmpty ? View.VISIBLE : View.GONE);
        mShowPwdImgArea.setVisibility(isPwdEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Called once from onViewCreated. Each view is paired with the AppConfigure id whose setting
     * it shows.
     */
    protected void updateAppConfig() {
        setupTextViewByAppConfig(mLoginPromptView,
                AppConfigure.ConfigureId.LOGIN_PROMPT, true);
        setupTextViewByAppConfig(mForgotPasswordView,
                AppConfigure.ConfigureId.FORGOT_PASSWORD, true);
        setupTextViewByAppConfig(mLoginButton,
                AppConfigure.ConfigureId.LOGIN_BUTTON, true);
    }

    /**
     * Delegates to SysHelper with both the password field and its icon, so the two change
     * together.
     */
    protected void updateShowPasswordState(boolean showPassword) {
        SysHelper.updateShowPasswordState(mAccountPwdView, mShowPwdImageView, showPassword,
                getResources());
    }

    /**
     * Dispatches by view identity. A click on a view not listed here does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == mShowPwdImageView) {
            mShowPassword = !mShowPassword;
            updateShowPasswordState(mShowPassword);
        } else if (view == mLoginButton) {
            statClickLoginBtnCount();
            checkLoginParamsAndStartLogin();
        } else if (view == mForgotPasswordView) {
            statLoginCountEvent("click_forgot_password_btn");
            // mFindPasswordOnPc comes from the arguments. When it is set, a dialog is shown
            // instead of the recovery flow.
            if (mFindPasswordOnPc) {
                showFindPasswordOnWebDialog();
            } else {
                GetBackPasswordExecutor.execute(getActivity());
            }
        } else if (view == mCaptchaIckView) {
            // Refreshes the captcha from the stored URL; applyCaptchaUrl also clears the typed
            // code.
            applyCaptchaUrl(mCaptchaUrlPath);
        } else if (view == mRegisterButton) {
            // Up-link registration with the phone's SIM where it is allowed, else registration
            // with another phone or an email.
            if (allowUplinkReg()) {
                // allowUplinkReg must be evaluated first, because it refreshes the mSimIndices
                // read here.
                startActivateThenCreateAccount(mSimIndices[0]);
            } else {
                onDownLinkPhoneRegister();
            }
        } else if (view == mSkipLoginView) {
            // Skip-login passes through the same listener gate as login.
            blockingSkipLoginDialogForFindDevice();
        }
    }

    /**
     * The negative button only closes the dialog. The positive one ends the screen through
     * finishOnResult with RESULT_OK.
     */
    private void showFindPasswordOnWebDialog() {
        SimpleDialogFragment simpleDialogFragment = new SimpleDialogFragment.AlertDialogFragmentBuilder(SimpleDialogFragment.TYPE_ALERT)
                .setTitle(getString(R.string.passport_forget_password))
                .setMessage(getString(R.string.passport_find_password_on_web_msg))
                .create();
        simpleDialogFragment.setNegativeButton(R.string.passport_relogin, null);
        simpleDialogFragment.setPositiveButton(R.string.passport_skip_login,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishOnResult(Activity.RESULT_OK);
                    }
                });
        simpleDialogFragment.showAllowingStateLoss(getFragmentManager(), "FindPassword");
    }

    /**
     * Counts one click in both the login stat group and the add-account stat group.
     */
    protected void statClickLoginBtnCount() {
        statLoginCountEvent("click_login_btn");
        statAddAccountCountEvent("click_login_btn");
    }

    /**
     * Checks the fields in the order name, password, captcha. Only the first empty one gets an
     * error, and then nothing is sent. Example: with both name and password empty, only the name
     * field shows an error.
     */
    protected void checkLoginParamsAndStartLogin() {
        final String username = mAccountNameView.getText().toString();
        final String pwd = mAccountPwdView.getText().toString();
        // The code is read only while its field is visible, so a hidden captcha sends null rather
        // than stale text.
        String captCode = mCaptchaCodeView.getVisibility() == View.VISIBLE ?
                mCaptchaCodeView.getText().toString() : null;

        if (TextUtils.isEmpty(username)) {
            mAccountNameView.setError(getString(R.string.passport_error_empty_username));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            mAccountPwdView.setError(getString(R.string.passport_error_empty_pwd));
            return;
        }

        // The captcha is required only while its whole area is visible, which applyCaptchaUrl
        // controls.
        if (mCaptchaLayoutView.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(captCode)) {
            mCaptchaCodeView.setError(getString(R.string.passport_error_empty_captcha_code));
            return;
        }

        //region login
        final String captchaCode = captCode;
        // Login starts only if the host listener runs this Runnable; with no listener set, the
        // click has no effect.
        blockingLoginOrRegister(new Runnable() {
            @Override
            public void run() {
                startLogin(username, pwd, captchaCode, mIck, mServiceId);
            }
        });
        //endregion
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the activity started by startNotificationActivityForResult. On success the
        // user id and token come from the result extras, and both are passed as null when no data
        // Intent came back.
        if (requestCode == REQUEST_NOTIFICATION_LOGIN) {
            if (Activity.RESULT_OK == resultCode) {
                statLoginSuccessCount();
                if (mOnLoginInterface != null) {
                    String userId = (data != null ? data.getStringExtra("extra_user_id") : null);
                    String serviceToken = (data != null ? data.getStringExtra("extra_authtoken") : null);
                    mOnLoginInterface.onLoginSuccess(userId, serviceToken);
                }
                saveLastLoginAccountName();

                statLoginCountEvent("do_identification_success");
            } else {
                // Any other result, cancel included, shows a relogin notice.
                showLoginFailedReason(getString(R.string.passport_relogin_notice));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The SMS receiver is registered only on the setup guide and rebuilt on each resume,
        // paired with the unregister in onPause.
        if (mOnSetupGuide) {
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            mSmsReceiver = new AccountSmsVerifyCodeReceiver(
                new PassportSmsVerifyCodeMessageListener(getActivity()));
            getActivity().registerReceiver(mSmsReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSmsReceiver != null) {
            getActivity().unregisterReceiver(mSmsReceiver);
            // Clearing the field means a later pause without a new registration does not
            // unregister again.
            mSmsReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels running login futures and registration tasks, and below the unfinished captcha
        // download, before super.onDestroy. Their callbacks all refer to this fragment.
        clearLoginFutureTasks();
        clearRegisterPhoneRelatedTask();
        GetBackPasswordExecutor.stopIfNeeded();
        if (mDownloadCaptchaTask != null &&
            mDownloadCaptchaTask.getStatus() != AsyncTask.Status.FINISHED) {
            mDownloadCaptchaTask.cancel(true);
            mDownloadCaptchaTask = null;
        }
        super.onDestroy();
    }

    //endregion
    private boolean isFutureTaskRunning(final UIControllerType type) {
        // A type with no stored future, or with a finished one, counts as idle.
        UIControllerFuture future = mUIControllerFutures.get(type);
        return (future != null && !future.isDone());
    }

    /**
     * Cancels, with interrupt, every future not yet done, then empties the map after the loop;
     * removing entries inside the keySet loop would break the iteration.
     */
    private void clearLoginFutureTasks() {
        Set<UIControllerType> keys = mUIControllerFutures.keySet();
        for (UIControllerType key : keys) {
            UIControllerFuture future = mUIControllerFutures.get(key);
            if (future != null && !future.isDone()) {
                future.cancel(true);
            }
        }
        mUIControllerFutures.clear();
    }

    /**
     * Keys of mUIControllerFutures: one for the password request and one for the account update
     * that follows it.
     */
    private enum UIControllerType {
        PASSWORD,
        ADD_OR_UPDATE_ACCOUNT_MANAGER
    }

    /**
     * Shared entry point for manual login and auto-login. This class sends only password logins;
     * because the method is protected, subclasses can route it elsewhere.
     */
    protected void startLogin(String userName, String passWord, String captchaCode, String ick,
                              String serviceId) {
        loginByPassword(userName, passWord, captchaCode, ick, serviceId);
    }

    /**
     * Runs on the shared passport executor. A non-null result shows the image and replaces mIck; a
     * null result keeps the previous image and mIck.
     */
    protected void downloadCaptchaCode(String captchaUrlPath) {
        mDownloadCaptchaTask = new DownloadCaptchaTask.Builder()
                                .setCaptchaUrlPath(captchaUrlPath)
                                .setOnPostExecuteRunnable(
                                        new DownloadCaptchaTask.OnPostExecuteRunnable() {
                                            @Override
                                            public void run(Pair<Bitmap, String> result) {
                                                if(result != null){
                                                    mCaptchaIckView.setImageBitmap(result.first);
                                                    mIck = result.second;
                                                }
                                            }
                                        })
                                .build();

        mDownloadCaptchaTask.executeOnExecutor(XiaomiPassportExecutor.getSingleton());
    }

    protected void loginByPassword(String userName, String passWord, String captchaCode,
                                   String ick, String serviceId) {
        // Ignored while an earlier password login is still running, so repeated taps send one
        // request. The caller gets no feedback in that case.
        if (isFutureTaskRunning(UIControllerType.PASSWORD)) {
            AccountLog.d(TAG, "password login has not finished");
            return;
        }

        // The loading dialog appears before the request and is dismissed first thing in the
        // callback, whatever the outcome.
        showLoginLoadingDialog();
        PasswordLoginParams loginParams = new PasswordLoginParams.Builder()
              .setUserId(userName)
              .setCaptCode(captchaCode)
              .setCaptIck(ick)
              .setPassword(passWord)
              .setServiceId(serviceId)
              .setTicketToken(mTicketToken)
              .build();

        // Balanced by the decrement in the callback's finally block, which runs for every outcome
        // handled there.
        AsyncTestMarker.increment();
        MiPassportLoginFuture.PasswordLoginUICallback authTokenUICallback = new
              MiPassportLoginFuture.PasswordLoginUICallback() {
                  @Override
                  protected void call(MiPassportLoginFuture.PasswordLoginFuture future) {
                      dismissLoginLoadingDialog();
                      // showReasonId -1 means no dialog, and a null statReason means no failure
                      // stat. Each handler sets the pair it needs: a network error sets both,
                      // while an unknown user name sets only the message.
                      String statReason = null;
                      int showReasonId = -1;
                      try {
                          // The inner try passes an ExecutionException to
                          // interpretExecutionException. The outer handlers catch the typed
                          // exceptions that method throws and map each one to a message and a stat
                          // reason.
                          try {
                              AccountInfo accountInfo = future.get();
                              // Success starts the second stage. Stats, success reporting and
                              // saving the name happen in that stage's callback, not here.
                              addOrUpdateAccountManager(accountInfo);
                          }catch (InterruptedException e) {
                              AccountLog.e(TAG, "interrupted", e);
                              showReasonId = R.string.passport_error_unknown;
                          }catch (ExecutionException e) {
                              future.interpretExecutionException(e);
                          }

                      } catch (IOException e) {
                          AccountLog.e(TAG, "network error", e);
                          statReason = "network_error";
                          showReasonId = R.string.passport_error_network;
                      } catch (NeedCaptchaException e) {
                          AccountLog.e(TAG, "need captcha");
                          // On the first captcha request the captcha is shown with no error. A
                          // later request means the typed code was wrong, so the image is
                          // refreshed and the error is reported.
                          if (mIsTheFirstTimeOfInputCaptcha) {
                              mIsTheFirstTimeOfInputCaptcha = false;
                              applyCaptchaUrl(e.getCaptchaUrl());
                          } else {
                              statReason = "captcha_error";
                              applyCaptchaUrl(e.getCaptchaUrl());
                              showReasonId = R.string.passport_wrong_captcha;
                          }
                      } catch (InvalidUserNameException e) {
                          AccountLog.e(TAG, "nonExist user name", e);
                          showReasonId = R.string.passport_error_user_name;
                      } catch (InvalidResponseException e) {
                          AccountLog.e(TAG, "invalid response", e);
                          statReason = "server_error";
                          showReasonId = R.string.passport_error_server;
                      } catch (AccessDeniedException e) {
                          AccountLog.e(TAG, "access denied", e);
                          statReason = "access_denied";
                          showReasonId = R.string.passport_access_denied;
                      } catch (InvalidCredentialException e) {
                          AccountLog.e(TAG, "wrong password", e);
                          statReason = "password_error";
                          // A wrong password may come with a captcha URL. Showing it here also
                          // clears the first-time flag, so the next NeedCaptchaException is
                          // reported as a wrong captcha.
                          if (!TextUtils.isEmpty(e.getCaptchaUrl())) {
                              mIsTheFirstTimeOfInputCaptcha = false;
                              applyCaptchaUrl(e.getCaptchaUrl());
                          }
                          showReasonId = R.string.passport_bad_authentication;
                      } catch (NeedVerificationException e) {
                          AccountLog.e(TAG, "need step2 login", e);
                          // Second-step login and the notification both hand off to another
                          // screen, so no dialog or stat is set for them.
                          gotoLoginStep2(e.getUserId(), serviceId, e.getMetaLoginData(), e.getStep1Token());
                      } catch (NeedNotificationException e) {
                          AccountLog.e(TAG, "need notification", e);

                          startNotificationActivityForResult(e.getNotificationUrl(), serviceId);
                      } catch (IllegalDeviceException e) {
                          AccountLog.e(TAG, "illegal device id ", e);
                          statReason = "illegal_device_id";
                          showReasonId = R.string.passport_error_device_id;
                      } catch (RemoteException e) {
                          AccountLog.e(TAG, "remote exception", e);
                          showReasonId = R.string.passport_error_unknown;
                      }finally {
                          AsyncTestMarker.decrement();
                      }

                      if (showReasonId != -1) {
                          showLoginFailedReason(getString(showReasonId));
                      }

                      if (statReason != null) {
                          PassportStatHelper.statLoginFailureReasonCountEvent(statReason);
                      }
                  }
              };

        MiPassportLoginFuture.PasswordLoginFuture passwordLoginFuture =
              MiPassportUIController.get(getActivity()).loginByPassword(loginParams, authTokenUICallback);
        mUIControllerFutures.put(UIControllerType.PASSWORD, passwordLoginFuture);
    }

    /**
     * Always clears the typed code. An empty URL hides the area, which makes the captcha optional
     * again; otherwise the URL is stored for refresh and a download starts.
     */
    protected void applyCaptchaUrl(String captchaUrl) {
        mCaptchaCodeView.setText(null);
        if (TextUtils.isEmpty(captchaUrl)) {
            mCaptchaLayoutView.setVisibility(View.GONE);
        } else {
            mCaptchaUrlPath = captchaUrl;
            downloadCaptchaCode(mCaptchaUrlPath);
            mCaptchaLayoutView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The host activity must implement LoginStep2InputFragment.OnLoginInterface, or the cast
     * throws ClassCastException, and metaLoginData must be non-null. The new fragment replaces
     * this one in the parent container. The name is saved because the password step passed.
     */
    protected void gotoLoginStep2(String userId, String serviceId, MetaLoginData metaLoginData, String step1Token) {
        statLoginCountEvent("need_step2");
        LoginStep2InputFragment frag = LoginStep2InputFragment.getLoginStep2InputFragment(
              userId, serviceId, metaLoginData.sign, metaLoginData.qs,
              metaLoginData.callback, step1Token,
              (LoginStep2InputFragment.OnLoginInterface) getActivity(),
              mOnSetupGuide);

        SysHelper.replaceToFragment(getActivity(), frag, false, ((ViewGroup) getView().getParent()).getId());
        saveLastLoginAccountName();
    }

    /**
     * Runs after a successful password login. If an update is already running, this accountInfo is
     * dropped and nothing is reported. A failure shows an unknown error and returns before the
     * success stats, the listener call and the name save.
     */
    private void addOrUpdateAccountManager(final AccountInfo accountInfo){
        if(isFutureTaskRunning(UIControllerType.ADD_OR_UPDATE_ACCOUNT_MANAGER)){
            AccountLog.d(TAG,"add or update AccountManager has not finished");
            return;
        }

        MiPassportLoginFuture.AddOrUpdateUICallback addOrUpdateUICallback = new MiPassportLoginFuture.AddOrUpdateUICallback(){
            @Override
            protected void call(MiPassportLoginFuture.AddOrUpdateAccountFuture future) {
                try {
                    future.get();
                } catch (InterruptedException e) {
                    AccountLog.e(TAG, "interrupted", e);
                    showLoginFailedReason(getString(R.string.passport_error_unknown));
                    return;
                } catch (ExecutionException e) {
                    AccountLog.e(TAG, "add or update AccountManager failed", e);
                    showLoginFailedReason(getString(R.string.passport_error_unknown));
                    return;
                }
                statLoginSuccessCount();
                onAddOrUpdateAccountManagerSuccess(accountInfo);
                saveLastLoginAccountName();
            }
        };

        MiPassportLoginFuture.AddOrUpdateAccountFuture addOrUpdateAccountFuture =
                MiPassportUIController.get(getActivity())
                        .addOrUpdateAccountManager(accountInfo, addOrUpdateUICallback);
        mUIControllerFutures.put(UIControllerType.ADD_OR_UPDATE_ACCOUNT_MANAGER,addOrUpdateAccountFuture);
    }

    /**
     * Records two counters. The add-account counter uses a separate label when the login came from
     * auto-login after registration.
     */
    protected void statLoginSuccessCount() {
        statLoginCountEvent("login_success");
        statAddAccountCountEvent(mAutoLogin ? "auto_login_success_from_reg_success" : "login_success");
    }

    /**
     * Combines the service token and the security value into an ExtendedAuthToken and passes its
     * plain string form with the user id. Nothing is reported without a listener.
     */
    protected void onAddOrUpdateAccountManagerSuccess(final AccountInfo accountInfo){
        if (mOnLoginInterface != null) {
            ExtendedAuthToken extendedAuthToken = ExtendedAuthToken.build(
                    accountInfo.getServiceToken(), accountInfo.getSecurity());
            mOnLoginInterface.onLoginSuccess(accountInfo.getUserId(),
                    extendedAuthToken.toPlain());
        }
    }

    /**
     * The result comes back to onActivityResult under REQUEST_NOTIFICATION_LOGIN.
     */
    protected void startNotificationActivityForResult(String notificationUrl,
                                                      String serviceId) {
        statLoginCountEvent("need_notification");
        startActivityForResult(AuthenticatorUtil.getNotificationIntent(getActivity(),
              notificationUrl, serviceId, true, null, mOnSetupGuide), REQUEST_NOTIFICATION_LOGIN);
    }

    /**
     * Shows a single OK button that only closes the dialog. Nothing clears the form, so the user
     * can edit it and retry.
     */
    protected void showLoginFailedReason(String failedReason) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.passport_login_failed);
        alertDialog.setMessage(failedReason);
        alertDialog.setNeutralButton(android.R.string.ok, null);
        alertDialog.show();
    }

    /**
     * The state-loss variant lets the dialog show even after the activity has saved its state,
     * where a normal commit would throw.
     */
    private void showLoginLoadingDialog() {
        mProgressDialog = new SimpleDialogFragment.AlertDialogFragmentBuilder(SimpleDialogFragment.TYPE_PROGRESS)
                .setMessage(getString(R.string.passport_checking_account)).create();
        mProgressDialog.showAllowingStateLoss(getFragmentManager(), "LoginProgress");
    }

    /**
     * Does nothing when no dialog was ever shown.
     */
    private void dismissLoginLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Asks the external passport interface, and a missing interface gives false. Each call records
     * a stat with the outcome.
     */
    protected boolean useUpLinkRegister() {
        final boolean hasSimCard = PassportExternal.getPassportInterface() != null &&
              PassportExternal.getPassportInterface().useUplinkRegister();
        statPhoneRegisterCountEvent(hasSimCard ? "has_sim_card" : "no_sim_card", hasSimCard);
        return hasSimCard;
    }

    /**
     * mSimIndices is refreshed first, whatever the outcome. The && chain short-circuits: if the
     * configure check fails, useUpLinkRegister is never called and no SIM stat is recorded.
     */
    protected boolean allowUplinkReg() {
        mSimIndices = initSimIndices();
        return getConfigureDisplay(AppConfigure.ConfigureId.UP_LINK_REGISTER_BUTTON, true) && useUpLinkRegister() && mOnLoginInterface != null
              && mSimIndices != null;
    }

    /**
     * Packs the numbers of slots holding a SIM into an array whose length is getSimCount. Example:
     * slotCount 2, count 1 and only slot 1 inserted gives [1]. With no interface the result is
     * null, which makes allowUplinkReg return false.
     */
    protected int[] initSimIndices() {
        if (PassportExternal.getPassportInterface() == null) {
            return null;
        }

        int count = PassportExternal.getPassportInterface().getSimCount();
        int slotCount = PassportExternal.getPassportInterface().getSlotCount();
        int[] simIndices = new int[count];
        int pos = 0;
        for (int i = 0; i < slotCount; i++) {
            if (PassportExternal.getPassportInterface().isSimInserted(i)) {
                simIndices[pos++] = i;
            }
        }
        return simIndices;
    }

    /**
     * Up-link registration activates the SIM through a tracked task. On success it goes on to
     * verify the phone; on failure it offers down-link registration. onDestroy can cancel the
     * task.
     */
    protected void startActivateThenCreateAccount(final int simIndex) {
        statPhoneRegisterCountEvent("click_upLink_reg_btn", true);
        statAddAccountCountEvent("click_reg_btn");
        final Context appContext = getActivity().getApplicationContext();
        RegisterRelatedTask registerRelatedTask = new RegisterRelatedTask.Builder(getActivity())
                .setProgressDialogMessage(getString(R.string.passport_activing_account))
                .setRegRelatedRunnable(new RegisterRelatedTask.RegisterRelatedRunnable() {
                    @Override
                    public int run() {
                        ActivateManager.ActivateManagerFuture<Bundle> future =
                                ActivateManager.get(appContext).blockingActivateSim(simIndex,
                                        2,
                                        null, false, null,
                                        32);
                        try {
                            // Waits at most 60 * 1000 ms, one minute, for the activation result. A
                            // null result skips the block below and ends in ERROR_UNKNOWN.
                            final Bundle result = future.getResult(60 * 1000,
                                    TimeUnit.MILLISECONDS);

                            if (result != null) {
                                statPhoneRegisterCountEvent("upLink_activate_success", true);
                                // Stored in fields because the success runnable, not this one,
                                // starts verification with them.
                                mActivatePhoneNum = result.getString("activate_phone");
                                mActivateHashedSimId = result.getString("activate_hashed_sim_id");
                                // This second wait has no timeout. RESULT_OK requires both vkey2
                                // and its nonce to be non-empty.
                                final Bundle vKey2NonceResult = ActivateManager.get(appContext).getVKey2Nonce(simIndex).getResult();
                                if (vKey2NonceResult != null) {
                                    mActivateVKey2 = vKey2NonceResult.getString("vkey2");
                                    mActivateVKey2Nonce = vKey2NonceResult.getString("vkey2_nonce");
                                }
                                if (!TextUtils.isEmpty(mActivateVKey2) && !TextUtils.isEmpty(mActivateVKey2Nonce)) {
                                    return RegisterRelatedTask.RESULT_OK;
                                } else {
                                    AccountLog.e(TAG, "empty vKey2 or nonce value");
                                    return RegisterRelatedTask.ERROR_UNKNOWN;
                                }
                            }
                        } catch (IOException e) {
                            AccountLog.e(TAG, "activate error", e);
                            return RegisterRelatedTask.ERROR_NETWORK;
                        } catch (CloudServiceFailureException e) {
                            AccountLog.e(TAG, "activate error", e);
                            // Two specific cloud error codes get their own results; every other
                            // code maps to ERROR_UNKNOWN.
                            int errorCode = e.getErrorCode();
                            switch (errorCode) {
                                case 3:
                                    return RegisterRelatedTask.ERROR_SIM_NOT_READY;

                                case 11:
                                    return RegisterRelatedTask.ERROR_PHONE_ERROR;

                                default:
                                    return RegisterRelatedTask.ERROR_UNKNOWN;
                            }
                        } catch (OperationCancelledException e) {
                            // Cancellation has no result of its own and falls through to
                            // ERROR_UNKNOWN.
                            AccountLog.e(TAG, "activate error", e);
                        }
                        return RegisterRelatedTask.ERROR_UNKNOWN;
                    }
                })
                .setRegSuccessRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after RESULT_OK and reads the fields the activation step filled.
                        verifyPhoneStatus(mActivatePhoneNum, mActivateHashedSimId, mActivateVKey2, mActivateVKey2Nonce);
                    }
                })
                .setRegisterFailedRunnable(new RegisterRelatedTask.RegisterFailedRunnable() {
                    @Override
                    public void run(String errorMessage) {
                        // The failure dialog's only button switches to registration with another
                        // phone.
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.passport_reg_failed)
                                .setMessage(errorMessage)
                                .setNeutralButton(R.string.passport_reg_btn_using_other_phone, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onDownLinkPhoneRegister();
                                    }
                                })
                                .create().show();
                    }
                })
                .build();

        registerRelatedTask.executeOnExecutor(XiaomiPassportExecutor.getSingleton());
        addRegisterPhoneRelatedTask(registerRelatedTask);
    }

    /**
     * Verifies the activated number and branches. A restricted phone offers another phone; an
     * unregistered one opens the set-password registration page; a possibly recycled one opens the
     * account recycle page. Both pages are started for REQUEST_FOR_REGISTER_ACTIVITY and carry
     * this fragment's arguments.
     */
    private void verifyPhoneStatus(final String regPhone,
                                   final String hashedSimId,
                                   final String vKey2,
                                   final String vKey2Nonce) {

        VerifyRegisterPhoneTask verifyRegPhoneTask = new VerifyRegisterPhoneTask.Builder(getActivity(), true,
                mOnSetupGuide, getCallerPackageName())
                .setRegPhoneNum(regPhone)
                .setHashedSimId(hashedSimId)
                .setVKey2(vKey2)
                .setVKey2Nonce(vKey2Nonce)
                .setOnClickChangePhoneListenerIfPhoneRestricted(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDownLinkPhoneRegister();
                    }
                })
                .setNotRegisteredPhoneRunnable(new VerifyRegisterPhoneTask.onVerifySuccessRunnable() {
                    @Override
                    public void run(RegisterUserInfo registerUserInfo) {
                        Bundle phoneRegisterExtras = InputRegisterPasswordFragment.getSetPassportExtras(regPhone,
                                registerUserInfo.getTicketToken(), true, getArguments());
                        // setPackage limits the action to this app's own components.
                        final Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_REG");
                        intent.putExtras(phoneRegisterExtras);
                        intent.setPackage(getActivity().getPackageName());
                        startActivityForResult(intent, LoginBaseFragment.REQUEST_FOR_REGISTER_ACTIVITY);
                    }
                })
                .setPossiblyRecycledPhoneRunnable(new VerifyRegisterPhoneTask.onVerifySuccessRunnable() {
                    @Override
                    public void run(RegisterUserInfo registerUserInfo) {
                        final Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_REG");
                        intent.putExtras(AccountRecycleFragment.getAccountRecycleExtras(
                                registerUserInfo.getUserId(), registerUserInfo.getUserName(),
                                registerUserInfo.getTicketToken(), regPhone, true, getArguments()));
                        intent.setPackage(getActivity().getPackageName());
                        startActivityForResult(intent, LoginBaseFragment.REQUEST_FOR_REGISTER_ACTIVITY);
                    }
                })
                .build();

        verifyRegPhoneTask.executeOnExecutor(XiaomiPassportExecutor.getSingleton());
        addRegisterPhoneRelatedTask(verifyRegPhoneTask);
    }

    /**
     * A null task is ignored.
     */
    private void addRegisterPhoneRelatedTask(RegisterRelatedTask registerRelatedTask) {
        if (registerRelatedTask != null) {
            mRegPhoneRelatedTasks.add(registerRelatedTask);
        }
    }

    /**
     * Cancels, with interrupt, each task not yet finished, then forgets them all.
     */
    private void clearRegisterPhoneRelatedTask() {
        for (RegisterRelatedTask task : mRegPhoneRelatedTasks) {
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
        mRegPhoneRelatedTasks.clear();
    }

    /**
     * Forwards every argument of this fragment plus the DOWN_LINK_PHONE ordinal, so the receiver
     * must read the index against the same RegisterType order.
     */
    protected void onDownLinkPhoneRegister() {
        statPhoneRegisterCountEvent("visit_downLink_reg_page", false);
        statAddAccountCountEvent("click_reg_btn");
        final Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_REG");
        intent.putExtras(getArguments());
        intent.putExtra("register_type_index", RegisterType.DOWN_LINK_PHONE.ordinal());
        intent.setPackage(getActivity().getPackageName());
        startActivityForResult(intent, REQUEST_FOR_REGISTER_ACTIVITY);
    }

    /**
     * Passes the service id to the host; does nothing without a listener.
     */
    protected void checkFindDeviceStatusIfNecessary(){
        if(mOnLoginInterface != null){
            mOnLoginInterface.onCheckFindDeviceStatus(mServiceId);
        }
    }

    /**
     * Needs an attached activity. Each value is written only when its source exists, so a layout
     * without the phone field keeps the previously stored number. apply commits in the background.
     */
    private void saveLastLoginAccountName() {
        Activity activity = getActivity();
        SharedPreferences.Editor spEditor = activity.getSharedPreferences(PREF_NAME,
              Context.MODE_PRIVATE).edit();
        if (mAccountNameView != null) {
            spEditor.putString(PREF_LAST_LOGIN_ACCOUNT_NAME_KEY,
                  mAccountNameView.getText().toString());
        }
        if (mLocaleRegion != null) {
            spEditor.putString(PREF_LAST_LOGIN_COUNTRY_ISO_KEY, mLocaleRegion);
        }

        if (mPhoneAccountNameView != null) {
            spEditor.putString(PREF_LAST_LOGIN_PHONE_NUM_KEY,
                    mPhoneAccountNameView.getText().toString());
        }
        spEditor.apply();
    }

    /**
     * Read by onViewCreated to prefill the name field; null if no name was ever saved.
     */
    protected String getLastLoginAccountName() {
        Activity activity = getActivity();
        return activity.getSharedPreferences(PREF_NAME,
              Context.MODE_PRIVATE).getString(PREF_LAST_LOGIN_ACCOUNT_NAME_KEY, null);
    }

    /**
     * Null if no phone number was ever saved.
     */
    protected String getLastLoginPhoneNum() {
        Activity activity = getActivity();
        return activity.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE).getString(PREF_LAST_LOGIN_PHONE_NUM_KEY, null);
    }


    /**
     * Null if no region was ever saved.
     */
    protected String getLastLoginCountryISO() {
        Activity activity = getActivity();
        return activity.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE).getString(PREF_LAST_LOGIN_COUNTRY_ISO_KEY, null);
    }

    /**
     * Same gate as login: the dialog appears only if the host runs the Runnable.
     */
    protected void blockingSkipLoginDialogForFindDevice(){
        blockingLoginOrRegister(new Runnable() {
            @Override
            public void run() {
                showMIUIProvisionSkipSignInDialog();
            }
        });
    }

    /**
     * Confirming sets RESULT_OK and finishes the activity directly, rather than through
     * finishOnResult. Cancel only closes the dialog.
     */
    private void showMIUIProvisionSkipSignInDialog(){
        statLoginCountEvent("provision_click_skip_login_btn");

        SimpleDialogFragment simpleDialogFragment = new SimpleDialogFragment.
                AlertDialogFragmentBuilder(SimpleDialogFragment.TYPE_ALERT)
                .setTitle(getString(R.string.passport_skip_setup_account_title))
                .setMessage(getString(R.string.passport_skip_setup_account_msg))
                .create();
        simpleDialogFragment.setNegativeButton(android.R.string.cancel, null);
        simpleDialogFragment.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                statLoginCountEvent("provision_click_confirm_skip_login_btn");
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        simpleDialogFragment.showAllowingStateLoss(getFragmentManager(), "SkipAlert");
    }

    /**
     * A null task is ignored. The host receives the task with the service id and decides when, or
     * whether, to run it; without a listener it never runs.
     */
    protected void blockingLoginOrRegister(Runnable blockTask){
        if(blockTask == null){
            return;
        }

        if(mOnLoginInterface != null){
            mOnLoginInterface.blockingForCheckFindDevice(blockTask, mServiceId);
        }
    }

    /**
     * Callback given to OnLoginInterface.onCheckPhoneIsActivated and told whether the phone is
     * activated.
     */
    public interface PhoneActivatedResultRunnable {
        void run(boolean isActivated);
    }

    /**
     * Contract the host implements: success reporting, the find-device check, and the gate every
     * login and skip passes through.
     */
    public interface OnLoginInterface {
        void onLoginSuccess(String userId, String serviceToken);

        void onCheckFindDeviceStatus(String sId);

        void blockingForCheckFindDevice(Runnable blockRunnable, String sId);

        void onCheckPhoneIsActivated(PhoneActivatedResultRunnable onPhoneActivatedResultRunnable);
    }

    /**
     * Must be set before the user acts. While it is null, login, skip-login and success reporting
     * do nothing.
     */
    public void setOnLoginInterface(OnLoginInterface onLoginInterface) {
        mOnLoginInterface = onLoginInterface;
    }

    @Override
    public boolean onBackPressed() {
        // A subclass that returns true ends the screen with RESULT_CANCELED and consumes the key;
        // otherwise the base class decides.
        if (isBackStackLoginFragment()) {
            finishOnResult(Activity.RESULT_CANCELED);
            return true;
        }

        return super.onBackPressed();
    }

    protected boolean isBackStackLoginFragment() {
        return false;
    }

    @Override
    protected String getPageName() {
        // The class TAG doubles as the page name.
        return TAG;
    }
}
