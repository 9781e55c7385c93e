/*
 * Builds the web view intent from the application's help string and the active base URL, then
 * starts it from the given activity.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import com.bytedance.topgo.TopGoApplication
import com.bytedance.topgo.activity.common.CommonWebviewActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mi.oa.R
import kotlin.jvm.internal.Ref

/** "Help" in the guest Wi-Fi sheet: closes the sheet and opens the help pages. */
class GuestWifiHelpClickListener(
    private val dialogRef: Ref.ObjectRef<BottomSheetDialog?>,
    private val activity: Activity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The dialog is read through the shared reference at click time, so a sheet assigned after
        // this listener was made is still closed. A null reference skips the dismiss.
        dialogRef.element?.dismiss()
        val intent = Intent(activity, CommonWebviewActivity::class.java)
        intent.putExtra("title", TopGoApplication.instance.getString(R.string.home_drawer_menu_item_help))
        // The help path is appended to whatever base URL AppConfig reports as active at tap time.
        intent.putExtra("url", AppConfig.getActiveUrl() + "/h5/help/")
        activity.startActivity(intent)
    }
}
