/*
 * Builds a one-off DiagnoseNetworkItem from the user's URL, probes it through NodeProbe, and keeps
 * the probed node and its delay on the result info. collectionInfo then folds the outcome into the
 * report's advance entry, combining this item's success with whatever that entry already holds.
 */
package com.bytedance.topgo.base.diagnose;

import android.content.Context;

import com.bytedance.topgo.base.vpn.VpnManager;
import com.bytedance.topgo.bean.DiagnoseNetworkItem;
import com.bytedance.topgo.bean.VpnInfoBean;
import com.mi.oa.R;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DiagnoseItem;
import unnamed.Logger2;
import unnamed.NetworkDiagnoseTask;

/**
 * ACCESS_SELFCHECK: requests the URL the user entered (NodeProbe) and reports whether it answered
 * and how long it took; the details go into the report's "advance" entry under "access".
 */
public class SelfCheckAccessItem implements DiagnoseItem {
    public static final String LOG_TAG = "SelfCheckAccessItem";
    /**
     * Must be non-null when diagnose runs, since getUrl is called on it without a check.
     */
    public UserSelfDiagnoseBean diagnoseBean;

    public SelfCheckAccessItem(UserSelfDiagnoseBean userSelfDiagnoseBean) {
        this.diagnoseBean = userSelfDiagnoseBean;
    }

    @Override
    public DiagnoseCheckType getCheckType() {
        return DiagnoseCheckType.ACCESS_SELFCHECK;
    }

    @Override
    public DiagnoseItemResult diagnose(Context context, NetworkDiagnoseTask.NetworkSnapshot snapshot, VpnInfoBean vpnInfo, VpnManager vpnManager) {
        DiagnoseItemResult result = new DiagnoseItemResult(DiagnoseCheckType.ACCESS_SELFCHECK);
        DiagnoseResultSelfAccess info = new DiagnoseResultSelfAccess();
        result.setInfo(info);
        // A new node on each run, so an earlier run's outcome never carries over.
        DiagnoseNetworkItem node = new DiagnoseNetworkItem();
        // A null or malformed URL is not rejected here; probe records it as a failed node.
        node.setUrl(diagnoseBean.getUrl());
        NodeProbe.probe(node);
        info.node = node;
        // The HTTP time in ms; -1 when DNS failed or the request threw, the same as the field's
        // default.
        info.delay = node.getDelay() == null ? -1 : node.getDelay();
        result.isChecked = true;
        if (node.getSuccess()) {
            result.setResult(DiagnoseResultType.ITEM_SUCCESS);
            result.setMsg(context.getString(R.string.diagnose_network_result_good));
        } else {
            result.setResult(DiagnoseResultType.ITEM_FAIL);
            // One URL is checked, so a failure counts once.
            result.failCount = 1;
            result.setMsg(context.getString(R.string.diagnose_selfcheck_access_desp));
            result.setSuggest(context.getString(R.string.diagnose_net_suggest));
        }
        return result;
    }

    /** The probed URL; delay is -1 when it did not answer. */
    public static final class DiagnoseResultSelfAccess implements Serializable, IItemResult {
        private DiagnoseNetworkItem node;
        private long delay = -1;

        public long getDelay() {
            return delay;
        }

        public DiagnoseNetworkItem getNode() {
            return node;
        }

        @Override
        public JSONObject collectionInfo(Context context, DiagnoseItemResult itemResult, JSONArray extendArray) {
            try {
                JSONObject entry = NodeProbe.entry(extendArray, "advance");
                boolean ok = itemResult.getResult() == DiagnoseResultType.ITEM_SUCCESS;
                // No info object yet means this is the first writer, or the entry was just created
                // with success false.
                boolean fresh = !entry.has("info");
                // The first writer takes its own result; later ones AND it with the stored value,
                // read as true if absent. Example: an earlier writer left true, and this failed
                // check makes it false.
                entry.put("success", (fresh || entry.optBoolean("success", true)) && ok);
                JSONObject info = entry.optJSONObject("info");
                if (info == null) {
                    info = new JSONObject();
                    entry.put("info", info);
                }
                // Replaces any earlier access object but keeps the other keys in info.
                info.put("access", NodeProbe.toJson(node));
                return entry;
            } catch (Exception e) {
                Logger2.logError(LOG_TAG, "failed to new jsonobject", e);
                return null;
            }
        }
    }
}
