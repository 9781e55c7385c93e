/*
 * setProgress jumps straight to a value and setProgressWithAnim moves to it over time. Both clamp
 * the value to 0..1 and cancel any running animator first, so mProgress has only one writer at a
 * time. onDraw builds a single closed path: a wave across the width at the fill level, then down
 * the right edge, along the bottom and back up the left edge.
 */
package com.mi.oa.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress over a plugin icon: a translucent cover filled from the bottom up to the
 * progress (0..1) with a wavy surface.
 */
public class WaveLoadingProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Fraction filled, always kept within 0..1 by both setters.
     */
    private float mProgress;
    private ValueAnimator mAnimator;

    public WaveLoadingProgress(Context context) {
        this(context, null);
    }

    public WaveLoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#802D7FF9"));
    }

    public void setProgress(float progress) {
        if (mAnimator != null) {
            // Cancelling stops an earlier animation, which would otherwise overwrite this value on
            // its next frame.
            mAnimator.cancel();
        }
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /**
     * Moves to the progress over 500 ms.
     */
    public void setProgressWithAnim(float progress) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the fill currently shown, so a new target continues smoothly from where the
        // cover is.
        mAnimator = ValueAnimator.ofFloat(mProgress, Math.max(0f, Math.min(1f, progress)));
        mAnimator.setDuration(500);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn before layout or at zero progress.
        if (width == 0 || height == 0 || mProgress <= 0f) {
            return;
        }
        // Distance of the surface from the top. For example, height 100 and progress 0.25 give a
        // level of 75, so the bottom 25 px are covered.
        float level = height * (1 - mProgress);
        // The wave height is 4% of the view height. At full progress it is flat, so the cover
        // meets the top edge exactly.
        float amplitude = mProgress >= 1f ? 0 : height * 0.04f;
        mPath.reset();
        mPath.moveTo(0, level);
        // Two quadratic curves draw a crest over the left half and a trough over the right half;
        // they meet the level at both ends and in the middle.
        mPath.quadTo(width / 4f, level - amplitude, width / 2f, level);
        mPath.quadTo(width * 3 / 4f, level + amplitude, width, level);
        mPath.lineTo(width, height);
        mPath.lineTo(0, height);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
