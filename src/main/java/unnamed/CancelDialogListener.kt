/*
 * Cancels the clicked dialog whichever button was pressed; a null dialog is ignored.
 */
package unnamed

import android.content.DialogInterface

object CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
    }
}
