/*
 * Bridge handler in the shape JSBridgeCore registers: it tags the incoming query-parameter JSON
 * with the FINISH action and passes it, with the port string, to the registered callback.
 */
package com.bytedance.topgo.utils.http;

import android.webkit.WebView;

import org.json.JSONObject;

import androidx.annotation.Keep;
import unnamed.Logger2;

@Keep
public class JsBridgeCorpLinkUtils {

    private static String logTag = "JsBridgeCorpLinkUtils";

    @Keep
    public static void close_page(WebView  view, JSONObject param, JsBridgeCallback callback, String port) {
        Logger2.logInfo(logTag, "[+] finish ");
        try {
            param.put(JsBridgeCallback.ACTION, JsBridgeCallback.FINISH);
        } catch (Exception e) {
            Logger2.logError(logTag, "[-] failed to finish", e);
        }
        // Runs even when tagging failed, so the callback may then see the JSON without an action.
        callback.apply(port, param);
    }
}
