package com.bytedance.topgo.base.otp;

/** An OTP could not be produced (no account, or a secret that does not decode). */
public class OtpSourceException extends Exception {
    public OtpSourceException(String message) {
        super(message);
    }

    public OtpSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
