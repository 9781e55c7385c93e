/*
 * Runs the login screens' network steps: each method builds a JSON body, sends it through the
 * shared ApiRepository with RxHelper, and posts the outcome into one of the public MutableLiveData
 * fields that the UI observes. A usual sequence is lookup for an account to learn its allowed auth
 * types, then login or sendCode followed by verifyCode, with setPassword for initial or forgotten
 * passwords. mLoginPlatform must be set before these calls, because it decides whether a
 * "platform" field is sent and whether login sends the raw or the hashed password. Most failure
 * paths post null, so observers can tell a failed request from one still pending.
 */
package com.bytedance.topgo.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.bean.CommonStringResultBean;
import com.bytedance.topgo.bean.LoginAuthOrder;
import com.bytedance.topgo.bean.LoginResult;
import com.bytedance.topgo.bean.LoginSettingBean;
import com.bytedance.topgo.bean.LookUpBean;
import com.bytedance.topgo.bean.TenantConfigBean;
import com.bytedance.topgo.bean.UserInfo;
import com.bytedance.topgo.bean.VerifyCodeResult;
import com.bytedance.topgo.network.BaseResponse;
import com.bytedance.topgo.network.error.ActionError;
import com.mi.oa.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

import unnamed.ApiRepository;
import unnamed.RequestViewModel;
import unnamed.DigestUtils;
import unnamed.CollectionUtils;
import unnamed.Base64Encoder;
import unnamed.Logger2;
import androidx.lifecycle.MutableLiveData;
import unnamed.ResultCallback;
import unnamed.RxHelper;

import wireguard.Wireguard;

public class LoginViewModel extends RequestViewModel {
    public String account = "";
    /**
     * Written by lookup on every call; the lookup callback routes by its own parameter rather than
     * this field.
     */
    public boolean forgetPassword = false;
    public MutableLiveData<LookUpBean> lookUp = new MutableLiveData<>();
    /**
     * Receives lookup results made with forgetPassword true, while lookUp receives the rest, so
     * both flows can be observed separately.
     */
    public MutableLiveData<LookUpBean> forgetLookUp = new MutableLiveData<>();
    public MutableLiveData<LoginResult> loginResult = new MutableLiveData<>();
    public MutableLiveData<VerifyCodeResult> sendCodeResult = new MutableLiveData<>();
    public MutableLiveData<UserInfo> userInfo = new MutableLiveData<>();
    public MutableLiveData<VerifyCodeResult> verifyResult = new MutableLiveData<>();
    public MutableLiveData<Throwable> verifyError = new MutableLiveData<>();
    /**
     * Always receives the cached loginSetting on success, which can be an older value or null.
     */
    public MutableLiveData<LoginSettingBean> mLoginSettingData = new MutableLiveData<>();
    /**
     * Set only to true, and only when the login-setting request fails with HTTP 404; nothing here
     * resets it.
     */
    public MutableLiveData<Boolean> mLoginErr404 = new MutableLiveData<>();
    public MutableLiveData<CommonStringResultBean> pwdSetResult = new MutableLiveData<>();
    public MutableLiveData<TenantConfigBean> tenantConfig = new MutableLiveData<>();
    public MutableLiveData<String> mAuthToken = new MutableLiveData<>();

    public boolean needMfa;
    /**
     * Only "ldap" and "radius" change request bodies: both add a platform field to lookup and
     * sendCode, and only "ldap" changes login.
     */
    public String mLoginPlatform;
    public LoginAuthOrder mQuickLoginAuthOrder;

    /**
     * Keeps the last non-null setting, so a later empty response does not erase it.
     */
    public LoginSettingBean loginSetting;
    public ApiRepository mRespository = ApiRepository.Holder.INSTANCE;

