/*
 * Checks the user's saved gesture pattern before letting them reset it: a drawn pattern of four or
 * more points is compared with the stored one, and a match opens GestureResetFragment and finishes
 * this screen. Wrong attempts are counted in preferences. After MAX_INPUT_PATTERN_NUMBER misses,
 * input is disabled and the current time is stored. On later creation, input stays disabled while
 * the time difference is under 86400; otherwise the counter and time are cleared. With
 * mUseSecurityPattern true, the stored pattern is the MD5 of its comma-joined points, and
 * getLockPattern converts a plain stored list to that form when it loads.
 */
package com.mi.oa.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.lib.common.util.Coder;
import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.lib.common.util.CommonConstants.ResetGesture;
import com.mi.oa.lib.common.util.DateUtils;
import com.mi.oa.lib.common.util.NumberUtils;
import com.mi.oa.lib.common.util.Utils.Preference;
import com.mi.oa.widget.lock.GestureInterface.PatternListener;
import com.mi.oa.widget.lock.GestureView;

import java.util.List;

/**
 * Verify password-gesture lock
 */
public class CheckGestureFragment extends BaseNewModuleFragment {
    public static final String TAG = "CheckGestureFragment";

    /**
     * With 3, the status shows 2 and then 1 attempt left, and the third miss locks input.
     */
    private static final int MAX_INPUT_PATTERN_NUMBER = 3;
    /**
     * Red marks a rejected path and gray a path being drawn.
     */
    private static final int COLOR_LINE_PATH_RED = Color.rgb(255, 82, 93);
    private static final int COLOR_LINE_PATH_GRAY = Color.argb(126, 188, 188, 193);
    private View mContentView;
    private Context mContext;
    /**
     * Both preference keys are resolved in onActivityCreated and reused by the pattern listener
     * and unlockSuccess.
     */
    private String checkLockInputErrorCountKey;
    private String checkOldTimeKey;
    private TextView mStatusView;
    private GestureView mGestureView;
    /**
     * Read only when mUseSecurityPattern is false, as the point list to compare directly.
     */
    private List<Integer> mPattern;
    /**
     * Hash set by getLockPattern and compared with the hash of each input.
     */
    private String mPatternEncrypted;
    /**
     * Set to true here and never changed in this class, so the MD5 branches are the ones that run.
     */
    private boolean mUseSecurityPattern = true;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_check_gesture_layout, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();

        setContentShown(true);

