/*
 * Clips an image view's drawing to a rounded rectangle whose corner radius, in dp, is mRadius. The
 * radius starts at 0, which gives square corners. makeCircle sets the radius for the next draw.
 * Both startClip variants set it to 150 after a short delay and request a redraw.
 */
package com.mi.oa.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mi.oa.lib.common.surpport.DisplayUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RectCircleImageView extends AppCompatImageView {
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius = 0;

    public RectCircleImageView(Context context) {
        super(context);
        init();
    }

    public RectCircleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RectCircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void makeCircle(float radius) {
        // No redraw is requested here; the new radius is used on the next onDraw.
        mRadius = radius;
    }

    private void init() {
        mPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        Path p = new Path();
        // The radius is converted from dp to pixels on each draw. The clip is applied before
        // super.onDraw, so the image itself is cut to the shape.
        p.addRoundRect(rect, DisplayUtil.dp2px(mRadius), DisplayUtil.dp2px(mRadius), Path.Direction.CCW);
        canvas.clipPath(p);
        super.onDraw(canvas);
    }

    public void startClip() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the timer's own thread, which is why postInvalidate() is used.
                // Cancelling the timer after this single run ends that thread.
                mRadius = 150;
                postInvalidate();
                timer.cancel();
            }
        }, 100);
    }

    public void startClip(Drawable bmp) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Same as startClip(), but with a 200 ms delay.
                mRadius = 150;
                postInvalidate();
                timer.cancel();
            }
        }, 200);
    }
}
