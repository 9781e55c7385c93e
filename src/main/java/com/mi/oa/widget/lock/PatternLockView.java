/*
 * Touch down clears the old pattern and reports a start. Down and each move add the dot under the
 * finger if it is not already in the pattern. Up or cancel reports a copy of a non-empty pattern.
 * Hit testing and drawing use the same geometry helpers: a square grid of cellSize cells placed
 * inside the padding. Each event goes to both listener slots, one per listener interface. Touches
 * count only while input is enabled and the view itself is enabled.
 */
package com.mi.oa.widget.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern lock drawn and tracked by touch; the dots are numbered 0..8 row by row. Base of
 * GestureView and PatternGridView, which differ only in their listener type.
 */
class PatternLockView extends View {

    /**
     * Dots per row and per column, so dot indices run from 0 to SIZE * SIZE - 1.
     */
    private static final int SIZE = 3;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot indices in the order they were entered, with no repeats, because addDot checks before
     * adding.
     */
    private final List<Integer> mPattern = new ArrayList<>();
    private boolean mInputEnabled = true;
    private boolean mHidePath;
    private int mPatternType;
    /**
     * Finger position while a stroke is in progress, or -1 when there is none; onDraw checks for x
     * >= 0 before drawing the trailing segment.
     */
    private float mTouchX = -1;
    private float mTouchY = -1;

    PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(Color.GRAY);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mRingPaint.setColor(Color.parseColor("#2D7FF9"));
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mPathPaint.setColor(Color.parseColor("#2D7FF9"));
    }

    /**
     * Both slots can be set at the same time, and every event goes to each slot that is not null.
     */
    private GestureInterface.PatternListener mGestureListener;
    private PatternInterface.PatternListener mPatternListener;

    public void setPatternListener(GestureInterface.PatternListener patternListener) {
        mGestureListener = patternListener;
    }

    public void setPatternListener(PatternInterface.PatternListener patternListener) {
        mPatternListener = patternListener;
    }

    private void onStarted() {
        if (mGestureListener != null) {
            mGestureListener.onPatternStarted();
        }
        if (mPatternListener != null) {
            mPatternListener.onPatternStarted();
        }
    }

    private void onCleared() {
        if (mGestureListener != null) {
            mGestureListener.onPatternCleared();
        }
        if (mPatternListener != null) {
            mPatternListener.onPatternCleared();
        }
    }

    private void onEntered(List<Integer> code) {
        if (mGestureListener != null) {
            mGestureListener.onPatternEntered(code);
        }
        if (mPatternListener != null) {
            mPatternListener.onPatternEntered(code);
        }
    }

    public boolean isInputEnabled() {
        return mInputEnabled;
    }

    public void setInputEnabled(boolean inputEnable) {
        mInputEnabled = inputEnable;
    }

    /**
     * Returns a copy, so callers and listeners cannot change the live pattern.
     */
    public List<Integer> getPattern() {
        return new ArrayList<>(mPattern);
    }

    /**
     * Reports onPatternCleared on every call, even when the pattern was already empty.
     */
    public void clearPattern() {
        mPattern.clear();
        mTouchX = mTouchY = -1;
        invalidate();
        onCleared();
    }

    /**
     * Stored only for callers to read back; nothing in this view reads it.
     */
    public void setPatternType(int patternType) {
        mPatternType = patternType;
    }

    public int getPatternType() {
        return mPatternType;
    }

    public void setPathLineColor(int pathColor) {
        mPathPaint.setColor(pathColor);
        invalidate();
    }

    public void setRingColor(int ringColor) {
        mRingPaint.setColor(ringColor);
        invalidate();
    }

    public void setShouldHidePath(boolean hide) {
        mHidePath = hide;
        invalidate();
    }

    private float cellSize() {
        // One cell is the smaller padded dimension divided by 3, which keeps the grid square and
        // anchored at the top-left padding. For example, a 300 x 360 view without padding gives
        // 100.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int index) {
        // index % 3 gives the column and index / 3 the row; adding 0.5 moves to the cell centre.
        // With a 100 px cell, dot 5 is in column 2, row 1, so its centre is at (250, 150).
        return getPaddingLeft() + cellSize() * (index % SIZE + 0.5f);
    }

    private float centerY(int index) {
        return getPaddingTop() + cellSize() * (index / SIZE + 0.5f);
    }

    private int hitDot(float x, float y) {
        // The hit radius is 35% of a cell, larger than the drawn dot (8%) and ring (30%). It is
        // below half a cell, so no two hit circles overlap.
        float radius = cellSize() * 0.35f;
        for (int i = 0; i < SIZE * SIZE; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            // Squared distances are compared, which avoids a square root.
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mInputEnabled || !isEnabled()) {
            // Returning false leaves the gesture unconsumed, so the view gets no further events
            // for it.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch down starts a fresh pattern and drops the previous one without
                // calling onCleared.
                mPattern.clear();
                onStarted();
                addDot(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                addDot(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The stored finger point is reset so no segment is left hanging once the finger
                // is lifted.
                mTouchX = mTouchY = -1;
                invalidate();
                // A stroke that touched no dot reports nothing.
                if (!mPattern.isEmpty()) {
                    onEntered(getPattern());
                }
                return true;
            default:
                return true;
        }
        // Only down and move reach this point; the finger position is stored for the trailing
        // segment.
        mTouchX = event.getX();
        mTouchY = event.getY();
        invalidate();
        return true;
    }

    private void addDot(float x, float y) {
        int hit = hitDot(x, y);
        // Only the dot under the current touch point can be added; a dot the finger crosses
        // between two move events is not. A dot touched a second time is ignored.
        if (hit >= 0 && !mPattern.contains(hit)) {
            mPattern.add(hit);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dotRadius = cellSize() * 0.08f;
        float ringRadius = cellSize() * 0.3f;
        for (int i = 0; i < SIZE * SIZE; i++) {
            canvas.drawCircle(centerX(i), centerY(i), dotRadius, mDotPaint);
            // Rings mark the entered dots, and they are hidden together with the path.
            if (!mHidePath && mPattern.contains(i)) {
                canvas.drawCircle(centerX(i), centerY(i), ringRadius, mRingPaint);
            }
        }
        if (mHidePath || mPattern.isEmpty()) {
            return;
        }
        Path path = new Path();
        path.moveTo(centerX(mPattern.get(0)), centerY(mPattern.get(0)));
        for (int i = 1; i < mPattern.size(); i++) {
            path.lineTo(centerX(mPattern.get(i)), centerY(mPattern.get(i)));
        }
        // The trailing segment to the finger is drawn only during a stroke; it is cleared on up or
        // cancel.
        if (mTouchX >= 0) {
            path.lineTo(mTouchX, mTouchY);
        }
        canvas.drawPath(path, mPathPaint);
    }
}
