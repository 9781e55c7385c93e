package cn.dalnevel.xiaomi.family.inteface;

/**
 * Hands a result from a fragment, list controller or watcher back to its owner.
 */
public interface FragmentCallback<T> {
    void onCallBack(T result);
}
