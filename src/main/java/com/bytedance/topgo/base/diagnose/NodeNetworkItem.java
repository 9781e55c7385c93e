/*
 * Implements the shared diagnose loop for node checks: subclasses supply the node list, a result
 * holder and a failure message, and diagnose probes each node in turn, recording every node and
 * the failed ones in the holder. collectionInfo later merges the holder into one api report entry
 * that several such items share, each writing its array under its own key. Nodes are probed one
 * after another with blocking calls, so each can add its DNS lookup plus up to two 5000 ms
 * timeouts to the run.
 */
package com.bytedance.topgo.base.diagnose;

import android.content.Context;

import com.bytedance.topgo.base.vpn.VpnManager;
import com.bytedance.topgo.bean.DiagnoseNetworkItem;
import com.bytedance.topgo.bean.VpnInfoBean;
import com.mi.oa.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DiagnoseItem;
import unnamed.Logger2;
import unnamed.NetworkDiagnoseTask;

/**
 * A check that probes a list of nodes of the snapshot (NodeProbe). The item fails when any node
 * fails; the failed nodes are listed for the result screen. The details go into the "api" entry
 * of the report under the subclass's key.
 */
public abstract class NodeNetworkItem implements DiagnoseItem {

    /**
     * Called once per diagnose; the returned list is iterated directly.
     */
    protected abstract List<DiagnoseNetworkItem> nodes(NetworkDiagnoseTask.NetworkSnapshot snapshot);

    /**
     * Has to return a new holder on each call, since diagnose appends to its lists.
     */
    protected abstract NodeNetworkResult newResult();

    /** Message shown when a node fails. */
    protected abstract int failMessage();

    @Override
    public DiagnoseItemResult diagnose(Context context, NetworkDiagnoseTask.NetworkSnapshot snapshot, VpnInfoBean vpnInfo, VpnManager vpnManager) {
        DiagnoseItemResult result = new DiagnoseItemResult(getCheckType());
        NodeNetworkResult info = newResult();
        result.setInfo(info);
        for (DiagnoseNetworkItem node : nodes(snapshot)) {
            // probe writes its outcome into the node object itself, so the snapshot's own items
            // are changed and the same instances go into both lists.
            NodeProbe.probe(node);
            info.resultList.add(node);
            if (!node.getSuccess()) {
                info.failList.add(node);
            }
        }
        result.isChecked = true;
        // An empty node list gives ITEM_SUCCESS with nothing probed.
        if (info.failList.isEmpty()) {
            result.setResult(DiagnoseResultType.ITEM_SUCCESS);
            result.setMsg(context.getString(R.string.diagnose_network_result_good));
        } else {
            result.setResult(DiagnoseResultType.ITEM_FAIL);
            // The number of failed nodes: 2 failing out of 5 gives 2.
            result.failCount = info.failList.size();
            result.setMsg(context.getString(failMessage()));
            result.setSuggest(context.getString(R.string.diagnose_net_suggest));
        }
        return result;
    }

    /** Every probed node (resultList) and the ones that failed (failList). */
    public static class NodeNetworkResult implements Serializable, IItemResult {
        private final List<DiagnoseNetworkItem> resultList = new ArrayList<>();
        private final List<DiagnoseNetworkItem> failList = new ArrayList<>();
        private final String reportKey;
        private final String logTag;

        /**
         * reportKey names this check's array inside the api info; logTag is used only when
         * building the JSON fails.
         */
        NodeNetworkResult(String reportKey, String logTag) {
            this.reportKey = reportKey;
            this.logTag = logTag;
        }

        public List<DiagnoseNetworkItem> getResultList() {
            return resultList;
        }

        public List<DiagnoseNetworkItem> getFailList() {
            return failList;
        }

        @Override
        public JSONObject collectionInfo(Context context, DiagnoseItemResult itemResult, JSONArray extendArray) {
            try {
                JSONObject entry = NodeProbe.entry(extendArray, "api");
                // The api entry may already hold another node check's array; reusing its info
                // object keeps both keys.
                JSONObject info = entry.optJSONObject("info");
                if (info == null) {
                    info = new JSONObject();
                    entry.put("info", info);
                }
                JSONArray nodes = new JSONArray();
                for (DiagnoseNetworkItem node : resultList) {
                    nodes.put(NodeProbe.toJson(node));
                }
                info.put(reportKey, nodes);
                // The entry succeeds only while every network item written into it succeeded.
                boolean ok = itemResult.getResult() == DiagnoseResultType.ITEM_SUCCESS;
                // The first writer (no checked key yet) takes its own result; later writers AND
                // theirs with the stored value. Example: public passes gives true, then private
                // fails gives false, and a later pass keeps false.
                entry.put("success", ok && (entry.optBoolean("success") || !entry.has("checked")));
                entry.put("checked", true);
                return entry;
            } catch (Exception e) {
                Logger2.logError(logTag, "failed to new jsonobject", e);
                return null;
            }
        }
    }
}
