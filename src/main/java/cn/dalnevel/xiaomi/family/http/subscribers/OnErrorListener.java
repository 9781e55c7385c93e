package cn.dalnevel.xiaomi.family.http.subscribers;

/**
 * error listener that the subscriber will notify when an error occurs.
 */

public interface OnErrorListener {
    /**
     * this is a notification that can be used by this subscriber to handle an error.
     *
     * @param throwable the error occurred
     */
    void onError(Throwable throwable);
}
