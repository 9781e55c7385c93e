package com.mi.oa.widget.lock;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * The pattern pad of the gesture setting screen, with a settable ring colour.
 */
public class PatternGridView extends PatternLockView implements PatternInterface {

    private PatternListener mListener;

    public PatternGridView(Context context, AttributeSet attrs) {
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
