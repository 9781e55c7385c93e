package com.xiaomi.passport.uicontroller;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A background task of the sign-in screens; when it is done its callback runs on the main thread.
 */
public abstract class UIControllerFuture<T> extends FutureTask<T> {

    private final UICallback<UIControllerFuture<T>> mCallback;

    protected UIControllerFuture(Callable<T> callable, UICallback<? extends UIControllerFuture<T>> callback) {
        super(callable);
        @SuppressWarnings("unchecked")
        UICallback<UIControllerFuture<T>> uiCallback = (UICallback<UIControllerFuture<T>>) callback;
        mCallback = uiCallback;
    }

    @Override
    protected void done() {
        if (mCallback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mCallback.call(UIControllerFuture.this);
                }
            });
        }
    }

    /**
     * Told on the main thread when a future is done.
     */
    public abstract static class UICallback<F> {
        protected abstract void call(F future);
    }
}
