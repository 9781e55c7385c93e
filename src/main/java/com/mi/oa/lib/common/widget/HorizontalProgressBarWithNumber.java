/*
 * Draws its own horizontal bar in place of the platform's: a reached segment, then the
 * whole-number percentage right after it, then an unreached segment after the text. Bar thickness,
 * text size and the gap around the text are fixed in dp or sp at construction and used by both
 * measuring and drawing. The maximum is set to 100, so progress reads as a percentage directly.
 */
package com.mi.oa.lib.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with the percentage written at the end of the done part.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

    private static final int REACHED_COLOR = 0xFFFF6700;
    private static final int UNREACHED_COLOR = 0xFFE0E0E0;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarHeight;
    private final float mTextSize;
    private final float mTextOffset;

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        // Passes the platform's horizontal style attribute as the default, so the superclass is
        // set up as a horizontal bar.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        float density = getResources().getDisplayMetrics().density;
        mBarHeight = 2 * density;
        mTextSize = 12 * getResources().getDisplayMetrics().scaledDensity;
        mTextOffset = 6 * density;
        mPaint.setTextSize(mTextSize);
        setMax(100);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height fits the taller of the bar and one line of text, plus vertical padding; width
        // takes whatever size the parent offers.
        int height = (int) (Math.max(mBarHeight, mPaint.descent() - mPaint.ascent()) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getHeight() / 2f);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Integer division truncates: progress 37 of max 100 gives "37%", and 2 of max 3 gives
        // "66%". A max of 0 shows "0%" instead of dividing by zero.
        String text = (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
        float textWidth = mPaint.measureText(text);
        float ratio = getMax() > 0 ? getProgress() * 1.0f / getMax() : 0;
        // Clamping keeps the text inside the bar: with width 300 and text 30 wide, full progress
        // puts the text at 270 rather than 300.
        float reachedEnd = Math.min(width * ratio, width - textWidth);
        mPaint.setStrokeWidth(mBarHeight);
        // The reached line stops half a gap before the text, so it is drawn only when that leaves
        // a positive length.
        if (reachedEnd > mTextOffset / 2) {
            mPaint.setColor(REACHED_COLOR);
            canvas.drawLine(0, 0, reachedEnd - mTextOffset / 2, 0, mPaint);
        }
        mPaint.setColor(REACHED_COLOR);
        // The canvas origin sits at the vertical middle, and this y offset centres the text's
        // glyph box on it.
        canvas.drawText(text, reachedEnd, -(mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        // Starts half a gap after the text; when the text is pushed against the right end, nothing
        // is left to draw.
        float unreachedStart = reachedEnd + textWidth + mTextOffset / 2;
        if (unreachedStart < width) {
            mPaint.setColor(UNREACHED_COLOR);
            canvas.drawLine(unreachedStart, 0, width, 0, mPaint);
        }
        canvas.restore();
    }
}
