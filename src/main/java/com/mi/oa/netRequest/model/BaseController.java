/*
 * Subscribes prepared Retrofit Observables on the io scheduler with automatic retry. Results go to
 * a NetRequestSubscriber on the main thread, or on io for sendRequestWithIoCallback. An optional
 * LifecycleProvider binds the chain so that it ends with its owning component. Each call builds a
 * new RetryHandlerWithDelay, so retry counters are never shared between requests.
 */
package com.mi.oa.netRequest.model;

import com.mi.oa.MainApplication;
import com.mi.oa.netRequest.subscribers.NetRequestSubscriber;
import com.mi.oa.lib.common.util.NetUtil;
import com.mi.oa.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BaseController {

    /**
     * Synchronization only covers assembling and subscribing the chain; the request itself runs
     * asynchronously afterwards.
     */
    public static synchronized void sendRequest(NetRequestSubscriber subscriber, Observable observable) {
        sendRequest(null, subscriber, observable);
    }

    public static synchronized void sendRequest(LifecycleProvider provider, NetRequestSubscriber subscriber, Observable observable) {
        if (provider != null) {
            observable = observable.compose(provider.bindToLifecycle());
        }
        // Uses the default retry policy of one retry after 1000 ms.
        observable.subscribeOn(Schedulers.io())
                  .retryWhen(new RetryHandlerWithDelay())
                  .unsubscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(subscriber);
    }

    /**
     * Has no lifecycle binding, so the request runs until it completes or fails even if the caller
     * has gone away.
     */
    public static synchronized void sendRequestWithIoCallback(NetRequestSubscriber subscriber, Observable observable) {
        observable.subscribeOn(Schedulers.io())
                .retryWhen(new RetryHandlerWithDelay())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    public static synchronized void sendRequest(LifecycleProvider provider, NetRequestSubscriber subscriber, Observable observable
            , int timesToRetry, int retryDelayMillis) {
        if (provider != null) {
            observable = observable.compose(provider.bindToLifecycle());
        }
        observable.subscribeOn(Schedulers.io())
                .retryWhen(new RetryHandlerWithDelay(timesToRetry, retryDelayMillis))
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static class RetryHandlerWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

        private int retryCount = 0;
        private int maxRetryCount = 1;
        private int minRetryDelayMillis = 1000;

        /**
         * Private constructors, so only BaseController creates handlers.
         */
        private RetryHandlerWithDelay() {
        }

        private RetryHandlerWithDelay(int timesToRetry, int retryDelayMillis) {
            maxRetryCount = timesToRetry;
            minRetryDelayMillis = retryDelayMillis;
        }

        @Override
        public Observable<?> apply(@io.reactivex.annotations.NonNull Observable<? extends Throwable> observable)
                throws Exception {
            return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                @Override
                public ObservableSource<?> apply(@io.reactivex.annotations.NonNull Throwable throwable)
                        throws Exception {
                    // Delay grows linearly: with timesToRetry 3 and retryDelayMillis 500, failures
                    // wait 500, 1000 and 1500 ms, and the fourth failure is passed on; without
                    // internet the error is passed on at once.
                    if (++retryCount <= maxRetryCount && NetUtil.isHaveInternet(MainApplication.getMainApplication())) {
                        LogUtil.e("netRequest error, it will try after " + minRetryDelayMillis*retryCount
                                + " millisecond, retry count " + retryCount);
                        // The timer's emission makes retryWhen resubscribe to the source, while
                        // returning an error ends the chain with that throwable.
                        return Observable.timer(minRetryDelayMillis*retryCount, TimeUnit.MILLISECONDS);
                    }
                    return Observable.error(throwable);
                }
            });
        }
    }
}
