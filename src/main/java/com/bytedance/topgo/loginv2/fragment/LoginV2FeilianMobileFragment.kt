/*
 * Collects a phone number and an SMS code for platform mobile login and submits both through the
 * activity-scoped LoginV2ViewModel. Button and input listeners call the companion's sendCode and
 * verifyCode. These validate the inputs, show a hint toast on empty values, and otherwise call the
 * view model with the feilian and mobile parameters. A country picker activity is started with
 * request code 1002, and its result is written back into the phone input. Send and verify results
 * return through LiveData observers registered on the view lifecycle.
 */
package com.bytedance.topgo.loginv2.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import com.bytedance.topgo.loginv2.activity.LoginV2CountryCodeActivity
import com.bytedance.topgo.loginv2.viewmodel.LoginV2ViewModel
import com.mi.oa.R
import unnamed.ActivityViewModelFactory
import unnamed.FeilianSmsSentObserver
import unnamed.FragmentLoginV2FeilianMobileBinding
import unnamed.Logger2
import unnamed.LoginPhoneWatcher
import unnamed.LoginV2FeilianMobileResultObserver
import unnamed.HideLoadingOnErrorLambda

class LoginV2FeilianMobileFragment : LoginV2BaseFragment() {
    private val tag3 = "LoginV2FeilianMobileFragment"
    /**
     * Set in onCreateView; the companion helpers read it, so they may only run once the view
     * exists, which the listeners guarantee.
     */
    lateinit var binding: FragmentLoginV2FeilianMobileBinding
    private val viewModel2 by activityViewModels<LoginV2ViewModel> {
        ActivityViewModelFactory(activity as AppCompatActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_login_v2_feilian_mobile, null, false)
        binding = FragmentLoginV2FeilianMobileBinding.bind(view)
        return binding.root
    }

    override fun onDestroyHook() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Forces a new measure and layout pass of the whole view each time the fragment resumes.
        binding.root.requestLayout()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1002 matches the request started by the country chooser; a cancelled result or a missing
        // country_code extra keeps the current code.
        if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            val cCode = data?.getStringExtra("country_code")
            if (null != cCode) {
                binding.layoutPhone.countryCode = cCode
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.layoutCodeInput.startCountdown("mobile")
        binding.layoutCodeInput.setOnCodeClickListener {
            sendCode(this)
        }
        binding.layoutPhone.afterTextChangeListener = LoginPhoneWatcher(this)
        binding.layoutPhone.setOnChooseCountryListener {
            val intent = Intent(requireActivity(), LoginV2CountryCodeActivity::class.java)
            startActivityForResult(intent, 1002)
        }
        binding.loginBtnNext.setOnButtonClicked { verifyCode(this) }
        // Both observers are tied to this fragment's view lifecycle and react to the send and verify
        // results.
        viewModel.sendMobileCodeResult.observe(viewLifecycleOwner, FeilianSmsSentObserver(this))
        // When the view is recreated, LiveData hands its latest stored value to these new
        // observers once they become active.
        viewModel.verifyMobileCodeResult.observe(viewLifecycleOwner, LoginV2FeilianMobileResultObserver(this))
    }

    /**
     * Same activity-scoped instance as viewModel2.
     */
    private val viewModel
        get() = viewModel2

    companion object {
        const val defaultIndex = 0
        private fun sendCode(fragment: LoginV2FeilianMobileFragment) {
            // The number sent is the country code followed by the typed digits; for example, +86
            // and 13800000000 give +8613800000000.
            val phoneNum = fragment.binding.layoutPhone.phoneNum
            if (phoneNum.isNullOrEmpty()) {
                Logger2.showToast(R.string.login_v2_phone_input_hint)
                return
            } else {
                fragment.viewModel.sendCode(
                    "feilian",
                    "mobile",
                    "mobile",
                    "${fragment.binding.layoutPhone.countryCode}$phoneNum"
                )
            }
        }

        private fun verifyCode(fragment: LoginV2FeilianMobileFragment) {
            // The code is checked before the phone, so when both are empty only the code hint is
            // shown.
            val code = fragment.binding.layoutCodeInput.getCode()
            if (code.isNullOrEmpty() || code.length <= 0) {
                Logger2.showToast(R.string.login_mfa_input_hint)
                return
            }
            // Unlike sendCode, this number comes from allPhone rather than being built from
            // countryCode and phoneNum.
            val phone = fragment.binding.layoutPhone.allPhone
            if (phone.isNullOrEmpty()) {
                Logger2.showToast(R.string.login_v2_phone_input_hint)
                return
            }
            // The button enters its loading state before the request is made, and the fragment is
            // given to HideLoadingOnErrorLambda, which is passed as the call's callback.
            fragment.binding.loginBtnNext.startLoading()
            fragment.viewModel.verifyCode(
                "feilian", "mobile",
                "mobile", phone, code, HideLoadingOnErrorLambda(fragment)
            )
        }
    }
}
