/*
 * Rewrites each outgoing request so it carries the session's uid, auth and login_type values, then
 * reads the response and restarts the app when its JSON code is a logout code. intercept first
 * refreshes the static commonParams map from MierRequestParamUtil, then dispatches by HTTP method.
 * POST bodies get the values as form fields, multipart form parts or JSON properties, and GET URLs
 * get them as query pairs. The response is read through peekBody, so later consumers still receive
 * the whole body.
 */
package com.mi.oa.netRequest.util;

import androidx.annotation.NonNull;

import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.util.AppUtil;
import com.mi.oa.lib.common.util.RestartApp;
import com.mi.oa.netRequest.MierRequestParamUtil;
import com.mi.oa.util.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONObject;

/**
 * Adds the session's common parameters (uid and auth) to every request, logs every response body
 * and restarts the app when the body's code is in LOGOUT_CODE_SET.
 */
public class CommonInterceptor implements Interceptor {
    /**
     * Shared by every instance and guarded by the class lock, through the static synchronized
     * setters and the synchronized block in intercept.
     */
    private static Map<String, String> commonParams;

    /**
     * Response codes that trigger a restart; any other code, including the 0 that optInt returns
     * for a missing field, leaves the app alone.
     */
    private static final Set<Integer> LOGOUT_CODE_SET = new HashSet<Integer>() {
        {
            add(10001);
            add(10002);
            add(10003);
            add(10004);
            add(10005);
            add(10006);
            add(200005);
        }
    };
    /**
     * Starts negative so the first check passes: with the current time at 1000 ms, 1000 - (-5000)
     * = 6000, which is more than 3000. The value is per instance, and each cached Retrofit client
     * has its own instance.
     */
    private long restartAppTime = -5000;

    /**
     * Replaces the whole map rather than merging into it, so keys missing from param are dropped;
     * a null param leaves the map as it was.
     */
    public synchronized static void setCommonParam(Map<String, String> param) {
        if (param == null) return;
        if (commonParams != null) {
            commonParams.clear();
        } else {
            commonParams = new HashMap<>();
        }
        for (String key : param.keySet()) {
            commonParams.put(key, param.get(key));
        }
    }

    /**
     * Adds or overwrites one key and keeps the others, but the next intercept rebuilds the map
     * through setCommonParam, which drops any value set here.
     */
    public synchronized static void updateOrInsertCommonParam(@NonNull String key, @NonNull String value) {
        if (commonParams == null) commonParams = new HashMap<>();
        commonParams.put(key, value);
    }

