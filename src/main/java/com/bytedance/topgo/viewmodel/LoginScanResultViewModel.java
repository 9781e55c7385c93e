/*
 * Drives QR-code login from a scanned token: fetching a CSRF token, confirming the login and
 * cancelling it. Each request body carries the QR token and a fixed alias, and the confirm and
 * cancel calls add the CSRF token and, when known, the current IP. scanLogin chains the token
 * fetch and the verification in one stream. scanLoginConfirm and scanLoginCancel expect the caller
 * to pass a token obtained earlier, for example the csrfToken field filled by getServerToken.
 * Outcomes reach observers as strings on loginResult and cancelResult, and failures are passed to
 * the inherited handleNetworkError.
 */
package com.bytedance.topgo.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.topgo.bean.CSRFTokenBean;
import com.bytedance.topgo.bean.CommonStringResultBean;
import com.bytedance.topgo.network.BaseResponse;
import com.bytedance.topgo.network.error.ActionError;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRepository;
import unnamed.ApiService;
import unnamed.RequestViewModel;
import unnamed.SchedulerTransformer;
import unnamed.ResponseObserver;
import unnamed.Logger2;
import androidx.lifecycle.MutableLiveData;
import unnamed.ResultCallback;
import unnamed.RxHelper;

public class LoginScanResultViewModel extends RequestViewModel {

    public MutableLiveData<String> loginResult = new MutableLiveData<>();
    public MutableLiveData<String> cancelResult = new MutableLiveData<>();
    /**
     * Filled only by a successful getServerToken with a non-null bean and null before that;
     * scanLogin fetches its own token and does not read or update this field.
     */
    public String csrfToken;
    private static String logTag="LoginScanResultViewModel";

    private ApiRepository mRespository;

    public LoginScanResultViewModel(@NonNull Application application) {
        super(application);
        mRespository = ApiRepository.Holder.INSTANCE;
    }

    private RequestBody getRequestBody(String srcJson) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, srcJson);
        return body;
    }

    /**
     * Requests a CSRF token for the scanned QR token and keeps it in csrfToken. On failure, or on
     * a null result, the field keeps its old value.
     */
    public void getServerToken(String qrToken) {
        JSONObject rootJson = new JSONObject();
        try {
            rootJson.put("token", qrToken);
            rootJson.put("alias", "xiaomi");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = getRequestBody(rootJson.toString());
        ResultCallback call = new ResultCallback(this) {
            @Override
            public void loadFail(Throwable e) {
                LoginScanResultViewModel.this.handleNetworkError(e);
            }

            @Override
            public void loadSuccess(@Nullable Object result) {
                CSRFTokenBean bean = (CSRFTokenBean) result;
                if (bean != null) {
                    csrfToken = bean.token;
                }
            }
        };
        RxHelper.subscribe(mRespository.api.getCsrfToken(body), call);
    }

    public void scanLogin(String qrToken, String currentIp) {
        // Takes the API straight from the repository singleton because the chained stream calls it
        // twice, once per step.
        ApiService api = ApiRepository.Holder.INSTANCE.api;
        JSONObject rootJson = new JSONObject();
        try {
            rootJson.put("token", qrToken);
            rootJson.put("alias", "xiaomi");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = getRequestBody(rootJson.toString());
        // fetch the CSRF token first, then verify the login with it
        api.getCsrfToken(body).flatMap(response -> {
            JSONObject verifyJson = new JSONObject();
            try {
                verifyJson.put("token", qrToken);
                verifyJson.put("alias", "xiaomi");
                Object data = response.data;
                // A response with no data still proceeds to verification, sending an empty
                // csrf-token instead of aborting the chain.
                String csrfToken = data != null ? ((CSRFTokenBean) data).token : "";
                verifyJson.put("csrf-token", csrfToken);
                // current_ip is sent only when the caller supplied a non-empty value.
                if (!TextUtils.isEmpty(currentIp)) {
                    verifyJson.put("current_ip", currentIp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody verifyBody = getRequestBody(verifyJson.toString());
            return api.verifyLogin(verifyBody);
        }, false, Integer.MAX_VALUE).compose(SchedulerTransformer.INSTANCE).subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                BaseResponse response = (BaseResponse) o;
                // A non-zero code from the verify call becomes an ActionError carrying the
                // server's code, message and action, and publishes "fail".
                if (response.code != 0) {
                    ActionError error = new ActionError(response.code,response.message,response.action);
                    LoginScanResultViewModel.this.handleNetworkError(error);
                    loginResult.setValue("fail");
                } else {
                    Logger2.logInfo(logTag,"scanLogin result =" + response);
                    CommonStringResultBean resultBean = (CommonStringResultBean) response.data;
                    // A success response with null data leaves loginResult unchanged, so observers
                    // get no update in that case.
                    if (resultBean != null) {
                        loginResult.setValue(resultBean.result);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LoginScanResultViewModel.this.handleNetworkError(e);
                loginResult.setValue("fail");
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Cancels the pending QR login with a caller-supplied CSRF token. A success publishes the
     * server's result on cancelResult, while a failure sets loginResult to "fail".
     */
    public void scanLoginCancel(String qrToken, String csrfToken, String currentIp) {
        JSONObject rootJson = new JSONObject();
        try {
            rootJson.put("token", qrToken);
            rootJson.put("alias", "xiaomi");
            rootJson.put("csrf-token", csrfToken);
            if (!TextUtils.isEmpty(currentIp)) {
                rootJson.put("current_ip", currentIp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = getRequestBody(rootJson.toString());
        ResultCallback call = new ResultCallback(this) {
            @Override
            public void loadFail(Throwable e) {
                LoginScanResultViewModel.this.handleNetworkError(e);
                loginResult.setValue("fail");
            }

            @Override
            public void loadSuccess(@Nullable Object result) {
                CommonStringResultBean bean = (CommonStringResultBean) result;
                if (bean != null) {
                    cancelResult.setValue(bean.result);
                }
            }
        };
        RxHelper.subscribe(mRespository.api.cancelLogin(body), call);
    }

    /**
     * Performs the same verification as the second step of scanLogin but with a CSRF token the
     * caller already holds. A success publishes the server's result string unchanged; a null bean
     * publishes nothing.
     */
    public void scanLoginConfirm(String qrToken, String csrfToken, String currentIp) {
        JSONObject rootJson = new JSONObject();
        try {
            rootJson.put("token", qrToken);
            rootJson.put("csrf-token", csrfToken);
            rootJson.put("alias", "xiaomi");
            if (!TextUtils.isEmpty(currentIp)) {
                rootJson.put("current_ip", currentIp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger2.logInfo(logTag,"scanLoginConfirm req current_ip =" + currentIp);
        RequestBody body = getRequestBody(rootJson.toString());
        ResultCallback call = new ResultCallback(this) {
            @Override
            public void loadFail(Throwable e) {
                LoginScanResultViewModel.this.handleNetworkError(e);
                loginResult.setValue("fail");
            }

            @Override
            public void loadSuccess(@Nullable Object result) {
                CommonStringResultBean bean = (CommonStringResultBean) result;
                Logger2.logInfo(logTag,"api/token/verify/v2 result =" + bean);
                if (bean != null) {
                    loginResult.setValue(bean.result);
                }
            }
        };
        RxHelper.subscribe(mRespository.api.verifyLogin(body), call);
    }
}
