package unnamed

import com.bytedance.topgo.activity.SecurityCheckActivity

/** Reveals the result of one security check row (the rows turn over one after another). */
class ShowItemRunnable(private val activity: SecurityCheckActivity, private val position: Int) : Runnable {
    override fun run() {
        activity.securityCheckAdapter.setItemChecked(position, true)
        activity.securityCheckAdapter.notifyItemChanged(position)
    }
}
