/*
 * Shows the guest Wi-Fi sharing card when no guest details are entered, with no record list.
 * onViewCreated reads guestSetting from the activity-scoped GuestWifiViewModel to show the Wi-Fi
 * name. If hasAccount is true, it applies with mode 2 at once. The mode-1 button also applies with
 * mode 2, the QR button routes to the scanner, and apply results go to
 * GuestWifiNoInfoApplyResultObserver.
 */
package com.bytedance.topgo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.bytedance.topgo.viewmodel.GuestWifiViewModel
import com.mi.oa.R
import unnamed.BaseProgressFragment
import unnamed.GuestWifiNoInfoApplyResultObserver
import unnamed.ImageItemBinding
import unnamed.RouterManager
import unnamed.WifiShareBinding

class GuestWifiNoInfoFragment : BaseProgressFragment() {

    companion object {
        const val DEFAULT_ARG = 0
    }

    lateinit var binding: ImageItemBinding
    val viewModel: GuestWifiViewModel by activityViewModels()

    override fun onDestroyHook() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val conLayout: View = LayoutInflater.from(activity).inflate(
            R.layout.fragment_guest_wifi_no_info,
            null,
            false
        )
        // Tracks which required view is being looked up, so the exception names the first one that
        // is missing.
        var missingId = R.id.iv_watermark
        val watermark = conLayout.findViewById<ImageView>(R.id.iv_watermark)
        if (watermark != null) {
            missingId = R.id.layout_content
            val content = conLayout.findViewById<View>(R.id.layout_content)
            if (content != null) {
                // The content view is bound separately, and its binding supplies tvWifiName,
                // btnMode1 and btnQrcode.
                val contentBinding = WifiShareBinding.bind(content)
                binding = ImageItemBinding(conLayout as ConstraintLayout, watermark, contentBinding)
                return binding.root
            }
        }
        throw NullPointerException("Missing required view with ID: " + conLayout.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If wifiSetting or guestSetting is null, the name stays unset and no automatic apply
        // happens.
        viewModel.wifiSetting.value?.guestSetting?.let {
            binding.contentBinding.tvWifiName.text = it.wifiName
            // hasAccount is nullable, so only an explicit true starts the apply.
            if(it.hasAccount==true)
                applyGuestWifiWithMode(2)
        }

        binding.contentBinding.btnMode1.setOnClickListener {
            applyGuestWifiWithMode(2)
        }

        binding.contentBinding.btnQrcode.setOnClickListener {
            activity?.let {a->
                RouterManager.open(a,"corplink://scan")
            }
        }
        // Registered after the possible automatic apply and tied to the fragment's own lifecycle
        // rather than to viewLifecycleOwner.
        viewModel.mApplyResult.observe(this, GuestWifiNoInfoApplyResultObserver(this))
        // The watermark image is always hidden on this screen.
        binding.image.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sends no phone, time or reason, only the mode, and leaves out the fifth argument that
     * GuestWifiInfoFragment passes as true.
     */
    fun applyGuestWifiWithMode(mode:Int){
        viewModel.applyGuestWifi(null, null, null, mode)
    }

}
