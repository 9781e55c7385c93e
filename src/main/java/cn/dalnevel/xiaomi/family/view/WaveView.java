/*
 * Animates expanding rings without a timer. While running, each onDraw draws the rings born at
 * RING_GAP steps, each growing from the centre to half the smaller side and fading out over
 * RING_LIFE, and then asks for another frame 16 ms later. stop makes the next onDraw return early,
 * which ends the loop.
 */
package cn.dalnevel.xiaomi.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.dalnevel.xiaomi.family.R;

/**
 * Rings spreading from the centre while speech is being recorded.
 */
public class WaveView extends View {

    /**
     * With a 1500 ms life and a 500 ms gap, at most three rings are visible at once.
     */
    private static final long RING_LIFE = 1500L;
    private static final long RING_GAP = 500L;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mStartTime;
    private boolean mRunning;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.color_ff6633));
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void start() {
        mRunning = true;
        // Ages are measured from this moment, so a restart begins again from the centre.
        mStartTime = System.currentTimeMillis();
        invalidate();
    }

    public void stop() {
        mRunning = false;
        invalidate();
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mRunning) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = System.currentTimeMillis() - mStartTime;
        // born is a ring's age; e.g. elapsed 1200 gives ages 200, 700 and 1200, which are
        // fractions 0.13, 0.47 and 0.8 of RING_LIFE.
        for (long born = elapsed % RING_GAP; born < RING_LIFE; born += RING_GAP) {
            float fraction = born / (float) RING_LIFE;
            // Opacity falls from 255 at birth towards 0 as the ring reaches full size.
            mPaint.setAlpha((int) (255 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, mPaint);
        }
        // Rescheduled only from a running draw, so the animation stops on the first frame after
        // stop.
        postInvalidateDelayed(16);
    }
}
