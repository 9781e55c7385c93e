package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/** A picker shown as a bottom sheet: the subclass makes its view, createDialog puts it in the sheet. */
abstract class BasePickerView(val context: Context) {
    private var dialog: Dialog? = null

    abstract fun createView(): View

    /** The sheet with the picker's view (made once). */
    fun createDialog(): Dialog? {
        if (dialog == null) {
            dialog = BottomSheetDialog(context).apply {
                setContentView(createView())
                setCanceledOnTouchOutside(true)
            }
        }
        return dialog
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
