package com.mi.oa.netRequest.util;

/**
 * Callback to cancel a pending network request.
 */
public interface OnNetProgressCancelListener {

    /**
     * Takes no arguments, so each listener must know which request it cancels.
     */
    void onCancelRequest();
}
