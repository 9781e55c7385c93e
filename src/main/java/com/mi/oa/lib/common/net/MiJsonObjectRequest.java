/*
 * A Volley JSON request that sends form-style params with login cookies and turns each response
 * into a JSONObject. parseNetworkResponse first sends two statistics uploads: a model-call report
 * with the elapsed time and HTTP status, and, when enabled, an API duration log. Both are timed
 * from start. It then decodes the body, restarts the app on code 200005, and for enc=1 replaces
 * data with its AES-decrypted form using the key and IV from UserAuthService. Only the
 * six-argument constructor stores url, params and start; the shorter two leave them unset, so
 * requests built with those send no statistics. Login-check and cloud-config URLs get a short
 * timeout with no retries.
 */
package com.mi.oa.lib.common.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.locale.LocaleHelper;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.util.AESUtils;
import com.mi.oa.lib.common.util.ApiHelper;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.NetUtil;
import com.mi.oa.lib.common.util.RestartApp;
import com.mi.oa.lib.common.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiJsonObjectRequest extends JsonRequest<JSONObject> {
  /**
   * Public; the constructors match it case-insensitively as a substring of the url.
   */
  public static final String URL_CONFIG = "/app/cloudconfig/v1";
  private static final String TAG = "MiJsonObjectRequest";
  private static final String URL_LOGIN_CHECKAUTH = "/homepage/checkAuth";
  /**
   * Set only by the six-argument constructor; postLogApi reads request_id and api_code from it.
   */
  private Map<String, String> params;
  private String url;
  /**
   * Set when the request is built, so measured times include time spent waiting in the queue, not
   * only time on the network.
   */
  private volatile long start;
  private volatile long end;


  /**
   * Volley runs this on a worker thread, so the statistics uploads and any restart are triggered
   * off the main thread.
   */
  @Override
  protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

    try {
      //上传调用模调统计

      if (!TextUtils.isEmpty(url) && !url.contains(ApiHelper.getModelCallApi())) {
        // The empty check guards the url reads inside postModelCallApi, and no report is made for
        // a response from the model-call API itself.
        postModelCallApi(response);
      }

      // shouldLogApi has already confirmed that params is non-null, which postLogApi relies on.
      if (this.shouldLogApi()) {
        LogUtil.d("api_log", "response body length=" + response.data.length);
        postLogApi();
      }

      // The charset comes from the Content-Type header. UTF-8 is used when the header has none.
      String jsonString =
          new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
      LogUtil.d("HTTP", "resp = " + jsonString);
      // A body that is not a JSON object throws JSONException here, and the outer catch turns it
      // into a ParseError.
      JSONObject jsonObject = new JSONObject(jsonString);
      // Code 200005 stops processing: the app is restarted and the listeners get a ParseError,
      // never a success.
      if (jsonObject.has("code") && jsonObject.optInt("code") == 200005) {
        LogUtil.sp("HTTP", "code == 200005: " + url + String.valueOf(params));
        //匹配登录状态失败，直接重启应用
        RestartApp.restartAPP(BaseApplication.getContext());
        return Response.error(new ParseError(new Exception("decrpt failed")));
      }
      // enc=1 marks data as encrypted with the key and IV stored by UserAuthService; a response
      // without a data key is passed on unchanged.
      if (jsonObject.has("enc") && jsonObject.optInt("enc") == 1) {
        Map<String, String> mmap = UserAuthService.getInstance().getUserAuth();
        String key = mmap.get("login_aes_key");
        String iv = mmap.get("login_aes_iv");
        if (jsonObject.has("data")) {
          String temp = AESUtils.decrypt(jsonObject.optString("data"), key, iv);
          LogUtil.sp("HTTP", "decrypted = " + temp);
          // An empty decryption result is handled like code 200005: the app restarts and the
          // request fails.
          if (TextUtil.isEmpty(temp)) {
            RestartApp.restartAPP(BaseApplication.getContext());
            return Response.error(new ParseError(new Exception("decrpt failed")));
          }
          // The decrypted text replaces the string data, so callers get a nested object or array
          // rather than the ciphertext.
          jsonObject.remove("data");
          try {
            LogUtil.sp("HTTP", "before new JSONObject");
            jsonObject.put("data", new JSONObject(temp));
            LogUtil.sp("HTTP", "new JSONObject success = ");
          } catch (JSONException e1) {
            // 解密后的数据不是对象时按数组解析
            LogUtil.sp("HTTP", "before new JSONArray");
            // If temp is neither an object nor an array this throws JSONException, which the outer
            // catch reports as a ParseError.
            jsonObject.put("data", new JSONArray(temp));
            LogUtil.sp("HTTP", "new JSONObject success = ");
          }
        }
      }

      // Cache headers come from the raw response, so caching follows the server's headers whether
      // or not data was decrypted.
      return Response
          .success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      return Response.error(new ParseError(e));
    } catch (JSONException je) {
      return Response.error(new ParseError(je));
    }
  }

  /**
   * Passes a null body; like the five-argument form, it leaves url, params and start unset.
   */
  public MiJsonObjectRequest(int method, String url, Response.Listener<JSONObject> listener,
      Response.ErrorListener errorListener) {
    this(method, url, null, listener, errorListener);
  }

  public MiJsonObjectRequest(int method, String url, String requestBody,
      Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
    super(method, url, requestBody, listener, errorListener);
    // Matching uses case-insensitive substrings, e.g. a url ending in /HomePage/CheckAuth?x=1
    // matches. DefaultRetryPolicy(2000, 0, 0) means a 2000 ms timeout, no retries and no backoff.
    if (!TextUtil.isEmpty(url) && (url.toLowerCase().contains(URL_LOGIN_CHECKAUTH.toLowerCase())
        || url.toLowerCase().contains(URL_CONFIG.toLowerCase()))) {
      setRetryPolicy(new DefaultRetryPolicy(
          2000,
          0,
          0));
    }
  }

  /**
   * The only constructor that stores params and url and starts the timer, so statistics uploads
   * happen only for requests built here.
   */
  public MiJsonObjectRequest(int method, String url, Map<String, String> params, String requestBody,
      Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
    super(method, url, requestBody, listener, errorListener);
    this.params = params;
    this.url = url;

    //上传调用模调统计用的起始时间
    start = System.currentTimeMillis();

    if (!TextUtil.isEmpty(url) && (url.toLowerCase().contains(URL_LOGIN_CHECKAUTH.toLowerCase())
        || url.toLowerCase().contains(URL_CONFIG.toLowerCase()))) {
      // Same URL rule as above, but with a 2500 ms timeout and still no retries.
      setRetryPolicy(new DefaultRetryPolicy(
          2500,
          0,
          0));
    }
  }

  @Override
  public String getBodyContentType() {
    // The charset follows getParamsEncoding, which is UTF-8 in Volley unless overridden.
    return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
  }

  /**
   * True only when the global MierHelper switch is on and params exists without an api_log_close
   * key.
   */
  private boolean shouldLogApi() {
    if (!MierHelper.getInstance().shouldRecordApiDuration()) {
      return false;
    }

    // A null params map, as from the shorter constructors, turns logging off.
    if (params != null && !params.containsKey("api_log_close")) {
      return true;
    }
    return false;
  }

  /**
   * 模调统计
   * @param response
   */
  private void postModelCallApi(NetworkResponse response) {
    LogUtil.d("taggg", "准备上传模调日志");
    Map<String, String> mParams = new HashMap<>();

    // Elapsed time since construction; e.g. start 1000 and now 1350 give a delay of "350".
    long delayTime = System.currentTimeMillis() - start;
    //准备数据
    mParams.put("invoke", "Mier Android");
    mParams.put("service", ApiHelper.HOST);
    mParams.put("invokeip", "0.0.0.0");
    mParams.put("remoteip", "0.0.0.0");
    String interfaceApi = url;
    // When url contains HOST, the first HOST.length() characters are dropped, so HOST followed by
    // /app/x is reported as /app/x.
    if(interfaceApi.contains(ApiHelper.HOST)){
      interfaceApi = interfaceApi.substring(ApiHelper.HOST.length());
    }
    mParams.put("interface", interfaceApi);
    mParams.put("delay", delayTime + "");
    String resultCode = response.statusCode + "";
    // HTTP 200 is reported as code "0"; any other status, e.g. 404, is sent as its own number.
    mParams.put("code", 200 == response.statusCode ? "0" : resultCode);

    // A copy for the anonymous listener, because interfaceApi is reassigned and so cannot be
    // captured.
    String finalInterfaceApi = interfaceApi;
    // 上传
    VolleyRequest.requestPost(BaseApplication.getContext(),
        ApiHelper.getModelCallApi(),
        "api_log", mParams, new OnVolleyResultListener() {
      @Override
      public void onSuccess(JSONObject jsonObject) {
        LogUtil.d("api_log", "接口统计上传成功：" + finalInterfaceApi);
        LogUtil.d("taggg", "调用模调接口成功：" + finalInterfaceApi);
      }

      @Override
      public void onError(VolleyError volleyError) {
        LogUtil.d("taggg", "调用模调接口失败：" + finalInterfaceApi + "error="+volleyError.getMessage());
      }
    });

  }

  private void postLogApi() {
    // params is non-null here because shouldLogApi returned true before this call.
    String requestId = params.get("request_id");
    // 根据URl解析Uri Code
    String uriCode = Utils.getMierUriForURL(url);
    // Transfer-bridge calls carry their real API in the api_code param, which replaces the code
    // derived from url.
    if (url.contains("/bridge/transfer")) {
      uriCode = params.get("api_code");
    }
    // 拼装数据上传统计
    Map<String, String> mParams = new HashMap<>();
    long timeUsed = System.currentTimeMillis() - start;
    mParams.put("request_id", requestId);
    mParams.put("time_used", timeUsed + "");
    mParams.put("uri_code", uriCode);
    mParams.put("network", NetUtil.getNetStat() + "");//0换成字符串，volley库无法上传
    // Marks this upload so that, if it is sent through this class, shouldLogApi returns false for
    // it and no chain of log uploads starts.
    mParams.put("api_log_close", "true");

    LogUtil.d("api_log",
        "uri_code=" + uriCode + " time_used=" + timeUsed + " network=" + NetUtil.getNetStat() + "  request_id="
            + requestId);
    VolleyRequest.requestPost(BaseApplication.getContext(), ApiHelper.getUrlAppLog(), "api_log", mParams, new OnVolleyResultListener() {
          @Override
          public void onSuccess(JSONObject jsonObject) {
            LogUtil.d("api_log", "接口统计上传成功：" + url);
          }

          @Override
          public void onError(VolleyError volleyError) {
          }
        }
    );
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    // Cookie and Accept-Language are sent only when getCookies returns text; otherwise the header
    // map is empty.
    HashMap<String, String> headers = new HashMap<String, String>();
    String cookies = getCookies();
    if (!TextUtils.isEmpty(cookies)) {
      headers.put("Cookie", cookies);
      headers.put("Accept-Language", LocaleHelper.getAppLanguage());
    }
    return headers;
  }

  private String getCookies() {
    Map<String, String> userAuth = UserAuthService.getInstance().getUserAuth();
    String isOA = userAuth.get("login_mail");
    // Cookies are built only when login_mail equals "false", ignoring case; a missing value or any
    // other value gives an empty string.
    if (TextUtils.isEmpty(isOA) || !isOA.equalsIgnoreCase("false")) {
      return "";
    }
    String cuserId = userAuth.get("login_miliao_cuserid");
    String mUserId = userAuth.get("login_miliao_muserid");
    String ruserId = userAuth.get("login_miliao_ruserid");
    String serviceToken = userAuth.get("login_miliao_auth");
    StringBuilder cookies = new StringBuilder();
    // Debug builds send only a userId cookie holding the cuserId value.
    if (BaseApplication.DEBUG) {
      return cookies.append("userId=").append(cuserId).toString();
    } else {
      // Each value that is present is appended in order, giving e.g. serviceToken=t; cUserId=c;
      // mUserId=m.
      if (!TextUtils.isEmpty(serviceToken)) {
        cookies.append("serviceToken=").append(serviceToken);
      }
      if (!TextUtils.isEmpty(cuserId)) {
        cookies.append("; cUserId=").append(cuserId);
      }
      if (!TextUtils.isEmpty(mUserId)) {
        cookies.append("; mUserId=").append(mUserId);
      }
    }
    return cookies.toString();
  }

  @Override
  protected Map<String, String> getParams() throws AuthFailureError {
    // Returns the map passed to the six-argument constructor, or null for requests built with the
    // other two.
    return params;
  }

}
