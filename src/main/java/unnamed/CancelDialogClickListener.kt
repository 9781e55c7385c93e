/*
 * Dialog button listener that cancels the dialog it belongs to; a null dialog is ignored.
 */
package unnamed

import android.content.DialogInterface

object  CancelDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
    }

}
