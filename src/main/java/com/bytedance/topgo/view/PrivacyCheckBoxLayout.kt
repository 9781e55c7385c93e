/*
 * A checkbox image with a consent label, inflated from a layout and bound to its two child views.
 * The label text is built from a base string plus two blue links for the user and privacy
 * protocols. Each link gets a ProtocolClickListener carrying PROTOCOL_USER or PROTOCOL_PRIVACY and
 * this layout. This class does not change the checkbox image; callers reach it through cbView.
 */
package com.bytedance.topgo.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.mi.oa.R

import unnamed.Callback
import unnamed.LinkTextBuilder
import unnamed.PrivacyCheckBoxBinding
import unnamed.ProtocolClickListener

class PrivacyCheckBoxLayout : LinearLayout {

    companion object {
        /**
         * Protocol identifiers handed to ProtocolClickListener, one per link in the label,
         * matching the Callback<Int> type of protocolClickListener.
         */
        const val PROTOCOL_USER = 0
        const val PROTOCOL_PRIVACY = 1
    }

    @JvmField
    var protocolClickListener: Callback<Int>? = null

    private var binding: PrivacyCheckBoxBinding? = null

    /**
     * Null only if the binding is null, which cannot happen after init completes, since init
     * throws instead.
     */
    val cbView: View?
        get() {
            return binding?.cbPrivacy
        }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_privacy_checkbox, this, false)
        addView(view)
        // Looks up every child view; a missing one fails with its resource name
        binding = run {
            // missingId is updated before each lookup, so the error names the exact absent view.
            var missingId = R.id.cb_privacy
            val cbPrivacy = view.findViewById<AppCompatImageView>(R.id.cb_privacy)
            if (cbPrivacy != null) {
                missingId = R.id.tv_privacy
                val tvPrivacy = view.findViewById<TextView>(R.id.tv_privacy)
                if (tvPrivacy != null) {
                    // Throws ClassCastException if the inflated root is not a LinearLayout.
                    return@run PrivacyCheckBoxBinding(view as LinearLayout, cbPrivacy, tvPrivacy)
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding?.run {
            // login_protocol_label is the base text; the user and privacy strings are added as
            // links in that order, both using blue_base.
            val text = context.getString(R.string.login_protocol_label)
            LinkTextBuilder(text).apply {
                addLink(resources.getColor(R.color.blue_base), false,
                    ProtocolClickListener(
                        PROTOCOL_USER,
                        this@PrivacyCheckBoxLayout
                    ), context.getString(R.string.login_protocol_user))
                addLink(resources.getColor(R.color.blue_base), false,
                    ProtocolClickListener(
                        PROTOCOL_PRIVACY,
                        this@PrivacyCheckBoxLayout
                    ), context.getString(R.string.login_protocol_privacy))
                // Runs after both addLink calls, so the label receives the text with both links in
                // place.
                into(tvPrivacy)
            }
        }
    }

    fun setOnProtocolClickListener(listener: Callback<Int>) {
        protocolClickListener = listener
    }
}
