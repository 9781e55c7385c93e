// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.account.data;

/**
 * What a password sign-in sends.
 */
public class PasswordLoginParams {
    public final String userId;
    public final String password;
    public final String serviceId;
    public final String captCode;
    public final String captIck;
    public final String ticketToken;

    private PasswordLoginParams(Builder builder) {
        this.userId = builder.userId;
        this.password = builder.password;
        this.serviceId = builder.serviceId;
        this.captCode = builder.captCode;
        this.captIck = builder.captIck;
        this.ticketToken = builder.ticketToken;
    }

    public static class Builder {
        private String userId;
        private String password;
        private String serviceId;
        private String captCode;
        private String captIck;
        private String ticketToken;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder setCaptCode(String captCode) {
            this.captCode = captCode;
            return this;
        }

        public Builder setCaptIck(String captIck) {
            this.captIck = captIck;
            return this;
        }

        public Builder setTicketToken(String ticketToken) {
            this.ticketToken = ticketToken;
            return this;
        }

        public PasswordLoginParams build() {
            return new PasswordLoginParams(this);
        }
    }
}
