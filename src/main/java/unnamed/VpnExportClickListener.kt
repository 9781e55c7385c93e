/*
 * Confirms the export chosen in the adapter. It stores the export on the fragment, pushes it into
 * both the split and full adapters with notification, then dismisses the bottom sheet held in the
 * shared reference.
 */
package unnamed

import android.view.View
import com.bytedance.topgo.activity.adapter.VpnExportAdapter
import com.bytedance.topgo.fragment.VpnSettingFragment
import kotlin.jvm.internal.Ref
import com.bytedance.topgo.bean.VpnExportInfoBean
import com.google.android.material.bottomsheet.BottomSheetDialog

class VpnExportClickListener(
    private val adapter: VpnExportAdapter,
    private val fragment: VpnSettingFragment,
    private val dialogRef: Ref.ObjectRef<BottomSheetDialog?>,
    private val exports: List<VpnExportInfoBean>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.selectedExport = adapter.currentExport
        fragment.splitAdapter?.updateVpnExport(fragment.selectedExport, notify = true)
        fragment.fullAdapter?.updateVpnExport(fragment.selectedExport, notify = true)
        // A null element in the reference skips the dismissal.
        dialogRef.element?.dismiss()
    }
}
