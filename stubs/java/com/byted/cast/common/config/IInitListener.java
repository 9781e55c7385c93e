// Stand-in for the ByteCast screen-mirroring SDK (com.byted.cast), which no registry serves; see README.md in stubs/java/com/byted/cast.
package com.byted.cast.common.config;

public interface IInitListener {
    void onSuccess();

    void onFail(int errCode, String errMsg, Exception e);

    default void onError(int errCode, String message) {
    }
}
