// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.account.data;

/**
 * What the second sign-in step sends: the first step's token and the code the user got.
 */
public class Step2LoginParams {
    public final String userId;
    public final String serviceId;
    public final String step1Token;
    public final MetaLoginData metaLoginData;
    public final String step2code;

    private Step2LoginParams(Builder builder) {
        this.userId = builder.userId;
        this.serviceId = builder.serviceId;
        this.step1Token = builder.step1Token;
        this.metaLoginData = builder.metaLoginData;
        this.step2code = builder.step2code;
    }

    public static class Builder {
        private String userId;
        private String serviceId;
        private String step1Token;
        private MetaLoginData metaLoginData;
        private String step2code;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder setStep1Token(String step1Token) {
            this.step1Token = step1Token;
            return this;
        }

        public Builder setMetaLoginData(MetaLoginData metaLoginData) {
            this.metaLoginData = metaLoginData;
            return this;
        }

        public Builder setStep2code(String step2code) {
            this.step2code = step2code;
            return this;
        }

        public Step2LoginParams build() {
            return new Step2LoginParams(this);
        }
    }
}
