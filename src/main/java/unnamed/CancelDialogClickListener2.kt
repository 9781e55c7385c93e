/*
 * Cancels the dialog on any button click; a null dialog is ignored.
 */
package unnamed

import android.content.DialogInterface

object CancelDialogClickListener2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
    }

}
