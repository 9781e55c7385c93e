// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.common.source;

/** Connection events for a receiver. */
public interface IServerListener {
    default void onConnect(ServiceInfo serviceInfo, int code) {
    }

    default void onDisconnect(ServiceInfo serviceInfo, int what, int code) {
    }
}
