/*
 * Adds headers to every request that passes through it and then forwards the request down the
 * OkHttp chain. It sets Accept-Language from the device locale, copies a stored csrf-token cookie
 * into a header and replaces User-Agent with the application's value. It also adds a knock-token
 * header when an auth code is stored.
 */
package com.bytedance.topgo.utils.http;

import android.text.TextUtils;

import com.bytedance.topgo.TopGoApplication;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.CacheManager;
import unnamed.Logger2;
import unnamed.MmkvAuthStore;

public class HttpHeaderInterceptor implements Interceptor {
    private static String logTag = "HttpHeaderInterceptor";

    public HttpHeaderInterceptor() {
        super();
    }

    /**
     * Any locale language code containing "zh" maps to zh-CN; every other code, such as "fr", maps
     * to en-US.
     */
    public static String getLanguage() {
        String lang = Locale.getDefault().getLanguage();
        if (lang.contains("zh")) {
            // 中文
            lang = "zh-CN";
        } else {
            // English
            lang = "en-US";
        }
        Logger2.logDebug(logTag);
        return  lang;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        Request request = chain.request();
        String lang = getLanguage();

        Cookie csrfToken = null;
        // Any failure while reading the cookie map is swallowed and leaves csrfToken null, so the
        // header is simply not added.
        try {
            csrfToken = CacheManager.getInstance().cookies.get("csrf-token");
        } catch (Exception e) {
        }

        okhttp3.Request.Builder builder = request.newBuilder()
                .header("Accept-Language", lang);
        if (csrfToken != null) {
            // The header takes the cookie's own name, so it is sent as csrf-token with the
            // cookie's value.
            builder.addHeader(csrfToken.name(), csrfToken.value());
        }
        // Removing first leaves a single User-Agent header even if the caller had already set one.
        builder.removeHeader("User-Agent")
                .addHeader("User-Agent", TopGoApplication.userAgent);

        // The auth store is created on the first intercept and reused for every later request
        // through this interceptor.
        if (mSpaKV == null) {
            mSpaKV = new MmkvAuthStore();
        }
        String authCode = mSpaKV.getAuthCode();
        if(!TextUtils.isEmpty(authCode)){
            builder.addHeader("knock-token", authCode);
        }


        request = builder.build();
        try {
            response = chain.proceed(request);
        } catch (IOException  e) {
            throw e;
        }
        return response;
    }

    private MmkvAuthStore mSpaKV;

}
