package unnamed

import android.content.Intent
import android.view.View
import com.bytedance.topgo.activity.ScannerNativeActivity
import com.bytedance.topgo.fragment.HomeFragment

/**
 * A button of the home OTP bottom sheet: 0 edit (the OTP card's edit mode), 1 scan (adds an OTP
 * account from a QR code), 2 the sheet's bottom button (closes it). The sheet closes in every case.
 */
class OtpActionClickListener(private val action: Int, private val fragment: HomeFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        (fragment.infoHelper as? android.app.Dialog)?.dismiss()
        when (action) {
            0 -> HomeFragment.getBinding(fragment).layoutOtp.toggleEditMode()
            1 -> {
                val context = fragment.context ?: return
                fragment.startActivity(Intent(context, ScannerNativeActivity::class.java))
            }
            else -> Unit
        }
    }
}
