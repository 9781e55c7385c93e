/*
 * Draws a thin countdown ring: a full background circle in a faint colour, with an orange arc over
 * it whose length follows the progress. setProgress stores the fraction and invalidates the view,
 * so onDraw redraws both parts on the next frame. The arc is sized from the view's actual width
 * and height, so it lines up with the background circle only when the view is square.
 */
package com.mi.oa.business.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mi.oa.R;
import com.mi.oa.lib.common.surpport.DisplayUtil;

/**
 * 只支持正方形的
 */
public class DynamicCircleView extends View {

    /**
     * Stroke width of both paints, 1 dp in pixels. It is also used as the inset so the stroke
     * stays inside the view bounds.
     */
    private int mPaintWidth;

    private Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint mForegroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Fraction of a full turn: 1 draws the whole circle and 0 draws no arc.
     */
    private double mProgress = 0;

    public DynamicCircleView(Context context) {
        super(context);
        mPaintWidth = DisplayUtil.dp2px(1);
        init();
    }

    public DynamicCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaintWidth = DisplayUtil.dp2px(1);
        init();
    }

    public DynamicCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaintWidth = DisplayUtil.dp2px(1);
        init();
    }

    public void setProgress(double progress) {
        this.mProgress = progress;
        invalidate();
    }

    private void init(){
        mBackgroundPaint.setStrokeWidth(mPaintWidth);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setColor(getContext().getResources().getColor(R.color.base_text_color_202332_10per));

        mForegroundPaint.setStrokeWidth(mPaintWidth);
        mForegroundPaint.setStyle(Paint.Style.STROKE);
        mForegroundPaint.setColor(getContext().getResources().getColor(R.color.orange_ff6633));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is (max(width, height) - 2 × stroke) / 2. For a 100 px square with a 3 px
        // stroke the radius is 47 px, which matches the arc's inset.
        drawBackground(Math.max(getWidth(), getHeight()) - mPaintWidth * 2, canvas);

        drawForeground(canvas);
    }

    private void drawForeground(Canvas canvas) {
        Path foregroundPath = new Path();
        RectF rect = new RectF(mPaintWidth, mPaintWidth, getWidth() - mPaintWidth, getHeight() - mPaintWidth);

        // Starts at 12 o'clock (-90°) and sweeps counterclockwise because the sweep is negative.
        // Progress 0.25 gives a sweep of -90°, the quarter from the top round to the left side.
        foregroundPath.addArc(rect, -90, -(float) (mProgress * 360));

        canvas.drawPath(foregroundPath, mForegroundPaint);
    }

    private void drawBackground(int width, Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, width / 2f, mBackgroundPaint);
    }
}
