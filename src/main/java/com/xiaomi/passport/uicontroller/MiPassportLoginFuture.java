/*
 * Declares the background tasks of the sign-in flow and the main-thread callback type that goes
 * with each. Each future wraps a Callable and hands its callback to UIControllerFuture, which
 * posts the callback once the task finishes; the callback then reads the outcome through the
 * future. For the three sign-in futures, interpretExecutionException takes the ExecutionException
 * that a failed get() throws. It unwraps the cause and throws it again as one of the checked types
 * that step declares, so callers can catch each case on its own. Any other cause becomes an
 * IllegalStateException. The authentication and account-storage futures have no such method.
 */
package com.xiaomi.passport.uicontroller;

import android.os.RemoteException;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.NotificationAuthResult;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidStep2codeException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
import com.xiaomi.accountsdk.account.exception.NeedVerificationException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.InvalidResponseException;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * The futures of the sign-in steps, and their main-thread callbacks. interpretExecutionException
 * throws again the typed error a step failed with.
 */
public class MiPassportLoginFuture {

    /** An error outside the typed ones of a step. */
    private static IllegalStateException unexpected(Throwable cause) {
        // The real cause is chained, so its stack trace still shows when this error is logged.
        return new IllegalStateException("unexpected sign-in error", cause);
    }

    /**
     * Task of a password sign-in. Its callback type is PasswordLoginUICallback, so the callback
     * receives exactly this future type.
     */
    public static class PasswordLoginFuture extends UIControllerFuture<AccountInfo> {
        PasswordLoginFuture(Callable<AccountInfo> callable, PasswordLoginUICallback callback) {
            super(callable, callback);
        }

        /**
         * Every path ends in a throw, so the method never returns normally; call it from the catch
         * around get(). For example, a cause of type NeedCaptchaException fails the first five
         * checks and is thrown again at the sixth.
         */
        public void interpretExecutionException(ExecutionException e) throws IOException, InvalidResponseException,
                InvalidCredentialException, InvalidUserNameException, NeedVerificationException, NeedCaptchaException,
                NeedNotificationException, IllegalDeviceException, AccessDeniedException, RemoteException {
            Throwable cause = e.getCause();
            // Checks run in order and the first match wins. A null cause matches none of them and
            // reaches unexpected, as does any unchecked exception or Error.
            if (cause instanceof IOException) throw (IOException) cause;
            if (cause instanceof InvalidResponseException) throw (InvalidResponseException) cause;
            if (cause instanceof InvalidCredentialException) throw (InvalidCredentialException) cause;
            if (cause instanceof InvalidUserNameException) throw (InvalidUserNameException) cause;
            if (cause instanceof NeedVerificationException) throw (NeedVerificationException) cause;
            if (cause instanceof NeedCaptchaException) throw (NeedCaptchaException) cause;
            if (cause instanceof NeedNotificationException) throw (NeedNotificationException) cause;
            if (cause instanceof IllegalDeviceException) throw (IllegalDeviceException) cause;
            if (cause instanceof AccessDeniedException) throw (AccessDeniedException) cause;
            if (cause instanceof RemoteException) throw (RemoteException) cause;
            throw unexpected(cause);
        }
    }

    public static class Step2LoginFuture extends UIControllerFuture<AccountInfo> {
        Step2LoginFuture(Callable<AccountInfo> callable, Step2LoginUICallback callback) {
            super(callable, callback);
        }

        /**
         * Same unwrapping as the password step, with InvalidStep2codeException in place of the
         * verification, captcha and notification cases.
         */
        public void interpretExecutionException(ExecutionException e) throws IOException, InvalidResponseException,
                InvalidCredentialException, InvalidUserNameException, InvalidStep2codeException, IllegalDeviceException,
                AccessDeniedException, RemoteException {
            Throwable cause = e.getCause();
            if (cause instanceof IOException) throw (IOException) cause;
            if (cause instanceof InvalidResponseException) throw (InvalidResponseException) cause;
            if (cause instanceof InvalidCredentialException) throw (InvalidCredentialException) cause;
            if (cause instanceof InvalidUserNameException) throw (InvalidUserNameException) cause;
            if (cause instanceof InvalidStep2codeException) throw (InvalidStep2codeException) cause;
            if (cause instanceof IllegalDeviceException) throw (IllegalDeviceException) cause;
            if (cause instanceof AccessDeniedException) throw (AccessDeniedException) cause;
            if (cause instanceof RemoteException) throw (RemoteException) cause;
            throw unexpected(cause);
        }
    }

    public static class NotificationLoginFuture extends UIControllerFuture<AccountInfo> {
        NotificationLoginFuture(Callable<AccountInfo> callable, NotificationLoginUICallback callback) {
            super(callable, callback);
        }

        /**
         * Same unwrapping as the other steps; NeedNotificationException is the only case here
         * beyond the seven shared by all three futures.
         */
        public void interpretExecutionException(ExecutionException e) throws IOException, InvalidResponseException,
                InvalidCredentialException, InvalidUserNameException, NeedNotificationException, IllegalDeviceException,
                AccessDeniedException, RemoteException {
            Throwable cause = e.getCause();
            if (cause instanceof IOException) throw (IOException) cause;
            if (cause instanceof InvalidResponseException) throw (InvalidResponseException) cause;
            if (cause instanceof InvalidCredentialException) throw (InvalidCredentialException) cause;
            if (cause instanceof InvalidUserNameException) throw (InvalidUserNameException) cause;
            if (cause instanceof NeedNotificationException) throw (NeedNotificationException) cause;
            if (cause instanceof IllegalDeviceException) throw (IllegalDeviceException) cause;
            if (cause instanceof AccessDeniedException) throw (AccessDeniedException) cause;
            if (cause instanceof RemoteException) throw (RemoteException) cause;
            throw unexpected(cause);
        }
    }

    /**
     * Has no interpretExecutionException, so its callback must handle any ExecutionException from
     * get() itself.
     */
    public static class NotificationAuthFuture extends UIControllerFuture<NotificationAuthResult> {
        NotificationAuthFuture(Callable<NotificationAuthResult> callable, NotificationAuthUICallback callback) {
            super(callable, callback);
        }
    }

    /**
     * With a Void result, get() returns null on success; its only use is to learn whether storing
     * the account threw.
     */
    public static class AddOrUpdateAccountFuture extends UIControllerFuture<Void> {
        AddOrUpdateAccountFuture(Callable<Void> callable, AddOrUpdateUICallback callback) {
            super(callable, callback);
        }
    }

    /**
     * Bound to PasswordLoginFuture, so call() receives a future on which
     * interpretExecutionException can be called directly.
     */
    public abstract static class PasswordLoginUICallback extends UIControllerFuture.UICallback<PasswordLoginFuture> {
    }

    public abstract static class Step2LoginUICallback extends UIControllerFuture.UICallback<Step2LoginFuture> {
    }

    public abstract static class NotificationLoginUICallback extends UIControllerFuture.UICallback<NotificationLoginFuture> {
    }

    public abstract static class NotificationAuthUICallback extends UIControllerFuture.UICallback<NotificationAuthFuture> {
    }

    public abstract static class AddOrUpdateUICallback extends UIControllerFuture.UICallback<AddOrUpdateAccountFuture> {
    }
}
