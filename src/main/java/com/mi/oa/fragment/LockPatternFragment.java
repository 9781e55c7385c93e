/*
 * Runs a lock screen that unlocks the app with a drawn gesture pattern or, on API 23 and later, a
 * fingerprint. A stored pattern is loaded once in getLockPattern, and each drawn pattern is
 * checked in the PatternListener by matchPattern. Wrong patterns are counted in preferences, so
 * the count survives restarts. From 5 to 9 errors, input is locked for a cooldown that doubles
 * each time, timed against a seconds counter that setServerTime seeds and mClockTask advances. At
 * 10 errors, or when the status text is tapped after an error, the stored pattern and auth values
 * are wiped and the login flow is reopened.
 */
package com.mi.oa.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mi.oa.MainApplication;
import com.mi.oa.R;
import com.mi.oa.activity.LoginActivity;
import com.mi.oa.activity.MainActivity;
import com.mi.oa.activity.MainMiliaoActivity;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.fragment.BaseFragment;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.util.AppUtil;
import com.mi.oa.lib.common.util.Coder;
import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.NumberUtils;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.lib.common.widget.jumping.JumpingBeans;
import com.mi.oa.message.ExitAppEvent;
import com.mi.oa.util.FingerPrintUtl;
import com.mi.oa.widget.lock.GestureInterface;
import com.mi.oa.widget.lock.GestureView;
import com.mi.oa.widget.lock.JumpView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The host activity must be a LoginActivity, because unlockSuccess casts getActivity() to that
 * type.
 */
public class LockPatternFragment extends BaseFragment {
    private static final String TAG = "LockPatternFragment";
    private Context mContext;
    private TextView mStatusView;
    private GestureView mPatternGridView;
    private TextView mLockPatternErrorTips;
    private Intent pluginJumpIntent;
    private JumpingBeans mJumpingBeans;

    private List<Integer> mPattern = new ArrayList<Integer>();
    private Handler mReadSecondHandler = new Handler();//文字变化控制器
    /**
     * Red used for every error tip; the countdown restores white once input is enabled again.
     */
    private static final int COLOR_ERROR_TIPS = Color.rgb(255, 82, 93);
    /**
     * Error limit shared by the pattern counter (count 5 starts the cooldown) and by the
     * fingerprint counter in onError.
     */
    private static final int MAX_INPUT_PATTERN_NUMBER = 5;
    /**
     * Second counter used to time the cooldown; mClockTask adds one per second, and it is compared
     * with second counts from getSumReadSecond.
     */
    private long mServerTime;
    /**
     * Only ever true in this class, so matchPattern compares digests and mPattern stays empty.
     */
    private boolean mUseSecurityPattern = true;
    /**
     * Stored pattern value that matchPattern compares against; set by getLockPattern.
     */
    private String mPatternEncrypted;

    /**
     * Cap on the remaining cooldown computed in onResume.
     */
    private static final int MAX_SEC = 960;
    /**
     * Set after a wrong pattern; a tap on the status text only resets the login while this is
     * true.
     */
    private boolean mGestureError = false;
    /**
     * Set in onPause and cleared in onResume; while true, the clock and countdown runnables stop
     * rescheduling themselves.
     */
    private boolean isBackground = false; //是否处于后台了

    private Handler mServerTimeClockHandler = new Handler();
    private Runnable mClockTask;


    FingerPrintUtl fingerPrintUtl;//指纹解锁识别器
    ImageView fingerPrintImageView;//指纹识别响应区域
    private int fingerPrintErrorCountValue;
    /**
     * Preference key for the cooldown start time, built from the error-count key in
     * onActivityCreated.
     */
    private String lockInputReadSecondTime;
    
