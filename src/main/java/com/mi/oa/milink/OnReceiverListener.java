/*
 * Callback for each MiLink packet that MiLinkController's packet listener forwards.
 */
package com.mi.oa.milink;

import com.mi.milink.sdk.aidl.PacketData;

public interface OnReceiverListener {
    void onMsgReceive(PacketData packetData);
}
