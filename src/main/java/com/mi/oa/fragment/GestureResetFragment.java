/*
 * Lets the user set a new gesture pattern by drawing it twice on a GestureView. The pattern
 * listener moves a small state machine from FIRST_TIME to CONFIRMATION, rejects drawings of fewer
 * than four points, and enables the confirm button only when the second drawing matches the first.
 * Confirming joins the points with commas and stores the result under the lock-pattern preference
 * key, hashed with Coder.md5 while mUseSecurityPattern is true, then finishes the activity. On
 * start, getLockPattern rewrites a stored comma-separated plain pattern into its hashed form.
 */
package com.mi.oa.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.lib.common.util.Coder;
import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.lib.common.util.NumberUtils;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.widget.lock.GestureInterface;
import com.mi.oa.widget.lock.GestureView;

import java.util.List;

public class GestureResetFragment extends BaseNewModuleFragment {
    public static final String TAG = "GestureResetFragment";
    private View mContentView;
    private Context mContext;
    private LinearLayout mBottomer;
    private TextView mResetDrawBtn;
    private TextView mResetConfirmBtn;
    private GestureView mGestureView;
    private TextView mStatusView;
    private List<Integer> mPattern;
    private String mPatternEncrypted;
    private boolean mUseSecurityPattern = true; // 使用MD5保存手势密码
    private static final int COLOR_LINE_PATH_RED = Color.rgb(255, 82, 93);
    private static final int COLOR_LINE_PATH_GRAY = Color.argb(126, 188, 188, 193);

    private enum PatternEntryState {
        FIRST_TIME, // 第一次绘制
        CONFIRMATION // 重新绘制
    }

