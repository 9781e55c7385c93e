/*
 * Runs the launch screen, which decides where the app goes next. onCreate sets up a full-screen
 * window and requests phone and storage permissions. Only a granted request leads to
 * checkLoginState, which sends the user to the guide page, the login screen, or the main page.
 * Employee or partner users with an unexpired CAS ticket may first see a remote ad with a
 * countdown. Every path that reaches the main page goes through go2MainPage, which also stops the
 * shared countdown timer stored in avdTimer.
 */
package com.mi.oa.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mi.oa.R;
import com.mi.oa.appUpdate.AppUpdateService;
import com.mi.oa.business.appWidget.StartAppOrRefreshService;
import com.mi.oa.business.dynamic.DynamicTokenController;
import com.mi.oa.entity.SplashADEntity;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.model.MierConfigData;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.lib.common.util.location.AMapHelper;
import com.mi.oa.lib.common.util.location.AMapLocationUtil;
import com.mi.oa.lib.common.util.permission.PermissionCallbackListener;
import com.mi.oa.lib.common.util.permission.PermissionHelper;
import com.mi.oa.lib.common.util.permission.PermissionUtil;
import com.mi.oa.login.RequestController;
import com.mi.oa.login.SecurityUtil;
import com.mi.oa.login.entity.BaseResult;
import com.mi.oa.login.entity.CasTgcRefreshInfo;
import com.mi.oa.netRequest.ApiService;
import com.mi.oa.netRequest.MierRequestParamUtil;
import com.mi.oa.netRequest.model.BaseController;
import com.mi.oa.netRequest.subscribers.NetRequestCallback;
import com.mi.oa.netRequest.subscribers.NetRequestSubscriber;
import com.mi.oa.netRequest.util.BaseServiceUtil;
import com.mi.oa.service.SplashIntentService;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.util.StringUtil;
import com.mi.oa.util.TimeUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashActivity extends HostMainActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Built lazily by showDeniedDialog and set back to null by cancelDialog, so a later denial
     * builds a fresh dialog.
     */
    private AlertDialog alertDialog;
    /**
     * Only these permissions gate the login check; location is never requested here, only used if
     * it was granted before.
     */
    private String[] permissionArray = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Created only once an ad image has loaded. go2MainPage and onDestroy both cancel it, so the
     * countdown cannot fire after leaving.
     */
    private Timer avdTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before init so the key is in place before any navigation, request or finish below
        // can happen.
        DynamicTokenController.getInstance().ensureOptKey();
        init();
    }

    /**
     * Builds the window and starts the launch flow. Everything after permission approval happens
     * asynchronously in the permission callback.
     */
    private void init() {
        hideBottomUIMenu();
        //确保底部不留白
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attr);
        } else {
            try {
                Method method = Window.class.getMethod("addExtraFlags", int.class);
                method.invoke(getWindow(), WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } catch (Exception e) {
                Log.i(TAG, "addExtraFlags not found.");
            }
        }
        // When the launch intent carries intentFlag "startApp", the request is passed on to
        // StartAppOrRefreshService with the same flag.
        if ("startApp".equals(getIntent().getStringExtra("intentFlag"))) {
            Intent intent = new Intent(this, StartAppOrRefreshService.class);
            intent.putExtra("intentFlag", "startApp");
            startService(intent);
        }
        Utils.clear();

        // If the launcher starts the app while its task already has other activities, this extra
        // instance closes before any layout or permission work, so the flow is not restarted over
        // the running task.
        if (!isTaskRoot() && Intent.ACTION_MAIN.equals(getIntent().getAction()) && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        // Stores the current process id in MierHelper as the last process id.
        int currProcessId = android.os.Process.myPid();
        MierHelper.getInstance().setLastProcessId(currProcessId);

        // The login check waits for this result, so nothing navigates away until the permissions
        // are answered.
        requestPermission();
        cacheWelcomePicture();
        // Location starts only if fine location is already granted.
        if (PermissionUtil.checkPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AMapHelper.getInstance().startLocation(this);
        }
    }

    /**
     * The welcome pictures of the last cloud config: pictures it no longer lists are deleted, and
     * the one to show is fetched by SplashIntentService (kept under its name).
     */
    private void cacheWelcomePicture() {
        MierConfigData config = MierHelper.getInstance().getAppConfig();
        // A missing config or a missing startPageAdv section skips both the cleanup and the
        // download.
        if (config == null || config.startPageAdv == null) {
            return;
        }
        checkAndDeletePic(config.startPageAdv.downloadAdvList);
        if (config.startPageAdv.showAdvInfo != null) {
            Intent intent = new Intent(this, SplashIntentService.class);
            intent.putExtra(SplashIntentService.MIER_CONFIGDATA_SHOWADVINFO,
                    MierConfigData.toJsonString(config.startPageAdv.showAdvInfo));
            startService(intent);
        }
    }

    /**
     * Only on KitKat and above: hides the navigation and status bars in immersive mode and makes
     * the navigation bar translucent. Older versions are left unchanged.
     */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void requestPermission() {
        // On success the login flow runs and the device identity is acquired. On failure a
        // blocking dialog offers settings or exit.
        PermissionHelper.getInstance().requestPermission(this, new PermissionCallbackListener() {
            @Override
            public void onRequestPermissionSuccess() {
                checkLoginState();
                Device.acquireIdentity(SplashActivity.this);
            }

            @Override
            public void onRequestPermissionFail() {
                showDeniedDialog();
            }
        }, permissionArray);
    }

    private void showDeniedDialog() {
        // Stops a second copy of the dialog from stacking when denial is reported again while the
        // dialog is open.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }

        DialogInterface.OnClickListener settingListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelDialog();
                PermissionUtil.openSetting(SplashActivity.this);
            }
        };
        DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelDialog();
                // Exit kills the whole process instead of finishing only this activity.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        };

        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(PermissionHelper.getInstance().getPermissionMessage(Arrays.asList(permissionArray)));
            // Not cancelable, so the user must choose between settings and exit.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.permission_label_ok, settingListener);
            builder.setNegativeButton(R.string.permission_label_exit, exitListener);
            alertDialog = builder.create();
        }
        alertDialog.show();
        // Buttons are recolored after show(), because an AlertDialog creates its buttons only when
        // it is shown. The null checks cover a missing button.
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(getResources().getColor(R.color.host_app_blue));
        }
        Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancelButton != null) {
            cancelButton.setTextColor(getResources().getColor(R.color.host_secondary_text_color));
        }
    }

    private void cancelDialog() {
        if (alertDialog != null) {
            alertDialog.cancel();
            alertDialog = null;
        }
    }

    /**
     * Picks the next screen. The pref "mi_guide_isPlay" set to false (or absent) goes to the guide
     * page. A Mi account goes straight to the main page. Employee or partner users with a valid
     * CAS ticket see the ad check and start a ticket refresh in parallel. Everyone else goes to
     * LoginInputActivity.
     */
    private void checkLoginState() {
        // The permission callback can arrive after the activity is finishing, and navigating then
        // would start screens from a dead activity.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        boolean isFirst = Utils.Preference.getBooleanPref(this, "mi_guide_isPlay", false);
        if (isFirst) {
            String casTGT = SecurityUtil.getCasLoginInfo("login_cas_tgc");
            if (UserAuthService.getInstance().isMiAccountLogin()) {
                go2MainPage();
            } else if (UserAuthService.getInstance().isEmpOrPartnerLogin()) {
                if (isCasValidate(casTGT)) {
                    checkAD();
                    refreshTGC(casTGT);
                } else {
                    startActivity(new Intent(this, LoginInputActivity.class));
                    overridePendingTransition(R.anim.host_slide_right_in, R.anim.host_slide_left_out);
                    finish();
                }
            } else {
                startActivity(new Intent(this, LoginInputActivity.class));
                overridePendingTransition(R.anim.host_slide_right_in, R.anim.host_slide_left_out);
                finish();
            }
        } else {
            Intent mainIntent = new Intent(this, GuidePageActivity.class);
            startActivity(mainIntent);
            overridePendingTransition(R.anim.host_slide_right_in, R.anim.host_slide_left_out);
            finish();
        }
    }

    /**
     * An empty ticket is invalid. An empty stored expiry is treated as "0", so the ticket counts
     * as valid only while the current time is below 0.
     */
    private boolean isCasValidate(String casTGT) {
        if (TextUtils.isEmpty(casTGT)) {
            return false;
        }
        //判断CAS是否过期
        String expire = SecurityUtil.getCasLoginInfo("login_cas_expire_time");
        return TimeUtil.getCurrentTime() < Long.parseLong(TextUtils.isEmpty(expire) ? "0" : expire);
    }

    /**
     * Fire-and-forget refresh using the stored nonce. Success overwrites the stored nonce and
     * expiry. Failures are only logged and do not change navigation, which checkAD drives on its
     * own.
     */
    private void refreshTGC(String casTGT) {
        String nonce = SecurityUtil.getCasLoginInfo("login_cas_nonce");
        RequestController.refreshTGC(casTGT, nonce, new NetRequestCallback<BaseResult<CasTgcRefreshInfo>>() {
            @Override
            public void onSuccess(@NonNull BaseResult<CasTgcRefreshInfo> result) {
                if (result.isSuccess()) {
                    CasTgcRefreshInfo dataEntity = result.getData();
                    SecurityUtil.saveCASInfo(dataEntity.getNonce(), "login_cas_nonce");
                    SecurityUtil.saveCASInfo(dataEntity.getUpdatedExpireTime(), "login_cas_expire_time");
                } else {
                    LogUtil.e(TAG, result.getMsg());
                }
            }

            @Override
            public void onResultNull() {
                LogUtil.e(TAG, getString(R.string.cas_refresh_failed));
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, getString(R.string.cas_refresh_failed));
            }
        });
    }

    /**
     * 根据后台配置的广告信息,决定是否显示广告
     */
    private void checkAD() {
        // The common parameters are signed only after api_code is added, so the signature covers
        // it.
        Map<String, String> params = MierRequestParamUtil.getCommonParams();
        params.put("api_code", "app_bootstrap_ad.api.ad.set.app.gethomebanner");
        MierRequestParamUtil.signParams(params);

        BaseController.sendRequest(this, new NetRequestSubscriber<>(new NetRequestCallback<com.mi.oa.netRequest.BaseResult<SplashADEntity>>() {
            @Override
            public void onSuccess(@NonNull com.mi.oa.netRequest.BaseResult<SplashADEntity> splashADEntityBaseResult) {
                SplashADEntity splashADEntity = splashADEntityBaseResult.getData();
                // Any code other than 1, missing data, or an empty picture URL skips the ad and
                // goes to the main page. Network errors and null results do the same.
                if (splashADEntityBaseResult.getCode() != 1 || splashADEntity == null || StringUtil.isEmpty(splashADEntity.getADPicUrl())) {
                    go2MainPage();
                } else {
                    processAD(splashADEntityBaseResult.getData());
                }
            }

            @Override
            public void onResultNull() {
                go2MainPage();
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                go2MainPage();
            }
        }, this), BaseServiceUtil.createService(ApiService.class, MainApiHelper.HOST).checkSplashAD(params), 1, 200);
    }

    /**
     * Loads the ad picture with Glide. The ad container stays invisible until the image is ready;
     * a failed load goes straight to the main page.
     */
    private void processAD(SplashADEntity entity) {
        RelativeLayout rlAdv = findViewById(R.id.rl_avd);
        // 还没载入图片，最好隐藏
        rlAdv.setVisibility(View.INVISIBLE);
        ImageView ivAD = findViewById(R.id.iv_splash);
        Glide.with(this)
                .load(entity.getADPicUrl())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean b) {
                        go2MainPage();
                        // Returning true tells Glide the failure was handled here, so its target
                        // does not process the failure.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean b) {
                        rlAdv.setVisibility(View.VISIBLE);
                        final TextView tvSkip = findViewById(R.id.tv_skip_avd);
                        findViewById(R.id.rl_skip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                go2MainPage();
                            }
                        });
                        // The ad duration is clamped to 3 through 20 seconds. A value of 1 becomes
                        // 3, 25 becomes 20, and 7 stays 7.
                        int duration = entity.getADDuration();
                        if (duration < 3) {
                            duration = 3;
                        } else if (duration > 20) {
                            duration = 20;
                        }
                        // The counter is shared between the timer thread and the UI thread, so it
                        // is atomic.
                        final AtomicInteger countdown = new AtomicInteger(duration);
                        tvSkip.setText(getString(R.string.ad_count_down, countdown.get()));
                        // First tick after 1 s, then every 1 s. With duration 5 the label shows 5,
                        // then 4, 3, 2, 1, and the fifth tick reaches 0 and opens the main page
                        // about 5 s after the image appeared.
                        avdTimer = new Timer();
                        avdTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Stop ticking once the activity is going away
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                if (countdown.decrementAndGet() == 0) {
                                    // Timer tasks run off the main thread, so navigation and label
                                    // updates are posted to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isFinishing()) {
                                                go2MainPage();
                                            }
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvSkip.setText(getString(R.string.ad_count_down, countdown.get()));
                                        }
                                    });
                                }
                            }
                        }, 1000, 1000);
                        // Only ads with a jump type other than NON become clickable.
                        if (entity.getJumpType() != SplashADEntity.JUMP_TYPE.NON) {
                            ivAD.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The main page is started and this activity finished first.
                                    // Then the ad target is started on top: WebActivity for the
                                    // WEBVIEW type, otherwise a browser chooser for a VIEW intent
                                    // on the ad URL.
                                    avdTimer.cancel();
                                    go2MainPage();
                                    Intent i = new Intent();
                                    if (entity.getJumpType() == SplashADEntity.JUMP_TYPE.WEBVIEW) {
                                        i.setClass(SplashActivity.this, WebActivity.class);
                                        i.putExtra("loadUrl", entity.getAdUrl());
                                        i.putExtra("title", entity.getAdName());
                                    } else {
                                        i.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(entity.getAdUrl());
                                        i.setData(content_url);
                                        i = Intent.createChooser(i, getString(R.string.chose_browser));
                                    }
                                    startActivity(i);
                                }
                            });
                        }
                        // Returning false lets Glide go on to put the drawable into ivAD.
                        return false;
                    }
                })
                .into(ivAD);
    }


    /**
     * Shared exit of every path that leaves to the main app. It first stops the ad countdown so it
     * cannot trigger again. Mi-account or P-account users get MainMiliaoActivity and everyone else
     * MainActivity. It then starts AppUpdateService after finishing.
     */
    private void go2MainPage() {
        cancelAVDCountdown();
        Intent intent;
        if (UserAuthService.getInstance().isMiAccountLogin() || UserAuthService.getInstance().isPAccountLogin()) {
            intent = new Intent(this, MainMiliaoActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
        AppUpdateService.startService(SplashActivity.this);
    }

    private void cancelAVDCountdown() {
        if (avdTimer != null) {
            avdTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged with TAG, stops location updates and stops the ad timer
        // before teardown.
        BaseApplication.getContext().getRequestQueue().cancelAll(TAG);
        AMapLocationUtil.getInstance().destroyLocation();
        cancelAVDCountdown();
        super.onDestroy();
    }
}
