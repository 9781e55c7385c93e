/*
 * Routes calls from web pages to Java. register scans a class for public static handlers taking
 * (WebView, JSONObject, JsBridgeCallback, String) and files them, with a callback, under a key in
 * two shared static maps. callJava later parses a jsbridge URI, uses its host as that key and its
 * path as the handler name, and invokes the handler with the query parameters as JSON. A key must
 * be registered before callJava can reach it; until then callJava returns false.
 */
package com.bytedance.topgo.utils.http;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import androidx.annotation.Keep;
import unnamed.Logger2;
import unnamed.StringUtils2;

/**
 * JsBridge核心java函数
 */
@Keep
public class JSBridgeCore {

    private static String logTag = JSBridgeCore.class.getSimpleName();

    /**
     * Maps the key given to register, then the handler name, to the Method; filled once per key
     * and never cleared.
     */
    private static Map<String, HashMap<String, Method>> exposedMethods = new HashMap<>();

    /**
     * Callback per key; unlike the method map, each register call replaces it.
     */
    private static Map<String, JsBridgeCallback> exposeCallback = new HashMap<>();

    /**
     * js 调用java函数
     *
     * @param view      webview 对象
     * @param uriString URI地址
     * @return 是否成功
     */
    public static boolean callJava(WebView view, String uriString) {
        JSONObject param = new JSONObject();
        final String prefix = "jsbridge";
        String methodName = "";
        String port = "";
        String className = "";

        if (!TextUtils.isEmpty(uriString) && uriString.startsWith(prefix)) {
            Uri uri = Uri.parse(uriString);
            className = uri.getHost();
            // getPort gives -1 when the URI has no port, so the handler then receives the string
            // "-1".
            port = uri.getPort() + "";
            String path = uri.getPath();
            // Every slash is removed, so a path /a/b names the handler ab.
            methodName = !TextUtils.isEmpty(path) ? path.replace("/", "") : "";
            // Query parameters are read only from hierarchical URIs, because Uri throws when asked
            // for them on an opaque one such as jsbridge:foo.
            Set<String> params = uri.isOpaque() ? null : uri.getQueryParameterNames();
            if (params != null) {
                for (String key : params) {
                    try {
                        // Values stay strings, and a key repeated in the query keeps only its
                        // first value.
                        param.put(key, uri.getQueryParameter(key));
                    } catch (Exception e) {
                        StringUtils2.concatAndLogError("[-] failed to add query param name=", key, logTag, e);
                    }
                }
            }
            StringUtils2.concatToBuilder("[+] call java : uriString=", uriString, ", className=", className, ", param=")
                    .append(param).append(", port=")
                    .append(port).append(", path=").append(path).toString();
            Logger2.logDebug(logTag);
        }

        if (!exposedMethods.containsKey(className)) {
            return false;
        }

        HashMap<String, Method> methodHashMap = exposedMethods.get(className);
        if (methodHashMap == null || methodHashMap.size() == 0) {
            return false;
        }
        if (!methodHashMap.containsKey(methodName)) {
            return false;
        }
        Method method = methodHashMap.get(methodName);
        if (method == null) {
            return false;
        }

        try {
            // The null receiver works because getAllMethod admits only static methods; an
            // exception thrown inside the handler arrives wrapped, is logged, and ends in false.
            method.invoke(null, view, param, exposeCallback.get(className), port);
            return true;
        } catch (Exception e) {
            Logger2.logError(logTag, "[-] failed to call jsbridage method", e);
        }
        return false;
    }

    /**
     * Sees only methods declared on the class itself, not inherited ones. The modifier test is
     * exact equality, so a method that is also final or synchronized is skipped.
     */
    private static HashMap<String, Method> getAllMethod(Class injectedCls) throws Exception {
        HashMap<String, Method> mMethodsMap = new HashMap<>();
        Method[] methods;

        methods = injectedCls.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getModifiers() != (Modifier.STATIC | Modifier.PUBLIC)) {
                continue;
            }
            String name = method.getName();
            if (name == null) {
                continue;
            }
            Class[] parameters = method.getParameterTypes();
            if (parameters == null || parameters.length != 4) {
                continue;
            }
            // Parameter types must match exactly; a handler declaring a supertype such as Object
            // is skipped as well.
            if (!(parameters[0] == WebView.class
                    && parameters[1] == JSONObject.class
                    && parameters[2] == JsBridgeCallback.class
                    && parameters[3] == String.class)) {
                continue;
            }
            Logger2.logDebug(logTag);
            // Names cannot collide here, since one class cannot declare two methods with this same
            // name and parameter list.
            mMethodsMap.put(name, method);
        }
        return mMethodsMap;
    }

    public static void register(String className, Class<?> exposeFn, JsBridgeCallback callback) {
        // A key already registered keeps its first method map, even when a different class is
        // passed now.
        if (!exposedMethods.containsKey(className)) {
            try {
                // If scanning throws, no map is stored for the key, so callJava returns false for
                // it, while the callback is still stored below.
                HashMap<String, Method> exposeMalls = getAllMethod(exposeFn);
                exposedMethods.put(className, exposeMalls);
            } catch (Exception e) {
                // do nothing
            }
        }
        exposeCallback.put(className, callback);
    }
}
