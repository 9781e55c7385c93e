/*
 * A grid layout manager that cannot scroll vertically or horizontally.
 */
package com.bytedance.topgo.widget

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

class NoScrollGirdLayoutManger(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically() = false
    override fun canScrollHorizontally() = false
}
