/*
 * Converts a stream of ApiResult into a stream of CallResult that does not end in an error for an
 * upstream failure. Each response becomes a CallResult holding the response. An upstream error
 * becomes a single CallResult holding the error, followed by completion. Subscribing wraps the
 * downstream observer in a ResultObserver and subscribes that to the source.
 */
package unnamed;

import io.reactivex.exceptions.CompositeException;

import java.util.Objects;

public final class ResultObservable<T> extends ObservableChain<CallResult<T>> {
    public final ObservableChain<ApiResult<T>> source;

    public ResultObservable(ObservableChain<ApiResult<T>> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(StreamObserver<? super CallResult<T>> observer) {
        this.source.subscribe(new ResultObserver<>(observer));
    }

    public static class ResultObserver<R> implements StreamObserver<ApiResult<R>> {
        public final StreamObserver<? super CallResult<R>> observer;

        public ResultObserver(StreamObserver<? super CallResult<R>> observer) {
            this.observer = observer;
        }

        @Override
        public void onSubscribe(StreamDisposable disposable) {
            this.observer.onSubscribe(disposable);
        }

        @Override
        public void onNext(ApiResult<R> response) {
            // A null response throws NullPointerException with "response == null" before anything
            // reaches downstream.
            this.observer.onNext(new CallResult<R>(Objects.requireNonNull(response, "response == null"), null));
        }

        @Override
        public void onError(Throwable error) {
            // If downstream throws while taking the error item, that throwable is sent as onError
            // and completion is skipped. If onError also throws, the inner throwable goes through
            // throwIfFatal and both are reported together in a CompositeException.
            try {
                this.observer.onNext(new CallResult<R>(null, Objects.requireNonNull(error, "error == null")));
            } catch (Throwable t) {
                try {
                    this.observer.onError(t);
                } catch (Throwable inner) {
                    Logger2.throwIfFatal(inner);
                    Logger2.reportError(new CompositeException(new Throwable[]{t, inner}));
                }

                return;
            }

            // Completion follows only after the error item was delivered without a throw.
            this.observer.onComplete();
        }

        @Override
        public void onComplete() {
            this.observer.onComplete();
        }
    }
}