    /**
     * 解锁成功的相关处理.
     * 
     */
    private void unlockSuccess(){
    	// Both counters are cleared first, so the next lock screen starts with full attempts and
    	// no cooldown.
    	Utils.setBgRun(false);
        Utils.Preference.removePref(mContext, lockInputErrorCount);
        Utils.Preference.removePref(mContext, CommonConstants.Login.getFingerPrintErrorCount());
        mPatternGridView.setShouldHidePath(true);
        mPatternGridView.setInputEnabled(false);
        // When the activity is not acting as a lock screen, a main screen is started; a login_mail
        // value of "false" (any case) chooses the Miliao main screen.
        if (!((LoginActivity)getActivity()).getLockScreen()) {
            String isEmail = UserAuthService.getInstance().getUserAuth()
                    .get("login_mail");
            if (!TextUtils.isEmpty(isEmail) && isEmail.equalsIgnoreCase("false")) {
                startActivity(new Intent(getActivity(), MainMiliaoActivity.class));
            }
        	else{
                startActivity(new Intent(getActivity(), MainActivity.class));
        	}
        }
        // Passed in through the fragment arguments; it is started after any main screen, so it
        // opens on top of it.
        if (pluginJumpIntent != null) {
            startActivity(pluginJumpIntent);
            Utils.setBgTimePoint("SensitiveModule", System.currentTimeMillis());
        }
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.host_slide_right_in, R.anim.host_slide_left_out);
    }

    /**
     * Receives the drawn pattern from the grid view as a list of dot indices.
     */
    private GestureInterface.PatternListener mPatternListener = new GestureInterface.PatternListener() {
        @Override
        public void onPatternStarted() {
            mPatternGridView.setShouldHidePath(true);
        }

        @Override
        public void onPatternEntered(List<Integer> hitList) {
            // Patterns shorter than 4 dots only show a hint and are not added to the error count.
            if (hitList.size() < 4) {
                mLockPatternErrorTips.setTextColor(COLOR_ERROR_TIPS);
                mLockPatternErrorTips.setText(R.string.gesture_min_dots);
                mPatternGridView.setShouldHidePath(false);
                patternError();
                return;
            }

            boolean ok = matchPattern(hitList);
            if (ok) {
                unlockSuccess();
            } else {
            	
                // The count is read from preferences on each attempt, so errors made before a
                // restart still count.
                int errorCount = Utils.Preference.getIntPref(mContext, lockInputErrorCount, 0);//已经错误的次数
                errorCount++;
                Utils.Preference.setIntPref(mContext, lockInputErrorCount, errorCount);
                // Example: a first wrong attempt gives errorCount 1, so the tip reports 4 tries
                // left; the fifth wrong attempt leaves 0 and starts the cooldown.
                int remainingTimes = MAX_INPUT_PATTERN_NUMBER - errorCount;
                if (remainingTimes >= 1) {
                    mLockPatternErrorTips.setTextColor(COLOR_ERROR_TIPS);
                    mLockPatternErrorTips.setText(String.format(getString(R.string.left_attempt_for_motion_launch), String.valueOf(remainingTimes)));
                } else {

                    // The tenth error wipes the stored pattern, both counters and the three auth
                    // values, then opens the login module with lock_reset_key and finishes.
                    if (errorCount == 10) {

                        Utils.Preference.removePref(mContext, CommonConstants.Login.getLockPatternNumberList(mContext));
                        Utils.Preference.removePref(mContext, CommonConstants.Login.getLockInputErrorCount());
                        Utils.Preference.removePref(mContext, CommonConstants.Login.getFingerPrintErrorCount());
                        UserAuthService.getInstance().merge("login_auth", "");
                        UserAuthService.getInstance().merge("login_miliao_auth", "");
                        UserAuthService.getInstance().merge("login_mail", "");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("lock_reset_key", true);
                        startNewModuleActivity("main", bundle, LoginFragmentFirst.class.getName());
                        getActivity().overridePendingTransition(R.anim.host_slide_right_in,
                                R.anim.host_slide_left_out);
                        getActivity().finish();
                        return;

                    }else {
                        Log.v("LockPatternFragment", "setBooleanPref...");
                        // Fingerprint listening is stopped during the cooldown; it only restarts
                        // in onResume when the error count is below 5.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            fingerPrintUtl.stopListening();
                        }
                        mPatternGridView.setInputEnabled(false);//停用输入
                        // The start time is saved so that onResume can work out how much cooldown
                        // is left after the app returns.
                        Utils.Preference.setLongPref(mContext, lockInputReadSecondTime, mServerTime);//存储开始冷却的时间
                        int readSecondMax = getSumReadSecond(errorCount);
                        // Posted almost at once so the first countdown tip appears right away;
                        // later ticks repost themselves every second.
                        ReadSecondThread readSecondThread = new ReadSecondThread(readSecondMax, errorCount);
                        // 错误次数达到5次，进入冷却时间
                        mReadSecondHandler.postDelayed(readSecondThread, 1);
                    }
                }

                // The wrong path stays visible until patternError clears it, and mGestureError
                // enables the tap-to-reset on the status text.
                mPatternGridView.setShouldHidePath(false);
                mStatusView.setText(R.string.gesture_reset_tip);
                mGestureError = true;
                patternError();
            }
        }

        @Override
        public void onPatternCleared() {
            LogUtil.d(TAG, "onPatternCleared");
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is undone in onDestroy; it lets onLoginSuccess receive ExitAppEvent.
        EventBus.getDefault().register(this);

        // 遍历时间,实现计时
        mClockTask = new Runnable() {
            @Override
            public void run() {
                if (!isBackground) {
                    mServerTime++;
                    mServerTimeClockHandler.postDelayed(this, 1000);
                }
            }
        };
        mServerTimeClockHandler.postDelayed(mClockTask, 1000);
    }
    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The activity is kept as the context for all preference reads and writes.
        mContext = getActivity();
        // fingerPrintUtl is only created on API 23 and later, so every use of it sits behind the
        // same version check or a null check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            fingerPrintUtl = new FingerPrintUtl(mContext);
        }
        View view =inflater.inflate(R.layout.fragment_lock_mi8, null);
        mStatusView = (TextView) view.findViewById(R.id.lock_status);
        mPatternGridView = (GestureView) view.findViewById(R.id.lock_pattern_view);
        mLockPatternErrorTips = (TextView) view.findViewById(R.id.lock_pattern_error_tips);
        fingerPrintImageView = (ImageView) view.findViewById(R.id.fingerPrintImageView);
        // Animated dots are attached to the status text; onPause stops them.
        mJumpingBeans = new JumpingBeans.Builder().appendJumpingDots(mStatusView).build();

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The && short-circuit keeps fingerPrintUtl from being touched on older versions, where it
        // is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (fingerPrintUtl.isSupportFingerPrint())) {
            // When this system property is "true", the fingerprint icon is hidden.
            if ("true".equals(AppUtil.getSystemProperty("ro.hardware.fp.fod", "false"))) {
                fingerPrintImageView.setVisibility(View.INVISIBLE);
            }

            // Certain device models, matched by substring, hide the icon; one group also moves the
            // status text and grid on screens narrower than 800.
            if (Device.MODEL.contains("MI 8") && Device.MODEL.contains("Explorer")) {
                fingerPrintImageView.setVisibility(View.INVISIBLE);
            } else if (Build.MODEL.contains("MI 9") || Device.MODEL.contains("Mi9")) {
                fingerPrintImageView.setVisibility(View.INVISIBLE);
            } else if (Device.MODEL.contains("MI CC") || Device.MODEL.contains("K20")) {
                fingerPrintImageView.setVisibility(View.INVISIBLE);
                if (DisplayUtil.getScreenWidth() < 800) {
                    ViewGroup.MarginLayoutParams statusViewLayoutParams = (ViewGroup.MarginLayoutParams) mStatusView.getLayoutParams();
                    statusViewLayoutParams.bottomMargin = DisplayUtil.dp2px(100);
                    mStatusView.setLayoutParams(statusViewLayoutParams);

                    // These grid margins are changed on the existing params object, which is not
                    // set back with setLayoutParams.
                    RelativeLayout.LayoutParams gesturelayoutParams = (RelativeLayout.LayoutParams) mPatternGridView.getLayoutParams();
                    gesturelayoutParams.removeRule(RelativeLayout.BELOW);
                    gesturelayoutParams.bottomMargin = DisplayUtil.dp2px(200);
                    gesturelayoutParams.rightMargin = DisplayUtil.dp2px(40);
                    gesturelayoutParams.leftMargin = DisplayUtil.dp2px(40);
                }
            } else {
                // On other fingerprint devices, the grid gets a 100dp bottom margin so the icon
                // fits below it.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPatternGridView.getLayoutParams();
                layoutParams.bottomMargin = DisplayUtil.dp2px(100);
                mPatternGridView.setLayoutParams(layoutParams);
            }
        } else {
            fingerPrintImageView.setVisibility(View.INVISIBLE);
        }


        setContentShown(true);
        mStatusView.setText(R.string.loading);
        getLockPattern();
        initEvent();
        // The preference keys are set here, before onResume reads them, and before any pattern can
        // be drawn.
        lockInputErrorCount = CommonConstants.Login.getLockInputErrorCount();//保存已经输入错误的次数，例如4次，单位是次
        lockInputReadSecondTime = CommonConstants.Login.getLockInputReadSecondTime(lockInputErrorCount);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pluginJumpIntent = bundle.getParcelable("pluginJumpIntent");
        }
    }
    /**
     * Preference key for the persisted wrong-pattern count; assigned in onActivityCreated.
     */
    private String lockInputErrorCount;
    @Override
    public void onResume() {
        super.onResume();
        isBackground = false;
        // The clock task is removed before it is posted again, so returning from the background
        // never runs two clock loops.
        mServerTimeClockHandler.removeCallbacks(mClockTask);
        mServerTimeClockHandler.postDelayed(mClockTask, 1000);
        // Any pending countdown is dropped, because the remaining time is worked out again below.
        mReadSecondHandler.removeCallbacksAndMessages(null);
        int errorCount = Utils.Preference.getIntPref(mContext, lockInputErrorCount, 0);//已经错误的次数
	    fingerPrintErrorCountValue = Utils.Preference.getIntPref(mContext, CommonConstants.Login.getFingerPrintErrorCount(), 0);
        long lastInputTime = Utils.Preference.getLongPref(mContext, lockInputReadSecondTime, 0);
        if (errorCount >= MAX_INPUT_PATTERN_NUMBER) {
            // Example: with 6 errors the total is 59; if 20 counted seconds have passed since the
            // saved start time, 39 remain. If the saved time is later than mServerTime, the result
            // can go above the total, which is why it is capped at MAX_SEC.
            long remainSec = getSumReadSecond(errorCount) - (mServerTime - lastInputTime);
            if (remainSec > MAX_SEC) {
                remainSec = MAX_SEC;
            }
            if (remainSec > 0) {
                mPatternGridView.setInputEnabled(false);
                ReadSecondThread readSecondThread = new ReadSecondThread((int) remainSec, errorCount);
                mReadSecondHandler.postDelayed(readSecondThread, 1);
                mStatusView.setText(R.string.gesture_reset_tip);
                mGestureError = true;
            }
        }
        // Fingerprint unlock is offered only while both counters are below 5; otherwise the
        // failure tip and the dimmed icon are shown.
        if (errorCount < MAX_INPUT_PATTERN_NUMBER && fingerPrintErrorCountValue < 5) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                mLockPatternErrorTips.setText("");
                // The callbacks run as fingerprint results arrive; a successful match unlocks the
                // same way as a correct pattern.
                fingerPrintUtl.startListening(new FingerPrintUtl.Callback() {
                    @Override
                    public void onAuthenticated() {
                        fingerPrintUtl.stopListening();
                        unlockSuccess();
                    }

                    @Override
                    public void onError() {
                        mLockPatternErrorTips.setText(R.string.unlock_failed_and_try_again);
                        mLockPatternErrorTips.setTextColor(COLOR_ERROR_TIPS);
                        JumpView.getInstance().startJump(fingerPrintImageView);

                        // Fingerprint failures are saved to preferences so the limit holds across
                        // restarts; at 5 the listener is stopped and the icon is dimmed.
                        fingerPrintErrorCountValue++;
                        Utils.Preference.setIntPref(mContext, CommonConstants.Login.getFingerPrintErrorCount(), fingerPrintErrorCountValue);
                        if (fingerPrintErrorCountValue >= MAX_INPUT_PATTERN_NUMBER) {
                            mLockPatternErrorTips.setText(R.string.fingerprint_verification_failed_for_unlock);
                            mLockPatternErrorTips.setTextColor(COLOR_ERROR_TIPS);
                            fingerPrintUtl.stopListening();
                            // Alpha 128 of 255 draws the icon at about half opacity.
                            Drawable  drawable =getResources().getDrawable(R.mipmap.fingerprint_light);drawable.setAlpha(128);//0-255 本例50%透明度
                            fingerPrintImageView.setBackground(drawable);
                        }
                    }

                    @Override
                    public void onOverTryingCount() {

                    }
                });
            }

        } else {
            mLockPatternErrorTips.setText(R.string.fingerprint_verification_failed_for_unlock);
            mLockPatternErrorTips.setTextColor(COLOR_ERROR_TIPS);
            Drawable  drawable =getResources().getDrawable(R.mipmap.fingerprint_light);drawable.setAlpha(128);//0-255 本例50%透明度
            fingerPrintImageView.setBackground(drawable);

        }
    }

    /**
     * 获取总共需要的等待的时间
     * @param errorCount 已经错误的次数
     * @return 等待的秒数
     */
    private int getSumReadSecond(int errorCount) {
        // The wait doubles with each error past 4: 5 gives 30 minus 1 = 29, 6 gives 59, 7 gives
        // 119, 9 gives 479. The minus one works because ReadSecondThread also runs a final tick at
        // 0, so 29 gives 30 one-second ticks.
        return (int) (Math.pow(2, errorCount - 5) * 30) - 1;
    }


	/**
	 * The pattern listener is attached only after getLockPattern has set the value to compare
	 * against.
	 */
	private void initEvent() {
		mStatusView.setOnClickListener(new OnStatusViewClickListener());
		mPatternGridView.setPatternListener(mPatternListener);
	}

    private class OnStatusViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Taps do nothing until a wrong pattern has been entered; after that, the same wipe as
            // the tenth error sends the user back to login.
            if (mGestureError) {
                // 清除手势密码及登录信息
                Utils.Preference.removePref(mContext, CommonConstants.Login.getLockPatternNumberList(mContext));
                Utils.Preference.removePref(mContext, CommonConstants.Login.getLockInputErrorCount());
                Utils.Preference.removePref(mContext, CommonConstants.Login.getFingerPrintErrorCount());
                UserAuthService.getInstance().merge("login_auth", "");
                UserAuthService.getInstance().merge("login_miliao_auth", "");
                UserAuthService.getInstance().merge("login_mail", "");
                Bundle bundle = new Bundle();
                bundle.putBoolean("lock_reset_key", true);                
                startNewModuleActivity("main", bundle, LoginFragmentFirst.class.getName());
                getActivity().overridePendingTransition(R.anim.host_slide_right_in,
                        R.anim.host_slide_left_out);
                getActivity().finish();
            }
        }
    }

    /** 匹配手势密码 */
    private boolean matchPattern(List<Integer> hitList) {
        // With the plain-list form, the dot indices are compared one by one and in order.
        if (!mUseSecurityPattern) {
            return mPattern.equals(hitList);
        } else {
            // Builds the same comma-joined text, such as "1,2,5,8", that getLockPattern hashes
            // from stored plain lists, so both digests come from the same format.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < hitList.size(); i++) {
                if (i == hitList.size() - 1) {
                    sb.append(hitList.get(i));
                } else {
                    sb.append(hitList.get(i));
                    sb.append(",");
                }
            }
            String tempDigePatternStr = Coder.md5(sb.toString());
            return mPatternEncrypted.equals(tempDigePatternStr);
        }
    }

    private void patternError() {
        // After 500 ms the path is hidden and the grid is cleared, so a rejected pattern is only
        // shown briefly.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mPatternGridView.setShouldHidePath(true);
                mPatternGridView.clearPattern();
            }
        }, 500);
    }

    private void getLockPattern() {
        String lockPatternNumber = Utils.Preference.getStringPref(getActivity(), CommonConstants.Login.getLockPatternNumberList(mContext), "");
        if (mUseSecurityPattern) {
            // A non-empty value whose length is not 32 and that contains commas is a plain dot
            // list: it is hashed, written back over the stored value, and the "_old" key is set to
            // an empty string. Other values, including empty ones, are used as stored.
            if (!TextUtils.isEmpty(lockPatternNumber) && lockPatternNumber.length() != 32) {
                if (lockPatternNumber.contains(",")) {
                    mPatternEncrypted = Coder.md5(lockPatternNumber);
                    Utils.Preference.setStringPref(mContext, CommonConstants.Login.getLockPatternNumberList(mContext) + "_old", "");
                    Utils.Preference.setStringPref(mContext, CommonConstants.Login.getLockPatternNumberList(mContext), mPatternEncrypted);
                } else {
                    mPatternEncrypted = lockPatternNumber;
                }
            } else {
                mPatternEncrypted = lockPatternNumber;
            }
        } else {
            // A stored value such as "0,4,8" becomes [0, 4, 8]; each part is converted with
            // NumberUtils.toInt.
            String[] lockPattern = lockPatternNumber.split(",");
            for (int i = 0; i < lockPattern.length; i++) {
                int num = NumberUtils.toInt(lockPattern[i]);
                mPattern.add(num);
            }
        }
        // Clears the loading text set in onActivityCreated and shows the grid.
        mStatusView.setText("");
        mPatternGridView.setVisibility(View.VISIBLE);
    }

    /**
     * Counts a cooldown down on the main thread, one tick per second; when it reaches 0 it enables
     * input again.
     */
    class ReadSecondThread implements Runnable {
        int second;
        int errorCount;

        ReadSecondThread(int second, int count) {
            this.second = second;
            this.errorCount = count;
        }

        @Override
        public void run() {
            // 限制输入
            int minute = second / 60;
            // From 60 seconds up, the tip shows whole minutes, truncated; 119 seconds shows as 1
            // minute.
            if (minute >= 1) {
                int leftSeconds = minute;
                mLockPatternErrorTips.setTextColor(COLOR_ERROR_TIPS);
                mLockPatternErrorTips.setText(String.format(MainApplication.getContext().getString(R.string.motion_launch_failed_and_try_later), "" + errorCount, leftSeconds + MainApplication.getContext().getString(R.string.minute)));
            } else if (second >= 1) {
                // 不足1分钟显示秒
                mLockPatternErrorTips.setTextColor(COLOR_ERROR_TIPS);
                mLockPatternErrorTips.setText(String.format(MainApplication.getContext().getString(R.string.motion_launch_failed_and_try_later), "" + errorCount, second + MainApplication.getContext().getString(R.string.second)));
            } else {
                // Input is enabled again at the 0 tick, and the tip goes back to the white draw
                // prompt.
                mPatternGridView.setInputEnabled(true);//启用pattern输入
                mLockPatternErrorTips.setText(R.string.please_draw_pattern);
                mLockPatternErrorTips.setTextColor(Color.WHITE);
            }
            second--;
            // The countdown stops after the 0 tick, or once the fragment is in the background;
            // onResume then starts a new one from the saved start time.
            if (second >= 0 && !LockPatternFragment.this.isBackground) {
                mReadSecondHandler.postDelayed(this, 1000);
            }

        }
    }
	
	@Override
	public void onPause() {
		super.onPause();
        // Fingerprint listening stops on leaving the screen; onResume may start it again.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            fingerPrintUtl.stopListening();
        }
        isBackground = true;
        mJumpingBeans.stopJumping();
	}

	/**
	 * Seeds the second counter that the cooldown timing compares against the saved start time.
	 */
	public void setServerTime(long time) {
        this.mServerTime = time;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onLoginSuccess(ExitAppEvent event) {
        // Stops any fingerprint listening when ExitAppEvent arrives; the null check covers a
        // fragment whose view has not been created yet.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (fingerPrintUtl != null) {
                fingerPrintUtl.stopListening();
            }
        }
    }
}
