/*
 * OkHttp interceptor that rewrites every outgoing request and every incoming response. POST form
 * and multipart bodies are rebuilt to hold shared login and device fields, the caller's fields, an
 * optional request_id and a sign computed over the collected parameters. Any method gets a Cookie
 * header for accounts whose login_mail is "false". The response body is buffered, and when its
 * JSON code is not "1" the data field is removed before Retrofit parses it. When duration
 * recording is enabled, the elapsed time of chain.proceed is posted afterwards to /applog/record.
 * Per-request state is written to fields by rebuildBody and copied inside a synchronized block,
 * because one interceptor instance serves concurrent calls.
 */
package com.mi.oa.lib.common.http;

import androidx.annotation.NonNull;

import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.locale.LocaleHelper;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.net.NdkJniUtils;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.NetUtil;
import com.mi.oa.lib.common.util.NumberUtils;
import com.mi.oa.lib.common.util.StringUtils;
import com.mi.oa.lib.common.util.Utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonInterceptor implements Interceptor {
    private final String TAG = "CommonInterceptor";

    /**
     * Scratch values filled by rebuildBody; they only hold for the current request while the lock
     * in intercept is held.
     */
    private boolean shouldRecordApiDuration;
    private String requestId;
    private HashMap<String, String> params = new HashMap<>();

    /**
     * 重写okhttp拦截器，实现自己的业务需求
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        // Reset on every call. rebuildBody sets it, together with requestId and params, and they
        // are copied below, before proceed, for use after it.
        final boolean recordDuration;
        final String reqId;
        final HashMap<String, String> reqParams;
        Request request;
        // Without the lock, another thread could overwrite requestId or params between the rebuild
        // and the copy. Copying the params reference is enough because rebuildBody always assigns
        // a fresh map.
        synchronized (this) {
            // Must be reset because GET and non-form bodies never touch the flag, and a leftover
            // true would time them with stale ids.
            shouldRecordApiDuration = false;
            request = rebuildRequest(chain.request());
            recordDuration = shouldRecordApiDuration;
            reqId = requestId;
            reqParams = params;
        }

        String uri = request.url().toString();
        LogUtil.d(TAG, "in intercept >> url >> " + uri);

        // du covers chain.proceed only, so the body buffering below is not counted.
        long timeStart = System.currentTimeMillis();
        LogUtil.d(TAG, "before request>> " + timeStart);
        response = chain.proceed(request);
        long du = System.currentTimeMillis() - timeStart;
        LogUtil.d(TAG, "after request>> " + System.currentTimeMillis() + ", du = " + du +"shouldRecordApiDuration>> " + recordDuration);
        if (response != null && response.body() != null) {
            //原始的responseBody
            ResponseBody responseBody = response.body();
            //获取内容
            BufferedSource source = responseBody.source();
            //缓存整个body
            source.request(Long.MAX_VALUE);
            // source.request(Long.MAX_VALUE) has pulled the whole body into this buffer; reading a
            // clone leaves the buffer intact.
            Buffer buffer = source.buffer();
            // Falls back to the platform default unless Content-Type names a charset, for example
            // "application/json; charset=utf-8" gives UTF-8.
            Charset charset = Charset.defaultCharset();
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            //直接获取到String格式的返回值
            String httpRsp = buffer.clone().readString(charset);
            LogUtil.d(TAG, "retrofit response >> " + httpRsp);

            // remove data when code != 1
            // new response string
            try {
                JSONObject json = new JSONObject(httpRsp);
                if (json.has("code")) {
                    // code != 1 要把data去掉
                    if (!"1".equalsIgnoreCase(json.optString("code"))) {
                        json.remove("data");
                        httpRsp = json.toString();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The response is rebuilt from httpRsp with the original content type, so downstream
            // parsers see the edited text.
            ResponseBody roBody = ResponseBody.create(contentType, httpRsp);
            response = response.newBuilder().body(roBody).build();
        }

        // recordDuration is only true when rebuildBody ran for this request, so reqId and
        // reqParams belong to it.
        if (recordDuration) {
            String uriCode = Utils.getMierUriForURL(uri);
            if (uri.contains("/bridge/transfer")) {
                // For bridge transfers the api_code form field replaces the URL-derived code; it
                // is null if the caller did not send one.
                uriCode = reqParams.get("api_code");
            }
            LogUtil.d(TAG, "before recordApiDuration >> >> ");
            recordApiDuration(uriCode, reqId, du);
        }

        return response;
    }

    private Request rebuildRequest(Request request) {
        Request.Builder rebuildRequestBuilder;
        // Only an exact "POST" gets shared fields and a sign; other methods keep their original
        // body.
        if ("POST".equals(request.method())) {
            RequestBody rebuildBody = rebuildBody(request);
            rebuildRequestBuilder = request.newBuilder().method(request.method(), rebuildBody);
        } else {
            rebuildRequestBuilder = request.newBuilder().method(request.method(), request.body());
        }
        // The cookie is added whatever the method, including GET.
        String cookieStr = getCookies();
        if (!TextUtil.isEmpty(cookieStr)) {
            rebuildRequestBuilder.addHeader("Cookie", cookieStr);
        }
        return rebuildRequestBuilder.build();
    }

    private RequestBody rebuildBody(Request request) {
        //添加公共的请求参数
        //Get uid and auth from db
        params = new HashMap<>();
        Map<String, String> authMap = UserAuthService.getInstance().getUserAuth();
        String uid = authMap.get("login_uid");
        String auth = authMap.get("login_auth");
        String isMiliaoAccount = authMap.get("login_mail");
        // When logged in, login_mail "false" sends only login_type 3; any other value sends
        // login_type 2 plus uid and auth. When logged out, no login fields are sent.
        if (MierHelper.getInstance().isLogined()) {
            if ("false".equalsIgnoreCase(isMiliaoAccount)) {
                params.put("login_type", "3");
            } else {
                params.put("login_type", "2");
                params.put("uid", uid);
                params.put("auth", auth);
            }
        }

        params.put("android_version", Device.ANDROID_SYSTEM_VERSION);
        params.put("android_sdk_version", Device.SDK_VERSION + "");
        params.put("miui_version", Device.SYSTEM_VERSION);
        params.put("imei", String.valueOf(Device.IMEI));
        params.put("lang", LocaleHelper.getAppLang());
        params.put("version_code", String.valueOf(Device.MIOA_VERSION));


        //  FormBody（表单提交body）

        RequestBody oldBody = request.body();
        if (oldBody instanceof FormBody) {  // 表单提交
            FormBody.Builder formBuilder = new FormBody.Builder();
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Entries that TextUtil finds empty are removed from params as well, so a missing
                // uid is left out of both the body and the sign.
                if (TextUtil.isEmpty(entry.getKey()) || TextUtil.isEmpty(entry.getValue())) {
                    iterator.remove();
                } else {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }

            FormBody oldFormBody = (FormBody) request.body();
            int oldMapSize = oldFormBody == null ? 0 : oldFormBody.size();
            // Caller fields come after the shared ones. A duplicate name overwrites the shared
            // value in params, so the sign uses the caller's value, while the body carries both.
            for (int i = 0; i < oldMapSize; ++i) {
                params.put(oldFormBody.name(i), oldFormBody.value(i));
                formBuilder.add(oldFormBody.name(i), oldFormBody.value(i));
            }

            // add request_id for recording api duration
            if (MierHelper.getInstance().shouldRecordApiDuration()
                    && !params.containsKey("api_log_close")) {
                shouldRecordApiDuration = true;
                requestId = "" + System.currentTimeMillis()
                        + NumberUtils.generateRandomNumString(6);
                formBuilder.add("request_id", requestId);
                params.put("request_id", requestId);
            }

            // do this after add other params
            String sign = generateSign(params);
            formBuilder.add("sign", sign);
            return formBuilder.build();
        } else if (oldBody instanceof MultipartBody) {      // 上传附件
            MultipartBody oldMultipartBody = (MultipartBody) request.body();
            if (oldMultipartBody == null) {
                return null;
            }
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            // FORM type makes the rebuilt body multipart/form-data, whatever the original type
            // was.
            multipartBuilder.setType(MultipartBody.FORM);

            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (TextUtil.isEmpty(entry.getKey()) || TextUtil.isEmpty(entry.getValue())) {
                    iterator.remove();
                } else {
                    multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }

            // add old parts to the new body
            for (int i = 0; i < oldMultipartBody.size(); ++i) {
                // Original parts are copied as they are and never enter params, so unlike form
                // fields they are not covered by the sign.
                multipartBuilder.addPart(oldMultipartBody.part(i));
            }

            // add request_id for recording api duration
            if (MierHelper.getInstance().shouldRecordApiDuration()
                    && !params.containsKey("api_log_close")) {
                shouldRecordApiDuration = true;

                requestId = "" + System.currentTimeMillis()
                        + NumberUtils.generateRandomNumString(6);
                params.put("request_id", requestId);
                multipartBuilder.addFormDataPart("request_id", requestId);
            }

            // do this after add other params
            String sign = generateSign(params);
            multipartBuilder.addFormDataPart("sign", sign);
            return multipartBuilder.build();
        }

        // JSON, empty or other body types get no shared fields and no sign.
        return oldBody;
    }

    /**
     * [generateSign 对所有接口的参数按key排序后进行签名计算]
     */
    @NonNull
    private static String generateSign(Map<String, String> params) {
        // Keys are ordered by natural String order, so {b:"2", a:"1"} is signed as "12".
        Map<String, String> paramsTreeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        paramsTreeMap.putAll(params);

        StringBuilder sb = new StringBuilder();
        sb.append("");

        for (Map.Entry<String, String> entry : paramsTreeMap.entrySet()) {
            String key = entry.getKey();
            String value = StringUtils.trimToEmpty(entry.getValue());
            // Only values are joined, with no separator, and picture and file_data are skipped:
            // {lang:"en", a:"1", picture:"x"} gives "1en".
            if (!"picture".equals(key) && !"file_data".equals(key)) {
                sb.append(value);
            }
        }

        String groupParams = sb.toString();
        String sign = NdkJniUtils.getAuth(groupParams);
        return sign;
    }


    /**
     * @return
     * @Description cookies
     */
    private String getCookies() {
        // 登录的方式，邮件账号或者miliao，根据类型获取cookies
        StringBuilder sb = new StringBuilder();
        Map<String, String> authMap = UserAuthService.getInstance().getUserAuth();
        String isMiliaoAccount = authMap.get("login_mail");
        // Cookies are produced only when login_mail equals "false" in any case; an empty result
        // makes rebuildRequest skip the header.
        if (TextUtil.isEmpty(isMiliaoAccount) || !isMiliaoAccount.equalsIgnoreCase("false")) {
            return "";
        }

        String cUserId = authMap.get("login_miliao_cuserid");
        String mUserId = authMap.get("login_miliao_muserid");
        String rUserId = authMap.get("login_miliao_ruserid");
        String serviceToken = authMap.get("login_miliao_auth");

        // Debug builds send only userId; other builds join serviceToken, cUserId and mUserId, e.g.
        // "serviceToken=T; cUserId=C; mUserId=M".
        if (BaseApplication.DEBUG) {
            return sb.append("userId=").append(cUserId).toString();
        } else {
            if (!TextUtil.isEmpty(serviceToken)) {
                sb.append("serviceToken=").append(serviceToken);
            }

            if (!TextUtil.isEmpty(cUserId)) {
                sb.append("; cUserId=").append(cUserId);
            }

            if (!TextUtil.isEmpty(mUserId)) {
                sb.append("; mUserId=").append(mUserId);
            }
            return sb.toString();
        }
    }

    private void recordApiDuration(String uri, String requestId, long du) {
        Map map = new HashMap<String, String>();
        map.put("request_id", requestId);
        map.put("time_used", du + "");
        map.put("uri_code", uri);
        // The current network state is sent as text next to the timing and uri code.
        map.put("network", NetUtil.getNetStat() + "");
        // avoid recursive request dead circle
        map.put("api_log_close", "true");

        RetrofitFactory.getRetrofit()
                .create(RetrofitService.class)
                .recordApiDuration(map)
                .subscribe(new BaseObserver<Object>(BaseApplication.getContext()) {
                    @Override
                    protected void onSuccess(Object o, String msg) {
                        LogUtil.d(TAG, "in recordApiDuration onSuccess >> ");
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        LogUtil.d(TAG, "in recordApiDuration onFail >> ");
                    }

                    @Override
                    protected void onException(ApiException e) {
                        LogUtil.d(TAG, "in recordApiDuration onException >> ");
                    }
                });
    }

}
