package com.mi.oa.netRequest.subscribers;

import androidx.annotation.NonNull;

/**
 * Every hook is empty, so a subclass overrides only the events it needs; onSuccess receives only
 * non-null data, and onResultNull covers the null case.
 */
public class NetRequestCallback<T> {

    /**
     * normal work
     *
     * @param data response data
     */
    public void onSuccess(@NonNull T data) {
    }

    /**
     * normal work, but the response data is null
     */
    public void onResultNull() {
    }

    /**
     * net error
     *
     * @param e error info
     */
    public void onError(Throwable e) {
    }

    /**
     * run work finish
     */
    public void onFinish() {
    }

    /**
     * run work start
     */
    public void onStart() {
    }

    /**
     * run work canceled
     */
    public void onCancel() {
    }
}
