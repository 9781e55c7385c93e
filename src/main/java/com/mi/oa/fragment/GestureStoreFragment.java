/*
 * Lets the user set a gesture lock by drawing a pattern twice on a PatternGridView, saving it as
 * soon as the second drawing matches. The listener keeps the first drawing of four or more points
 * in mPattern and switches mState to CONFIRMATION. A matching second drawing is stored by
 * storePatternToPref, and the screen then launches MainMiliaoActivity when a Mi account is logged
 * in, or MainActivity otherwise, and finishes its activity. A mismatch shows the reset button,
 * which returns the flow to the first drawing.
 */
package com.mi.oa.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.activity.MainActivity;
import com.mi.oa.activity.MainMiliaoActivity;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.util.Coder;
import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.lib.common.widget.CommonButton;
import com.mi.oa.widget.lock.PatternGridView;
import com.mi.oa.widget.lock.PatternInterface;

import java.util.List;

public class GestureStoreFragment extends BaseModuleFragment {
    public static final String TAG = GestureStoreFragment.class.getSimpleName();
    /**
     * Ring color for an accepted drawing; COLOR_INVALID_PATTERN marks a rejected one.
     */
    private static final int COLOR_VALID_PATTERN = Color.rgb(80, 200, 70);
    private static final int COLOR_INVALID_PATTERN = Color.rgb(200, 70, 40);
    private boolean mUseSecurityPattern = true;
    private View mContentView;
    private Context mContext;
    private PatternGridView mPatternGridView;
    private TextView mStatusView;
    private CommonButton mResetDrawBtn;
    private PatternEntryState mState = PatternEntryState.FIRST_TIME;
    private List<Integer> mPattern;


    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_gesture_store, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.mContext = getActivity();
        setContentShown(true);
        mStatusView = (TextView) mContentView.findViewById(R.id.gesture_store_status);
        mResetDrawBtn = (CommonButton) mContentView.findViewById(R.id.reset_draw_btn);
        mPatternGridView = (PatternGridView) mContentView.findViewById(R.id.gesture_store_pattern_view);
        mPatternGridView.setPatternListener(mPatternListener);
        mResetDrawBtn.setOnClickListener(new OnResetDrawBtnClickListener());
        setMenuButtonEnable(false);
        setBackButtonEnable(false);
        setTitle(R.string.gesture_lock);
        // Kept hidden until a confirmation drawing fails to match.
        mResetDrawBtn.setVisibility(View.GONE);
        mStatusView.setText(R.string.gesture_min_dots);
    }

    /**
     * Resets only the prompt and the state. mPattern keeps the old drawing until the next accepted
     * first drawing replaces it.
     */
    private class OnResetDrawBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mStatusView.setText(R.string.gesture_min_dots);
            mState = PatternEntryState.FIRST_TIME;
        }
    }

    private enum PatternEntryState {
        FIRST_TIME, CONFIRMATION
    }

    private PatternInterface.PatternListener mPatternListener = new PatternInterface.PatternListener() {

        @Override
        public void onPatternEntered(List<Integer> pattern) {
            // Fewer than four points is rejected in either state, and mState is left unchanged.
            if (pattern.size() < 4) {
                mStatusView.setText(R.string.gesture_min_dots);
                mPatternGridView.setRingColor(COLOR_INVALID_PATTERN);
                patternError();
            } else {
                if (mState == PatternEntryState.FIRST_TIME) {
                    mPatternGridView.setRingColor(COLOR_VALID_PATTERN);
                    mPattern = pattern;
                    mState = PatternEntryState.CONFIRMATION;
                    mPatternGridView.clearPattern();
                    mStatusView.setText(R.string.gesture_repeat);
                } else {
                    // Order matters because List.equals compares position by position, so
                    // [2,5,8,7] does not match [7,8,5,2].
                    if (mPattern.equals(pattern)) {
                        mPatternGridView.setInputEnabled(false);
                        mPatternGridView.setRingColor(COLOR_VALID_PATTERN);
                        mStatusView.setText(R.string.gesture_setting_success);

                        // Saves before starting the next activity. The activity is finished before
                        // the transition animation is set.
                        storePatternToPref();
                        if (UserAuthService.getInstance().isMiAccountLogin())
                            startActivity(new Intent(getActivity(), MainMiliaoActivity.class));
                        else
                            startActivity(new Intent(getActivity(), MainActivity.class));
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.host_slide_right_in, R.anim.host_slide_left_out);
                    } else {
                        // The state stays CONFIRMATION, so the next drawing is compared with the
                        // same first drawing.
                        mStatusView.setText(R.string.gesture_not_matched);
                        mPatternGridView.setRingColor(COLOR_INVALID_PATTERN);
                        mResetDrawBtn.setVisibility(View.VISIBLE);
                        patternError();
                    }
                }
            }
        }

        @Override
        public void onPatternStarted() {
            mStatusView.setText(R.string.gesture_release_to_finish);
        }

        @Override
        public void onPatternCleared() {

        }
    };


    /**
     * Writes the points comma-joined with no trailing comma, for example "0,3,6,7". While
     * mUseSecurityPattern is true, only the MD5 of that string is saved.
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
     * Clears the rejected drawing one second later, on the Looper of the calling thread.
     */
    private void patternError() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPatternGridView.clearPattern();
            }
        }, 1000);
    }

}
