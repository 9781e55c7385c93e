/*
 * Edit text that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when that icon is tapped. Focus and text-change callbacks, both registered on
 * itself, decide the icon's visibility, and the touch handler detects taps inside the icon's area.
 */
package com.bytedance.topgo.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatEditText

import com.mi.oa.R

class ClearIconEditText(context: Context, set: AttributeSet?) : AppCompatEditText(
    context,
    set
), View.OnFocusChangeListener, TextWatcher {
    var focused = false
    /**
     * Starts from any right-hand compound drawable set in XML; init falls back to ic_delete when
     * there is none.
     */
    var clearIcon: Drawable? = compoundDrawables[2]

    init {
        if (clearIcon == null) {
            clearIcon = resources.getDrawable(R.drawable.ic_delete)
        }
        clearIcon?.let {
            // Bounds are needed because setCompoundDrawables draws each drawable with the bounds
            // it already has; without them the icon would have zero size.
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
        }
        setClearIconVisible(false)
        this.onFocusChangeListener = this
        addTextChangedListener(this)
    }

    /**
     * 当focus发生变化时回调
     * @param view
     * @param hasFocus
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        focused = hasFocus
        if (hasFocus) {
            setClearIconVisible(text?.length ?: 0 > 0)
        } else {
            setClearIconVisible(false)
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * 当输入框里的文本发生变化时回调
     * @param charSequence
     * @param start
     * @param before
     * @param count
     */
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        if (focused) {
            setClearIconVisible(charSequence.length > 0)
        }
    }

    override fun afterTextChanged(editable: Editable?) {}

    /**
     * 监听触摸事件，面向用户的触摸事件
     * @param motionEvent
     * @return
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        // The right drawable is non-null only while the icon is shown, so taps in that area are
        // ignored when it is hidden.
        if (motionEvent.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null) {
            // The hit area is the strip between the right compound padding and the plain padding:
            // width 400, paddingRight 20 and totalPaddingRight 80 give x between 320 and 380.
            if (motionEvent.x > width - totalPaddingRight && motionEvent.x < width - paddingRight) {
                // 点击位置落在右侧清除图标上时清空文本
                setText("")
            }
        }
        return super.onTouchEvent(motionEvent)
    }


    /**
     * setClearIconVisible方法, 这个方法中的第3个参数为右侧的清除图标
     * @param visible
     */
    fun setClearIconVisible(visible: Boolean) {
        setCompoundDrawables(
            compoundDrawables[0],
            compoundDrawables[1],
            if (visible) clearIcon else null,
            compoundDrawables[3]
        )
    }
}
