package com.bytedance.topgo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning indicator of LoadingButton. Once shown it stays at least 500 ms before a stop hides
 * it; LoadingButton reads and sets the state fields below while stopping.
 */
public class LoadingIndicatorView extends ProgressBar {
    /** When the indicator last appeared, or -1 while it is not shown. */
    public long startTime = -1L;
    public boolean postedHide = false;
    public boolean postedShow = false;
    public boolean dismissed = false;

    public final Runnable delayedHide = () -> {
        postedHide = false;
        startTime = -1L;
        setVisibility(GONE);
    };

    public final Runnable delayedShow = () -> {
        postedShow = false;
        if (!dismissed) {
            startTime = System.currentTimeMillis();
            setVisibility(VISIBLE);
        }
    };

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /** Shows the indicator now, cancelling a pending hide. */
    public void animStart() {
        dismissed = false;
        removeCallbacks(delayedHide);
        postedHide = false;
        removeCallbacks(delayedShow);
        postedShow = false;
        startTime = System.currentTimeMillis();
        setVisibility(VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(delayedHide);
        removeCallbacks(delayedShow);
    }
}
