package cn.dalnevel.xiaomi.family.http.model;

import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs family requests: the call on the io scheduler, the result on the main thread. With a
 * lifecycle provider (a family activity or fragment) the request ends with its screen.
 */
@SuppressWarnings("all")
public class BaseModel {

    public static void sendRequest(BaseSubscriber subscriber, Observable observable) {
        sendRequest(null, observable, subscriber);
    }

    public static void sendRequest(LifecycleProvider provider, Observable observable, BaseSubscriber subscriber) {
        if (provider != null) {
            observable = observable.compose(provider.bindToLifecycle());
        }
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The result arrives on a new thread, for callers that block their own thread until it
     * comes.
     */
    public static void sendRequestObNewThread(BaseSubscriber subscriber, Observable observable) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(subscriber);
    }
}
