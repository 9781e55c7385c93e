// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.common.source;

/** Mirror session events. */
public interface IMirrorListener {
    default void onError(ServiceInfo serviceInfo, int errCode, String errMsg) {
    }

    default void onInfo(int id, int what, int errorCode, String msg) {
    }

    default boolean onInvite(String ip, int port) {
        return false;
    }

    default void onMirrorModeChange(int what) {
    }

    default void onStart(int id) {
    }

    default boolean onStartMirrorAuthorization() {
        return false;
    }

    default void onStatistics(Statistics stat) {
    }

    default void onStop(int id) {
    }
}
