// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.activate;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * SIM activation (up-link registration through the carrier): not available here, so every request
 * fails with the service's "not supported" error (3).
 */
public class ActivateManager {

    public static final int ERROR_NOT_SUPPORTED = 3;

    private ActivateManager() {
    }

    public static ActivateManager get(Context context) {
        return new ActivateManager();
    }

    public ActivateManagerFuture<Bundle> blockingActivateSim(int simIndex, int source, String phone, boolean silent,
                                                             String extra, int timeoutSeconds) {
        return new Failed<>();
    }

    public ActivateManagerFuture<Bundle> getVKey2Nonce(int simIndex) {
        return new Failed<>();
    }

    public interface ActivateManagerFuture<T> {
        T getResult() throws IOException, CloudServiceFailureException, OperationCancelledException;

        T getResult(long timeout, TimeUnit unit) throws IOException, CloudServiceFailureException, OperationCancelledException;
    }

    private static class Failed<T> implements ActivateManagerFuture<T> {
        @Override
        public T getResult() throws CloudServiceFailureException {
            throw new CloudServiceFailureException(ERROR_NOT_SUPPORTED, "SIM activation is not available");
        }

        @Override
        public T getResult(long timeout, TimeUnit unit) throws CloudServiceFailureException {
            return getResult();
        }
    }
}
