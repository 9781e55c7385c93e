/*
 * Reads the system proxy settings into the result's map, then decides pass or fail from the host
 * and port found there. collectionInfo later writes the same map into the report's proxy entry, so
 * diagnose has to run first or the entry gets no host or port.
 */
package com.bytedance.topgo.base.diagnose;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.topgo.base.vpn.ConnStatus;
import com.bytedance.topgo.base.vpn.VpnManager;
import com.bytedance.topgo.bean.VpnInfoBean;
import com.mi.oa.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DiagnoseItem;
import unnamed.Logger2;
import unnamed.NetworkDiagnoseTask;
import unnamed.NetworkStateUtils;

/**
 * PROXY_CHECK: fails when the system HTTP proxy is set (a host and a port other than "-1"), since
 * the proxy then carries the app's traffic instead of the network or the VPN tunnel.
 */
public class CheckProxyItem implements DiagnoseItem {
    public static final String LOG_TAG = "CheckProxyItem";

    @Override
    public DiagnoseCheckType getCheckType() {
        return DiagnoseCheckType.PROXY_CHECK;
    }

    @Override
    public DiagnoseItemResult diagnose(Context context, NetworkDiagnoseTask.NetworkSnapshot snapshot, VpnInfoBean vpnInfo, VpnManager vpnManager) {
        DiagnoseItemResult result = new DiagnoseItemResult(DiagnoseCheckType.PROXY_CHECK);
        DiagnoseResultProxy info = new DiagnoseResultProxy();
        // The info is attached before it is filled; collectProxy then writes into the same map in
        // place.
        result.setInfo(info);
        NetworkStateUtils.collectProxy(context, info.proxyMap);
        String host = info.proxyMap.get("proxy_ip");
        String port = info.proxyMap.get("proxy_port");
        // Set in both branches: a proxy check always runs, unlike the VPN check.
        result.isChecked = true;
        if (!TextUtils.isEmpty(host) && !"-1".equals(port)) {
            String proxy = host + ":" + port;
            // Only picks the message text; the result is a failure whether or not the VPN is
            // connected.
            boolean vpnConnected = vpnInfo != null && vpnInfo.getEntity() != null
                    && vpnInfo.getEntity().getStatus() == ConnStatus.ConnStatusSuccess;
            result.setResult(DiagnoseResultType.ITEM_FAIL);
            result.failCount = 1;
            result.setMsg(context.getString(vpnConnected ? R.string.diagnose_proxy_vpn_check_fail : R.string.diagnose_proxy_check_fail, proxy));
            result.setSuggest(context.getString(R.string.diagnose_api_dns_suggest1));
        } else {
            result.setResult(DiagnoseResultType.ITEM_SUCCESS);
            result.setMsg(context.getString(R.string.diagnose_proxy_access_desp));
        }
        return result;
    }

    /** The proxy found (proxy_ip / proxy_port), written into the report's "proxy" entry. */
    public static final class DiagnoseResultProxy implements Serializable, IItemResult {
        private final HashMap<String, String> proxyMap = new HashMap<>();

        public Map<String, String> getProxyMap() {
            return proxyMap;
        }

        @Override
        public JSONObject collectionInfo(Context context, DiagnoseItemResult itemResult, JSONArray extendArray) {
            try {
                JSONObject entry = NodeProbe.entry(extendArray, "proxy");
                // Only ITEM_SUCCESS counts, so a failed item writes false.
                entry.put("success", itemResult.getResult() == DiagnoseResultType.ITEM_SUCCESS);
                JSONObject info = new JSONObject();
                // A key collectProxy did not fill gives null here, and org.json drops a key put
                // with a null value.
                info.put("host", proxyMap.get("proxy_ip"));
                info.put("port", proxyMap.get("proxy_port"));
                entry.put("info", info);
                return entry;
            } catch (Exception e) {
                Logger2.logError(LOG_TAG, "failed to new jsonobject", e);
                return null;
            }
        }
    }
}
