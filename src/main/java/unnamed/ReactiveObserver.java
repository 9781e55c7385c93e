/*
 * Observer contract with only subscription and error callbacks; it has no item or completion
 * methods.
 */
package unnamed;

public interface ReactiveObserver<T> {

    void onSubscribe(x51 disposable);


    void onError(Throwable e);
}
