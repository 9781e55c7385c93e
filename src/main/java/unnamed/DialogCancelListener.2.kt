package unnamed

import android.content.DialogInterface

/**
 * One shared stateless listener: pressing any button cancels the dialog.
 */
object DialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
