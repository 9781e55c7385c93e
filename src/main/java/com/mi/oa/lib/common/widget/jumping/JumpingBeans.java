/*
 * Appends three dots to the TextView's text and gives each dot its own span. A repeating animator
 * drives each span's baseline shift, so the dots rise and fall in turn. The builder creates the
 * object and starts it at once. The animators write the shift into the spans and invalidate the
 * TextView to redraw it, and stopJumping cancels them and resets every shift.
 */
package com.mi.oa.lib.common.widget.jumping;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Three dots after a TextView's text that jump one after another, to show that something is
 * under way; stopJumping() ends the animation and leaves the text as it is.
 */
public final class JumpingBeans {

    private static final int DOTS = 3;
    private static final long LOOP_DURATION = 1300;

    private final TextView textView;
    private final List<ValueAnimator> animators = new ArrayList<>();
    private final List<JumpingBeanSpan> spans = new ArrayList<>();

    private JumpingBeans(TextView textView) {
        this.textView = textView;
    }

    public static class Builder {
        private TextView textView;

        public Builder appendJumpingDots(TextView textView) {
            this.textView = textView;
            return this;
        }

        public JumpingBeans build() {
            JumpingBeans beans = new JumpingBeans(textView);
            beans.start();
            return beans;
        }
    }

    private void start() {
        CharSequence text = textView.getText();
        // A null text is treated as empty, so the dots then make up the whole text.
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        int start = sb.length();
        sb.append("...");
        // Each dot rises by a third of the text size.
        float jumpHeight = textView.getTextSize() / 3;
        for (int i = 0; i < DOTS; i++) {
            final JumpingBeanSpan span = new JumpingBeanSpan();
            sb.setSpan(span, start + i, start + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Goes from the baseline up and back; negative values move the dot upwards.
            ValueAnimator animator = ValueAnimator.ofFloat(0, -jumpHeight, 0);
            animator.setDuration(LOOP_DURATION / 2);
            // Staggers the dots: 1300 / 2 / 3 is 216 ms in integer arithmetic, which gives delays
            // of 0, 216 and 432 ms.
            animator.setStartDelay(LOOP_DURATION / 2 / DOTS * i);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Unboxes the animated Float and truncates it to whole pixels for the baseline
                    // shift.
                    span.shift = (int) (float) (Float) animation.getAnimatedValue();
                    textView.invalidate();
                }
            });
            spans.add(span);
            animators.add(animator);
        }
        // The spans must be in the builder before setText, and the animators start only after the
        // text is set.
        textView.setText(sb);
        for (ValueAnimator animator : animators) {
            animator.start();
        }
    }

    public void stopJumping() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
        animators.clear();
        for (JumpingBeanSpan span : spans) {
            span.shift = 0;
        }
        spans.clear();
        textView.invalidate();
    }

    private static final class JumpingBeanSpan extends SuperscriptSpan {
        int shift;

        /**
         * Drawing and measuring both use the current shift, so the dot's position and the line
         * metrics follow the animation.
         */
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift = shift;
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift = shift;
        }
    }
}
