// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.account.data;

/**
 * Ends a sign-in that went through the security notification page.
 */
public class NotificationLoginEndParams {
    public final String userId;
    public final String serviceId;
    public final String passToken;

    private NotificationLoginEndParams(Builder builder) {
        this.userId = builder.userId;
        this.serviceId = builder.serviceId;
        this.passToken = builder.passToken;
    }

    public static class Builder {
        private String userId;
        private String serviceId;
        private String passToken;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder setPassToken(String passToken) {
            this.passToken = passToken;
            return this;
        }

        public NotificationLoginEndParams build() {
            return new NotificationLoginEndParams(this);
        }
    }
}
