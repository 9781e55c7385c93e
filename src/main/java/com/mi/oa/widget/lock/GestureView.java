package com.mi.oa.widget.lock;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * The pattern pad of the lock and gesture screens.
 */
public class GestureView extends PatternLockView implements GestureInterface {

    private PatternListener mListener;

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPatternListener(PatternListener patternListener) {
        mListener = patternListener;
    }

    @Override
    void onStarted() {
        if (mListener != null) {
            mListener.onPatternStarted();
        }
    }

    @Override
    void onCleared() {
        if (mListener != null) {
            mListener.onPatternCleared();
        }
    }

    @Override
    void onEntered(List<Integer> code) {
        if (mListener != null) {
            mListener.onPatternEntered(code);
        }
    }
}
