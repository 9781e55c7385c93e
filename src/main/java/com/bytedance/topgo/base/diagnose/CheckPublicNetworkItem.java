/*
 * Fills the hooks of the NodeNetworkItem checks with public-network choices: the snapshot's public
 * node list, a result object keyed "public_network", and a failure message.
 */
package com.bytedance.topgo.base.diagnose;

import com.bytedance.topgo.bean.DiagnoseNetworkItem;
import com.mi.oa.R;

import java.util.List;

import unnamed.NetworkDiagnoseTask;

/**
 * PUBLIC_NETWORK_CHECK: probes every public node of the snapshot (NodeNetworkItem). The details go
 * into the "api" entry of the report under "public_network".
 */
public class CheckPublicNetworkItem extends NodeNetworkItem {
    /**
     * Also passed to DiagnoseResultPublicNetwork, so the check and its result log under one tag.
     */
    public static final String LOG_TAG = "CheckPublicNetworkItem";

    @Override
    public DiagnoseCheckType getCheckType() {
        return DiagnoseCheckType.PUBLIC_NETWORK_CHECK;
    }

    @Override
    protected List<DiagnoseNetworkItem> nodes(NetworkDiagnoseTask.NetworkSnapshot snapshot) {
        return snapshot.publicNodes;
    }

    @Override
    protected NodeNetworkResult newResult() {
        return new DiagnoseResultPublicNetwork();
    }

    @Override
    protected int failMessage() {
        // Returns a string resource id, not the text itself.
        return R.string.diagnose_public_network_access_desp;
    }

    public static final class DiagnoseResultPublicNetwork extends NodeNetworkResult {
        public DiagnoseResultPublicNetwork() {
            super("public_network", LOG_TAG);
        }
    }
}
