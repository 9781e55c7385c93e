/*
 * Wraps an inflated password layout in a FrameLayout and switches whether the typed text is
 * masked. The constructor inflates the layout and binds its seven child views into
 * TextInputBinding. It then copies android:hint onto the inner EditText and starts masked. Tapping
 * binding.imageView flips the shared shown flag through showPassword, which resets the input type,
 * the cursor and the icon together. text, setOnFocusChangeCallback and setPwdBackground all work
 * through binding, so they are usable only after the constructor has finished.
 */
package com.bytedance.topgo.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mi.oa.R
import unnamed.TextInputBinding

/**
 * A password field with an eye icon that shows or hides what was typed. [text] is the typed
 * password; the hint comes from android:hint.
 */
class PasswordEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    val binding: TextInputBinding
    private var shown = false

    init {
        // Inflated with attachToRoot false and then added by hand, so view is the layout's own
        // root (cast to ConstraintLayout below) and not this FrameLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_password_input, this, false)
        addView(view)
        // Builds the error but does not throw it. Each lookup below throws it with the resource
        // name, so a layout lacking any of these ids makes the constructor fail.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        binding = TextInputBinding(
            view as ConstraintLayout,
            view.findViewById<Button>(R.id.btn_pwd_action) ?: throw missingView(R.id.btn_pwd_action),
            view.findViewById<EditText>(R.id.et_pwd) ?: throw missingView(R.id.et_pwd),
            view.findViewById<ImageView>(R.id.iv_pwd_clear) ?: throw missingView(R.id.iv_pwd_clear),
            view.findViewById<AppCompatImageView>(R.id.iv_pwd_eye) ?: throw missingView(R.id.iv_pwd_eye),
            view.findViewById<TextView>(R.id.tv_pwd_label) ?: throw missingView(R.id.tv_pwd_label),
            view.findViewById<TextView>(R.id.tv_pwd_tips) ?: throw missingView(R.id.tv_pwd_tips),
            view.findViewById<TextView>(R.id.tv_pwd_error) ?: throw missingView(R.id.tv_pwd_error)
        )
        // Reads only android:hint from the XML attributes, so index 0 is that one attribute;
        // recycle afterwards returns the TypedArray for reuse.
        val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint))
        binding.editText.hint = array.getText(0)
        array.recycle()
        // Applies the masked input type and the hidden icon from the start, matching shown's
        // initial false.
        showPassword(false)
        // Each tap passes the opposite of the current state, so taps alternate between masked and
        // visible.
        binding.imageView.setOnClickListener { showPassword(!shown) }
    }

    /**
     * Read fresh from the EditText on each access; an empty field gives an empty string.
     */
    val text: String
        get() = binding.editText.text.toString()

    private fun showPassword(show: Boolean) {
        shown = show
        // The input type is the text class plus one password variation. setSelection then puts the
        // cursor after the last character, for example at index 3 for "abc".
        binding.editText.inputType = InputType.TYPE_CLASS_TEXT or
            if (show) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
        binding.editText.setSelection(binding.editText.text.length)
        // The icon is set in the same call as the input type, so the two change together.
        binding.imageView.setImageResource(if (show) R.drawable.ic_wifi_pwd_show else R.drawable.ic_wifi_pwd_hide)
    }

    fun setOnFocusChangeCallback(listener: View.OnFocusChangeListener) {
        // Replaces any focus listener on the inner EditText, not on this FrameLayout.
        binding.editText.onFocusChangeListener = listener
    }

    fun setPwdBackground(resId: Int) {
        // Sets the background on binding.root, not on this FrameLayout.
        binding.root.setBackgroundResource(resId)
    }
}
