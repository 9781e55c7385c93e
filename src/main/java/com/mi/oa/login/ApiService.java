/*
 * Declares the Retrofit endpoints of the SMS login flow: fetch calling codes, send and verify an
 * SMS code, log in, then refresh the ticket or derive a web ticket from it. Each method returns an
 * RxJava Observable, and the request runs when it is subscribed. The base URL is chosen by whoever
 * builds the service; in RequestController every call except loginMierByST targets CAS_URL. Most
 * calls answer in the login package's BaseResult envelope.
 */
package com.mi.oa.login;

import com.mi.oa.cas.entity.CallingCodeModel;
import com.mi.oa.login.entity.BaseResult;
import com.mi.oa.login.entity.CASLoginInfo;
import com.mi.oa.login.entity.CasSMSCodeVerificationInfo;
import com.mi.oa.login.entity.CasTgcRefreshInfo;
import com.mi.oa.login.entity.CasWebTGCInfo;
import com.mi.oa.login.entity.MierLoginInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * 获取国家区号
     */
    @GET(ApiConfig.API_GET_COUNTRY_CODE)
    Observable<CallingCodeModel> getCountryCode(@Query("locale") String lang);

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST(ApiConfig.API_GET_SMS_CODE)
    Observable<BaseResult> getSMSCode(@Field("phone") String phone,
                                      @Field("device") String device,
                                      @Field("locale") String lang);

    /**
     * 验证短信验证码
     */
    @FormUrlEncoded
    @POST(ApiConfig.API_VERIFY_SMS_CODE)
    Observable<BaseResult<CasSMSCodeVerificationInfo>> verifySMSCode(@Field("phone") String phone,
                                                                     @Field("device") String device,
                                                                     @Field("sms_code") String code);

    /**
     * cas 短信登录
     */
    @FormUrlEncoded
    @POST(ApiConfig.API_LOGIN)
    Observable<BaseResult<CASLoginInfo>> casLogin(@Field("username") String username,
                                                  @Field("password") String password,
                                                  @Field("device") String device,
                                                  @Field("app_id") String appId,
                                                  @Field("sms_mark") String smsMark);


    /**
     * 刷新 TGC
     */
    @FormUrlEncoded
    @POST(ApiConfig.API_REFRESH_TGC)
    Observable<BaseResult<CasTgcRefreshInfo>> refreshTGC(@Field("device") String device,
                                                         @Field("tgc") String tgc,
                                                         @Field("nonce") String nonce);

    /**
     * 根据 ST 码登陆MIER
     */
    @FormUrlEncoded
    @POST(ApiConfig.API_MIER_LOGIN)
    Observable<com.mi.oa.netRequest.BaseResult<MierLoginInfo>> loginMierByST(@Field("st") String st, @Field("os_name") String osName);

    /**
     * Takes the same three fields as refreshTGC, but returns CasWebTGCInfo for the web side.
     */
    @FormUrlEncoded
    @POST(ApiConfig.API_GENERATE_WEB_TGC)
    Observable<BaseResult<CasWebTGCInfo>> generateWebTGC(@Field("device") String device,
                                                         @Field("tgc") String tgc,
                                                         @Field("nonce") String nonce);

}
