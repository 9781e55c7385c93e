package com.bytedance.topgo.activity

import android.os.Bundle
import com.bytedance.topgo.base.BaseActivity
import com.mi.oa.R

/**
 * The account login (login_version other than "v1"): hosts the nav_login graph, from the account
 * page through password, MFA, first password and RADIUS challenge pages.
 */
class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }
}
