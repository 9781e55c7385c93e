// Stand-in for the WeCom (WeChat Work) SDK's API handle: an outside sign-in SDK that is not served; only the members the client's login page calls.
package com.tencent.wework.api;

public interface IWWAPI {
    void unregisterApp();

    void detach();
}
