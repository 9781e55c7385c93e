/*
 * Supplies call adapters for Call return types that deliver async callbacks on a given executor.
 * get returns null for any other raw return type, so another factory can handle it. It requires a
 * parameterized Call and takes the response type from the first type argument. When no executor
 * applies, because none was given or the method carries SkipCallbackExecutor, the call comes back
 * unwrapped. Otherwise it is wrapped in ExecutorCallbackCall, which forwards every call to the
 * delegate and reroutes only the enqueue callbacks.
 */
package unnamed;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import okhttp3.Request;

public final class ExecutorCallAdapterFactory extends CallAdapter.Factory {
    @Nullable
    public final Executor callbackExecutor;

    public ExecutorCallAdapterFactory(@Nullable Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    @Nullable
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells the caller that this factory does not handle the type.
        if (Utils.getRawType(returnType) != Call.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException(
                    "Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }
        // For Call<? extends Foo> the upper bound Foo becomes the response type.
        final Type responseType = Utils.getParameterUpperBound(0, (ParameterizedType) returnType);
        // SkipCallbackExecutor on the method turns off rerouting even when an executor was given.
        final Executor executor =
                Utils.isAnnotationPresent(annotations, SkipCallbackExecutor.class)
                        ? null
                        : callbackExecutor;

        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<Object> adapt(Call<Object> call) {
                // A null executor leaves the original call untouched, so its callbacks arrive
                // wherever the delegate delivers them.
                return executor == null ? call : new ExecutorCallbackCall<>(executor, call);
            }
        };
    }

    /**
     * Wraps a call so that enqueue callbacks are handed to callbackExecutor; execute, cancel,
     * isCanceled and request go straight to the delegate.
     */
    public static final class ExecutorCallbackCall<T> implements Call<T> {
        public final Executor callbackExecutor;
        public final Call<T> delegate;

        public ExecutorCallbackCall(Executor callbackExecutor, Call<T> delegate) {
            this.callbackExecutor = callbackExecutor;
            this.delegate = delegate;
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public Response<T> execute() throws IOException {
            // Synchronous execution is not rerouted: the response comes back on the calling
            // thread.
            return delegate.execute();
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(
                    new Callback<T>() {
                        @Override
                        public void onResponse(Call<T> call, Response<T> response) {
                            // The runnable gets this inner callback, the caller's callback and the
                            // response, and the executor decides which thread runs it.
                            callbackExecutor.execute(
                                    new CallbackResponseRunnable(this, callback, response));
                        }

                        @Override
                        public void onFailure(Call<T> call, Throwable t) {
                            callbackExecutor.execute(
                                    new CallbackFailureRunnable(this, callback, t));
                        }
                    });
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // A clone wraps a clone of the delegate with the same executor, so the copy also
            // reroutes its callbacks.
            return new ExecutorCallbackCall<>(callbackExecutor, delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }
    }
}
