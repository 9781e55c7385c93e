/*
 * Reads a serialized GuestWifiRecordBean from the intent and fills in the Wi-Fi name, account,
 * password and validity period. Two icons copy the account or password to the clipboard and show a
 * toast. A missing record leaves every field empty.
 */
package com.bytedance.topgo.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import com.bytedance.topgo.base.BaseActivity
import com.bytedance.topgo.bean.GuestWifiRecordBean
import com.mi.oa.R
import unnamed.Logger2
import unnamed.ToolbarBinding
import unnamed.WifiShareBinding

/**
 * The Wi-Fi name, account and password of one guest record ("guest_wifi_pwd" extra), each copyable.
 */
class GuestWifiPasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_wifi_password)
        val toolbar = ToolbarBinding.bind(findViewById<View>(R.id.toolbar)!!)
        toolbar.toolbarTvId.setText(R.string.guest_wifi_pwd_title)
        toolbar.backButton.setOnClickListener { finish() }
        val share = WifiShareBinding.bind(findViewById<View>(R.id.layout_content)!!)
        // The nullable cast gives null when the extra is absent, but an extra of another type
        // throws ClassCastException.
        val record = intent.getSerializableExtra("guest_wifi_pwd") as GuestWifiRecordBean?
        share.tvWifiName.text = record?.wifiName ?: ""
        share.tvAccountNumber.text = record?.account ?: ""
        share.tvPasswordNumber.text = record?.password ?: ""
        // The period is formatted into the guest_wifi_pwd_period string; with no period the line
        // is empty.
        share.tvEffective.text = record?.period?.let { getString(R.string.guest_wifi_pwd_period, it) } ?: ""
        // Each icon copies the text currently shown, so an empty field copies an empty string.
        share.ivCopyAccount.setOnClickListener { copy(share.tvAccountNumber.text) }
        share.ivCopyPassword.setOnClickListener { copy(share.tvPasswordNumber.text) }
        // This screen hides the layout's btnMode1 and btnQrcode buttons.
        share.btnMode1.visibility = View.GONE
        share.btnQrcode.visibility = View.GONE
    }

    private fun copy(text: CharSequence) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("guest_wifi", text))
        Logger2.showToast(R.string.cs_copied)
    }
}
