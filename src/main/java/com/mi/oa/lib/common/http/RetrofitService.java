/*
 * Retrofit endpoint that form-posts API timing records to /applog/record and returns the standard
 * BaseEntity envelope.
 */
package com.mi.oa.lib.common.http;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RetrofitService {

    @FormUrlEncoded
    @POST("/applog/record")
    Observable<BaseEntity<Object>> recordApiDuration(@FieldMap Map<String, String> params);
}
