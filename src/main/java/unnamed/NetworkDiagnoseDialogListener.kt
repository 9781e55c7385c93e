/*
 * Cancels the dialog on any button and, if showDiagnose is set, routes the fragment's activity to
 * the network diagnose screen; nothing opens once the activity is gone.
 */
package unnamed

import android.content.DialogInterface
import com.bytedance.topgo.fragment.HomeFragment

class NetworkDiagnoseDialogListener(
    private val fragment: HomeFragment,
    private val showDiagnose: Boolean
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        if (showDiagnose) {
            fragment.getActivity()?.run {
                RouterManager.instance.open(this, "corplink://network_diagnose")
            }
        }
    }
}
