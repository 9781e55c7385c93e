/*
 * Builds Volley JSON requests and adds them to the shared application queue. GET requests go out
 * as given. POST requests first have login, device, locale and network fields written into the
 * caller's map, and are then signed. generateSign orders the parameters by key, joins their
 * trimmed values and passes the string to a native routine, so the sign has to be computed after
 * every other field is in place.
 */
package com.mi.oa.lib.common.net;

import android.app.ActivityManager;
import android.content.Context;
import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.locale.LocaleHelper;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.NetUtil;
import com.mi.oa.lib.common.util.NumberUtils;
import com.mi.oa.lib.common.util.RequestUtils;
import com.mi.oa.lib.common.util.StringUtils;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VolleyRequest {

    /**
     * Any queued or in-flight request with the same tag is cancelled first, so repeated calls with
     * one tag leave only the newest GET pending.
     */
    public static void requestGet(String url, String tag, OnVolleyResultListener listener) {
        BaseApplication.getContext().getRequestQueue().cancelAll(tag);
        MiJsonObjectRequest jsonObjectRequest = new MiJsonObjectRequest(Request.Method.GET, url, null, listener.loadingListener(), listener.errorListener());
        jsonObjectRequest.setTag(tag);
        BaseApplication.getContext().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Writes into the caller's params map, so the map must be mutable, and after the call it holds
     * the added fields and the sign.
     */
    public static void requestPost(Context context, String url, String tag, Map<String, String> params,
                                   OnVolleyResultListener listener) {
        Map<String, String> userAuthMap = UserAuthService.getInstance().getUserAuth();
        // A Mi account login is sent as login_type 3 with no uid or auth. Otherwise login_type 2
        // carries login_uid and login_auth from the stored user auth map.
        if (UserAuthService.getInstance().isMiAccountLogin()) {
            params.put("login_type", "3");
        } else {
            String uid = userAuthMap.get("login_uid");
            String auth = userAuthMap.get("login_auth");
            params.put("login_type", "2");
            params.put("uid", uid);
            params.put("auth", auth);
        }
        // These device and locale fields are put on every call and replace any caller values
        // stored under the same keys.
        params.put("android_version", Device.ANDROID_SYSTEM_VERSION);
        params.put("android_sdk_version", Device.SDK_VERSION + "");
        params.put("miui_version", Device.SYSTEM_VERSION);
        params.put("imei", String.valueOf(Device.IMEI));
        params.put("lang", LocaleHelper.getAppLang());
        params.put("plat", "Android");
        // Only a network state of 1 is reported as wifi; every other value from getNetworkState is
        // sent as 4g.
        params.put("netType", NetUtil.getNetworkState(context) == 1 ? "wifi" : "4g");
        params.put("version_code", String.valueOf(Device.MIOA_VERSION));
        // A request_id made of the millisecond clock followed by the six-character string from
        // generateRandomNumString(6) is added only when duration recording is on and the caller
        // has no api_log_close key. That key's value is never read, so its presence alone opts
        // out.
        if (MierHelper.getInstance().shouldRecordApiDuration()&&!params.containsKey("api_log_close")){
            params.put("request_id", System.currentTimeMillis() + NumberUtils.generateRandomNumString(6));
        }
        // Signed last so that request_id and every field above are covered; sign itself is put
        // afterwards and so is not part of its own input.
        params.put("sign", generateSign(params));
        // Both the map and its encoded body are passed to the request, and the tag lets callers
        // cancel it later through the queue.
        MiJsonObjectRequest jsonObjectRequest = new MiJsonObjectRequest(Request.Method.POST, url, params, RequestUtils.encodeParameters(params), listener.loadingListener(), listener.errorListener());
        jsonObjectRequest.setTag(tag);
        // When the queue is null the request is not sent and neither listener is called.
        if (BaseApplication.getContext().getRequestQueue() != null) {
            BaseApplication.getContext().getRequestQueue().add(jsonObjectRequest);
        }
    }

    /**
     * Concatenates the trimmed parameter values in key order (skipping file and picture data)
     * and signs the result natively.
     */
    @NonNull
    public static String generateSign(Map<String, String> params) {
        // Keys are ordered by String.compareTo, so every key must be non-null; for example, keys
        // b, a and picture are visited as a, b, picture.
        TreeMap<String, String> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        treeMap.putAll(params);

        StringBuilder paramsSign = new StringBuilder();
        paramsSign.append("");
        // Only values are joined, with no keys or separators: {a="1", b=" 2 ", picture="x"} yields
        // "12", with picture left out and the spaces trimmed.
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            String key = entry.getKey();
            String value = StringUtils.trimToEmpty(entry.getValue());
            if (!("file_data".equals(key) || "picture".equals(key))) {
                paramsSign.append(value);
            }
        }

        String keyStr = paramsSign.toString();
        // The joined string goes to the native getAuth routine, and its return value is used
        // unchanged as the sign.
        String sign = NdkJniUtils.getAuth(keyStr);
        return sign;
    }

    /**
     * 获取当前进程名字
     * @param context
     */
    private static String getCurProcessName(Context context) {
        // Scans the running app processes for the one whose pid equals this process's pid and
        // returns that entry's name.
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = am.getRunningAppProcesses();
        if ( runningAppProcessInfos != null){
            for(ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfos){
                if(appProcess != null){
                    if(appProcess.pid == android.os.Process.myPid()){
                        return appProcess.processName;
                    }
                }
            }
        }
        // Returns an empty string when the process list is null or no entry matches.
        return "";
    }
}
