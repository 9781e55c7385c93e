/*
 * Renders an adapter's points as a single stroked path. setAdapter moves the data observer to the
 * new adapter. rebuild maps each point into view pixels whenever the adapter, the data or the size
 * changes, and onDraw only strokes the cached path. A data change also starts the optional
 * animator, and an invalidation clears the line.
 */
package com.bytedance.topgo.view

import android.animation.Animator
import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import unnamed.BaseChartAdapter

/**
 * Draws the points of a [BaseChartAdapter] as one line, scaled so the adapter's data bounds fill
 * the view, and redraws whenever the adapter reports a change.
 */
class LineChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private var adapter: BaseChartAdapter? = null
    private var sparkAnimator: Animator? = null
    private val path = Path()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
        color = Color.GRAY
    }
    private val observer = object : DataSetObserver() {
        override fun onChanged() {
            rebuild()
            sparkAnimator?.start()
        }

        override fun onInvalidated() {
            path.reset()
            invalidate()
        }
    }

    fun setAdapter(adapter: BaseChartAdapter?) {
        // The old adapter is unregistered first so its changes no longer rebuild this view.
        this.adapter?.unregisterDataSetObserver(observer)
        this.adapter = adapter
        adapter?.registerDataSetObserver(observer)
        rebuild()
    }

    fun setLineColor(color: Int) {
        linePaint.color = color
        invalidate()
    }

    /** The animator run on each data change; null draws changes at once. */
    fun setSparkAnimator(animator: Animator?) {
        sparkAnimator = animator
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rebuild()
    }

    private fun rebuild() {
        path.reset()
        val a = adapter
        // Fewer than two points, or a view not yet measured, leaves the path empty. A zero span
        // becomes 1 so every point sits on the left or bottom edge instead of dividing by zero.
        if (a != null && a.count > 1 && width > 0 && height > 0) {
            val bounds = a.dataBounds
            val spanX = if (bounds.width() == 0f) 1f else bounds.width()
            val spanY = if (bounds.height() == 0f) 1f else bounds.height()
            for (i in 0 until a.count) {
                // With bounds 0 to 10 across and a 200 px wide view, x = 5 lands at 100 px. With
                // bounds 0 to 100 high and a 400 px tall view, y = 25 lands at 300 px.
                val x = (a.getX(i) - bounds.left) / spanX * width
                // Screen y grows downwards, so larger values are drawn higher.
                val y = height - (a.getY(i) - bounds.top) / spanY * height
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, linePaint)
    }
}
