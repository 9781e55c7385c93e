/*
 * Runs the given Callable as a FutureTask and overrides get() so that callers never see a checked
 * exception. Interruption, a failing callable and cancellation all come back as a result that
 * carries only the sid and ERROR_AUTHENTICATOR_ERROR.
 */
package com.xiaomi.passport.servicetoken;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A pending service token; get() waits for it and reports a failure in the result.
 */
public class ServiceTokenFuture extends FutureTask<ServiceTokenResult> {

    private final String sid;

    public ServiceTokenFuture(String sid, Callable<ServiceTokenResult> callable) {
        super(callable);
        this.sid = sid;
    }

    @Override
    public ServiceTokenResult get() {
        try {
            return super.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that super.get() cleared by throwing, so the calling
            // thread still sees it.
            Thread.currentThread().interrupt();
            return new ServiceTokenResult(sid, null, null, null, ServiceTokenResult.ErrorCode.ERROR_AUTHENTICATOR_ERROR);
        } catch (ExecutionException | CancellationException e) {
            return new ServiceTokenResult(sid, null, null, null, ServiceTokenResult.ErrorCode.ERROR_AUTHENTICATOR_ERROR);
        }
    }
}
