// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.account.exception;

/**
 * Wrong password; when the service wants a new captcha it gives its URL.
 */
public class InvalidCredentialException extends Exception {
    private final String captchaUrl;

    public InvalidCredentialException(String message, String captchaUrl) {
        super(message);
        this.captchaUrl = captchaUrl;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }
}
