/*
 * Dialog button listener that only cancels the dialog, whichever button was pressed.
 */
package unnamed

import android.content.DialogInterface

object CancelDialogListener2: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
    }
}
