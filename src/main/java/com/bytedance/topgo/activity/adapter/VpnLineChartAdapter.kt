/*
 * Feeds a line chart from a list of y values, which updateData replaces wholesale and clearData
 * empties, each followed by notifyDataSetChanged so the chart redraws.
 */
package com.bytedance.topgo.activity.adapter

import android.graphics.RectF

import kotlin.math.max
import kotlin.math.min

import unnamed.BaseChartAdapter

class VpnLineChartAdapter : BaseChartAdapter() {
    private val yData = mutableListOf<Float>()

    override fun getCount(): Int {
        return yData.size
    }

    /**
     * The x range spans the smallest and largest getX over all points, while y is fixed to 0..36;
     * with no points, left stays Float.MAX_VALUE and right stays -Float.MAX_VALUE.
     */
    override fun getDataBounds(): RectF {
        val size = count
        var minX = Float.MAX_VALUE
        var maxX = -Float.MAX_VALUE
        for (i in 0 until size) {
            val x = getX(i)
            minX = min(minX, x)
            maxX = max(maxX, x)
        }
        return RectF(minX.toFloat(), 0f, maxX.toFloat(), 36f)
    }

    override fun getItem(i: Int): Any {
        return yData[i]
    }

    override fun getY(i: Int): Float {
        return yData[i]
    }

    fun updateData(updates: List<Float>?) {
        // Null or empty input keeps the old points, so clearData is the only way to empty the
        // chart.
        if (updates == null || updates.isEmpty()) {
            return
        }
        yData.clear()
        yData.addAll(updates)
        notifyDataSetChanged()
    }

    fun clearData() {
        yData.clear()
        notifyDataSetChanged()
    }

}
