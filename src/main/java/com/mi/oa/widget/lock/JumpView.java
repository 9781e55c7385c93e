/*
 * Shakes a view sideways once over 600 ms. It drives the view's translationX from the damped curve
 * in FingerPrintInterpolator and drops the view reference when the animation ends.
 */
package com.mi.oa.widget.lock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

public class JumpView implements ValueAnimator.AnimatorUpdateListener {

    private View targetView;

    /**
     * Returns a new instance on each call, so each shake keeps its own target.
     */
    public static JumpView getInstance(){
        return new JumpView();
    }

    /**
     * 抖动View
     */
    public void startJump(View view){
        targetView = view;
        // The evaluator below turns the interpolated fraction f into -60·f pixels, so the offset
        // ranges from -60 to about +33 and ends at 0.
        ValueAnimator animator = ValueAnimator.ofFloat(0, -30);
        animator.setEvaluator(new JumpEvaluator());
        animator.setInterpolator(new FingerPrintInterpolator());
        animator.setDuration(600);
        animator.addUpdateListener(this);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the reference releases the view once no more updates will arrive.
                targetView = null;
            }
        });
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Holds the evaluated translation in pixels, not a 0..1 fraction.
        float fraction =(float) animation.getAnimatedValue();
        targetView.setTranslationX(fraction);
    }

    class JumpEvaluator implements TypeEvaluator<Float> {
        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            // Doubles the span: with start 0 and end -30, fraction 0.5 gives -30 and fraction 1
            // gives -60.
            return fraction*2 * (endValue - startValue);
        }
    }
}
