/*
 * Shows a login error page built from two fragment arguments, a message and a numeric code.
 * onCreate reads the arguments. onCreateView inflates the error layout and builds the binding by
 * looking up its four views one at a time. onViewCreated then puts the message in the description,
 * swaps the title for one specific code, and makes the back button pop the navigation stack. The
 * binding is assigned only in onCreateView, so onViewCreated depends on Android calling it first.
 */
package com.bytedance.topgo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import com.mi.oa.R
import unnamed.BaseProgressFragment
import unnamed.ErrorTipsBinding

class LoginErrorTipsFragment : BaseProgressFragment() {
    /**
     * Set from the "message" argument. A missing key gives an empty string; the field stays null
     * only when the fragment has no arguments bundle.
     */
    var message: String? = null

    /**
     * Set from the "code" argument, with 0 when the key is absent. It stays null only when there
     * is no arguments bundle.
     */
    var code: Int? = null

    lateinit var binding: ErrorTipsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            message = it.getString("message", "")
            code = it.getInt("code", 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_login_error, null, false)
        // Id of the view currently being looked up, reported if it is missing
        var missingId = R.id.iv_tips
        val ivTips = rootView.findViewById<ImageView>(R.id.iv_tips)
        if (ivTips != null) {
            missingId = R.id.toolbar_back_btn
            val toolbarBackBtn = rootView.findViewById<AppCompatImageView>(R.id.toolbar_back_btn)
            if (toolbarBackBtn != null) {
                missingId = R.id.tv_tips_desc
                val tvTipsDesc = rootView.findViewById<TextView>(R.id.tv_tips_desc)
                if (tvTipsDesc != null) {
                    missingId = R.id.tv_tips_title
                    val tvTipsTitle = rootView.findViewById<TextView>(R.id.tv_tips_title)
                    if (tvTipsTitle != null) {
                        // Casts the root, so a layout whose root is not a ConstraintLayout fails
                        // here with a ClassCastException.
                        binding = ErrorTipsBinding(
                            rootView as ConstraintLayout,
                            ivTips,
                            toolbarBackBtn,
                            tvTipsDesc,
                            tvTipsTitle
                        )
                        return binding.root
                    }
                }
            }
        }
        // Reached only after some lookup returned null. For example, if tv_tips_desc is absent,
        // missingId still holds R.id.tv_tips_desc and the exception names that resource.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only this exact code replaces the layout's title. Any other value, including the default
        // 0 or null, keeps it.
        if (code == 3036) {
            binding.tvTipsTitle.text = getString(R.string.login_auth_nopermission)
        }
        binding.tvTipsDesc.text = message
        binding.toolbarBackBtn.setOnClickListener {
            findNavController().popBackStack() //返回上一页
        }
    }

    override fun onDestroyHook() {
    }


}
