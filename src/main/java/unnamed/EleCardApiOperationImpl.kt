/*
 * Implements the card SDK's operation interface by turning each call into a JSON request, posting
 * it through a lazily created API service on the IO dispatcher, and handing the response's data to
 * the caller's callback on the main thread. All four network methods follow the same path: build a
 * JSONObject, wrap it as a UTF-8 JSON RequestBody, launch a coroutine in this object's own scope,
 * and route any exception to the callback's onError. That scope is shared by every request, so
 * onDestroy cancels all requests still in flight. Logging goes through two overrides that forward
 * to Logger2.
 */
package unnamed

import com.bytedance.topgo.TopGoApplication
import com.mi.oa.elecard.EleCardSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * MainScope pairs Dispatchers.Main with a SupervisorJob, so launch starts each coroutine on the
 * main thread, and one failed request does not cancel the others.
 */
class EleCardApiOperationImpl : EleCardSdk.EleCardOperation, CoroutineScope by MainScope() {
    val tag: String = "EleCardApiOperationImpl"


    /**
     * The default lazy is synchronized, so the service is created once, on the first getApiService
     * call. That first call happens inside withContext(Dispatchers.IO), so creation runs off the
     * main thread.
     */
    private val apiLazy: kotlin.Lazy<XiaomiApi> =
        lazy { ServiceLocator.getInstance().create(XiaomiApi::class.java) }


    fun getApiService(): XiaomiApi {
        return apiLazy.value
    }

    override fun getCardCommonApi(
        urlKey: String?,
        body: Map<String, String>?,
        callback: EleCardSdk.RequestCommonCallback?,
        headers: Map<String, String>?
    ) {
        // The request has the shape
        // {"protocol":{"domain":"card","route":urlKey},"body":{...},"header":{...}}, and route is
        // left out when urlKey is null.
        val requestBody = JSONObject()
        val jsonObject = JSONObject()
        jsonObject.put("domain", "card")
        if (urlKey != null) {
            jsonObject.put("route", urlKey)
        }
        requestBody.put("protocol", jsonObject)

        // The map is converted to a JSON string with Gson and then parsed into a JSONObject. For
        // example, {a=1} becomes "body":{"a":"1"}. If the conversion throws, the error is logged
        // and the request is still sent, without a "body" key.
        try {
            if (body == null) {
                requestBody.put("body", JSONObject())
            } else {
                val bodyStr = TopGoApplication.getGson().toJson(body)
                val bodyObj = JSONObject(bodyStr)
                requestBody.put("body", bodyObj)
            }
        } catch (e: Throwable) {
            logError("EleCardApiOperationImpl", "format body error", e)
        }

        // These headers travel inside the JSON payload under "header", not as HTTP headers. A
        // conversion failure here behaves the same way as for the body.
        try {
            if (headers == null) {
                requestBody.put("header", JSONObject())
            } else {
                val headerStr = TopGoApplication.getGson().toJson(headers)
                val headerObj = JSONObject(headerStr)
                requestBody.put("header", headerObj)
            }
        } catch (e: Throwable) {
            logError("EleCardApiOperationImpl", "format header error", e)
        }
        val mediaType = MediaType.parse("application/json; charset=utf-8");

        // This shadows the body parameter, so from here on body means the RequestBody that is
        // sent.
        val body = RequestBody.create(mediaType, requestBody.toString());

        launch {
            try {
                val resp = withContext(Dispatchers.IO) {
                    getApiService().proxyCommon(body)
                }
                logInfo("EleCardApiOperationImpl", "getCardCommonApi resp = $resp")
                withContext(Dispatchers.Main) {
                    try {
                        // If the string form of data is not a JSON object, the JSONObject
                        // constructor throws JSONException. The inner catch turns that into a
                        // single onError call and does not rethrow it.
                        val data = resp.data.toString()
                        val dataObj = JSONObject(data)
                        logInfo("EleCardApiOperationImpl","getCardCommonApi result = $dataObj")
                        callback?.onSuccess(dataObj)
                    } catch (e: Exception) {
                        logError(tag, "format common result error", e)
                        callback?.onError(e)
                    }
                }
            } catch (e: Exception) {
                // This catches failures from proxyCommon or from the response log line, and
                // reports them on the main thread.
                logError(tag, "getCardCommonApi error", e)
                withContext(Dispatchers.Main) {
                    callback?.onError(e)
                }
            }
        }
    }

