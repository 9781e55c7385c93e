package unnamed

import android.app.Dialog
import android.view.View

/** A confirm dialog's positive button: closes the dialog, then reports the confirmation. */
class ConfirmClickListener(private val callback: ConfirmCallback, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        callback.onConfirm(v)
    }
}
