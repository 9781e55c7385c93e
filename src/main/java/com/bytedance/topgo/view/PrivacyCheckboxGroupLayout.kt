/*
 * Up to three agreement rows, each with a checkbox image, a clickable container and an HTML label.
 * bindAgreement fills mAgreementList, renders each item's HTML into its row, shows rows 2 and 3
 * when items exist, and attaches a ClickListener per row. A click flips the item's isAgreed,
 * redraws the icons through refreshCheckboxes and reports the row index and new state through
 * checkboxListener. Links in the labels open AgreementWebviewActivity. isRequiredAgreed,
 * agreeRequired and getAgreementItem all read the shared list, which is empty until bindAgreement
 * runs, so clicks before that do nothing.
 */
package com.bytedance.topgo.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.activity.AgreementWebviewActivity
import com.bytedance.topgo.bean.AgreementBean
import com.bytedance.topgo.bean.AgreementItemBean
import com.mi.oa.R

import unnamed.Callback
import unnamed.Logger2
import unnamed.PrivacyCheckboxGroupBinding

class PrivacyCheckboxGroupLayout : ConstraintLayout {

    /**
     * List position is the row index; only indices 0 to 2 have rows, but later items still count
     * in isRequiredAgreed and agreeRequired.
     */
    var mAgreementList = ArrayList<AgreementItemBean>()

    /**
     * Receives Pair(row index, new isAgreed) after a user click; agreeRequired does not fire it.
     */
    @JvmField
    var checkboxListener: Callback<Pair<Int, Boolean>>? = null

