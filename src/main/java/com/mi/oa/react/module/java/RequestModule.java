/*
 * Native module exposed to JavaScript as RequestModule. getRequestHeader and getCommonRequestParam
 * read the stored login uid and auth from UserAuthService and resolve a promise with a map of
 * strings; the second also adds device values. Any exception while building the map rejects the
 * promise with a JSApplicationIllegalArgumentException carrying the exception message. getMsg only
 * writes the given text to the debug log.
 */
package com.mi.oa.react.module.java;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class RequestModule extends ReactContextBaseJavaModule {

    private static final String REQUESTMODEL_TAG = "RequestModule";

    public RequestModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Exported once to JavaScript, so JS sees RequestModule.REQUESTMODEL_TAG equal to the
        // module name.
        final Map<String, Object> constants = new HashMap<>();
        constants.put("REQUESTMODEL_TAG", REQUESTMODEL_TAG);
        return constants;
    }

    @ReactMethod
    public void getRequestHeader(Promise promise) {
        try {
            Map<String,String> userAuthMap = UserAuthService.getInstance().getUserAuth();
            // A missing key yields null, which is put into the map as a null value rather than
            // failing.
            String login_uid = userAuthMap.get("login_uid");
            String login_auth = userAuthMap.get("login_auth");

            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("auth", login_auth);
            writableMap.putString("uid", login_uid);
            // Logs only whether auth is present, never its value.
            LogUtil.d("getRequestHeader auth:", login_auth == null ? "null" : "***");
            promise.resolve(writableMap);
        } catch (Exception e) {
            promise.reject(new JSApplicationIllegalArgumentException(
                    "Could not get request info : " + e.getMessage()));
        }
    }

    @ReactMethod
    public void getCommonRequestParam(Promise promise) {
        try {
            Map<String,String> userAuthMap = UserAuthService.getInstance().getUserAuth();
            String login_uid = userAuthMap.get("login_uid");
            String login_auth = userAuthMap.get("login_auth");

            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("auth", login_auth);
            writableMap.putString("uid", login_uid);
            // String.valueOf turns both device fields into strings so JavaScript always receives
            // string values.
            writableMap.putString("imei", String.valueOf(Device.IMEI));
            writableMap.putString("version_code", String.valueOf(Device.MIOA_VERSION));
            LogUtil.d("ReactNative", "getRequestParam auth:" + (login_auth == null ? "null" : "***"));
            LogUtil.d("ReactNative", "getRequestParam uid:" + login_uid);
            promise.resolve(writableMap);
        } catch (Exception e) {
            promise.reject(new JSApplicationIllegalArgumentException(
                    "Could not get getRequestParam info : " + e.getMessage()));
        }
    }

    @ReactMethod
    public void getMsg(String msg) {
        LogUtil.d(REQUESTMODEL_TAG, msg);
    }

    @Override
    public String getName() {
        return REQUESTMODEL_TAG;
    }
}
