/*
 * Turns each invocation of a declared HTTP service method into a call and adapts that call to the
 * method's return type. invoke builds a new HttpApiCall on every invocation from the shared
 * request factory, OkHttp call factory and response converter plus that invocation's arguments,
 * then hands it to adapt. CallAdapted returns whatever its call adapter makes of the call. The two
 * Suspend variants adapt the call into another ApiCall and enqueue it with a resumer bound to a
 * cancellable continuation. They return either the immediate result or the suspension marker to
 * the coroutine machinery.
 */
package unnamed;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import okhttp3.Call;
import okhttp3.ResponseBody;

public abstract class HttpServiceMethod<ResponseT, ReturnT> extends ServiceMethod<ReturnT> {
    /**
     * These three are shared by every call this method creates and are passed unchanged into each
     * new HttpApiCall.
     */
    public final RequestFactory requestFactory;
    public final Call.Factory callFactory;
    public final BodyConverter<ResponseBody, ResponseT> responseConverter;

    /**
     * Subclasses decide what the caller of the service method receives; the result may be null.
     */
    public abstract @javax.annotation.Nullable ReturnT adapt(ApiCall<ResponseT> call,
                                                             Object[] args);

    public HttpServiceMethod(RequestFactory requestFactory, okhttp3.Call.Factory callFactory, BodyConverter<ResponseBody, ResponseT> responseConverter) {
        this.requestFactory = requestFactory;
        this.callFactory = callFactory;
        this.responseConverter = responseConverter;
    }

    @Override
    public final @javax.annotation.Nullable ReturnT invoke(Object[] args) {
        ApiCall<ResponseT> call = new HttpApiCall<>(requestFactory, args, callFactory, responseConverter);
        return this.adapt(call, args);
    }

    public static final class CallAdapted<ResponseT, ReturnT> extends HttpServiceMethod<ResponseT, ReturnT> {
        public final ApiCallAdapter<ResponseT, ReturnT> callAdapter;

        public CallAdapted(RequestFactory requestFactory, okhttp3.Call.Factory callFactory, BodyConverter<ResponseBody, ResponseT> responseConverter, ApiCallAdapter<ResponseT, ReturnT> callAdapter) {
            super(requestFactory, callFactory, responseConverter);
            this.callAdapter = callAdapter;
        }

        @Override
        public ReturnT adapt(ApiCall<ResponseT> call, Object[] args) {
            // The arguments are ignored here; the adapter sees only the call.
            return this.callAdapter.adapt(call);
        }
    }

    public static final class SuspendForBody<ResponseT> extends HttpServiceMethod<ResponseT, Object> {
        public final ApiCallAdapter<ResponseT, ApiCall<ResponseT>> callAdapter;

        public SuspendForBody(RequestFactory requestFactory, Call.Factory callFactory, BodyConverter<ResponseBody, ResponseT> responseConverter, ApiCallAdapter<ResponseT, ApiCall<ResponseT>> callAdapter) {
            super(requestFactory, callFactory, responseConverter);
            this.callAdapter = callAdapter;
        }

        @Override
        public Object adapt(ApiCall<ResponseT> call, Object[] args) {
            // For suspending methods the adapter returns another ApiCall, and that one is enqueued
            // and cancelled, not the original.
            ApiCall<ResponseT> call2 = this.callAdapter.adapt(call);
            // The continuation of the suspending call is always the last argument
            Continuation continuation = (Continuation) args[args.length - 1];

            Object outcome;
            try {
                // The caller's continuation, after interception, becomes a cancellable
                // continuation that the resumer completes when the enqueued call finishes.
                CancellableContinuationImpl cont = new CancellableContinuationImpl(Logger2.intercepted(continuation), 1);
                // The cancellation handler is attached before enqueue, so cancelling the coroutine
                // at any point after the call starts reaches the CallCanceller.
                cont.invokeOnCancellation(new CallCanceller(call2));
                call2.enqueue(new CallResumer(cont));
                // getResult gives COROUTINE_SUSPENDED while the call is still in flight, or the
                // value itself if the resumer already completed it.
                Object result = cont.getResult();
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    Intrinsics.e(continuation, "frame");
                }

                outcome = result;
            } catch (Exception e) {
                // An exception thrown while setting up or enqueuing is handed to suspendAndThrow
                // with the continuation, and whatever that returns becomes the outcome.
                outcome = ArrayConverter.suspendAndThrow(e, continuation);
            }
            return outcome;
        }
    }

    public static final class SuspendForNullableBody<ResponseT> extends HttpServiceMethod<ResponseT, Object> {
        public final ApiCallAdapter<ResponseT, ApiCall<ResponseT>> callAdapter;

        public SuspendForNullableBody(RequestFactory requestFactory, Call.Factory callFactory, BodyConverter<ResponseBody, ResponseT> responseConverter, ApiCallAdapter<ResponseT, ApiCall<ResponseT>> callAdapter, boolean isNullable) {
            super(requestFactory, callFactory, responseConverter);
            this.callAdapter = callAdapter;
        }

        @Override
        public Object adapt(ApiCall<ResponseT> call, Object[] args) {
            // Same flow as SuspendForBody, but cancellation and resumption go through
            // NullableBodyCallCanceller and NullableBodyCallResumer.
            ApiCall<ResponseT> call2 = this.callAdapter.adapt(call);
            // The continuation of the suspending call is always the last argument
            Continuation continuation = (Continuation) args[args.length - 1];

            Object outcome;
            try {
                CancellableContinuationImpl cont = new CancellableContinuationImpl(Logger2.intercepted(continuation), 1);
                cont.invokeOnCancellation(new NullableBodyCallCanceller(call2));
                call2.enqueue(new NullableBodyCallResumer(cont));
                Object result = cont.getResult();
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    Intrinsics.e(continuation, "frame");
                }

                outcome = result;
            } catch (Exception e) {
                outcome = ArrayConverter.suspendAndThrow(e, continuation);
            }

            return outcome;
        }
    }

}
