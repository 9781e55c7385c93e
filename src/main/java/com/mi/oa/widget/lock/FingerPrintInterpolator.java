/*
 * Maps an animator's linear time onto a damped side-to-side wobble. It steps through a fixed
 * series of peaks, joining them with sine and cosine arcs, and scales the result so the first peak
 * is 1. It returns 0 at both ends, so the motion settles at rest.
 */
package com.mi.oa.widget.lock;

import android.animation.TimeInterpolator;

public class FingerPrintInterpolator implements TimeInterpolator {
    float startX = 36;
    float startY = 544;
    float endX = 55;
    float durateX = endX;

    float pi = (float) Math.PI;
    /**
     * Subtracting the origin puts the breakpoints at x 0,3,6,9,12,15,19 with heights
     * 0,70,-39,42,-18,25,0, so each swing is smaller than the last.
     */
    float px1 = 36 - startX, py1 = 544 - startY;
    float px2 = 39 - startX, py2 = 614 - startY;
    float px3 = 42 - startX, py3 = 505 - startY;
    float px4 = 45 - startX, py4 = 586 - startY;
    float px5 = 48 - startX, py5 = 526 - startY;
    float px6 = 51 - startX, py6 = 569 - startY;
    float px7 = 55 - startX, py7 = 544 - startY;

    @Override
    public float getInterpolation(float time) {
        // Scales time 0..1 onto x 0..19; at time 1 no branch matches and 0 is returned.
        float nowX = time * px7;
        float nowY = 0;
        // With px1 equal to 0 this range is empty, so time 0 falls to the next branch, where
        // sin(0) gives 0.
        if (nowX > 0 && nowX < px1) {
            nowY = py1;
        } else if (nowX >= px1 && nowX < px2) {
            nowY = (float) (py1 + (py2 - py1) *
                    Math.sin((nowX - px1) / (px2 - px1) * (pi / 2) * 1));
        } else if (nowX >= px2 && nowX < px3) {
            // Half-cosine from py2 down to py3; the later arcs use the same form, so each starts
            // exactly where the previous one ended.
            nowY = (float) ((py2 + py3) / 2.0f +
                    (py2 - py3) / 2.0f * Math.cos((nowX - px2) / (px3 - px2) * pi * 1));
        } else if (nowX >= px3 && nowX < px4) {
            nowY = (float) ((py4 + py3) / 2.0f +
                    (py4 - py3) / 2.0f * Math.sin((nowX - (px3 + px4) / 2.0f) / (px4 - px3) * pi * 1));
        } else if (nowX >= px4 && nowX < px5) {
            nowY = (float) ((py4 + py5) / 2.0f +
                    (py4 - py5) / 2.0f * Math.cos((nowX - px4) / (px5 - px4) * pi * 1));
        } else if (nowX >= px5 && nowX < px6) {
            nowY = (float) ((py5 + py6) / 2.0f +
                    (py6 - py5) / 2.0f * Math.sin((nowX - (px5 + px6) / 2.0f) / (px6 - px5) * pi * 1));
        } else if (nowX >= px6 && nowX < px7) {
            nowY = (float) (py7 + (py6 - py7) *
                    Math.cos((nowX - px6) / (px7 - px6) * (pi / 2) * 1));
        }
        // Divides by the first peak, 70; e.g. time 0.5 gives x 9.5 and y 12+30·cos(π/6)≈38, so
        // about 0.54.
        return nowY / (py2 - py1);
    }

}
