/*
 * Bridge handler in the shape JSBridgeCore registers: it tags the incoming query-parameter JSON
 * with the MI_LOGIN action and passes it, with the port string, to the registered callback.
 */
package com.bytedance.topgo.utils.http;

import android.webkit.WebView;

import org.json.JSONObject;

import androidx.annotation.Keep;
import unnamed.Logger2;

/**
 * OA自定义登陆
 */
@Keep
public class JsBridgeXiaomiUtils {

    private static String logTag = "JsBridgeXiaomiUtils";

    @Keep
    public static void login(WebView  view, JSONObject param, JsBridgeCallback callback, String port) {
        Logger2.logInfo(logTag, "[+] login ");
        try {
            param.put(JsBridgeCallback.ACTION, JsBridgeCallback.MI_LOGIN);
        } catch (Exception e) {
            Logger2.logError(logTag, "[-] failed to login", e);
        }
        // Runs even when tagging failed, so the callback may then see the JSON without an action.
        callback.apply(port, param);
    }
}
