/*
 * A phone-number input with a country-code prefix, built by inflating a layout and binding its
 * phone field, delete icon, country-code label and divider. The init block wires the label and
 * delete icon to IndexedClickListener with indices 0 and 1, and the phone field to
 * PhoneInputWatcher and PhoneFocusListener. Callers read the entered values through countryCode,
 * phoneNum and allPhone. The two Callback fields are stored here but are not invoked within this
 * class.
 */
package com.bytedance.topgo.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.mi.oa.R

import unnamed.Callback
import unnamed.IndexedClickListener
import unnamed.PhoneFocusListener
import unnamed.PhoneInputBinding
import unnamed.PhoneInputWatcher

class PhoneInputLayout : ConstraintLayout {

    /**
     * Shown on the country-code label at start, and returned by countryCode whenever the binding
     * or label text is unavailable.
     */
    private val defaultCountryCode = "+86"

    @JvmField
    var chooseCountryListener: Callback<String>? = null

    @JvmField
    var afterTextChangeListener: Callback<String>? = null

    private var binding: PhoneInputBinding? = null

    /**
     * Null when the phone field is null or empty; otherwise the code and number are joined with no
     * separator, e.g. "+86" and "123" give "+86123".
     */
    val allPhone: String?
        get() {
            val phone = phoneNum
            if (phone.isNullOrEmpty()) return null
            return countryCode + phone
        }

    /**
     * With no binding the setter does nothing and the getter falls back to defaultCountryCode.
     */
    var countryCode: String
        get() {
            return binding?.tvCountryCode?.text?.toString() ?: defaultCountryCode
        }
        set(countryCode) {
            binding?.tvCountryCode?.text = countryCode
        }

    val phoneNum: String?
        get() {
            return binding?.etPhone?.text?.toString()
        }

    /**
     * Only the XML-inflation constructor exists, so this view must be declared in a layout; init
     * runs after super.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        // The layout is inflated unattached and then added, so it becomes this view's single
        // child.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_login_v2_phone_input, this, false)
        addView(view)
        // Looks up every child view; a missing one fails with its resource name
        binding = run {
            // missingId is set before each lookup, so the exception names the first view that is
            // absent.
            var missingId = R.id.et_login_phone
            val etPhone = view.findViewById<EditText>(R.id.et_login_phone)
            if (etPhone != null) {
                missingId = R.id.iv_delete
                val ivDelete = view.findViewById<ImageView>(R.id.iv_delete)
                if (ivDelete != null) {
                    // The cast throws ClassCastException if the layout's root is not a
                    // ConstraintLayout; the same root fills two binding slots.
                    val root = view as ConstraintLayout
                    missingId = R.id.tv_country_code
                    val tvCountryCode = view.findViewById<TextView>(R.id.tv_country_code)
                    if (tvCountryCode != null) {
                        missingId = R.id.v_line
                        val vLine = view.findViewById<View>(R.id.v_line)
                        if (vLine != null) {
                            return@run PhoneInputBinding(root, etPhone, ivDelete, root, tvCountryCode, vLine)
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding?.tvCountryCode?.apply {
            this.text = defaultCountryCode
            // Index 0 is given this layout, while the delete icon below gets index 1 and the
            // binding instead.
            this.setOnClickListener(
                IndexedClickListener(
                    0,
                    this@PhoneInputLayout
                )
            )
        }
        binding?.ivDelete?.apply {
            this.setOnClickListener(
                IndexedClickListener(
                    1,
                    binding
                )
            )
        }
        binding?.etPhone?.run {
            // binding!! cannot fail here, because the run block above either returned a binding or
            // threw.
            this.addTextChangedListener(PhoneInputWatcher(binding!!, this@PhoneInputLayout))
            this.onFocusChangeListener = PhoneFocusListener(binding)
        }
    }

    fun setAfterTextChangeListener(listener: Callback<String>) {
        afterTextChangeListener = listener
    }

    fun setOnChooseCountryListener(listener: Callback<String>) {
        chooseCountryListener = listener
    }
}
