package unnamed

import android.app.Dialog
import android.view.View

/** A confirm dialog's negative button: closes the dialog, then reports the cancel. */
class CancelClickListener(private val callback: ConfirmCallback, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        callback.onCancel(v)
    }
}
