package cn.dalnevel.xiaomi.family.http.subscribers;

import android.content.Context;

import cn.dalnevel.xiaomi.family.http.result.HttpResult;

/**
 * an abstract class for upload subscriber to provide more '[onProgress]' event.
 * If you don't want to deal with progress event, please refer to
 * {@link BaseSubscriber}.
 *
 */

@SuppressWarnings("all")
public abstract class UploadSubscriber<T> extends BaseSubscriber<T> {

    /**
     * Shorter constructors fill the missing arguments with false and null, so by default no
     * progress is shown and there is no error listener.
     */
    public UploadSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context) {
        super(mSubscriberOnNextListener, context, false);
    }

    public UploadSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context, boolean showProgress) {
        super(mSubscriberOnNextListener, context, showProgress, null);
    }

    public UploadSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context, boolean showProgress, String msg) {
        super(mSubscriberOnNextListener, context, showProgress, msg, null);
    }

    public UploadSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context, boolean showProgress, String msg, OnErrorListener onErrorListener) {
        super(mSubscriberOnNextListener, context, showProgress, msg, onErrorListener);
    }

    /**
     * Do something on the upload progress is changed.
     *
     * @param progress the progress value
     */
    public abstract void onProgress(Integer progress);

    /**
     * Integer values are progress updates, {@link HttpResult} values are passed on as results.
     */
    @Override
    public void onNext(Object obj) {
        // Integer values go only to onProgress and are never passed to the result listener. A
        // value that is neither Integer nor HttpResult is dropped silently.
        if (obj instanceof Integer) {
            onProgress((Integer) obj);
        }

        if (obj instanceof HttpResult) {
            HttpResult httpResultObj = (HttpResult) obj;
            // Unchecked cast: T is expected to be an HttpResult type, or the listener will receive
            // a value of the wrong type.
            super.onNext((T) httpResultObj);
        }
    }
}
