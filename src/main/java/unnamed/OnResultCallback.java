/*
 * A single-method callback that receives one result of type T.
 */
package unnamed;

/**
 * 结果回调接口
 */
public interface OnResultCallback<T> {
    void onResult(T result);
}