        mStatusView = (TextView) mContentView.findViewById(R.id.check_gesture_status);
        mGestureView = (GestureView) mContentView.findViewById(R.id.check_gesture_view);
        mGestureView.setPatternListener(mPatternListener);
        getTitleBar().setVisibility(View.GONE);
        // getLockPattern only needs the pattern-list key, so it can run before the two counter
        // keys are read.
        getLockPattern();
        checkLockInputErrorCountKey = ResetGesture.getCheckGestureErrorCountKey();
        checkOldTimeKey = ResetGesture.getCheckGestureTimeKey();
        long currentTime = DateUtils.getCurrentTimeLong();
        long oldTime = Preference.getLongPref(mContext, checkOldTimeKey, 0L);
        // Input stays blocked while the stored lockout time is within 86400 of now in DateUtils'
        // units; Math.abs also blocks a stored time slightly in the future.
        if (Math.abs(currentTime - oldTime) < 86400L) {
            mStatusView.setText(R.string.unlock_time_reach_limit);
            mGestureView.setInputEnabled(false);
        } else {
            mStatusView.setText(R.string.string_draw_old_gesture);
            mGestureView.setInputEnabled(true);
            // Once a lockout has passed, the counter and time are cleared so the user gets a fresh
            // set of attempts.
            if (oldTime != 0L) {
                Preference.removePref(mContext, checkLockInputErrorCountKey);
                Preference.removePref(mContext, checkOldTimeKey);
            }
        }

    }

    private void storePatternToPref() {
        // Joins the points with commas, e.g. [1, 2, 5, 8] becomes "1,2,5,8", and stores either its
        // MD5 or the plain text under the pattern-list key.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mPattern.size(); i++) {
            if (i == mPattern.size() - 1) {
                stringBuffer.append(mPattern.get(i));
            } else {
                stringBuffer.append(mPattern.get(i));
                stringBuffer.append(",");
            }
        }
        if (mUseSecurityPattern) {
            Preference.setStringPref(mContext, CommonConstants.Login.getLockPatternNumberList(mContext), Coder.md5(stringBuffer.toString()));
        } else {
            Preference.setStringPref(mContext, CommonConstants.Login.getLockPatternNumberList(mContext), stringBuffer.toString());
        }
    }

    /**
     * Clears the drawn path one second after a rejected attempt so the red line stays visible
     * briefly.
     */
    private void patternError() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGestureView.clearPattern();
            }
        }, 1000);
    }

    private void getLockPattern() {
        String patternStore = Preference.getStringPref(getActivity(), CommonConstants.Login.getLockPatternNumberList(mContext), "");
        if (mUseSecurityPattern) {
            // A stored value that is empty, exactly 32 characters long or has no comma is used as
            // the hash as it is. Anything else is read as a plain comma list: it is hashed and
            // written back over the original key, and the key with an "_old" suffix is set to an
            // empty string.
            if (TextUtils.isEmpty(patternStore) || patternStore.length() == 32 || !patternStore.contains(",")) {
                mPatternEncrypted = patternStore;
            } else {
                mPatternEncrypted = Coder.md5(patternStore);
                Preference.setStringPref(mContext, CommonConstants.Login.getLockPatternNumberList(mContext) + "_old", "");
                Preference.setStringPref(mContext, CommonConstants.Login.getLockPatternNumberList(mContext), mPatternEncrypted);
            }
        } else {
            // Splits the plain list back into integers in stored order.
            String numbers[] = patternStore.split(",");
            for (int i = 0; i < numbers.length; i++) {
                mPattern.add(NumberUtils.toInt(numbers[i]));
            }
        }
    }

    private boolean matchPattern(List<Integer> patternInput) {
        if (!mUseSecurityPattern) {
            return mPattern.equals(patternInput);
        } else {
            // Builds the same comma-joined string as storePatternToPref so the hashes match; order
            // matters, e.g. 1,2,3,6 and 6,3,2,1 hash differently.
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < patternInput.size(); i++) {
                if (i == patternInput.size() - 1) {
                    stringBuffer.append(patternInput.get(i));
                } else {
                    stringBuffer.append(patternInput.get(i));
                    stringBuffer.append(",");
                }
            }
            String encryptedInputPattern = Coder.md5(stringBuffer.toString());
            return mPatternEncrypted.equals(encryptedInputPattern);
        }
    }

    private void unlockSuccess() {
        // Clearing the counter means a success also wipes earlier misses; hiding the path and
        // disabling input stops further drawing before the activity finishes.
        Preference.removePref(mContext, checkLockInputErrorCountKey);
        mGestureView.setShouldHidePath(true);
        mGestureView.setInputEnabled(false);
        startNewModuleActivity(getCommonBundle(), GestureResetFragment.class.getName());
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.host_slide_right_in, R.anim.host_slide_left_out);
    }

    private PatternListener mPatternListener = new PatternListener() {

        @Override
        public void onPatternCleared() {

        }

        @Override
        public void onPatternEntered(List<Integer> pattern) {
            // Short patterns are rejected without counting toward the attempt limit.
            if (pattern.size() < 4) {
                // A pattern must contain at least 4 points.
                mStatusView.setText(R.string.pattern_rule_tip);
                mGestureView.setPathLineColor(COLOR_LINE_PATH_RED);
                patternError();
                return;
            }

            if (matchPattern(pattern)) {
                // unlock success
                unlockSuccess();
            } else {
                // input error,count increase
                int count = Preference.getIntPref(mContext, checkLockInputErrorCountKey, 0) + 1;
                Preference.setIntPref(mContext, checkLockInputErrorCountKey, count);
                int leftMaxCount = MAX_INPUT_PATTERN_NUMBER - count;
                if (leftMaxCount >= 1) {
                    mStatusView.setText(String.format(getString(R.string.left_attempt_for_motion_launch), String.valueOf(leftMaxCount)));
                    mGestureView.setPathLineColor(COLOR_LINE_PATH_RED);
                } else {
                    // lock the input and store the time
                    mStatusView.setText(R.string.unlock_time_reach_limit);
                    mGestureView.setInputEnabled(false);
                    long time = DateUtils.getCurrentTimeLong();
                    // This time is what onActivityCreated compares against to keep input blocked.
                    Preference.setLongPref(mContext, checkOldTimeKey, time);
                }
                patternError();
            }
        }

        @Override
        public void onPatternStarted() {
            // Starting a new drag resets the line to gray and shows the release hint.
            mStatusView.setText(R.string.gesture_release_to_finish);
            mGestureView.setPathLineColor(COLOR_LINE_PATH_GRAY);
        }
    };
}
