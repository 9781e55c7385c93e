/*
 * Copies details of an applied guest Wi-Fi record to the clipboard on tap and confirms with a
 * short toast; the mode given at construction picks what is copied.
 */
package unnamed

import android.view.View
import android.widget.Toast
import com.bytedance.topgo.bean.GuestWifiRecordBean
import com.bytedance.topgo.fragment.GuestWifiNoInfoFragment
import com.mi.oa.R

/**
 * The applied guest Wi-Fi's copy buttons: 0 the account, 1 the password, 2 Wi-Fi name, account
 * and password together.
 */
class GuestWifiClickListener(
    private val mode: Int,
    private val record: GuestWifiRecordBean,
    private val fragment: GuestWifiNoInfoFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any mode other than 0, 1 or 2 makes the tap do nothing.
        when (mode) {
            0 -> {
                ClipboardUtils.copy(record.account)
                Logger2.showToast(fragment.getString(R.string.guest_wifi_account_copy_success), Toast.LENGTH_SHORT)
            }
            1 -> {
                ClipboardUtils.copy(record.password)
                Logger2.showToast(fragment.getString(R.string.guest_wifi_password_copy_success), Toast.LENGTH_SHORT)
            }
            2 -> {
                // Read at tap time from the view model's current value, so it reflects the latest
                // loaded setting rather than the one present when the listener was made.
                val wifiName = fragment.viewModel.wifiSetting.value?.guestSetting?.wifiName
                // The format string receives the Wi-Fi name, account and password as its three
                // arguments, in that order.
                ClipboardUtils.copy(fragment.getString(R.string.guest_wifi_account_pwd_text, wifiName, record.account, record.password))
                Logger2.showToast(fragment.getString(R.string.guest_wifi_account_pwd_copy_success), Toast.LENGTH_SHORT)
            }
        }
    }
}
