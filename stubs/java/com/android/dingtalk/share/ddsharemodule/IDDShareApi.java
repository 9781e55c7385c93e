// Stand-in for the DingTalk share SDK's API handle (com.android.dingtalk.share.ddsharemodule): an outside sign-in SDK that is not served; only the members the client's DingTalk login calls.
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.SendAuth;

public interface IDDShareApi {
    boolean isDDAppInstalled();

    int getDDSupportAPI();

    boolean sendReq(SendAuth.Req req);
}
