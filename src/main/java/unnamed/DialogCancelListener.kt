/*
 * Shared dialog click handler that cancels the dialog for whichever button is pressed.
 */
package unnamed

import android.content.DialogInterface

object DialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(
        dialogInterface: DialogInterface,
        i: Int
    ) {
        dialogInterface.cancel()
    }
}
