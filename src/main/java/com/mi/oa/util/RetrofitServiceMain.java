/*
 * Retrofit service with two calls: a form-encoded POST of an id to the topcare path, and a GET
 * with a numeric id query. Each call returns an RxJava Observable of a BaseEntity wrapper.
 */
package com.mi.oa.util;

import com.mi.oa.lib.common.http.BaseEntity;
import com.mi.oa.lib.common.model.TopCareData;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RetrofitServiceMain {
    @FormUrlEncoded
    @POST("/app/home/topcare")
    Observable<BaseEntity<TopCareData>> topcare(@Field("id") String id);

    @GET("test/fuc")
    Observable<BaseEntity<Boolean>> testFuc(@Query("id") long id);
}
