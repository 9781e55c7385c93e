package unnamed;

/**
 * Receives push-based notifications: a subscription handle, then any number of
 * {@code onNext} events, optionally followed by {@code onComplete} or {@code onError}.
 *
 * @param <T>
 */
public interface Observer2<T> {


    /**
     * Terminal signal. Per the contract above, this and onError are alternatives.
     */
    void onComplete();

    void onError(Throwable e);

    void onNext(T t);

    void onSubscribe(SubscriptionHandle d);
}