    override fun getEleCardStatus(cardId: String?, callback: EleCardSdk.GetEleCardStatusCallback?) {
        val requestBody = JSONObject()
        // The card id is sent under the key "token". With a null id the request is just "{}".
        if (cardId != null) {
            requestBody.put("token", cardId)
        }

        val mediaType = MediaType.parse("application/json; charset=utf-8");

        val body = RequestBody.create(mediaType, requestBody.toString());

        launch {
            try {
                val resp = withContext(Dispatchers.IO) {
                    getApiService().operateCardStatus(body)
                }
                logInfo(tag, "eleCardStatus = $resp")
                withContext(Dispatchers.Main) {
                    // If data is not a String, reading it as one throws inside withContext. The
                    // outer catch turns that into onError.
                    callback?.onEleCardStatusGet(resp.data)
                }
            } catch (e: Exception) {
                logError(tag, "getEleCardStatus error", e)
                withContext(Dispatchers.Main) {
                    callback?.onError(e)
                }
            }
        }
    }

    override fun modifyEleCardStatus(
        cardId: String?,
        status: String?,
        callback: EleCardSdk.ModifyEleCardStatusCallback?
    ) {
        // Each field is added only when it is non-null, so a call with both values null sends
        // "{}".
        val requestBody = JSONObject()
        if (cardId != null) {
            requestBody.put("token", cardId)
        }
        if (status != null) {
            requestBody.put("status", status)
        }
        val mediaType = MediaType.parse("application/json; charset=utf-8");

        val body = RequestBody.create(mediaType, requestBody.toString());

        launch {
            try {
                val resp = withContext(Dispatchers.IO) {
                    getApiService().modifyStatusCard(body)
                }
                logInfo(tag, "modifyEleCardStatus = $resp")
                withContext(Dispatchers.Main) {
                    callback?.onEleCardStatusModified(resp.data)
                }
            } catch (e: Exception) {
                logError(tag, "modifyEleCardStatus error", e)
                withContext(Dispatchers.Main) {
                    callback?.onError(e)
                }
            }
        }
    }

    override fun deletePhoneEleCard(
        vendorId: String?,
        cardId: String?,
        callback: EleCardSdk.DeletePhoneEleCardCallback?
    ) {
        // Here vendorId goes under "token" and cardId goes under "card_id". This differs from the
        // status calls, where the card id itself is the token.
        val requestBody = JSONObject()
        if (vendorId != null) {
            requestBody.put("token", vendorId)
        }
        if (cardId != null) {
            requestBody.put("card_id", cardId)
        }

        val mediaType = MediaType.parse("application/json; charset=utf-8");

        val body = RequestBody.create(mediaType, requestBody.toString());
        launch {
            try {
                val resp = withContext(Dispatchers.IO) {
                    getApiService().destroyElectronCard(body)
                }
                logInfo(tag, "deletePhoneEleCard resp = $resp")
                withContext(Dispatchers.Main) {
                    callback?.onPhoneEleCardDelete(resp.data)
                }
            } catch (e: Exception) {
                logError(tag, "deletePhoneEleCard error", e)
                withContext(Dispatchers.Main) {
                    callback?.onError(e)
                }
            }
        }
    }

    /**
     * Always returns 1, whatever the logger does.
     */
    override fun logInfo(
        tag: String?,
        msg: String?
    ): Int {
        Logger2.logInfo(tag, msg)
        return 1;
    }

    override fun logError(
        tag: String?,
        msg: String?,
        e: Throwable?
    ): Int {
        Logger2.logError(tag, msg, e)
        return 1;
    }

    /**
     * Cancels the shared scope, which stops any pending request coroutines, so their callbacks are
     * not invoked afterwards.
     */
    override fun onDestroy() {
        cancel()
    }
}
