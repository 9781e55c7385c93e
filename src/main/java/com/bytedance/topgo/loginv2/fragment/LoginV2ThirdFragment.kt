/*
 * Shows a one-button quick login for a third-party provider, described by a LoginAuthOrder taken
 * from the fragment arguments. onCreate reads that order, and onCreateView binds five required
 * views into mBinding. onViewCreated then picks the icon and title. Values sent in the order's
 * authInfo come first; otherwise a lookup on the auth key picks a bundled drawable or string, and
 * an unknown key falls back to a placeholder or a generic label. The button hands the click to
 * LoginV2ThirdOrderClickListener, which receives this fragment and its public authOrder.
 */
package com.bytedance.topgo.loginv2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bytedance.topgo.bean.LoginAuthOrder
import com.bytedance.topgo.view.LoadingButton
import com.mi.oa.R

import unnamed.BaseProgressFragment
import unnamed.ImageLoader
import unnamed.Logger2
import unnamed.LoginV2ThirdOrderClickListener
import unnamed.ThirdBinding

class LoginV2ThirdFragment : BaseProgressFragment() {
    /**
     * Stays null when there are no arguments or the key is absent. In that case the icon and title
     * keep their layout defaults.
     */
    var authOrder: LoginAuthOrder? = null
    private lateinit var mBinding: ThirdBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // getSerializable returns null for a missing key, and the nullable cast accepts that.
            // A value of another type throws ClassCastException.
            authOrder = getSerializable("third_login_platform") as LoginAuthOrder?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_login_v2_third, null, false)
        // Bind every required child view; the first missing one is reported by its resource name
        var missingId = R.id.iv_third_login
        val ivThirdLogin = view.findViewById<ImageView>(R.id.iv_third_login)
        if (ivThirdLogin != null) {
            missingId = R.id.layout_third_login_bg
            val layoutThirdLoginBg = view.findViewById<FrameLayout>(R.id.layout_third_login_bg)
            if (layoutThirdLoginBg != null) {
                missingId = R.id.login_btn_next
                val loginBtnNext = view.findViewById<LoadingButton>(R.id.login_btn_next)
                if (loginBtnNext != null) {
                    missingId = R.id.tv_quick_login_desc
                    val tvQuickLoginDesc = view.findViewById<TextView>(R.id.tv_quick_login_desc)
                    if (tvQuickLoginDesc != null) {
                        missingId = R.id.tv_quick_login_title
                        val tvQuickLoginTitle = view.findViewById<TextView>(R.id.tv_quick_login_title)
                        if (tvQuickLoginTitle != null) {
                            mBinding = ThirdBinding(
                                view as ConstraintLayout, ivThirdLogin, layoutThirdLoginBg,
                                loginBtnNext, tvQuickLoginDesc, tvQuickLoginTitle
                            )
                            return mBinding.root
                        }
                    }
                }
            }
        }
        // For example, if login_btn_next is missing, both earlier lookups passed and missingId
        // names login_btn_next.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //dynamic view by auth order info
        mBinding.tvQuickLoginDesc.text = getString(R.string.login_v2_quick_login_desc, getString(R.string.app_name))

        authOrder?.run {
            // A null authInfo and a null icon both lead to the bundled-icon lookup below.
            val iconUrl = authInfo?.icon
            if (iconUrl != null) {
                // Loading is bound to this fragment, and the placeholder resource is passed along
                // with the URL.
                ImageLoader.with(this@LoginV2ThirdFragment)
                    .load(mBinding.ivThirdLogin, R.drawable.ic_avatar_placeholder, iconUrl)
            } else {
                // The key is matched exactly and is case-sensitive. Two different keys map to the
                // same drawable here but to different strings below. Any key not listed, or a null
                // auth, gives 0.
                val quickIcon = when (auth) {
                    "lark" -> R.drawable.ic_login_v2_quic_feishu
                    "weixin" -> R.drawable.ic_login_v2_quic_weixin
                    "dingtalk" -> R.drawable.ic_login_v2_quic_dingtalk
                    "aad" -> R.drawable.ic_login_v2_quic_aad
                    "authing" -> R.drawable.ic_login_v2_quic_authing
                    "larksuite" -> R.drawable.ic_login_v2_quic_feishu
                    "okta" -> R.drawable.ic_auth_okta
                    else -> 0
                }
                // 0 is never a valid resource id, so it marks an unknown provider, which gets the
                // avatar placeholder.
                if (quickIcon == 0) {
                    mBinding.ivThirdLogin.setImageResource(R.drawable.ic_avatar_placeholder)
                } else {
                    mBinding.ivThirdLogin.setImageResource(quickIcon)
                }
            }

            // authInfo is read again separately, so the title can come from authInfo while the
            // icon comes from the bundled set, or the other way round.
            val fullTitle = this.authInfo?.fullTitle
            if (fullTitle != null) {
                mBinding.tvQuickLoginTitle.text = fullTitle
            } else {
                // Uses the same keys as the icon lookup. For example, "okta" picks
                // R.string.login_quick_okta, and an unlisted key gives 0.
                val quickLoginLabel = when (auth) {
                    "lark" -> R.string.login_quick_lark
                    "weixin" -> R.string.login_quick_weichat
                    "dingtalk" -> R.string.login_quick_dingtalk
                    "aad" -> R.string.login_quick_aad
                    "authing" -> R.string.login_quick_authing
                    "larksuite" -> R.string.login_quick_larksuite
                    "okta" -> R.string.login_quick_okta
                    else -> 0
                }

                // Logs the resolved id together with the key, so an unmatched provider shows up as
                // 0 in the log.
                Logger2.logInfo("LoginV2ThirdFragment", "quickLoginLabel=$quickLoginLabel, auth=${auth}")
                // An unknown provider gets the generic quick-login label instead of a provider
                // name.
                if (quickLoginLabel == 0) {
                    mBinding.tvQuickLoginTitle.text = getString(R.string.login_v2_quick_label)
                } else {
                    mBinding.tvQuickLoginTitle.text = getString(quickLoginLabel)
                }
            }
        }

        // The listener is set whether or not authOrder was found.
        mBinding.loginBtnNext.setOnButtonClicked(LoginV2ThirdOrderClickListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroyHook() {
    }
}
