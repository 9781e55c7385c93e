/*
 * Stands the stock horizontal seek bar upright in three steps. It swaps width and height when
 * measuring and sizing, rotates the canvas before the parent draws, and maps touches on the
 * vertical axis to progress. Both progress paths call onSizeChanged again with the current size so
 * the parent lays out its thumb for the new value.
 */
package com.bytedance.topgo.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A SeekBar standing upright: the bottom is 0 and the top is max.
 */
class VerticalSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs) {

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Passes the size swapped, so the parent lays out its track as if the bar were horizontal
        // with length h.
        super.onSizeChanged(h, w, oldh, oldw)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        // The parent measured with swapped specs, so its measured width is really the bar's
        // length; swapping back makes the view tall.
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.rotate(-90f)
        // After the -90 degree rotation the drawing lies above the view, and shifting by -height
        // brings it back with 0 at the bottom.
        canvas.translate(-height.toFloat(), 0f)
        super.onDraw(canvas)
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        // Re-runs the size handling so the thumb is placed for the new progress.
        onSizeChanged(width, height, 0, 0)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled bar returns false, so the touch is not consumed here.
        if (!isEnabled) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val usable = height - paddingTop - paddingBottom
                if (usable > 0) {
                    // Measures how far the touch sits above the bottom padding, clamped to the
                    // track. Example with height 220, both paddings 10, y 60 and max 100: usable
                    // is 200, fromBottom is 150 and progress is 75.
                    val fromBottom = (height - paddingBottom - event.y).coerceIn(0f, usable.toFloat())
                    // The listener hears this as fromUser false; its one user, the cast volume, reads no flag.
                    super.setProgress((max * fromBottom / usable).toInt())
                    onSizeChanged(width, height, 0, 0)
                }
            }
        }
        // Returns true for every action, CANCEL included, so the bar keeps receiving the gesture.
        return true
    }
}
