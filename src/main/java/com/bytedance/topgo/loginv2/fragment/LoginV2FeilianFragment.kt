/*
 * Shows the platform login page as a tab strip over a ViewPager2 that cannot be swiped, with one
 * page for each supported verify type. When the view is created, it reads the login settings held
 * in the activity-scoped view model and removes unsupported types from that list in place. It then
 * builds the pager adapter from the types that remain and links tabs to pages with a
 * TabLayoutMediator. The adapter is made for each view and dropped in onDestroyView, so every new
 * view builds its own.
 */
package com.bytedance.topgo.loginv2.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.bytedance.topgo.bean.LoginSettingBean
import com.bytedance.topgo.fragment.LoginBaseAccountFragment
import com.bytedance.topgo.loginv2.viewmodel.LoginV2ViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mi.oa.R
import unnamed.ActivityViewModelFactory
import unnamed.FeilianTabConfigurationStrategy
import unnamed.FeilianTabSelectedListener
import unnamed.FragmentLoginV2FeilianBinding
import unnamed.LoginFeilianPagerAdapter
import unnamed.Logger2

class LoginV2FeilianFragment : LoginBaseAccountFragment() {
    private val tag = "LoginV2FeilianFragment"
    private lateinit var binding: FragmentLoginV2FeilianBinding
    private var pagerAdapter: LoginFeilianPagerAdapter? = null
    /**
     * activityViewModels returns this same instance to any fragment of this activity that requests
     * LoginV2ViewModel.
     */
    private val viewModel by activityViewModels<LoginV2ViewModel> {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val mLayout = LayoutInflater.from(activity).inflate(R.layout.fragment_login_v2_feilian, null, false) as ConstraintLayout
        binding = FragmentLoginV2FeilianBinding.bind(mLayout)
        return binding.root
    }

    override fun onDestroyHook() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter lets it be released along with this view, since it was built on
        // this view's lifecycle; the next onViewCreated makes a new one.
        binding.vpLogin.adapter = null
        pagerAdapter = null
        Logger2.logInfo(tag, "onDestroyView")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger2.logInfo(tag, "onViewCreated")
        viewModel.mLoginPlatform = "feilian"
        // With swiping off, pages change only through tab selection, which the mediator relays to
        // the pager.
        binding.vpLogin.isUserInputEnabled = false
        val loginSettingBean =
            viewModel.mLoginSettingData.value as? LoginSettingBean?
        loginSettingBean?.let { setting ->
            Logger2.logInfo(tag, "loginVerifyType = ${setting.loginVerifyType}")
            // Because let is inline, this return leaves onViewCreated itself; with null or empty
            // types, no adapter, mediator or tab listener is set up.
            if (setting.loginVerifyType.isNullOrEmpty()) {
                return
            }
            val it = setting.loginVerifyType.iterator()
            // keep only the verify types this login page supports
            while (it.hasNext()) {
                // The loop edits the bean's own list, so for example [password, sms, email]
                // becomes [password, email] for every later reader of this setting object.
                when (it.next()) {
                    "password",
                    "mobile",
                    "email"
                        -> Unit
                    else -> it.remove()
                }
            }
            // Pages live in this fragment's child fragment manager and view lifecycle, so
            // they go away with this view.
            pagerAdapter = childFragmentManager.run {
                LoginFeilianPagerAdapter(
                    this,
                    viewLifecycleOwner.lifecycle,
                    setting.loginVerifyType
                )
            }
            binding.vpLogin.adapter = pagerAdapter
            val tabLayout = binding.tabLogin
            val viewPager = binding.vpLogin
            val strategy = FeilianTabConfigurationStrategy(setting, this)
            // attach requires an adapter already set on the ViewPager2, which is why this call
            // comes after the assignment above.
            TabLayoutMediator(tabLayout, viewPager, strategy).attach()
            // Only exactly one remaining type hides the tab strip; with [email], the single page
            // is shown without tabs.
            if (setting.loginVerifyType.size == 1) {
                binding.tabLogin.visibility = View.GONE
            }
            binding.tabLogin.addOnTabSelectedListener(FeilianTabSelectedListener(this))
        }
    }

    companion object {
        fun styleTabTitle(
            fragment: LoginV2FeilianFragment,
            tab: TabLayout.Tab?,
            selected: Boolean
        ) {
            // A null tab or null text leaves the tab unchanged. For example, " Mobile " trims to
            // "Mobile" and gets one bold or normal span covering 0 to 6, the whole title.
            tab?.text?.let {
                val text = tab.text.toString().trim { it <= ' ' }
                val spannable = SpannableString(text)
                spannable.setSpan(
                    if (selected) StyleSpan(Typeface.BOLD) else StyleSpan(
                        Typeface.NORMAL
                    ), 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tab.text = spannable
            }
        }
    }

}