    private var binding: PrivacyCheckboxGroupBinding? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_privacy_checkbox_group, this, false)
        addView(view)
        // Looks up every child view; a missing one fails with its resource name
        binding = run {
            // missingId moves forward before each lookup, so the exception reports the first
            // absent view.
            var missingId = R.id.cb_privacy
            val cbPrivacy = view.findViewById<AppCompatImageView>(R.id.cb_privacy)
            if (cbPrivacy != null) {
                missingId = R.id.cb_privacy2
                val cbPrivacy2 = view.findViewById<AppCompatImageView>(R.id.cb_privacy2)
                if (cbPrivacy2 != null) {
                    missingId = R.id.cb_privacy3
                    val cbPrivacy3 = view.findViewById<AppCompatImageView>(R.id.cb_privacy3)
                    if (cbPrivacy3 != null) {
                        missingId = R.id.layout_checkbox1
                        val layoutCheckbox1 = view.findViewById<LinearLayout>(R.id.layout_checkbox1)
                        if (layoutCheckbox1 != null) {
                            missingId = R.id.layout_checkbox2
                            val layoutCheckbox2 = view.findViewById<LinearLayout>(R.id.layout_checkbox2)
                            if (layoutCheckbox2 != null) {
                                missingId = R.id.layout_checkbox3
                                val layoutCheckbox3 = view.findViewById<LinearLayout>(R.id.layout_checkbox3)
                                if (layoutCheckbox3 != null) {
                                    missingId = R.id.tv_privacy
                                    val tvPrivacy = view.findViewById<TextView>(R.id.tv_privacy)
                                    if (tvPrivacy != null) {
                                        missingId = R.id.tv_privacy2
                                        val tvPrivacy2 = view.findViewById<TextView>(R.id.tv_privacy2)
                                        if (tvPrivacy2 != null) {
                                            missingId = R.id.tv_privacy3
                                            val tvPrivacy3 = view.findViewById<TextView>(R.id.tv_privacy3)
                                            if (tvPrivacy3 != null) {
                                                return@run PrivacyCheckboxGroupBinding(
                                                    view as ConstraintLayout,
                                                    cbPrivacy, cbPrivacy2, cbPrivacy3,
                                                    layoutCheckbox1, layoutCheckbox2, layoutCheckbox3,
                                                    tvPrivacy, tvPrivacy2, tvPrivacy3
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }

    /**
     * Optional items keep their state; icons are redrawn, but checkboxListener is not told.
     */
    fun agreeRequired() {
        mAgreementList.forEach {
            if (it.isRequired) {
                it.isAgreed = true
            }
        }
        refreshCheckboxes()
    }

    /**
     * True when no required item is still unagreed, and true for an empty list; e.g. [required
     * agreed, optional unagreed] gives true, and [required unagreed] gives false.
     */
    fun isRequiredAgreed(): Boolean {
        return mAgreementList.none {
            if (it.isRequired) {
                !it.isAgreed
            } else {
                false
            }
        }
    }

    fun getAgreementItem(index: Int): AgreementItemBean? {
        // Null for indices outside 0..2 or past the list end; with two items, index 2 gives null
        // through getOrNull.
        return if ((index < 0 || index > 2) || mAgreementList.isEmpty()) {
            null
        } else {
            mAgreementList.getOrNull(index)
        }
    }

    fun setHtmlWithLinks(textView: TextView, html: String?) {
        textView.text = Html.fromHtml(html)
        // The movement method is set before the text is read back; with a movement method,
        // TextView stores its text as Spannable, so the branch below applies.
        textView.movementMethod = LinkMovementMethod.getInstance()
        val text = textView.text
        if (text is Spannable) {
            val sp = textView.text as Spannable
            val urls =
                sp.getSpans(0, text.length, URLSpan::class.java)
            // Span positions are read from sp, whose text matches the copy, so they stay valid
            // after clearSpans removes every span, HTML styling included.
            val style = SpannableStringBuilder(sp)
            style.clearSpans() // should clear old spans
            for (span in urls) {
                val start = sp.getSpanStart(span)
                val end = sp.getSpanEnd(span)
                val clickable: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The title extra is empty, and the link target comes from the matching
                        // URLSpan's url.
                        val intent = Intent(context, AgreementWebviewActivity::class.java)
                        intent.putExtra("title", "")
                        intent.putExtra("url", span.url)
                        Logger2.logTrace("RouterManager")
                        // Starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (context !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                    }
                }
                style.setSpan(clickable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Colours the link text blue_base and turns its underline off.
                style.setSpan(object : UnderlineSpan() {
                    override fun updateDrawState(ts: TextPaint) {
                        ts.color =
                            TopGoApplication.getInstance().resources.getColor(R.color.blue_base)
                        ts.isUnderlineText = false
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.text = style
        }
    }

    /**
     * Resets the list on every call, so rebinding replaces earlier items and their agreed states.
     */
    fun bindAgreement(agreementBean: AgreementBean) {
        mAgreementList.clear()
        // A null or empty list yields a single required item whose copy is privacy_protocol_label,
        // shown in row 1.
        if (agreementBean.getAgreementList().isNullOrEmpty()) {
            val item = AgreementItemBean()
            item.copy = TopGoApplication.getInstance().getString(R.string.privacy_protocol_label)
            item.isRequired = true
            mAgreementList.add(item)
        } else {
            agreementBean.getAgreementList()?.let {
                // Items are added by reference, so toggling isAgreed also changes the objects in
                // the bean's list.
                mAgreementList.addAll(it)
            }
        }
        // Row 1 is never made visible here; rows 2 and 3 are shown only when items exist for them.
        // Items past index 2 are skipped, and a null copy leaves that row's text unchanged.
        for ((index, agreement) in mAgreementList.withIndex()) {
            when (index) {
                0 -> {
                    binding?.tvPrivacy?.let {
                        agreement.copy?.run {
                            setHtmlWithLinks(it, this)
                        }
                    }
                }
                1 -> {
                    binding?.layoutCheckbox2?.visibility = VISIBLE
                    binding?.tvPrivacy2?.let {
                        agreement.copy?.run {
                            setHtmlWithLinks(it, this)
                        }
                    }
                }
                2 -> {
                    binding?.layoutCheckbox3?.visibility = VISIBLE
                    binding?.tvPrivacy3?.let {
                        agreement.copy?.run {
                            setHtmlWithLinks(it, this)
                        }
                    }
                }
            }
        }
        // All three rows get listeners even when hidden; clicking a row with no item returns
        // early, because getAgreementItem gives null.
        binding?.layoutCheckbox1?.setOnClickListener(
            ClickListener(
                0,
                this@PrivacyCheckboxGroupLayout
            )
        )
        binding?.layoutCheckbox2?.setOnClickListener(
            ClickListener(
                1,
                this@PrivacyCheckboxGroupLayout
            )
        )
        binding?.layoutCheckbox3?.setOnClickListener(
            ClickListener(
                2,
                this@PrivacyCheckboxGroupLayout
            )
        )
        refreshCheckboxes()
    }

    /**
     * Picks the selected or normal icon from each item's isAgreed; rows without an item keep their
     * current icon, and items past index 2 are ignored.
     */
    fun refreshCheckboxes() {
        for (index in mAgreementList.indices) {
            val i = mAgreementList[index].isAgreed.let {
                if (it) {
                    R.drawable.ic_checkbox_selected
                } else {
                    R.drawable.ic_checkbox_normal
                }
            }
            when (index) {
                0 -> {
                    binding?.cbPrivacy?.setImageResource(i)
                }
                1 -> {
                    binding?.cbPrivacy2?.setImageResource(i)
                }
                2 -> {
                    binding?.cbPrivacy3?.setImageResource(i)
                }
            }
        }
    }

    fun setOnCbClickListener(listener: Callback<Pair<Int, Boolean>>) {
        checkboxListener = listener
    }

    /**
     * Holds a fixed row index and the owning layout, both set through the constructor.
     */
    class ClickListener : View.OnClickListener {
        private var index = 0
        private var layout: PrivacyCheckboxGroupLayout? = null

        constructor(i: Int, layoutContainer: PrivacyCheckboxGroupLayout?) {
            layout = layoutContainer
            index = i
        }

        override fun onClick(v: View) {
            when (index) {
                // Only indices 0 to 2 are handled; any other index throws NullPointerException on
                // click.
                0, 1, 2 -> {
                    val i = index
                    val agreeItem = layout?.getAgreementItem(i) ?: return
                    // E.g. false becomes true, the icons are redrawn, then the callback receives
                    // Pair(i, true).
                    agreeItem.isAgreed = !agreeItem.isAgreed
                    layout?.apply {
                        refreshCheckboxes()
                        checkboxListener?.onCallback(Pair(i, agreeItem.isAgreed))
                    }
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }

    }
}
