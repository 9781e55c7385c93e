// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.activate;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xiaomi.accountsdk.utils.CloudCoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

/**
 * SIM activation (up-link registration through the carrier): a SIM is activated with the phone
 * number it reports; a SIM that reports none fails with the service's "not supported" error (3).
 */
public class ActivateManager {

    public static final int ERROR_NOT_SUPPORTED = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context mContext;

    private ActivateManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ActivateManager get(Context context) {
        return new ActivateManager(context);
    }

    /**
     * In this stub, source, phone, silent, extra and timeoutSeconds are ignored: the result comes
     * at once from the number the SIM reports, not from a registration through the carrier.
     */
    public ActivateManagerFuture<Bundle> blockingActivateSim(int simIndex, int source, String phone, boolean silent,
                                                             String extra, int timeoutSeconds) {
        String number = simNumber();
        if (TextUtils.isEmpty(number)) {
            return new Failed<>();
        }
        Bundle result = new Bundle();
        result.putString("activate_phone", number);
        result.putString("activate_hashed_sim_id",
                CloudCoder.getDataSha1Digest((simIndex + ":" + number).getBytes(StandardCharsets.UTF_8)));
        return new Done<>(result);
    }

    public ActivateManagerFuture<Bundle> getVKey2Nonce(int simIndex) {
        if (TextUtils.isEmpty(simNumber())) {
            return new Failed<>();
        }
        Bundle result = new Bundle();
        // In this stub, both values are random hex made on the device, not values from the
        // activation service.
        result.putString("vkey2", Long.toHexString(RANDOM.nextLong()));
        result.putString("vkey2_nonce", Long.toHexString(RANDOM.nextLong()));
        return new Done<>(result);
    }

    @SuppressWarnings("MissingPermission")
    private String simNumber() {
        TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    public interface ActivateManagerFuture<T> {
        T getResult() throws IOException, CloudServiceFailureException, OperationCancelledException;

        T getResult(long timeout, TimeUnit unit) throws IOException, CloudServiceFailureException, OperationCancelledException;
    }

    private static class Done<T> implements ActivateManagerFuture<T> {
        private final T mResult;

        Done(T result) {
            mResult = result;
        }

        @Override
        public T getResult() {
            return mResult;
        }

        /**
         * The timeout is ignored in this stub; the result is already there.
         */
        @Override
        public T getResult(long timeout, TimeUnit unit) {
            return mResult;
        }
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
