// Stand-in for MiLink SDK's IPacketListener (private SDK, not served): packets pushed by the server.
package com.mi.milink.sdk.client;

import com.mi.milink.sdk.aidl.PacketData;

import java.util.ArrayList;

public interface IPacketListener {
    void onReceive(ArrayList<PacketData> list);
}
