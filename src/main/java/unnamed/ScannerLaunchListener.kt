/*
 * Click listener that dismisses the bottom sheet held in the shared reference, if one is set, and
 * then opens the native scanner screen from the given activity.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import com.bytedance.topgo.activity.ScannerNativeActivity
import kotlin.jvm.internal.Ref
import com.google.android.material.bottomsheet.BottomSheetDialog

class ScannerLaunchListener(
    @JvmField val dialogRef: Ref.ObjectRef<BottomSheetDialog?>,
    @JvmField val activity: Activity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialogRef.element?.dismiss()
        val intent = Intent(activity, ScannerNativeActivity::class.java)
        activity.startActivity(intent)
    }
}
