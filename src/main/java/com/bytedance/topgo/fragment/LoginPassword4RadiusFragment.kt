/*
 * Password screen whose login button sends the entered password through
 * radiusViewModel.authByRadius, not the plain login call. onCreate reads the "auth" argument list
 * and onCreateView builds the binding. onViewCreated then registers observers on both view models,
 * fills up to two alternative auth-type links from that list and sets up the login button. The
 * login click goes to RadiusLoginClickListener, which reads binding and both view models from this
 * fragment, so they must exist before a click. navigateToMfa forwards a token, the auth list and a
 * forget flag to the MFA screen.
 */
package com.bytedance.topgo.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bytedance.topgo.viewmodel.LoginViewModel
import com.bytedance.topgo.viewmodel.LoginViewModelKt
import com.mi.oa.R
import unnamed.ActivityViewModelFactory
import unnamed.LoginByRadiusObserver
import unnamed.LoginPasswordBinding
import unnamed.LoginRadiusAuthObserver
import unnamed.RadiusAuthTypeClickListener
import unnamed.RadiusLoginObserver

class LoginPassword4RadiusFragment : LoginBaseAccountFragment() {

    /**
     * Set in onCreateView; the listeners and observers created in onViewCreated read it later, and
     * any access before onCreateView throws because it is lateinit.
     */
    lateinit var binding: LoginPasswordBinding
    val viewModel: LoginViewModel by activityViewModels()
    /**
     * Scoped to the activity through requireActivity() as owner and built by
     * ActivityViewModelFactory, so it is shared with other fragments of the same activity that
     * request it the same way.
     */
    val radiusViewModel: LoginViewModelKt by viewModels({ requireActivity() }, {
        ActivityViewModelFactory(activity as AppCompatActivity)
    })

    /**
     * Auth type list from the "auth" argument; it stays null when there are no arguments or the
     * key is absent.
     */
    var authTypes: ArrayList<String>? = null
    /**
     * Filled in onViewCreated from the first two entries of the returned list; null when that list
     * is too short.
     */
    var firstAuthType: String? = null
    var secondAuthType: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            authTypes = it.getStringArrayList("auth")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without the supplied container, so the root gets no layout params from a
        // parent.
        binding = LoginPasswordBinding.inflate(LayoutInflater.from(activity))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.titleBar.btnBack.setOnClickListener{
            findNavController().popBackStack()
        }

        binding.tvLoginPasswordTitle1.text = getString(R.string.login_title_ldap, getString(R.string.login_auth_radius))

        // Each observer receives this fragment and is tied to viewLifecycleOwner, so it stops when
        // the view is destroyed and is registered again on each onViewCreated.
        radiusViewModel.authResult.observe(viewLifecycleOwner, LoginByRadiusObserver(this))
        viewModel.userInfo.observe(viewLifecycleOwner, RadiusLoginObserver(this))
        viewModel.forgetLookUp.observe(viewLifecycleOwner, LoginRadiusAuthObserver(this))

        // The local list shadows the field. For example, a returned list of one entry sets only
        // tvAuth1, an empty one leaves both links as inflated, and a third entry is never shown.
        val authTypes = viewModel.getAuthTypeExcludeOne("password",
                    "init_password", null, this.authTypes)
        if (authTypes.size > INITIAL_INDEX){
            firstAuthType = authTypes[INITIAL_INDEX]
            binding.tvAuth1.text = viewModel.getAuthString(firstAuthType)
            binding.tvAuth1.setOnClickListener(RadiusAuthTypeClickListener(INITIAL_INDEX, this))
        }
        if (authTypes.size > INITIAL_INDEX + 1){
            secondAuthType = authTypes[INITIAL_INDEX + 1]
            binding.tvAuth2.text = viewModel.getAuthString(secondAuthType)
            binding.tvAuth2.setOnClickListener(RadiusAuthTypeClickListener(INITIAL_INDEX + 1, this))
        }
        // The forget-password link is always hidden on this screen.
        binding.tvForget.visibility = View.GONE
        binding.tvLoginPasswordTitle.text = getString(R.string.login_password_title2, viewModel.account)

        binding.btnLogin.setOnButtonClicked(RadiusLoginClickListener(this))
        binding.btnLogin.setText(getString(if (viewModel.needMfa) R.string.login_btn_next else R.string.login_mfa_btn_login))
    }

    fun navigateToMfa(mfaToken: String?, isShowForgetMfa: Boolean, authsList: ArrayList<String>?) {
        // A null or empty token skips navigation entirely; "auth" is only put when authsList is
        // non-null, so the MFA screen may find it missing.
        if (!TextUtils.isEmpty(mfaToken)) {
            val bundle = Bundle()
            bundle.putString("mfa", mfaToken)
            authsList?.let {
                bundle.putStringArrayList("auth", authsList)
            }
            bundle.putBoolean("forget_password", isShowForgetMfa)
            findNavController().navigate(R.id.action_passwordRadiusFragment_to_mfaFragment, bundle)
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
