/*
 * Starts the quick internal-IP report service from the fragment's activity after setting the
 * service's reporting deadline.
 */
package unnamed

import android.content.Intent
import com.bytedance.topgo.service.ReportInternalIpQuickService

class ReportInternalIpRunnable(val host: WifiSsidFragment) : Runnable {

    override fun run() {
        // Does nothing when the activity is gone.
        if (!AppConfig.isActivityAlive(host.activity)) {
            return
        }

        // The deadline is 60,000 ms after the current time.
        ReportInternalIpQuickService.quickReportDeadline = System.currentTimeMillis() + 60 * 1000
        val intent = Intent(host.activity, ReportInternalIpQuickService::class.java)
        host.activity?.startService(intent)
    }
}
