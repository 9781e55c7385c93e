/*
 * Shared dialog button listener that cancels the dialog whatever button index it receives.
 */
package com.bytedance.topgo.fragment

import android.content.DialogInterface

object DialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, i: Int) = dialog.cancel()
}
