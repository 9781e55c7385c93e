/*
 * Lets the user set a gesture lock by drawing the same pattern twice, then saves it and opens a
 * main screen. The pattern listener runs a two-state machine in mState: a first drawing of at
 * least four points is kept in mPattern and moves the state to CONFIRMATION, and a matching second
 * drawing enables the confirm button. The confirm click calls storePatternToPref, which writes the
 * pattern under the key from CommonConstants.Login.getLockPatternNumberList, then launches an
 * activity and finishes. The redraw button puts everything back to the first-drawing state. At
 * creation, getLockPattern reads any stored value and rewrites a plain comma list as its MD5 hash.
 */
package com.mi.oa.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.activity.MainActivity;
import com.mi.oa.activity.MainMiliaoActivity;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.util.Coder;
import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.lib.common.util.NumberUtils;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.widget.lock.GestureInterface;
import com.mi.oa.widget.lock.GestureView;

import java.util.List;

public class GestureSetFragment extends BaseNewModuleFragment {
    public static final String TAG = GestureSetFragment.class.getSimpleName();
    private static final int COLOR_LINE_PATH_RED = Color.rgb(0xFF, 0x52, 0x5D);
    private static final int COLOR_LINE_PATH_GRAY = Color.argb(0x7E, 0xBC, 0xBC, 0xC1);
    /**
     * Chooses between saving the MD5 of the comma-joined pattern (true) and the plain list
     * (false). It starts true and is not reassigned in this class.
     */
    private boolean mUseSecurityPattern = true;
    private View mContentView;
    private Context mContext;
    private GestureView mGestureView;
    private TextView mStatusView, mResetDrawBtn;
    private TextView mResetConfirmBtn;
    /**
     * Stays FIRST_TIME until a drawing of four or more points is accepted, then CONFIRMATION. Only
     * the redraw button sets it back.
     */
    private PatternEntryState mState = PatternEntryState.FIRST_TIME;
    /**
     * Holds the accepted first drawing. It is null before that and after a redraw click.
     */
    private List<Integer> mPattern;
    /**
     * Set only by getLockPattern, to the stored value after any conversion to a hash.
     */
    private String mPatternEncrypted;
    private LinearLayout mBottomer;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_gesture_reset_layout, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.mContext = getActivity();
        setContentShown(true);
        mStatusView = (TextView) mContentView.findViewById(R.id.gesture_store_status);
        mResetDrawBtn = (TextView) mContentView
                .findViewById(R.id.reset_draw_btn);
        mResetConfirmBtn = (TextView) mContentView
                .findViewById(R.id.reset_confirm_btn);
        // Confirm stays disabled and grey until the second drawing matches. The bottom bar stays
        // hidden until a first drawing is accepted.
        mResetConfirmBtn.setEnabled(false);
        mBottomer = (LinearLayout) mContentView.findViewById(R.id.bottomBar);
        mBottomer.setVisibility(View.GONE);
        mResetConfirmBtn.setTextColor(getResources().getColor(R.color.main_color_3));
        mGestureView = (GestureView) mContentView.findViewById(R.id.gesture_store_pattern_view);
        mGestureView.setPatternListener(mPatternListener);
        mResetDrawBtn.setOnClickListener(new OnResetDrawBtnClickListener());
        mResetConfirmBtn.setOnClickListener(new OnResetConfirmBtnClickListener());
        setMenuButtonEnable(false);
        getBackButton().setVisibility(View.GONE);
        setTitle(R.string.gesture_lock);
        mStatusView.setText(R.string.gesture_setting_tip);
        // Runs after mContext is assigned, because the preference key is built from mContext.
        getLockPattern();
    }

    /**
     * Discards the first drawing and re-enables input, so the user starts over from FIRST_TIME.
     */
    private class OnResetDrawBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mGestureView.clearPattern();
            mGestureView.setInputEnabled(true);
            mStatusView.setText(R.string.gesture_setting_tip);
            mState = PatternEntryState.FIRST_TIME;
            mPattern = null;
            mResetConfirmBtn.setEnabled(false);
            mResetConfirmBtn.setTextColor(getResources().getColor(R.color.main_color_3));
        }
    }

    private class OnResetConfirmBtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Saves before leaving the screen. mPattern is set here because confirm is only
            // enabled after a match. MainActivity opens when neither account type is logged in;
            // otherwise MainMiliaoActivity opens.
            storePatternToPref();
            if (!UserAuthService.getInstance().isMiAccountLogin() &&
                    !UserAuthService.getInstance().isPAccountLogin())
                startActivity(new Intent(getActivity(), MainActivity.class));
            else
                startActivity(new Intent(getActivity(), MainMiliaoActivity.class));
            getActivity().overridePendingTransition(R.anim.host_slide_right_in, R.anim.host_slide_left_out);
            finish();
        }
    }

    private enum PatternEntryState {
        FIRST_TIME, CONFIRMATION
    }

    private GestureInterface.PatternListener mPatternListener = new GestureInterface.PatternListener() {

        @Override
        public void onPatternEntered(List<Integer> pattern) {
            // A drawing under four points is rejected in either state without changing mState. In
            // CONFIRMATION the first drawing is kept, so a short retry does not restart the flow.
            if (pattern.size() < 4) {
                mStatusView.setText(R.string.gesture_setting_tip);
                mGestureView.setPathLineColor(COLOR_LINE_PATH_RED);
                patternError();
            } else {
                if (mState == PatternEntryState.FIRST_TIME) {
                    // Keeps a reference to the listener's own list rather than a copy.
                    mPattern = pattern;
                    mState = PatternEntryState.CONFIRMATION;
                    mGestureView.clearPattern();
                    mGestureView.setPathLineColor(COLOR_LINE_PATH_RED);
                    mStatusView.setText(R.string.gesture_pattern_draw_again);
                    mBottomer.setVisibility(View.VISIBLE);
                } else {
                    // List.equals compares elements in order, so the same points drawn in reverse
                    // do not match. For example, [1,2,3,4] does not match [4,3,2,1].
                    if (mPattern.equals(pattern)) {
                        mGestureView.setInputEnabled(false);
                        mStatusView.setText(R.string.your_gesture_pattern);
                        mResetConfirmBtn.setEnabled(true);
                        mResetConfirmBtn.setTextColor(getResources().getColor(R.color.main_color_50));
                    } else {
                        // On a mismatch the state stays CONFIRMATION with the first drawing kept.
                        // The user can draw again or press redraw.
                        mStatusView.setText(R.string.gesture_before_and_after_different);
                        mResetDrawBtn.setVisibility(View.VISIBLE);
                        patternError();
                    }
                }
            }
        }

        @Override
        public void onPatternStarted() {
            // The line is gray while the user draws. The result handler switches it to red
            // afterwards.
            mStatusView.setText(R.string.gesture_release_to_finish);
            mGestureView.setPathLineColor(COLOR_LINE_PATH_GRAY);
        }

        @Override
        public void onPatternCleared() {

        }
    };


    /**
     * Joins the points with commas and no trailing comma, because the last element is appended
     * alone. For example, [0,4,8,5] becomes "0,4,8,5" before hashing.
     */
    private void storePatternToPref() {
        StringBuffer patternData = new StringBuffer();
        for (int i = 0; i < mPattern.size(); i++) {
            if (i == mPattern.size() - 1)
                patternData.append(mPattern.get(i));
            else {
                patternData.append(mPattern.get(i));
                patternData.append(",");
            }
        }

        if (mUseSecurityPattern) {
            Utils.Preference.setStringPref(mContext, CommonConstants.Login.getLockPatternNumberList(mContext),
                    Coder.md5(patternData.toString()));
        } else {
            Utils.Preference.setStringPref(mContext, CommonConstants.Login.getLockPatternNumberList(mContext),
                    patternData.toString());
        }
    }


    /**
     * Clears the rejected drawing after 1000 ms. The Handler posts to the Looper of the thread
     * that calls this method.
     */
    private void patternError() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mGestureView.clearPattern();
            }
        }, 1000);
    }

    private void getLockPattern() {
        String lockPattern = Utils.Preference.getStringPref(getActivity(),
                CommonConstants.Login.getLockPatternNumberList(mContext), "");
        if (mUseSecurityPattern) {
            // A plain comma-separated pattern is replaced by its MD5 hash; the "_old" entry is cleared
            if (!TextUtils.isEmpty(lockPattern) && lockPattern.length() != 32 && lockPattern.contains(",")) {
                // The conversion runs only for a non-empty value that is not 32 characters long
                // and contains a comma. A 32-character value, or one without commas, is kept as
                // already hashed. For example, "0,1,2,5" (7 characters) is hashed and saved back.
                mPatternEncrypted = Coder.md5(lockPattern);
                Utils.Preference.setStringPref(mContext,
                        CommonConstants.Login.getLockPatternNumberList(mContext) + "_old", "");
                Utils.Preference.setStringPref(mContext, CommonConstants.Login.getLockPatternNumberList(mContext),
                        mPatternEncrypted);
            } else {
                mPatternEncrypted = lockPattern;
            }
        } else {
            String[] patternNumbers = lockPattern.split(",");
            for (int i = 0; i < patternNumbers.length; i++) {
                mPattern.add(NumberUtils.toInt(patternNumbers[i]));
            }
        }
    }

}
