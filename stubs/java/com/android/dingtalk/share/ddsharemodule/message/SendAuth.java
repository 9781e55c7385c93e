// Stand-in for the DingTalk share SDK's auth request message: the SDK is not served; only the fields the client's DingTalk login sets.
package com.android.dingtalk.share.ddsharemodule.message;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req {
        public String scope;
        public String state;

        public int getSupportVersion() {
            return 1;
        }
    }
}
