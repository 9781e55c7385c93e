/*
 * Runs the forgotten-password verification in a nested navigation host. onCreate publishes the
 * login setting from the intent to the shared view model and opens the page of the first
 * verification type. It also fills a horizontal row with the remaining types. Tapping one of them
 * swaps the shown page and rebuilds the row around the new current type. Without a setting the
 * type list is empty and the row is hidden.
 */
package com.bytedance.topgo.loginv2.activity

import android.os.Bundle
import android.view.View
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.topgo.bean.LoginSettingBean
import com.mi.oa.R
import unnamed.Callback
import unnamed.MfaTypeAdapter
import unnamed.ToolbarBinding

/**
 * Forgotten password: verifies the user by one of the login setting's forgetPassword.mfaTypes
 * ("otp", "mobile", "email"; the first opens, the others are offered in a row below).
 */
class LoginV2ForgetPwdMfaActivity : LoginV2BaseActivity() {
    private var mfaTypes: List<String> = emptyList()
    private var currentType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_v2_mfa)
        val toolbar = ToolbarBinding.bind(findViewById<View>(R.id.toolbar)!!)
        toolbar.backButton.setOnClickListener { onBackPressed() }
        val setting = intent.getSerializableExtra("login_setting") as LoginSettingBean?
        // The verification pages read the login setting from the shared view model.
        setting?.let { loginV2ViewModel.mLoginSettingData.value = it }
        mfaTypes = setting?.forgetPassword?.mfaTypes ?: emptyList()
        currentType = mfaTypes.firstOrNull()
        // The host fragment's view is not attached yet in onCreate: its controller comes from the fragment.
        val navController = (supportFragmentManager.findFragmentById(R.id.login_v2_mfa_nav_host) as NavHostFragment).navController
        val graph = navController.navInflater.inflate(R.navigation.nav_login_v2_forget_pwd_mfa)
        // An unknown or missing type leaves the graph's declared start destination in place. The
        // start is changed before the graph is handed to the controller, which opens it when the
        // graph is set.
        destinationOf(currentType)?.let { graph.setStartDestination(it) }
        navController.graph = graph
        refreshSwitcher()
    }

    private fun destinationOf(type: String?): Int? = when (type) {
        "otp" -> R.id.loginV2ForgetPwdMfaOTPFragment
        "mobile" -> R.id.loginV2ForgetPwdMfaMobileFragment
        "email" -> R.id.loginV2ForgetPwdMfaEmailFragment
        else -> null
    }

    private fun refreshSwitcher() {
        val layoutMore = findViewById<View>(R.id.layout_more_mfa)!!
        // With types mobile, otp, email and mobile current, the row offers otp then email. Every
        // entry equal to the current type is left out, and with no others left the row is hidden.
        val others = mfaTypes.filter { it != currentType }.toMutableList()
        if (others.isEmpty()) {
            layoutMore.visibility = View.GONE
            return
        }
        layoutMore.visibility = View.VISIBLE
        val list = findViewById<RecyclerView>(R.id.list_mfa_type)!!
        list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val adapter = MfaTypeAdapter(others)
        adapter.callback = Callback {
            // A type with no page is listed but does nothing when tapped. Popping before
            // navigating replaces the shown page instead of stacking one page per switch.
            val destination = destinationOf(it as String) ?: return@Callback
            currentType = it
            // This runs on a tap, after onCreate, so the host can be found by its view id here.
            val navController = Navigation.findNavController(this, R.id.login_v2_mfa_nav_host)
            navController.popBackStack()
            navController.navigate(destination)
            refreshSwitcher()
        }
        list.adapter = adapter
    }
}
