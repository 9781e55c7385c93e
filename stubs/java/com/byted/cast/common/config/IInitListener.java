package com.byted.cast.common.config;

public interface IInitListener {
    void onSuccess();

    void onFail(int errCode, String errMsg, Exception e);

    default void onError(int errCode, String message) {
    }
}
