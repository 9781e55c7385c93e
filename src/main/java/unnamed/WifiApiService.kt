/*
 * Retrofit interface for the Wi-Fi backend: each suspend function maps one HTTP call, with its
 * result declared as a BaseResponse. The certificate calls cover apply status, creation, status,
 * download and whether one was applied. The guest calls cover records, token verify and ensure,
 * and applications. The rest reset employee Wi-Fi or wired access, report Wi-Fi info and read the
 * settings.
 */
package unnamed

import com.bytedance.topgo.bean.CertAppliedBean
import com.bytedance.topgo.bean.CommonStringResultBean
import com.bytedance.topgo.bean.GuestWifiRecordBean
import com.bytedance.topgo.bean.GuestWifiRecordListBean
import com.bytedance.topgo.bean.WifiCertApplyStatusBean
import com.bytedance.topgo.bean.WifiCertResponseInfoBean
import com.bytedance.topgo.bean.WifiCertStatusBean
import com.bytedance.topgo.bean.WifiScanResultBean
import com.bytedance.topgo.bean.WifiSettingBean
import com.bytedance.topgo.network.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface WifiApiService {
    @POST("/api/v1/wifi/employee/reset")
    suspend fun resetEmployeeWifi(): BaseResponse<Any>

    /**
     * Paging goes through the limit and offset query parameters.
     */
    @GET("/api/v1/wifi/guest/records")
    suspend fun getGuestWifiRecords(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): BaseResponse<GuestWifiRecordListBean>

    /**
     * The token travels as a query parameter, so it appears in the request URL.
     */
    @GET("/api/v1/wifi/guest/token/verify")
    suspend fun verifyGuestToken(@Query("token") token: String): BaseResponse<WifiScanResultBean>

    /**
     * Endpoints that take a body get a prebuilt RequestBody, so callers choose its content type;
     * reportInternalIp sends JSON.
     */
    @POST("/api/v1/wifi/certs/apply/status")
    suspend fun getCertApplyStatus(@Body requestBody: RequestBody): BaseResponse<WifiCertApplyStatusBean>

    @GET("/api/v1/wifi/certs/has_applied_cert")
    suspend fun hasAppliedCert(): BaseResponse<CertAppliedBean>

    @POST("/api/v1/wifi/guest/token/ensure")
    suspend fun ensureGuestToken(@Body requestBody: RequestBody): BaseResponse<Any>

    @POST("/api/v1/wifi/wired/reset")
    suspend fun resetWiredNetwork(): BaseResponse<Any>

    @POST("/api/v1/wifi/certs/create")
    suspend fun createCert(@Body requestBody: RequestBody): BaseResponse<CommonStringResultBean>

    @POST("/api/v1/wifi/report")
    suspend fun reportWifiInfo(@Body requestBody: RequestBody): BaseResponse<Any>

    /**
     * Retrofit leaves null serial_number or aki arguments out of the query string.
     */
    @GET("/api/v1/wifi/certs/status")
    suspend fun getCertStatus(
        @Query("id") id: String,
        @Query("serial_number") serialNumber: String?,
        @Query("aki") aki: String?
    ): BaseResponse<WifiCertStatusBean>

    @POST("/api/v1/wifi/guest/apply")
    suspend fun applyGuestWifi(@Body requestBody: RequestBody): BaseResponse<GuestWifiRecordBean>

    @GET("/api/v1/wifi/certs/download")
    suspend fun downloadCert(@Query("id") id: String): BaseResponse<WifiCertResponseInfoBean>

    @GET("/api/v1/wifi")
    suspend fun getWifiSetting(): BaseResponse<WifiSettingBean>
}
