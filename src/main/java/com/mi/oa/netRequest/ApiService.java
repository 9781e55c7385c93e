/*
 * Declares the app's HTTP endpoints for Retrofit as form-encoded POSTs. Most methods return an
 * RxJava Observable of BaseResult, which BaseController.sendRequest can subscribe to. Map-based
 * methods take a field map, such as one built by MierRequestParamUtil.getCommonParams; the others
 * take uid and auth as explicit fields.
 */
package com.mi.oa.netRequest;

import com.mi.oa.activity.ChangeMobileActivity;
import com.mi.oa.annotation.DynamicTimeout;
import com.mi.oa.entity.AvatarSalt;
import com.mi.oa.entity.ClothesSizeInfo;
import com.mi.oa.entity.PersonalInfo;
import com.mi.oa.entity.SplashADEntity;
import com.mi.oa.lib.common.model.MierConfigResp;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * Only this call carries a DynamicTimeout value, 200; checkSplashAD and getCasData post to the
     * same bridge path and differ only in how the response data is typed.
     */
    @DynamicTimeout(timeout = 200)
    @FormUrlEncoded
    @POST(ApiConfig.MIER_BRIDGE_TRANSFER)
    Observable<BaseResult<SplashADEntity>> checkSplashAD(@FieldMap() Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiConfig.MIER_BRIDGE_TRANSFER)
	Observable<BaseResult<String>> getCasData(@FieldMap() Map<String, String> params);

    /**
     * Takes uid and auth as separate fields rather than a map, so no common device or sign
     * parameters are sent with this call.
     */
    @FormUrlEncoded
    @POST("/app/home/getavatarsalt")
    Observable<BaseResult<AvatarSalt>> getAvatarSalt(
            @Field("uid") String uid, @Field("auth") String auth);

    /**
     * Returns a Retrofit Call of a bare MierConfigResp, so it cannot be passed to BaseController
     * and its outcome is not checked through BaseResult.isSuccess.
     */
    @POST("/app/cloudconfig/v1")
    @FormUrlEncoded
    Call<MierConfigResp> checkAppUpdate(@FieldMap Map<String, String> parmams);

    // 获取用户尺码
    @FormUrlEncoded
    @POST(ApiConfig.API_GET_CLOTH_SIZE)
    Observable<BaseResult<List<ClothesSizeInfo>>> getClothesSizeList(@Field("uid") String uid, @Field("auth") String auth);

    // 更新用户尺码
    @FormUrlEncoded
    @POST(ApiConfig.API_UPDATE_CLOTHS_SIZE)
    Observable<BaseResult> updateClothsSize(@Field("uid") String uid, @Field("auth") String auth,
                                            @Field("clothing_size") String size);

    // 查询个人信息
    @FormUrlEncoded
    @POST(ApiConfig.API_GET_PERSONAL_INFO)
    Observable<BaseResult<PersonalInfo>> getPersonalInfo(@Field("uid") String uid, @Field("auth") String auth);

    // 修改淘宝账号
    @FormUrlEncoded
    @POST(ApiConfig.API_UPDATE_TAOBAO_ACCOUNT)
    Observable<BaseResult> updateTaobaoAccount(@Field("uid") String uid, @Field("auth") String auth,
                                            @Field("taobao_account") String taobaoAccount);

    // 换绑工作手机号，获取验证码
    @FormUrlEncoded
    @POST(ApiConfig.API_GET_CHANGE_WORK_MOBILE_CODE)
    Observable<ChangeMobileActivity.ChangeMobileResult> getChangeMobileSecurityCode(@FieldMap() Map<String, String> params);

    // 换绑工作手机号，修改工作手机号
    @FormUrlEncoded
    @POST(ApiConfig.API_CHANGE_WORK_MOBILE)
    Observable<ChangeMobileActivity.ChangeMobileResult> updateWorkMobile(@FieldMap() Map<String, String> params);
}
