/*
 * Click listener that dismisses the given dialog whenever a view it is attached to is clicked.
 */
package com.bytedance.topgo.activity

import android.app.Dialog
import android.view.View

class CastSourceActivityVolumeDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
