/*
 * Builds the shared form parameters sent with requests and signs them on demand. getCommonParams
 * returns a new mutable map that callers can extend with request-specific fields. They then pass
 * it to signParams, which adds the sign in place.
 */
package com.mi.oa.netRequest;

import androidx.annotation.NonNull;

import com.mi.oa.MainApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.locale.LocaleHelper;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.NetUtil;
import com.mi.oa.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class MierRequestParamUtil {
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();

        if (MierHelper.getInstance().isLogined()) {
            // Mi account logins send only login_type 3, other logged-in users send the trimmed
            // stored uid and auth, and logged-out users send neither.
            if (UserAuthService.getInstance().isMiAccountLogin()) {
                params.put("login_type", "3");
            } else {
                Map<String, String> authMap = UserAuthService.getInstance().getUserAuth();
                String uid = authMap.get("login_uid");
                String auth = authMap.get("login_auth");

                params.put("uid", StringUtil.getTrimText(uid));
                params.put("auth", StringUtil.getTrimText(auth));
            }
        }

        params.put("android_version", Device.ANDROID_SYSTEM_VERSION);
        params.put("android_sdk_version", Device.SDK_VERSION + "");
        params.put("miui_version", Device.SYSTEM_VERSION);
        params.put("imei", String.valueOf(Device.IMEI));
        params.put("lang", LocaleHelper.getAppLang());
        params.put("plat", "Android");
        // Any network state other than 1 is reported as 4g.
        params.put("netType", NetUtil.getNetworkState(MainApplication.getMainApplication()) == 1 ? "wifi" : "4g");
        params.put("version_code", String.valueOf(Device.MIOA_VERSION));
        return params;
    }

    // 给请求参数签名
    public static Map<String, String> signParams(@NonNull Map<String, String> params) {
        // The sign is computed before the sign key is written, so it covers the other entries; the
        // same map, now changed, is returned.
        params.put("sign", VolleyRequest.generateSign(params));
        return params;
    }
}
