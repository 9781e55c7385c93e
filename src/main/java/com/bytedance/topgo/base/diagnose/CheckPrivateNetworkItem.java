/*
 * Supplies the private-node variant of NodeNetworkItem: the inherited diagnose loop takes its node
 * list, result holder and failure message from the overrides here, so only these hooks differ from
 * the public check.
 */
package com.bytedance.topgo.base.diagnose;

import com.bytedance.topgo.bean.DiagnoseNetworkItem;
import com.mi.oa.R;

import java.util.List;

import unnamed.NetworkDiagnoseTask;

/**
 * PRIVATE_NETWORK_CHECK: probes every private node of the snapshot (NodeNetworkItem). The details go
 * into the "api" entry of the report under "private_network".
 */
public class CheckPrivateNetworkItem extends NodeNetworkItem {
    public static final String LOG_TAG = "CheckPrivateNetworkItem";

    @Override
    public DiagnoseCheckType getCheckType() {
        return DiagnoseCheckType.PRIVATE_NETWORK_CHECK;
    }

    @Override
    protected List<DiagnoseNetworkItem> nodes(NetworkDiagnoseTask.NetworkSnapshot snapshot) {
        // Iterated directly by the inherited loop, so it must not be null; an empty list makes the
        // item pass with no node probed.
        return snapshot.privateNodes;
    }

    @Override
    protected NodeNetworkResult newResult() {
        return new DiagnoseResultPrivateNetwork();
    }

    @Override
    protected int failMessage() {
        return R.string.diagnose_private_network_access_desp;
    }

    public static final class DiagnoseResultPrivateNetwork extends NodeNetworkResult {
        public DiagnoseResultPrivateNetwork() {
            // Becomes the key of this check's array inside the shared api info object.
            super("private_network", LOG_TAG);
        }
    }
}
