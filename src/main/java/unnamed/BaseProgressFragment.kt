/*
 * A Fragment base class that lazily creates a single cancelable LoadingDialog, shows and dismisses
 * it on request, and dismisses it when the view is destroyed before running a subclass hook.
 */
package unnamed

import android.app.Dialog
import androidx.fragment.app.Fragment
import com.mi.oa.lib.common.widget.LoadingDialog

abstract class BaseProgressFragment : Fragment() {
    @JvmField
    var progressDialog: LoadingDialog? = null

    /**
     * Creates the dialog from the current activity on the first call and caches it in the field.
     * An exception during creation makes this call return null, so callers must allow for a
     * missing dialog.
     */
    fun getProgressDialog(): LoadingDialog? {
        try {
            if (progressDialog == null) {
                progressDialog = LoadingDialog(activity)
                progressDialog!!.setCancelable(true)
            }
            return progressDialog
        } catch (ignored: Exception) {
        }
        return null

    }

    fun showProgressDialog() {
        getProgressDialog()?.show()
    }

    fun dismissProgressDialog() {
        try {
            // Going through getProgressDialog means a call made before any show still creates the
            // dialog.
            val dialog: Dialog? = getProgressDialog()
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroyView() {
        // Dismissal happens before super.onDestroyView, and onDestroyHook runs last, after the
        // base teardown.
        dismissProgressDialog()
        super.onDestroyView()
        onDestroyHook()
    }

    open fun onDestroyHook() {}
}
