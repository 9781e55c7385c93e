package unnamed

import android.content.DialogInterface
import android.view.View

/** The buttons of a confirm dialog: confirm, cancel and the dialog's dismissal. */
interface ConfirmCallback {
    fun onConfirm(v: View)
    fun onCancel(v: View)
    fun onDismiss(dialog: DialogInterface)
}