    /**
     * Reset to FIRST_TIME only by the redraw button; a mismatched confirmation keeps CONFIRMATION,
     * so the next drawing is again compared with the first one.
     */
    private PatternEntryState mState = PatternEntryState.FIRST_TIME;
    private GestureInterface.PatternListener mPatternListener = new GestureInterface.PatternListener() {
        @Override
        public void onPatternStarted() {
            mStatusView.setText(R.string.gesture_release_to_finish);
            mGestureView.setPathLineColor(COLOR_LINE_PATH_GRAY);
        }

        @Override
        public void onPatternCleared() {

        }

        @Override
        public void onPatternEntered(List<Integer> pattern) {
            // Short drawings are rejected without changing the state, so a too-short second
            // drawing still leaves the first pattern stored.
            if (pattern.size() < 4) {
                mStatusView.setText(R.string.draw_new_pattern_tip);
                mGestureView.setPathLineColor(COLOR_LINE_PATH_RED);
                patternError();
            } else {
                if (mState == PatternEntryState.FIRST_TIME) { // 第一次绘制，记下手势
                    // The view is cleared and the bottom bar shown so the user can draw the
                    // confirmation or start over.
                    mPattern = pattern;
                    mState = PatternEntryState.CONFIRMATION;
                    mGestureView.clearPattern();
                    mGestureView.setPathLineColor(COLOR_LINE_PATH_RED);
                    mStatusView.setText(R.string.gesture_pattern_draw_again);
                    mBottomer.setVisibility(View.VISIBLE);
                } else {
                    // List equality compares the points in order, so the same dots drawn in
                    // another order count as different.
                    if (mPattern.equals(pattern)) {
                        // Input is locked on a match so the confirmed pattern stays on screen
                        // until confirm or redraw is tapped.
                        mGestureView.setInputEnabled(false);
                        mStatusView.setText(R.string.your_gesture_pattern);
                        mResetConfirmBtn.setEnabled(true);
                        mResetConfirmBtn.setTextColor(getResources().getColor(R.color.mi_langting_black_5));
                    } else {
                        mStatusView.setText(R.string.gesture_before_and_after_different);
                        mResetDrawBtn.setVisibility(View.VISIBLE);
                        patternError();
                    }
                }
            }
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle bundle) {
        mContentView = inflater.inflate(R.layout.fragment_gesture_reset_layout, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        setContentShown(true);
        mStatusView = (TextView)mContentView.findViewById(R.id.gesture_store_status);
        mBottomer = (LinearLayout)mContentView.findViewById(R.id.bottomBar);
        mBottomer.setVisibility(View.GONE);
        mResetDrawBtn = (TextView)mContentView.findViewById(R.id.reset_draw_btn);
        mResetConfirmBtn = (TextView)mContentView.findViewById(R.id.reset_confirm_btn);
        // Confirm stays disabled until a matching second drawing enables it.
        mResetConfirmBtn.setEnabled(false);
        mResetConfirmBtn.setTextColor(getResources().getColor(R.color.main_color_3));
        mGestureView = (GestureView)mContentView.findViewById(R.id.gesture_store_pattern_view);
        mGestureView.setPatternListener(mPatternListener);
        mResetDrawBtn.setOnClickListener(new OnResetDrawBtnClickListener());
        mResetConfirmBtn.setOnClickListener(new OnResetConfirmBtnClickListener());
        setMenuButtonEnable(false);
        setTitle(R.string.string_draw_gesture);
        mStatusView.setText(R.string.draw_new_pattern_tip);
        getLockPattern();
    }

    private void storePatternToPref() {
        StringBuffer patternTemp = new StringBuffer();
        // Joins the points with commas and no trailing comma, for example [0, 1, 2, 5] becomes
        // "0,1,2,5".
        for (int i = 0; i < mPattern.size(); i++) {
            if (i == mPattern.size() - 1) {
                patternTemp.append(mPattern.get(i));
            } else {
                patternTemp.append(mPattern.get(i)).append(",");
            }
        }
        if (mUseSecurityPattern) {
            Utils.Preference.setStringPref(mContext, CommonConstants.Login.getLockPatternNumberList(mContext), Coder.md5(patternTemp.toString()));
        }else{
            Utils.Preference.setStringPref(mContext, CommonConstants.Login.getLockPatternNumberList(mContext), patternTemp.toString());
        }
    }

    private class OnResetDrawBtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Returns to the first step, discards the first pattern and disables confirm again.
            mGestureView.clearPattern();
            mGestureView.setInputEnabled(true);
            mStatusView.setText(R.string.draw_new_pattern_tip);
            mState = PatternEntryState.FIRST_TIME;
            mPattern = null;
            mResetConfirmBtn.setEnabled(false);
            mResetConfirmBtn.setTextColor(getResources().getColor(R.color.main_color_3));
        }
    }

    private class OnResetConfirmBtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Stores the confirmed pattern before finishing the activity.
            storePatternToPref();
            getActivity().finish();
        }
    }

    private void patternError() { // 一秒后自动清掉手势
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mGestureView.clearPattern();
            }
        };
        // Runs after 1000 ms on the looper of the thread that created the Handler; each call posts
        // its own runnable.
        handler.postDelayed(runnable, 1000);
    }

    private void getLockPattern() {
        String psw = Utils.Preference.getStringPref(getActivity(), CommonConstants.Login.getLockPatternNumberList(mContext), "");
        if (mUseSecurityPattern) {
            // A stored value that is non-empty, not 32 characters long and contains a comma is
            // taken as a plain pattern: it is hashed and written back under the same key, and the
            // key with the "_old" suffix is set to an empty string; any other value is kept as
            // already hashed.
            if (!TextUtils.isEmpty(psw) && psw.length() != 32 && psw.contains(",")) {
                mPatternEncrypted = Coder.md5(psw);
                Utils.Preference.setStringPref(mContext, CommonConstants.Login.getLockPatternNumberList(mContext) + "_old", "");
                Utils.Preference.setStringPref(mContext, CommonConstants.Login.getLockPatternNumberList(mContext), mPatternEncrypted);
            } else {
                mPatternEncrypted = psw;
            }
        } else {
            String[] pattern = psw.split(",");
            for (int i = 0; i < pattern.length; i++) {
                mPattern.add(NumberUtils.toInt(pattern[i]));
            }
        }
    }
}
