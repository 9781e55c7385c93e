/*
 * Loads the "url" extra into a JavaScript-enabled WebView under the "title" extra. Both the system
 * back key and the toolbar back button step back through the page history before closing the
 * screen.
 */
package com.bytedance.topgo.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bytedance.topgo.base.BaseActivity
import com.mi.oa.R
import unnamed.ToolbarBinding

/**
 * A page bundled with the app (a file:///android_asset/ "url" extra) under the "title" extra.
 */
class LocalHtmlActivity : BaseActivity() {
    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_html)
        val toolbar = ToolbarBinding.bind(findViewById<View>(R.id.toolbar)!!)
        toolbar.toolbarTvId.text = intent.getStringExtra("title") ?: ""
        // Going through onBackPressed lets the toolbar button walk back through the page history
        // too.
        toolbar.backButton.setOnClickListener { onBackPressed() }
        webView = findViewById<WebView>(R.id.web_view)!!
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        // With no "url" extra the WebView stays blank.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
