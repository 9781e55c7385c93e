package cn.dalnevel.xiaomi.family.http.util;

/**
 * invoked when a request was canceled.
 */

public interface CancelRequestListener {
    /**
     * NetProgressDialog calls this from onBackPressed, before it dismisses itself.
     */
    void onCancelRequest();
}
