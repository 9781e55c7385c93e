// Stand-in for the WeCom (WeChat Work) SDK's factory: the SDK is not served; the handle it makes holds no registration.
package com.tencent.wework.api;

import android.content.Context;

public final class WWAPIFactory {
    private WWAPIFactory() {
    }

    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            @Override
            public void unregisterApp() {
            }

            @Override
            public void detach() {
            }
        };
    }
}
