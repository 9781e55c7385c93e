/*
 * Shows an agreement: the "title" extra goes in the toolbar and the "content" extra is rendered as
 * legacy-mode HTML. A missing extra shows as empty text.
 */
package com.bytedance.topgo.activity

import android.os.Bundle
import android.view.View
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.bytedance.topgo.base.BaseActivity
import com.mi.oa.R
import unnamed.ToolbarBinding

/**
 * An agreement's text ("content" extra, HTML) under its "title" extra.
 */
class AgreementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        val toolbar = ToolbarBinding.bind(findViewById<View>(R.id.toolbar)!!)
        toolbar.toolbarTvId.text = intent.getStringExtra("title") ?: ""
        toolbar.backButton.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_content)!!.apply {
            text = HtmlCompat.fromHtml(intent.getStringExtra("content") ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            // LinkMovementMethod makes links in the rendered HTML respond to taps; without it they
            // would be displayed but inert.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
