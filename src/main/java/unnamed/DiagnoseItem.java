package unnamed;

import android.content.Context;

import com.bytedance.topgo.base.diagnose.DiagnoseCheckType;
import com.bytedance.topgo.base.diagnose.DiagnoseItemResult;
import com.bytedance.topgo.base.vpn.VpnManager;
import com.bytedance.topgo.bean.VpnInfoBean;

/** One step of a network diagnosis run (see NetworkDiagnoseTask). */
public interface DiagnoseItem {
    DiagnoseCheckType getCheckType();

    /** Runs the check on the calling thread; vpnInfo and vpnManager may be null. */
    DiagnoseItemResult diagnose(Context context, NetworkDiagnoseTask.NetworkSnapshot snapshot, VpnInfoBean vpnInfo, VpnManager vpnManager);
}
