package com.bytedance.topgo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bytedance.topgo.base.BaseActivity
import com.mi.oa.R
import unnamed.ToolbarBinding

/**
 * Shown when the gateway answers the login setting with 404, i.e. it hides itself until the
 * device has knocked. The page opens the knock page and, back from it, starts over from the
 * launcher.
 */
class LoginError404Activity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_error_404)
        val toolbar = ToolbarBinding.bind(findViewById<View>(R.id.toolbar)!!)
        toolbar.toolbarTvId.setText(R.string.login_error_404_title)
        toolbar.backButton.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_knock)!!.setOnClickListener {
            startActivity(Intent(this, SpaKnockActivity::class.java).putExtra("from_page", "page_404"))
        }
        findViewById<TextView>(R.id.tv_retry)!!.setOnClickListener {
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
        }
    }
}
