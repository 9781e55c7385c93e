/*
 * Settings-style row with text on the left and right, an optional right arrow, a highlight image
 * and a divider, all configured from InfoLayout XML attributes when inflated. The constructor
 * reads the styled attributes once and applies them to the views in the binding; afterwards only
 * the highlight and the two texts can be changed through setters.
 */
package com.bytedance.topgo.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.mi.oa.R

import unnamed.LayoutInfoBinding

/**
 * 左右文字+右侧箭头is图片
 */
class InfoLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    private val binding: LayoutInfoBinding

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_info, this, false)
        addView(view)
        val ivHightlight = view.findViewById<ImageView>(R.id.iv_hightlight)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.iv_hightlight)
            )
        val ivRightArr = view.findViewById<ImageView>(R.id.iv_right_arr)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.iv_right_arr)
            )
        val layoutRight = view.findViewById<LinearLayout>(R.id.layout_right)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.layout_right)
            )
        val layoutRoot = view as ConstraintLayout
        val tvLeft = view.findViewById<TextView>(R.id.tv_left)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tv_left)
            )
        val tvRight = view.findViewById<TextView>(R.id.tv_right)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tv_right)
            )
        val vLine = view.findViewById<View>(R.id.v_line)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.v_line)
            )
        binding = LayoutInfoBinding(layoutRoot, ivHightlight, ivRightArr, layoutRight, layoutRoot, tvLeft, tvRight, vLine)
        // Attributes are read by their index in the styleable: 0 left text size, 1 left text, 2
        // right text, 3 right text colour, 4 row height, 5 arrow shown, 6 divider shown.
        val array = context.obtainStyledAttributes(
            attrs,
            com.bytedance.topgo.R.styleable.InfoLayout
        )
        var resourceId = array.getResourceId(1, 0)
        // A value of 0 means the attribute is unset, which leaves the text unchanged.
        if (resourceId > 0) {
            binding.tvLeft.setText(resourceId)
        }
        // Defaults to 14 scaled pixels converted to pixels, for example 42 px at a scaledDensity
        // of 3, and is applied as raw pixels.
        binding.tvLeft.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, array.getDimension(
                0,
                14 * resources.displayMetrics.scaledDensity
            )
        )
        resourceId = array.getResourceId(2, 0)
        if (resourceId > 0) {
            binding.tvRight.setText(resourceId)
        }
        val list = array.getColorStateList(3)
        if (list != null) {
            binding.tvRight.setTextColor(list)
        }
        val show_line = array.getBoolean(6, false)
        binding.vLine.setVisibility(
            if (show_line) VISIBLE else GONE
        )
        val isShowRightArrowIcon = array.getBoolean(5, false)
        if (isShowRightArrowIcon) {
            binding.ivRightArr.visibility = VISIBLE
            binding.ivRightArr.setImageResource(R.drawable.ic_arr_right)
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space in the layout, and resource 0
            // clears its image.
            binding.ivRightArr.visibility = INVISIBLE
            binding.ivRightArr.setImageResource(
                0
            )
        }
        val height = array.getDimensionPixelSize(4, 0)
        if (height > 0) {
            binding.layoutRoot.layoutParams.height = height
            // Replaces the root's parameters with full width and the given height; this runs only
            // when a positive height was supplied.
            val layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )
            binding.layoutRoot.layoutParams = layoutParams
        }
        // Recycled only after every attribute has been read, because the array cannot be used
        // afterwards.
        array.recycle()
    }


    /**
     * 设置是否高亮
     *
     * @param show
     */
    fun setHighLight(show: Boolean) {
        // Hiding with INVISIBLE keeps the row's layout unchanged when the highlight toggles.
        binding.ivHightlight.setVisibility(
            if (show) VISIBLE else INVISIBLE
        )
    }

    fun setLeftText(text: String) {
        binding.tvLeft.text = text
    }

    fun setRightText(text: String) {
        // Non-empty text makes the right view visible, while empty text leaves its visibility as
        // it was.
        if (!TextUtils.isEmpty(text)) {
            binding.tvRight.visibility = VISIBLE
        }
        binding.tvRight.text = text
    }
}
