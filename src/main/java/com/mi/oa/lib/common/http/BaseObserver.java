/*
 * Receives each response envelope from an RxJava stream and routes it to exactly one of three
 * abstract callbacks: onSuccess, onFail or onException. A successful envelope whose enc is "1" has
 * its data decrypted with the AES key and iv from UserAuthService. The plaintext is then parsed as
 * a JSONObject, or as a JSONArray if that fails, and the result replaces data before onSuccess.
 * Transport errors from onError and local parse failures both go through ExceptionEngine, which
 * needs the Resources of the stored application context.
 */
package com.mi.oa.lib.common.http;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.util.AESUtils;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.RestartApp;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseObserver<T> implements Observer<BaseEntity<T>> {
    private static final String TAG = "BaseObserver";

    /**
     * Application context, so the observer never keeps an Activity alive; it is used only to
     * resolve error strings.
     */
    private Context mContext;

    protected BaseObserver(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseEntity<T> entity) {
        // Checked before isSuccess: code 200005 restarts the app and is still reported through
        // onFail, so no data reaches onSuccess.
        if (200005 == entity.getCode()) {
            LogUtil.sp("HTTP", "code == 200005 ");
            RestartApp.restartAPP(BaseApplication.getContext());
            onFail(entity.getCode(), entity.getMsg());
            return;
        }
        if (entity.isSuccess()) {
            //获取Json中最外层data对应的属性值
            T t1 = entity.getData();

            // Null or any value other than "1" (any case) skips decryption and delivers data as it
            // arrived.
            if ("1".equalsIgnoreCase(entity.getEnc())) {//加密配置
                Map<String, String> auth = UserAuthService.getInstance().getUserAuth();
                String key = auth.get("login_aes_key");
                String iv = auth.get("login_aes_iv");
                // With enc "1" but no data, onSuccess receives null rather than an error.
                if (t1 != null) {
                    // The ciphertext is taken from data's toString(), so encrypted payloads are
                    // expected as a string value.
                    String decrypted = AESUtils.decrypt(t1.toString(), key, iv);
                    LogUtil.sp("HTTP", "decrypted = " + decrypted);
                    if (!TextUtil.isEmpty(decrypted)) {
                        // If neither parse below succeeds, data stays null rather than keeping the
                        // ciphertext.
                        entity.setData(null);
                        //解析json对象
                        try {
                            LogUtil.sp("HTTP", "before new JSONObject");
                            // The cast is unchecked, so onSuccess gets a JSONObject whatever T is
                            // declared as; subscribers to encrypted endpoints must accept that
                            // type.
                            entity.setData((T) new JSONObject(decrypted));
                            onSuccess(entity.getData(), entity.getMsg());//回调onSuccess
                            LogUtil.sp("HTTP", "new JSONObject success = ");
                        } catch (JSONException e) {
                            //解析json列表
                            LogUtil.sp("HTTP", "before JSONException new JSONArray");
                            // Plaintext such as "[1,2]" fails as an object and lands here as an
                            // array.
                            try {
                                entity.setData((T) new JSONArray(decrypted));
                                onSuccess(entity.getData(), entity.getMsg());//回调onSuccess
                                LogUtil.sp("HTTP", "new JSONException JSONObject success = ");
                            } catch (JSONException je) {
                                // 既不是json对象也不是json列表，按解析错误处理
                                onException(ExceptionEngine.handleException(new JsonParseException(""), mContext.getResources()));
                                LogUtil.sp("HTTP", "new JSONException JSONObject JSONException = ");
                            }
                        }
                    } else {
                        // 解密失败，重启应用
                        RestartApp.restartAPP(BaseApplication.getContext());
                        onException(ExceptionEngine.handleException(new JsonParseException(""), mContext.getResources()));
                    }
                } else {
                    onSuccess(t1, entity.getMsg());
                }
            } else {//没有配置加密属性，直接回调
                onSuccess(t1, entity.getMsg());
            }

        } else {//code不为1
            // CommonInterceptor has already stripped data from these responses, so only code and
            // msg are passed on.
            onFail(entity.getCode(), entity.getMsg());
        }
    }

    //e是异常信息：http 非200的时候会 HttpException，
    //还有一些可能会产生的异常
    @Override
    public void onError(Throwable e) {
        // HTTP status errors, connection failures and anything else thrown upstream are all turned
        // into one ApiException.
        onException(ExceptionEngine.handleException(e, mContext.getResources()));
        LogUtil.e(TAG, "onError:" + e.toString());
    }

    @Override
    public void onComplete() {
        LogUtil.d(TAG, "onComplete");
    }

    //code为1就成功返回数据了
    protected abstract void onSuccess(T t, String msg);

    //code不为1为失败
    protected abstract void onFail(int code, String msg);

    protected abstract void onException(ApiException e);
}
