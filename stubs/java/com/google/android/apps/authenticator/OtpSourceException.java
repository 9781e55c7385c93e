// Stand-in for Google Authenticator's OtpSourceException (no published library): thrown when no code can be made from a secret.
package com.google.android.apps.authenticator;

public class OtpSourceException extends Exception {
    public OtpSourceException(String message) {
        super(message);
    }

    public OtpSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
