/*
 * Sends Volley JSON GET and POST requests through the application queue, like VolleyRequest, but a
 * POST adds only uid, auth, imei, lang and version_code to the caller's map before signing it. The
 * private signing mirrors VolleyRequest.generateSign: values are sorted by key, trimmed, joined
 * without file_data and picture, and passed to the native getAuth. The public static
 * jsonObjectRequest field is overwritten by each call, so it refers to the most recently built
 * request.
 */
package com.mi.oa.lib.common.net;

import android.content.Context;
import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.locale.LocaleHelper;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.RequestUtils;
import com.mi.oa.lib.common.util.StringUtils;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class VolleyRequestWithoutStatis {

    /**
     * Shared by both methods and all callers; reading it just after a call gives that call's
     * request only if no other call has run in between.
     */
    public static MiJsonObjectRequest jsonObjectRequest;

    public static void requestGet(String url, String tag, OnVolleyResultListener listener) {
        // Cancels pending requests with the same tag before the new one is added.
        BaseApplication.getContext().getRequestQueue().cancelAll(tag);
        jsonObjectRequest = new MiJsonObjectRequest(Request.Method.GET, url, null, listener.loadingListener(), listener.errorListener());
        jsonObjectRequest.setTag(tag);
        BaseApplication.getContext().getRequestQueue().add(jsonObjectRequest);
    }

    public static void requestPost(Context context, String url, String tag, Map<String, String> params, OnVolleyResultListener listener) {
        // uid and auth are always taken from the stored user auth map whatever the login kind, and
        // no login_type is sent.
        Map<String, String> userAuthMap = UserAuthService.getInstance().getUserAuth();
        String uid = userAuthMap.get("login_uid");
        String auth = userAuthMap.get("login_auth");
        params.put("uid", uid);
        params.put("auth", auth);
        params.put("imei", String.valueOf(Device.IMEI));
        params.put("lang", LocaleHelper.getAppLang());
        params.put("version_code", String.valueOf(Device.MIOA_VERSION));
        // The sign covers the fields put above plus whatever the caller supplied, and it is put
        // into the map only after being computed.
        params.put("sign", generateSign(params));
        // Only the parameter names are logged, not their values.
        LogUtil.d("VolleyRequest","params="+params.keySet());
        // Only the encoded body is handed to the request here; unlike VolleyRequest, the params
        // map is not passed.
        jsonObjectRequest = new MiJsonObjectRequest(Request.Method.POST, url, RequestUtils.encodeParameters(params), listener.loadingListener(), listener.errorListener());
        jsonObjectRequest.setTag(tag);
        BaseApplication.getContext().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * 用于对参数加密
     *
     * @param params 参数map集合
     * @return 加密结果
     */
    @NonNull
    private static String generateSign(Map<String, String> params) {
        TreeMap<String, String> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });

        treeMap.putAll(params);

        StringBuilder paramsSign = new StringBuilder();
        paramsSign.append("");
        // For example, {imei="9", auth="k"} is visited as auth then imei and joined to "k9".
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            String key = entry.getKey();
            String value = StringUtils.trimToEmpty(entry.getValue());
            if (!("file_data".equals(key) || "picture".equals(key))) {
                paramsSign.append(value);
            }
        }
        String keyStr = paramsSign.toString();
        return NdkJniUtils.getAuth(keyStr);
    }
}
