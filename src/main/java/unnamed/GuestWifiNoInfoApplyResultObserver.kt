/*
 * Fills the guest Wi‑Fi panel once an application record arrives. It shows the account and
 * password with their copy buttons and puts the copy-password action on the main button. The QR
 * button appears only when the setting allows it, and the validity period appears only when the
 * record has an expiration. A null value leaves every view unchanged.
 */
package unnamed

import android.view.View
import androidx.lifecycle.Observer
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.GuestWifiRecordBean
import com.bytedance.topgo.fragment.GuestWifiNoInfoFragment
import com.mi.oa.R

class GuestWifiNoInfoApplyResultObserver(private val fragment: GuestWifiNoInfoFragment) : Observer<Any> {
    override fun onChanged(t: Any?) {
        val record = t as GuestWifiRecordBean?
        if (record != null) {
            with (fragment.binding.contentBinding) {
                        tvAccountNumber.text = record.account
                        ivCopyAccount.visibility = View.VISIBLE
                        ivCopyAccount.setOnClickListener(GuestWifiClickListener(0, record, fragment))
                        ivCopyPassword.setOnClickListener(GuestWifiClickListener(1, record, fragment))

                        tvPasswordNumber.text = record.password
                        ivCopyPassword.visibility = View.VISIBLE

                        // The QR button is hidden first and shown only when guestSetting.enableQR
                        // is true; a null setting counts as disabled.
                        btnQrcode.visibility = View.GONE
                        val wifiSetting = fragment.viewModel.wifiSetting.value
                        btnQrcode.visibility =
                            if (wifiSetting?.guestSetting?.enableQR == true) View.VISIBLE else View.GONE

                        btnMode1.text = fragment.getString(R.string.guest_wifi_password_copy)
                        btnMode1.setOnClickListener(GuestWifiClickListener(2, record, fragment))

                        record.expiration?.let {
                            with (StringBuilder()) {
                                // The expiration is treated as seconds and scaled to milliseconds
                                // for formatTime, e.g. 3600 becomes 3600000. The label is the
                                // period prefix followed by the formatted time.
                                val expiration = it.toLong() * 1000
                                append(TopGoApplication.getInstance().getString(R.string.guest_wifi_period))
                                append(TimeUtils.formatTime(
                                    expiration, TopGoApplication.getInstance().getString(R.string.guest_wifi_period_format)))

                                fragment.binding.contentBinding.tvEffective.text = this.toString()
                                fragment.binding.contentBinding.tvEffective.visibility = View.VISIBLE
                            }
                        }
                    }
        }
    }
}
