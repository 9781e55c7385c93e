/*
 * Lazily builds one Retrofit shared by all callers. The method is synchronized, so threads racing
 * on the first call still create only one instance. Its OkHttp client applies the timeouts below
 * and runs CommonInterceptor on each request; responses are parsed with the Gson from GsonUtils,
 * and Rx calls subscribe on the io scheduler.
 */
package com.mi.oa.lib.common.http;

import com.mi.oa.lib.common.util.ApiHelper;
import com.mi.oa.lib.common.util.GsonUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared library's Retrofit for the Mier host (ApiHelper.HOST): every call goes through
 * CommonInterceptor and runs on the io scheduler.
 */
public class RetrofitFactory {

    /**
     * In milliseconds, 15 seconds, applied separately to connecting and to reading.
     */
    private static final long DEFAULT_TIMEOUT = 15000;

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(new CommonInterceptor())
                    .build();
            // Retrofit rejects a base URL that does not end in "/", hence the appended slash.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiHelper.HOST + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(GsonUtils.getInstance()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build();
        }
        return retrofit;
    }
}