    public LoginViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Every request body is posted as UTF-8 JSON.
     */
    private RequestBody getRequestBody(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * Maps a server auth-type key to its display string; unknown keys give "" and a null key
     * throws, since equals is called on it.
     */
    public String getAuthString(String auth) {
        if (auth.equals("mobile")) {
            return getResourceString(R.string.login_type_mobile);
        } else if (auth.equals("password")) {
            return getResourceString(R.string.login_type_password);
        } else if (auth.equals("otp")) {
            return getResourceString(R.string.login_type_otp);
        } else if (auth.equals("email")) {
            return getResourceString(R.string.login_type_email);
        } else if (auth.equals("init_password")) {
            return getResourceString(R.string.login_type_init_password);
        }

        return "";
    }

    public List<String> getAuthTypeByCurrentAuth(String currentType, List<String> allAuthTypes) {
        // Passing null for both extra types means only entries equal to null are also removed.
        return getAuthTypeExcludeOne(currentType, null, null, allAuthTypes);
    }

    /**
     * Works on a copy, so the caller's list is unchanged. List.remove(Object) drops only the first
     * match, which is why login and lookup deduplicate auth first. Example:
     * ["password","mobile","otp"] with current "mobile" and removeTypeOne "otp" gives
     * ["password"].
     */
    public List<String> getAuthTypeExcludeOne(String currentType, String removeTypeOne, String removeTypeTwo,
            List<String> allAuthTypes) {
        List<String> authType = new ArrayList<>();
        if (CollectionUtils.isEmpty(allAuthTypes)) {
            return authType;
        }
        authType.addAll(allAuthTypes);
        authType.remove(removeTypeOne);
        authType.remove(currentType);
        authType.remove(removeTypeTwo);
        return authType;
    }

    public void getLoginSetting() {
        RxHelper.subscribe(mRespository.service.loginSetting(), new ResultCallback(this) {
            @Override
            public void loadSuccess(@Nullable Object o) {
                LoginSettingBean bean = (LoginSettingBean) o;
                if (bean != null) {
                    loginSetting = bean;
                }
                // Posting the field rather than bean means an empty response re-publishes the
                // previous setting.
                mLoginSettingData.setValue(loginSetting);
            }

            @Override
            public void loadFail(Throwable t) {
                if (t instanceof HttpException && ((HttpException) t).code() == 404) {
                    Logger2.logInfo("LoginSetting", "login setting error 404");
                    mLoginErr404.setValue(true);
                } else {
                    handleNetworkError(t);
                }
                // Null is posted even after the 404 flag, so observers of both fields always get a
                // result.
                mLoginSettingData.setValue(null);
            }
        });
    }

    public void getTenantConfig() {
        RxHelper.subscribe(mRespository.service.tenantConfig(), new ResultCallback(this) {
            @Override
            public void loadSuccess(@Nullable Object o) {
                TenantConfigBean bean = (TenantConfigBean) o;
                if (bean != null) {
                    tenantConfig.setValue(bean);
                } else {
                    tenantConfig.setValue(null);
                }
            }

            @Override
            public void loadFail(Throwable t) {
                // A failure posts nothing to tenantConfig, so its observers keep whatever value
                // they had.
                handleNetworkError(t);
            }
        });
    }

    public void getUserInfo() {
        RxHelper.subscribe(mRespository.api.getUserInfo(), new ResultCallback(this) {
                    @Override
                    public void loadSuccess(@Nullable Object o) {
                        userInfo.setValue((UserInfo) o);
                    }

                    @Override
                    public void loadFail(Throwable t) {
                        handleNetworkError(t);
                        userInfo.setValue(null);
                    }
                });
    }

    /**
     * A null or empty list counts as having no initial password.
     */
    public boolean hasInitPwd(List<String> authList) {
        if (CollectionUtils.isEmpty(authList)) {
            return false;
        }
        return authList.contains("init_password");
    }

    public void login(String account, String password) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_name", account);
            // The digest is computed in both branches but used only outside the "ldap" branch.
            byte[] bytes = DigestUtils.md5(password);
            // With "ldap" the password is sent as typed, together with the platform; otherwise
            // only the lowercased Base64 of its MD5 is sent, and no platform field.
            if ("ldap".equals(mLoginPlatform)) {
                object.put("platform", mLoginPlatform);
                object.put("password", password);
            } else {
                object.put("password", bytes != null ? Base64Encoder.encode(bytes).toLowerCase() : "");
            }
        } catch (JSONException e) {
            // A JSON error is only printed; the request still goes out with whatever fields were
            // put before it.
            e.printStackTrace();
        }

        RequestBody body = getRequestBody(object.toString());

