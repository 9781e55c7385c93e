/*
 * On click, copies a guest Wi-Fi summary to the clipboard and then shows a success toast. The
 * Wi-Fi name is read from the tv_wifi_name view inside the given layout, while the account and
 * password come from the record bean. All three fill one format string from the fragment's
 * resources.
 */
package com.bytedance.topgo.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.topgo.R
import com.bytedance.topgo.bean.GuestWifiRecordBean
import unnamed.ClipboardUtils
import unnamed.Logger2

class CopyWifiPasswordListener(
    private val layout: ConstraintLayout,
    private val fragment: HomeFragment,
    private val bean: GuestWifiRecordBean
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val textView = layout.findViewById(R.id.tv_wifi_name) as AppCompatTextView
        val wifiName = textView.text
        val guest_wifi_account_pwd_text = fragment.getString(com.mi.oa.R.string.guest_wifi_account_pwd_text, wifiName, bean.account, bean.password)
        ClipboardUtils.copy(guest_wifi_account_pwd_text)
        Logger2.showToast(fragment.getString(com.mi.oa.R.string.guest_wifi_account_pwd_copy_success), 0)
    }
}
