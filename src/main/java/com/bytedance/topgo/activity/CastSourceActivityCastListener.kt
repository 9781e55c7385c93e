/*
 * Forwards cast session events from CastSourceManager to the owning CastSourceActivity, which
 * hides its loading dialog and refreshes the mirror state on every event; error and stop also
 * release the virtual display, and start schedules an elapsed-time update one second later.
 */
package com.bytedance.topgo.activity

import com.byted.cast.common.source.ServiceInfo
import com.bytedance.topgo.base.cast.CastSourceManager

class CastSourceActivityCastListener(private val activity: CastSourceActivity) : CastSourceManager.CastStateListener {
    override fun onError(info: ServiceInfo?, errorCode: Int?, message: String?) {
        activity.hideLoadingDialog()
        activity.mVirtualDisplayManager?.release()
        activity.updateMirrorState()
        // The cleanup above still runs when the code is null; only the failure dialog is skipped.
        if (errorCode != null) {
            activity.showMirrorFailedDialog(errorCode)
        }
    }

    override fun onStart(code: Int) {
        activity.hideLoadingDialog()
        activity.updateMirrorState()
        activity.mHandler.postDelayed({ activity.updateTime() }, 1000L)
    }

    override fun onStop(code: Int) {
        activity.mVirtualDisplayManager?.release()
        activity.hideLoadingDialog()
        activity.updateMirrorState()
    }
}
