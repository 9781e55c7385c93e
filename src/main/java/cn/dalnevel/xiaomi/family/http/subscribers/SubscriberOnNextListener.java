package cn.dalnevel.xiaomi.family.http.subscribers;

/**
 * the listener that the subscriber will notify on a result.
 */

public interface SubscriberOnNextListener<T> {

    /**
     * this is a notification that can be used by this subscriber to handle result
     *
     * @param t the result
     */
    void onNext(T t);
}
