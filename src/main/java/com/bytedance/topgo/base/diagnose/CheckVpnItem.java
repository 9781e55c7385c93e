/*
 * Derives the VPN state from the VpnInfoBean, skips the check unless the connection succeeded, and
 * otherwise asks the VpnManager whether the tunnel still works. The state it saw (status name,
 * connected, tunnelOk) is kept on the result info, which collectionInfo later writes into the
 * report's vpn entry.
 */
package com.bytedance.topgo.base.diagnose;

import android.content.Context;

import com.bytedance.topgo.base.vpn.ConnStatus;
import com.bytedance.topgo.base.vpn.VpnManager;
import com.bytedance.topgo.bean.VpnInfoBean;
import com.mi.oa.R;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DiagnoseItem;
import unnamed.Logger2;
import unnamed.NetworkDiagnoseTask;

/**
 * VPN_CHECK. With the VPN not connected there is nothing to check (ITEM_NOT_DIAGNOSE). When it is
 * connected the item asks the VPN service whether the tunnel still works (VpnManager.isVpnOk);
 * a false answer or a failed call fails the item.
 */
public class CheckVpnItem implements DiagnoseItem {
    public static final String LOG_TAG = "CheckVpnItem";

    @Override
    public DiagnoseCheckType getCheckType() {
        return DiagnoseCheckType.VPN_CHECK;
    }

    @Override
    public DiagnoseItemResult diagnose(Context context, NetworkDiagnoseTask.NetworkSnapshot snapshot, VpnInfoBean vpnInfo, VpnManager vpnManager) {
        DiagnoseItemResult result = new DiagnoseItemResult(DiagnoseCheckType.VPN_CHECK);
        DiagnoseResultVpn info = new DiagnoseResultVpn();
        result.setInfo(info);
        // A missing bean or entity counts as no status, which the next line records as
        // ConnStatusInit.
        ConnStatus status = vpnInfo == null || vpnInfo.getEntity() == null ? null : vpnInfo.getEntity().getStatus();
        info.status = status == null ? ConnStatus.ConnStatusInit.name() : status.name();
        // Any status but ConnStatusSuccess, null included, skips the check: isChecked is not set
        // and tunnelOk keeps its default false.
        if (status != ConnStatus.ConnStatusSuccess) {
            info.connected = false;
            result.setResult(DiagnoseResultType.ITEM_NOT_DIAGNOSE);
            result.setMsg(context.getString(R.string.diagnose_check_vpn_desp));
            return result;
        }
        info.connected = true;
        result.isChecked = true;
        boolean ok;
        try {
            // A null manager counts as a broken tunnel, as does any exception isVpnOk throws.
            ok = vpnManager != null && vpnManager.isVpnOk();
        } catch (Exception e) {
            Logger2.logError(LOG_TAG, "isVpnOk failed", e);
            ok = false;
        }
        info.tunnelOk = ok;
        if (ok) {
            result.setResult(DiagnoseResultType.ITEM_SUCCESS);
            result.setMsg(context.getString(R.string.diagnose_network_result_good));
        } else {
            result.setResult(DiagnoseResultType.ITEM_FAIL);
            // One tunnel is checked, so a failure counts once.
            result.failCount = 1;
            result.setMsg(context.getString(R.string.diagnose_check_vpn_desp));
            result.setSuggest(context.getString(R.string.diagnose_net_suggest));
        }
        return result;
    }

    /** VPN state seen by the check, written into the report's "vpn" entry. */
    public static final class DiagnoseResultVpn implements Serializable, IItemResult {
        public String status;
        public boolean connected;
        public boolean tunnelOk;

        @Override
        public JSONObject collectionInfo(Context context, DiagnoseItemResult itemResult, JSONArray extendArray) {
            try {
                JSONObject entry = NodeProbe.entry(extendArray, "vpn");
                // Uses != ITEM_FAIL, so a skipped check (ITEM_NOT_DIAGNOSE) writes success true,
                // unlike the proxy entry.
                entry.put("success", itemResult.getResult() != DiagnoseResultType.ITEM_FAIL);
                JSONObject info = new JSONObject();
                // Never null after diagnose, which always sets a status name.
                info.put("status", status);
                info.put("connected", connected);
                info.put("tunnel_ok", tunnelOk);
                entry.put("info", info);
                return entry;
            } catch (Exception e) {
                Logger2.logError(LOG_TAG, "failed to new jsonobject", e);
                return null;
            }
        }
    }
}