    @Override
    public synchronized Response intercept(Chain chain) throws IOException {
        // The session's part of the common params (uid and auth, or login_type for a Mi account):
        // callers that sign their fields send the same values, so their sign still holds.
        Request request;
        // Holding the class lock across both the refresh and the rebuild stops another thread from
        // swapping commonParams between the two steps.
        synchronized (CommonInterceptor.class) {
            Map<String, String> session = MierRequestParamUtil.getCommonParams();
            // Narrows the map to the three session keys; keys the session lacks simply stay
            // absent.
            session.keySet().retainAll(Arrays.asList("uid", "auth", "login_type"));
            setCommonParam(session);
            request = rebuildRequest(chain.request());
        }
        // header() replaces any earlier Accept-Language value, including the one
        // rebuildPostRequest added, so the request carries a single value.
        request = request.newBuilder().header("Accept-Language", AppUtil.isChineseLanguage() ? "zh-Hans" : "en").build();
        Response response = chain.proceed(request);

        try {
            Charset UTF8 = Charset.forName("UTF-8");
            // peekBody copies the body into memory without consuming it, so the caller still reads
            // the full response.
            ResponseBody responseBody = response.peekBody(Long.MAX_VALUE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody.byteStream(), UTF8));
            StringBuilder buffer = new StringBuilder();
            String line = reader.readLine();
            do {
                buffer = buffer.append(line);
                line = reader.readLine();
            } while (line != null);

            String jsonString = buffer.toString();
            LogUtil.d("response: " + jsonString);
            try {
                // A body that is not JSON throws into the inner catch, while a JSON body without a
                // numeric code yields 0 and is ignored.
                String responseCode = new JSONObject(jsonString).optInt("code") + "";
                if (LOGOUT_CODE_SET.contains(Integer.parseInt(responseCode))) {
                    // restart at most once within 3 seconds
                    if (System.currentTimeMillis() - restartAppTime > 3 * 1000) {
                        restartAppTime = System.currentTimeMillis();
                        RestartApp.restartAPP(BaseApplication.getContext());
                        LogUtil.e(this.getClass().getName(), "token expired and response code is " + responseCode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Reached when reading the peeked body fails; the response is still returned
            // unchanged.
            LogUtil.e("requestFailed: " +  request.url().toString());
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Writes the body into an okio buffer, then copies it out in 4096-byte chunks until read
     * returns -1; an empty body yields an empty array.
     */
    public static byte[] toByteArray(RequestBody requestBody) throws IOException {
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        InputStream inputStream = buffer.inputStream();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        while (true) {
            int len = inputStream.read(data);
            if (-1 == len) {
                break;
            }
            byteArrayOutputStream.write(data, 0, len);
        }
        data = byteArrayOutputStream.toByteArray();
        return data;
    }

    private Request rebuildRequest(Request request) throws IOException {
        // Requests with any other method pass through unchanged.
        if ("POST".equals(request.method())) {
            request = rebuildPostRequest(request);
        } else if ("GET".equals(request.method())) {
            request = rebuildGetRequest(request);
        }
        return request;
    }

    private Request rebuildPostRequest(Request request) {
        RequestBody requestBody = request.body();
        Map<String, String> paramMap = new HashMap<>();
        // The old fields are copied first and the common values appended after them, so a key
        // already in the form is sent twice.
        if (requestBody instanceof FormBody) {
            FormBody.Builder newBody = new FormBody.Builder();
            FormBody oldFormBody = (FormBody) request.body();
            int size = oldFormBody == null ? 0 : oldFormBody.size();
            for (int i = 0; i < size; i++) {
                newBody.add(oldFormBody.name(i), oldFormBody.value(i));
                paramMap.put(oldFormBody.name(i), oldFormBody.value(i));
            }
            if (commonParams != null && commonParams.size() > 0) {
                paramMap.putAll(commonParams);
                for (String key : commonParams.keySet()) {
                    newBody.add(key, commonParams.get(key));
                }
            }
            requestBody = newBody.build();
        } else if (requestBody instanceof MultipartBody) {
            MultipartBody oldMulti = (MultipartBody) request.body();
            MultipartBody.Builder build = new MultipartBody.Builder();
            build.setType(MultipartBody.FORM);
            if (oldMulti != null)
                for (int i = 0; i < oldMulti.size(); i++) {
                    MultipartBody.Part part = oldMulti.part(i);
                    build.addPart(part);
                    if (part.body().contentType() == null) {
                        try {
                            getParamContent(oldMulti.part(i).body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            if (commonParams != null && commonParams.size() > 0) {
                paramMap.putAll(commonParams);
                for (String key : commonParams.keySet()) {
                    build.addFormDataPart(key, commonParams.get(key));
                }
            }
            requestBody = build.build();
        } else {
            try {
                JSONObject param;
                // An empty body becomes {} so the common values can still be added. A body that is
                // not a JSON object throws, and the catch keeps the original body.
                if (requestBody.contentLength() == 0) {
                    param = new JSONObject();
                } else {
                    param = new JSONObject(getParamContent(requestBody));
                }
                if (commonParams != null && commonParams.size() > 0) {
                    for (String key : commonParams.keySet()) {
                        // put overwrites any field of the same name the caller sent, so the
                        // session values win.
                        param.put(key, commonParams.get(key));
                    }
                }
                // Keeps the original content type, so the server sees the same media type with the
                // merged JSON.
                RequestBody newRequestBody = RequestBody.create(requestBody.contentType(), param.toString());
                LogUtil.w("bodyParam: " + getParamContent(newRequestBody));
                requestBody = newRequestBody;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        request = request.newBuilder().addHeader("Accept-Language", AppUtil.isChineseLanguage() ? "zh-Hans" : "en").method(request.method(), requestBody).build();
        return request;
    }

    private String getParamContent(RequestBody body) throws IOException {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }


    private Request rebuildGetRequest(Request request) {
        if (commonParams == null || commonParams.size() == 0) {
            return request;
        }
        String url = request.url().toString();
        int index = url.lastIndexOf("?");
        StringBuilder builder = new StringBuilder(url);
        if (index == -1) {
            builder.append("?");
        }
        for (String key : commonParams.keySet()) {
            builder.append("&");
            builder.append(key);
            builder.append("=");
            builder.append(commonParams.get(key));

        }
        return request.newBuilder().url(builder.toString()).build();
    }
}