        RxHelper.subscribe(mRespository.service.login(body), new ResultCallback(this) {
            @Override
            public void loadSuccess(@Nullable Object o) {
                LoginResult bean = (LoginResult) o; // a ResultCallback is handed the response's data
                // A null bean posts nothing, so observers of loginResult see no update in that
                // case.
                if (bean != null) {
                    // LinkedHashSet keeps the first occurrence and its order:
                    // ["otp","password","otp"] becomes ["otp","password"].
                    if (bean.auth != null) {
                        // Deduplicate
                        bean.auth = new ArrayList<>(new LinkedHashSet<>(bean.auth));
                    }
                    loginResult.setValue(bean);
                }
            }

            @Override
            public void loadFail(Throwable t) {
                handleNetworkError(t);
                loginResult.setValue(null);
            }
        });
    }

    public void lookup(String account, boolean forgetPassword) {
        this.forgetPassword = forgetPassword;
        JSONObject object = new JSONObject();
        try {
            object.put("user_name", account);
            // The flag is sent to the server and also chooses which LiveData receives the result.
            object.put("forget_password", forgetPassword);
            if ("ldap".equals(mLoginPlatform) || "radius".equals(mLoginPlatform)) {
                object.put("platform", mLoginPlatform);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = getRequestBody(object.toString());

        RxHelper.subscribe(mRespository.service.lookUp(body), new ResultCallback(this) {
            @Override
            public void loadSuccess(@Nullable Object o) {
                LookUpBean bean = (LookUpBean) o; // a ResultCallback is handed the response's data
                if (bean != null) {
                    if (bean.auth != null) {
                        // Deduplicate
                        bean.auth = new ArrayList<>(new LinkedHashSet<>(bean.auth));
                    }

                    // This reads the method parameter, which shadows the field, so the value used
                    // is the one this call was made with.
                    if (forgetPassword) {
                        forgetLookUp.setValue(bean);
                    } else {
                        lookUp.setValue(bean);
                    }
                }
            }

            @Override
            public void loadFail(Throwable t) {
                // Unlike the other failures, this one passes a specific config-error message to
                // handleNetworkError.
                handleNetworkError(t, getResourceString(R.string.login_get_config_error), true);
                // The null goes to the same LiveData a success would have used, so each flow's
                // observer sees its own failure.
                if (forgetPassword) {
                    forgetLookUp.setValue(null);
                } else {
                    lookUp.setValue(null);
                }
            }
        });
    }

    public void sendCode(String user_name, String code_type, boolean forgetPassword) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_name", user_name);
            object.put("code_type", code_type);
            object.put("forget_password", forgetPassword);
            if ("ldap".equals(mLoginPlatform) || "radius".equals(mLoginPlatform)) {
                object.put("platform", mLoginPlatform);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = getRequestBody(object.toString());

        RxHelper.subscribe(mRespository.service.sendCode(body), new ResultCallback(this) {
            @Override
            public void loadSuccess(@Nullable Object o) {
                VerifyCodeResult bean = (VerifyCodeResult) o;
                // Only "mobile" and "email" record a send time in the application; other code
                // types leave both times untouched.
                if ("mobile".equals(code_type)) {
                    TopGoApplication.lastMobileCodeTime = System.currentTimeMillis();
                } else if ("email".equals(code_type)) {
                    TopGoApplication.lastEmailCodeTime = System.currentTimeMillis();
                }
                // The toast and the post happen even when the response data is null.
                Logger2.showToast(R.string.login_send_sms_success);
                sendCodeResult.setValue(bean);
            }

            @Override
            public void loadFail(Throwable t) {
                // A failure posts nothing to sendCodeResult, and no send time is recorded.
                handleNetworkError(t);
            }
        });
    }

    public void setPassword(String password) {
        JSONObject object = new JSONObject();
        try {
            byte[] bytes = DigestUtils.md5(password);
            // The MD5 form is always sent here, whatever mLoginPlatform is.
            object.put("password", bytes != null ? Base64Encoder.encode(bytes).toLowerCase() : "");
            String n_password = Wireguard.encryptByAesCbc(Wireguard.generateFixedString(), password);
            // n_password is added only when encryption returns a non-empty string; otherwise the
            // server gets the hashed password alone.
            if (!TextUtils.isEmpty(n_password)) {
                object.put("n_password", n_password);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = getRequestBody(object.toString());

        RxHelper.subscribe(mRespository.service.setPassword(body), new ResultCallback(this) {
            @Override
            public void loadSuccess(@Nullable Object o) {
                CommonStringResultBean bean = (CommonStringResultBean) o;
                // A null bean on success posts nothing, while failure posts null.
                if (bean != null) {
                    pwdSetResult.setValue(bean);
                }
            }

            @Override
            public void loadFail(Throwable t) {
                handleNetworkError(t);
                pwdSetResult.setValue(null);
            }
        });
    }

    public void verifyCode(String code, String code_type, boolean forgetPassword) {
        JSONObject object = new JSONObject();
        try {
            // The body carries no user_name or platform, only the code and its type.
            object.put("code_type", code_type);
            object.put("code", code);
            object.put("forget_password", forgetPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = getRequestBody(object.toString());

        RxHelper.subscribe(mRespository.service.verifyCode(body), new ResultCallback(this) {

            @Override
            public void loadSuccess(@Nullable Object o) {
                VerifyCodeResult bean = (VerifyCodeResult) o; // a ResultCallback is handed the response's data
                if (bean != null) {
                    verifyResult.setValue(bean);
                }
            }

            @Override
            public void loadFail(Throwable t) {
                // Failures skip handleNetworkError and go only to verifyError, so its observer is
                // the only place this error is handled; verifyResult is left unchanged.
                verifyError.setValue(t);
            }
        });
    }
}
