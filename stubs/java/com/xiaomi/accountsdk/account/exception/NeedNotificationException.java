// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.account.exception;

public class NeedNotificationException extends Exception {
    private final String userId;
    private final String notificationUrl;

    public NeedNotificationException(String userId, String notificationUrl) {
        super("notification needed");
        this.userId = userId;
        this.notificationUrl = notificationUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getNotificationUrl() {
        return notificationUrl;
    }
}
