/*
 * Dialog click listener that records the bean's versionStr through
 * UpgradePreference.savePromptRecord.
 */
package com.bytedance.topgo.activity

import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.bean.VpnSettingBean
import unnamed.UpgradePreference

internal class UpgradeDialogClickListener(private val bean: VpnSettingBean) : android.content.DialogInterface.OnClickListener{
  override fun onClick(dialog: android.content.DialogInterface, which: Int) {
    val app = TopGoApplication.instance
    // Runs for every button, because which is never checked.
    UpgradePreference.savePromptRecord(bean.versionStr)
  }
}
