package com.mi.oa.util;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Fingerprint unlock of the lock screen: tells whether the device can use it and reports each
 * scan to a Callback until stopListening().
 */
public class FingerPrintUtl {

    /**
     * Error code the system gives after too many failed scans.
     */
    private static final int FINGERPRINT_ERROR_LOCKOUT = 7;

    public interface Callback {
        void onAuthenticated();

        /**
         * A scanned finger did not match.
         */
        void onError();

        /**
         * The system locked the sensor after too many failures.
         */
        void onOverTryingCount();
    }

    private final FingerprintManagerCompat mManager;
    private CancellationSignal mCancellationSignal;

    public FingerPrintUtl(Context context) {
        mManager = FingerprintManagerCompat.from(context);
    }

    /**
     * True when the device has a sensor and at least one enrolled finger.
     */
    public boolean isSupportFingerPrint() {
        return mManager.isHardwareDetected() && mManager.hasEnrolledFingerprints();
    }

    public void startListening(final Callback callback) {
        stopListening();
        mCancellationSignal = new CancellationSignal();
        mManager.authenticate(null, 0, mCancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                callback.onAuthenticated();
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onError();
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (errMsgId == FINGERPRINT_ERROR_LOCKOUT) {
                    callback.onOverTryingCount();
                }
            }
        }, null);
    }

    public void stopListening() {
        if (mCancellationSignal != null && !mCancellationSignal.isCanceled()) {
            mCancellationSignal.cancel();
        }
        mCancellationSignal = null;
    }
}
