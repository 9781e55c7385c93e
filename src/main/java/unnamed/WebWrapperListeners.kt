package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import com.bytedance.topgo.activity.DiagnoseEntryActivity
import com.bytedance.topgo.base.BaseWebViewWrapperActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

/*
 * The web page frame's (BaseWebViewWrapperActivity) toolbar and error-page actions.
 */

/** The "more" sheet of the web page frame (copy link, open in browser). */
class MoreBottomSheetDialog(context: Context) : BottomSheetDialog(context)

/** "Diagnose" on the load-error page: opens the network diagnosis. */
class DiagnoseClickListener(private val activity: BaseWebViewWrapperActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.startActivity(Intent(activity, DiagnoseEntryActivity::class.java))
    }
}

/** "Retry" on the load-error page: hides the error page and loads the page again. */
class RetryClickListener(private val activity: BaseWebViewWrapperActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.setLoadUrlAllHide()
        activity.mWebView?.reload()
    }
}

/** The toolbar's close button: leaves the web page. */
class CloseClickListener(private val activity: BaseWebViewWrapperActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
