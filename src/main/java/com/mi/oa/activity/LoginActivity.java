/*
 * Routes the user after launch and on every return to this screen. onCreate saves any "mioa" deep
 * link to preferences. onResume then either sends a logged-out user to LoginInputActivity or posts
 * a check-auth request. When the request returns code 1, the returned values and server time are
 * stored, and the user goes to gesture setup if no pattern is saved, or otherwise sees
 * LockPatternFragment. A network error shows a retry panel that re-runs the same routing.
 * mServerTime and pluginJumpIntent are filled before the fragment is built, and onDestroy cancels
 * pending requests and broadcasts login_finish.
 */
package com.mi.oa.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.entity.CheckAuthModel;
import com.mi.oa.fragment.GestureSetFragment;
import com.mi.oa.fragment.LockPatternFragment;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.ActivityManager;
import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.SystemBarTintManager;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.lib.common.widget.CommonButton;
import com.mi.oa.message.ExitAppEvent;
import com.mi.oa.plugin.ext.PluginManagerExtHelper;
import com.mi.oa.receiver.MiOARestartAppReceiver;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.util.MierMainHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginActivity extends com.mi.oa.lib.common.activity.BaseActivity {
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * this activity exists.
     */
    private MiOARestartAppReceiver miOARestartAppReceiver;
    /**
     * Also used as the Volley request tag, which lets onDestroy cancel this screen's requests with
     * cancelAll(TAG).
     */
    private static final String TAG = "LoginActivity";
    private FrameLayout fragment_container;
    /**
     * Set in onDestroy; initLockPatternFragment checks it so a check-auth response that arrives
     * after destruction starts no fragment or activity.
     */
    private boolean isFinished = false;
    private RelativeLayout lock_load_view;
    /**
     * Stays 0 until a successful check-auth supplies server_time; it is handed to
     * LockPatternFragment when that fragment is built.
     */
    private Long mServerTime = 0L;
    /**
     * Read from the "base_lockscreen" extra, defaulting to false; this class only exposes it
     * through getLockScreen.
     */
    private boolean lockScreen = false;
    /**
     * When non-null, it is forwarded into the lock fragment's arguments, and back presses fall
     * through to the default behaviour.
     */
    private Intent pluginJumpIntent;
    public static final String PLUGIN_JUMP_INTENT = "pluginJumpIntent";

    private LinearLayout linearLayoutNoNet;
    private LoginActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_activity_login);
        registerMiOARestartAppReceiver();
        mContext = this;
        handIntent();
        initView();
    }


    private void handIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            lockScreen = intent.getBooleanExtra("base_lockscreen", false);
            pluginJumpIntent = intent.getParcelableExtra(LoginActivity.PLUGIN_JUMP_INTENT);

            Uri uri = intent.getData();
            String scheme = intent.getScheme();
            if (uri != null && !TextUtils.isEmpty(scheme) && scheme.equals("mioa")) {
                String data = intent.getDataString();
                String action = intent.getData().getQueryParameter("action");
                String params = intent.getData().getQueryParameter("params");
                Utils.Preference.setStringPref(this, "mioa_link_data", data);
                Utils.Preference.setStringPref(this, "mioa_link_action", action);
                Utils.Preference.setStringPref(this, "mioa_link_params", params);
                Utils.Preference.setStringPref(this, "mioa_link_scheme", scheme);
                Utils.Preference.setLongPref(this, "mioa_link_time", System.currentTimeMillis());
            }
        }
    }

    public boolean getLockScreen() {
        return lockScreen;
    }

    private void initView() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //让应用主题内容占用系统刘海去区域
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        // From API 19 the status and navigation bars are made translucent, and the tint manager
        // paints the status bar area with the transparent colour so the layout shows through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // create our manager instance after the content view is set
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent);
        }


        TextView loginName = (TextView) findViewById(R.id.login_name);
        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
        lock_load_view = (RelativeLayout) findViewById(R.id.lock_load_view);
        linearLayoutNoNet = (LinearLayout) findViewById(R.id.linearLayoutNoNet);
        // The retry button calls gotoFragment, which clears the no-network panel and runs the
        // whole login check again.
        CommonButton cb_againrefreshbtn = (CommonButton) findViewById(R.id.cb_againrefreshbtn);
        cb_againrefreshbtn.setBackgroundColor(Color.parseColor("#00ffffff"));
        cb_againrefreshbtn.setVisibility(View.VISIBLE);
        // Hidden at start; only checkAuth's onError shows it.
        linearLayoutNoNet.setVisibility(View.GONE);
        cb_againrefreshbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFragment();
            }
        });
        // Debug builds show the test app name in place of the default title text.
        if (BaseApplication.isUserDebug()) {
            loginName.setText(getResources().getString(R.string.host_test_app_name));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen posts a fresh check-auth request
        // when the user is logged in.
        gotoFragment();
    }

    private void gotoFragment() {
        // Resetting visibility first clears a no-network state left by an earlier failed attempt.
        fragment_container.setVisibility(View.VISIBLE);
        linearLayoutNoNet.setVisibility(View.GONE);

        if (!MierHelper.getInstance().isLogined()) {
            LogUtil.d(TAG, "没有登录，去登录界面");
            skipToLoginActivity();
        } else {
            LogUtil.d(TAG, "登录过了，checkAuth");
            checkAuth();
        }
    }


    /**
     * An empty saved pattern under the per-user key means no gesture exists yet. In that case
     * gesture setup opens in the "main" module and this screen finishes. Otherwise the lock
     * fragment gets the server time and the optional plugin intent.
     */
    private void initLockPatternFragment() {
        if (isFinished) return;
        String userLockPatternNumberList = Utils.Preference.getStringPref(mContext, CommonConstants.Login.getLockPatternNumberList(mContext), "");
        if (TextUtil.isEmpty(userLockPatternNumberList)) {
            startNewModuleActivity("main", new Bundle(), GestureSetFragment.class.getName());
            finish();
        } else {
            LockPatternFragment mLockPatternFragment = new LockPatternFragment();
            mLockPatternFragment.setServerTime(mServerTime);
            if (pluginJumpIntent != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(PLUGIN_JUMP_INTENT, pluginJumpIntent);
                mLockPatternFragment.setArguments(bundle);
            }
            // This runs from a network callback, possibly after the state was saved, so
            // commitAllowingStateLoss is used to avoid an exception in that case.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mLockPatternFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 调用接口，检查登录状态
     */
    private void checkAuth() {
        //进度条
        lock_load_view.setVisibility(View.VISIBLE);
        // The fragment area stays hidden behind the loading view until the response decides what
        // to show.
        fragment_container.setVisibility(View.GONE);
        String url = MainApiHelper.getUrlLoginCheckauth();
        Map<String, String> params = new HashMap<>();
        // "reset_s_d"=1 is sent only when MierMainHelper reports neither hasDAndS nor
        // isLoginWithMiLiao.
        if (!MierMainHelper.getInstance().hasDAndS() && !MierMainHelper.getInstance().isLoginWithMiLiao()) {
            params.put("reset_s_d", "1");
        }

        VolleyRequest.requestPost(this, url, TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject t) {
                LogUtil.d(TAG, t.toString());
                try {
                    CheckAuthModel checkAuthModel = CheckAuthModel.getFromJson(CheckAuthModel.class, t.toString());
                    // Only code 1 counts as success; any other code is reported through
                    // handleCodeError, and the user is then sent to the login input screen.
                    int result = checkAuthModel.code;
                    if (result == 1) {//成功，双因子都更新完毕
                        CheckAuthModel.Data checkAuthModelData = checkAuthModel.data;
                        if (checkAuthModelData != null) {
                            // Each value is merged only when non-empty, so a field the server
                            // leaves out keeps its stored value.
                            if (!TextUtil.isEmpty(checkAuthModelData.d)) {
                                UserAuthService.getInstance().merge("login_d", checkAuthModelData.d);
                            }
                            if (!TextUtil.isEmpty(checkAuthModelData.s)) {
                                UserAuthService.getInstance().merge("login_s", checkAuthModelData.s);
                            }
                            if (!TextUtil.isEmpty(checkAuthModelData.server_time)) {
                                // A value like "12345" becomes 12345L. A non-numeric value throws
                                // NumberFormatException, which the catch below treats like any
                                // other failure.
                                mServerTime = Long.parseLong(checkAuthModelData.server_time);
                            }
                        }
                        // The loading view is swapped back out before the lock or gesture screen
                        // is chosen.
                        fragment_container.setVisibility(View.VISIBLE);
                        lock_load_view.setVisibility(View.GONE);
                        initLockPatternFragment();
                    } else {
                        handleCodeError(t);
                        skipToLoginActivity();
                    }
                } catch (Exception e) {
                    // Any exception while parsing or storing, not only a JSON error, ends with the
                    // login input screen.
                    handleError(e);
                    skipToLoginActivity();
                }
            }

            @Override
            public void onError(VolleyError e) {
                //网络异常
                linearLayoutNoNet.setVisibility(View.VISIBLE);
                fragment_container.setVisibility(View.GONE);
                lock_load_view.setVisibility(View.GONE);
            }
        });

        // Called right after the request is posted, without waiting for its result, so it runs on
        // every check-auth attempt.
        MierMainHelper.getInstance().statisticStartApp(this);
    }

    private void skipToLoginActivity() {
        Intent intent = new Intent(mContext, LoginInputActivity.class);
        startActivity(intent);
        // Finishing keeps this activity out of the back stack once login input takes over; the
        // custom transition is applied after finish.
        finish();
        overridePendingTransition(R.anim.host_slide_right_in, R.anim.host_slide_left_out);
    }


    @Override
    protected void onDestroy() {
        // Set before anything else so a callback that is still pending sees the activity as
        // finished.
        isFinished = true;
        unRegisterMiOARestartAppReceiver();
        MainApplication.getContext().getRequestQueue().cancelAll(TAG);

        // Sent on every destroy, including when the user was forwarded to LoginInputActivity.
        Intent intent = new Intent("com.mi.oa.login_finish");
        sendBroadcast(intent);
        super.onDestroy();
    }


    /**
     * Counts back presses inside the 2000 ms window; the delayed runnable below resets it to 0.
     */
    private int mBackKeyPressedCount;
    private static final int EXIT_DURATION_BETWEEN_BACK_KEY_PRESSED = 2000;

    @Override
    public void onBackPressed() {
        if (pluginJumpIntent != null) {
            super.onBackPressed();
        } else {
            // After the main view has been entered, back does nothing on this screen.
            if (ActivityManager.getInstance().hasEnteredMainView()) {
                return;
            }
            mBackKeyPressedCount++;
            // First press: count becomes 1, a toast shows and a reset is scheduled for 2000 ms. A
            // second press before the reset makes the count 2 and exits. A second press after the
            // reset starts again at 1.
            if (mBackKeyPressedCount == 2) {
                LogUtil.d(TAG, "onBackPressed finish");
                //结束整个进程，返回的是桌面
                EventBus.getDefault().post(new ExitAppEvent());
                PluginManagerExtHelper.stopAll();
                MainApplication.exitApp();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                MiToast.show(this, R.string.exit_on_the_second_back_key_pressed, Toast.LENGTH_SHORT);
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mBackKeyPressedCount = 0;
                    }
                };
                handler.postDelayed(runnable, EXIT_DURATION_BETWEEN_BACK_KEY_PRESSED);
            }
        }
    }


    private void registerMiOARestartAppReceiver() {
        miOARestartAppReceiver = new MiOARestartAppReceiver();
        // Only broadcasts with this exact action string reach the receiver.
        IntentFilter filter = new IntentFilter("com.mi.oa.receiver.MiOARestartAppReceiver");
        registerReceiver(miOARestartAppReceiver, filter);
    }

    private void unRegisterMiOARestartAppReceiver() {
        // Guards against unregistering when registration never happened.
        if (miOARestartAppReceiver != null) {
            unregisterReceiver(miOARestartAppReceiver);
        }
    }

}
