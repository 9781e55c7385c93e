/*
 * Shows a bottom sheet of OTP actions when called back with a Boolean that says whether the edit
 * action is offered. It does nothing while the fragment's sheet is already showing. Otherwise it
 * inflates the layout, checks each required child view in turn, and wires the edit, scan and login
 * views to OtpActionClickListener with action codes 0, 1 and 2. It then shows the dialog kept on
 * the fragment, which is created once and reused. If any required view is missing, it throws
 * NullPointerException naming that view's resource.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.topgo.fragment.HomeFragment
import com.bytedance.topgo.view.DrawableCenterTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mi.oa.R

class OtpBottomSheetCallback<T>(private val fragment: HomeFragment) : Callback<T> {

    override fun onCallback(t: T) {
        // T must be Boolean here, or this cast throws ClassCastException.
        val showEditButton = t as Boolean
        // Returning early stops repeated callbacks from stacking new content into a sheet that is
        // already visible.
        if (fragment.infoHelper?.isShowing == true) {
            return
        }
        val layoutInflater = LayoutInflater.from(fragment.activity)
        val view = layoutInflater.inflate(R.layout.layout_otp_bottom_sheet, null, false)
        // 依次查找必需的子视图，缺失时记录其 ID 用于报错
        var missingId = R.id.btn_login_bottom_sheet
        val btnLoginBottomSheet = view.findViewById<Button>(R.id.btn_login_bottom_sheet)
        if (btnLoginBottomSheet != null) {
            missingId = R.id.ll_login_bottom_sheet
            if (view.findViewById<LinearLayout>(R.id.ll_login_bottom_sheet) != null) {
                missingId = R.id.tv_otp_edit
                val tvOtpEdit = view.findViewById<DrawableCenterTextView>(R.id.tv_otp_edit)
                if (tvOtpEdit != null) {
                    missingId = R.id.tv_otp_scan
                    val tvOtpScan = view.findViewById<DrawableCenterTextView>(R.id.tv_otp_scan)
                    if (tvOtpScan != null) {
                        // Assumes the layout's root element is a ConstraintLayout.
                        val root = view as ConstraintLayout
                        // GONE removes the edit action from the layout rather than leaving a blank
                        // space.
                        tvOtpEdit.visibility = if (showEditButton) View.VISIBLE else View.GONE
                        tvOtpEdit.setOnClickListener(OtpActionClickListener(0, fragment))
                        tvOtpScan.setOnClickListener(OtpActionClickListener(1, fragment))
                        btnLoginBottomSheet.setOnClickListener(OtpActionClickListener(2, fragment))
                        with(fragment) {
                            if (infoHelper == null) {
                                // With no attached activity, infoHelper stays null and the apply
                                // block below is skipped, so no sheet is shown.
                                infoHelper = activity?.let { BottomSheetDialog(it) }
                            }
                        }
                        fragment.infoHelper?.apply {
                            setCanceledOnTouchOutside(true)
                            setCancelable(true)
                            setContentView(root)
                            // After setContentView the root sits inside the dialog's own
                            // container, so it now has a parent.
                            val parent = root.parent as ViewGroup
                            parent.setBackgroundResource(android.R.color.transparent) // 为父布局设置透明背景
                            show()
                        }
                        return
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId then holds the first view that was
        // not found.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
