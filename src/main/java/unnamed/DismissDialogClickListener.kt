/*
 * Click listener that dismisses whatever dialog the shared ObjectRef holds at the moment of the
 * click.
 */
package unnamed

import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.bytedance.topgo.fragment.VpnSettingFragment
import kotlin.jvm.internal.Ref

class DismissDialogClickListener(
        fragment: VpnSettingFragment,
        @JvmField val dialogRef: Ref.ObjectRef<*>,
        @JvmField val items: List<*>
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The reference is read at click time, so a dialog assigned after construction is still
        // dismissed, and a null element makes the click do nothing.
        val dialog: AppCompatDialog? = dialogRef.element as AppCompatDialog?
        dialog?.dismiss()
    }
}
