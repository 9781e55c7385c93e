/*
 * Builds Retrofit service proxies and caches one Retrofit instance per base URL, so every service
 * for the same host shares one OkHttpClient. Each client gets 10-second connect and read timeouts,
 * Gson conversion and RxJava2 call adapters. It also gets two interceptors, run in this order:
 * CommonInterceptor adds the session parameters and watches response codes, then
 * ConnectTimeoutInterceptor may change the timeouts for annotated methods.
 */
package com.mi.oa.netRequest.util;

import android.text.TextUtils;

import com.mi.oa.lib.common.util.GsonUtils;
import com.mi.oa.util.MainApiHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseServiceUtil {
    private static final int DEFAULT_TIMEOUT = 10 * 1000;
    /**
     * Keyed by the base URL exactly as passed, so null and an empty string are separate entries
     * even though both resolve to MainApiHelper.HOST.
     */
    private final static Map<String, Retrofit > baseUrl2retrofit = new HashMap<>();

    public synchronized static <S> S createService(final Class<S> serviceClass) {
        return createService(serviceClass, null);
    }

    public static <S> S createService(final Class<S> serviceClass, String baseUrl) {
        Retrofit retrofit ;
        // Locking the map makes the lookup and the put one step, so concurrent first calls for the
        // same URL build only one Retrofit.
        synchronized (baseUrl2retrofit){
            retrofit = baseUrl2retrofit.get(baseUrl);
            if (retrofit == null) {
                CommonInterceptor commonInterceptor = new CommonInterceptor();
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                        .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
                Retrofit.Builder retrofitbuilder = new Retrofit.Builder()
                        .addConverterFactory(GsonConverterFactory.create(GsonUtils.getInstance()))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                if (!TextUtils.isEmpty(baseUrl)) {
                    retrofitbuilder.baseUrl(baseUrl);
                } else {
                    retrofitbuilder.baseUrl(MainApiHelper.HOST);
                }
                builder.interceptors().clear();
                builder.addInterceptor(commonInterceptor);
                builder.addInterceptor(new ConnectTimeoutInterceptor());
                OkHttpClient okHttpClient = builder.build();
                retrofit = retrofitbuilder.client(okHttpClient).build();
                baseUrl2retrofit.put(baseUrl , retrofit);
            }
        }

        // A new service proxy is created on every call; only the Retrofit instance is cached.
        return retrofit.create(serviceClass);
    }
}
