/*
 * Retrofit form-post endpoints for user/test1 and user/test2, each answering a BaseEntity wrapping
 * a Boolean. The first sends an arbitrary field map, the second sends userId and password fields.
 */
package com.mi.oa.lib.common.http;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RetrofitServicePlugin {

    @FormUrlEncoded
    @POST("user/test1")
    Observable<BaseEntity<Boolean>> testCall1(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/test2")
    Observable<BaseEntity<Boolean>> testCall2(@Field("userId") String userId,
                                    @Field("password") String password);

}
