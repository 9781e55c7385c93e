/*
 * Runs the account screens' server calls and exposes each outcome to observers through its own
 * LiveData field. Most requests are JSON bodies built with getRequestBody and sent through the
 * shared repository singleton with RxHelper. Failures usually go to the inherited
 * handleNetworkError; checkVerifyCode instead reports them on verifyError. The mobile-change flow
 * is stateful: sendCode stores the number in newMobileNum, and checkCode later verifies the code
 * against it and then updates the cached login data. Pass/fail outcomes are published as the
 * strings "success" or "fail".
 */
package com.bytedance.topgo.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.bean.LogListBean;
import com.bytedance.topgo.bean.MfaCodeResultBean;
import com.bytedance.topgo.bean.MfaTypeBean;
import com.bytedance.topgo.bean.PasswordChangeResultBean;
import com.bytedance.topgo.bean.TenantConfigBean;
import com.bytedance.topgo.bean.UserInfo;
import com.mi.oa.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRepository;
import unnamed.RequestViewModel;
import unnamed.CacheManager;
import unnamed.DigestUtils;
import unnamed.Base64Encoder;
import unnamed.Logger2;
import androidx.lifecycle.MutableLiveData;
import unnamed.ResultCallback;
import unnamed.RxHelper;

import wireguard.Wireguard;

public class AccountViewModel extends RequestViewModel {

	public UserInfo userInfo;
	/**
	 * Set by sendCode and read by checkCode, so sendCode must run first; while it is empty,
	 * checkCode reports fail without sending a request.
	 */
	public String newMobileNum = "";
	public MutableLiveData<MfaTypeBean> mfaType = new MutableLiveData<>();
	public MutableLiveData<String> verifyMfaCodeResult = new MutableLiveData<>();

	public MutableLiveData<String> verifyMobileChangeCodeResult = new MutableLiveData<>();

	public MutableLiveData<TenantConfigBean> tenantConfig = new MutableLiveData<>();
	public MutableLiveData<String> passwordChangeResult = new MutableLiveData<>();
	public MutableLiveData<LogListBean> logList = new MutableLiveData<>();
	/**
	 * Receives request failures from checkVerifyCode only, so that screen must observe this field
	 * to see network errors.
	 */
	public MutableLiveData<Throwable> verifyError = new MutableLiveData<>();
	public MutableLiveData<MfaCodeResultBean> mfaSendResult = new MutableLiveData<>();
	private ApiRepository mRespository;

	public AccountViewModel( @NonNull Application application) {
		super(application);
		mRespository = ApiRepository.Holder.INSTANCE;
	}

	/**
	 * Wraps a JSON string as a UTF-8 JSON request body; every POST-style call in this class goes
	 * through it.
	 */
	private RequestBody getRequestBody(String srcJson) {
		MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(mediaType, srcJson);
		return body;
	}

	/**
	 * Builds a new UserInfo from the cached login strings on each call; a missing key yields an
	 * empty string rather than null.
	 */
	public UserInfo getUserInfo() {
		UserInfo user = new UserInfo();
		CacheManager cache = CacheManager.getInstance();
		String fulName = cache.getLoginString("ur_full","");
		String email = cache.getLoginString("ur_email","");
		String mobile = cache.getLoginString("ur_mobile","");
		user.fullName = fulName;
		user.email = email;
		user.mobile = mobile;
		return user;
	}


	/**
	 * Sends three fields. "password" is the MD5 digest of newPwd, Base64-encoded and lowercased,
	 * or an empty string if the digest is null. "old_password" is encoded the same way but added
	 * only when oldPwd is non-empty. "n_password" is the AES-CBC output of Wireguard, added only
	 * when non-empty. If a JSONException occurs, the fields put before it are still sent.
	 */
	public void changePassword(String oldPwd,String newPwd){
		String oldEncodePass = "";
		String newEncodePass = "";
		byte[] newEncodeMd5 = DigestUtils.md5(newPwd);
		String Md5Result = newEncodeMd5 != null ? Base64Encoder.encode(newEncodeMd5).toLowerCase():"";
		JSONObject rootJson = new JSONObject();
		try {
			rootJson.put("password", Md5Result);

			byte[] oldEncodeMd5 = null;
			if (!TextUtils.isEmpty(oldPwd)) {
				oldEncodeMd5 = DigestUtils.md5(oldPwd);
				oldEncodePass = oldEncodeMd5 != null ? Base64Encoder.encode(oldEncodeMd5).toLowerCase():"";
				rootJson.put("old_password", oldEncodePass);
			}
			newEncodePass = Wireguard.encryptByAesCbc(Wireguard.generateFixedString(), newPwd);
			if (!TextUtils.isEmpty(newEncodePass)) {
				final String fluxKey = newEncodePass;
				rootJson.put("n_password", fluxKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestBody body = getRequestBody(rootJson.toString());
		ResultCallback call = new ResultCallback(this) {
			@Override
			public void loadFail(Throwable e) {
				AccountViewModel.this.handleNetworkError(e);
				passwordChangeResult.setValue("fail");
			}

			@Override
			public void loadSuccess(@Nullable Object result) {
				PasswordChangeResultBean resultBean = (PasswordChangeResultBean) result;
				// Only a non-null bean whose result is exactly "success" counts as success; any
				// other value, including a null bean, publishes "fail".
				if (resultBean != null && resultBean.result.equals("success")) {
					passwordChangeResult.setValue("success");
				} else {
					passwordChangeResult.setValue("fail");
				}
			}
		};
		RxHelper.subscribe(mRespository.api.changePassword(body), call);
	}

	public void sendCode(String mobile) {
		// Stored before the request, so the number is kept even if sending fails and checkCode can
		// still use it.
		newMobileNum = mobile;

		JSONObject rootJson = new JSONObject();
		try {
			rootJson.put("type", "mobile");
			rootJson.put("account", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestBody body = getRequestBody(rootJson.toString());
		ResultCallback call = new ResultCallback(this) {
			@Override
			public void loadFail(Throwable e) {
				AccountViewModel.this.handleNetworkError(e);
			}

			@Override
			public void loadSuccess(@Nullable Object result) {
				MfaCodeResultBean resultBean = (MfaCodeResultBean) result;
				if (resultBean != null && resultBean.result.equals("success")) {
					// Records the send time in a shared static field on the application class, but
					// only after a successful send.
					TopGoApplication.startTime = System.currentTimeMillis();
					Logger2.showToast(R.string.mfa_code_send_success);
				} else {
					Logger2.showToast(R.string.mfa_code_send_fail);
				}
			}
		};
		RxHelper.subscribe(mRespository.api.sendMobileCode(body), call);
	}

	public void sendMfaCode(String type) {
		JSONObject rootJson = new JSONObject();
		try {
			// The scene is fixed to "login"; only the code type varies between calls.
			rootJson.put("mfa_scene", "login");
			rootJson.put("code_type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestBody body = getRequestBody(rootJson.toString());
		ResultCallback call = new ResultCallback(this) {
			@Override
			public void loadFail(Throwable e) {
				AccountViewModel.this.handleNetworkError(e);
			}

			@Override
			public void loadSuccess(@Nullable Object result) {
				MfaCodeResultBean resultBean = (MfaCodeResultBean) result;
				// Publishes every response, including null and unsuccessful ones, before the
				// toast. postValue also allows this to run off the main thread.
				mfaSendResult.postValue(resultBean);
				if (resultBean != null && resultBean.result.equals("success")) {
					// Only "mobile" and "email" get their own last-send timestamps; any other type
					// records no time.
					if ("mobile".equals(type)) {
						TopGoApplication.lastMobileCodeTime = System.currentTimeMillis();
					} else if ("email".equals(type)) {
						TopGoApplication.lastEmailCodeTime = System.currentTimeMillis();
					}
					Logger2.showToast(R.string.mfa_code_send_success);
				} else {
					Logger2.showToast(R.string.mfa_code_send_fail);
				}
			}
		};
		RxHelper.subscribe(mRespository.api.sendMfaCode(body), call);
	}

	public void checkVerifyCode(String code, String scene, String codeType) {
		JSONObject rootJson = new JSONObject();
		try {
			rootJson.put("code", code);
			rootJson.put("action",scene);
			rootJson.put("code_type", codeType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestBody body = getRequestBody(rootJson.toString());
		ResultCallback call = new ResultCallback(this) {
			@Override
			public void loadFail(Throwable e) {
				// Unlike the other requests, a failure here skips handleNetworkError and also
				// leaves verifyMfaCodeResult untouched.
				verifyError.setValue(e);
			}

			@Override
			public void loadSuccess(@Nullable Object result) {
				MfaCodeResultBean resultBean = (MfaCodeResultBean) result;
				if (resultBean != null && resultBean.result.equals("success")) {
					verifyMfaCodeResult.setValue("success");
					Logger2.showToast(R.string.mfa_code_verify_success);
				} else {
					verifyMfaCodeResult.setValue("fail");
					Logger2.showToast(R.string.mfa_code_verify_fail);
				}
			}
		};
		RxHelper.subscribe(mRespository.api.verifyCode(body), call);
	}

	public void checkCode(String code) {

		if (TextUtils.isEmpty(newMobileNum)) {
			verifyMobileChangeCodeResult.setValue("fail");
			return;
		}

		JSONObject rootJson = new JSONObject();
		try {
			rootJson.put("code", code);
			// Trimmed here and again when cached, so stray spaces from input never reach the
			// server or the cache.
			rootJson.put("identity", newMobileNum.trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestBody body = getRequestBody(rootJson.toString());
		ResultCallback call = new ResultCallback(this) {
			@Override
			public void loadFail(Throwable e) {
				AccountViewModel.this.handleNetworkError(e);
				verifyMobileChangeCodeResult.setValue("fail");
			}

			@Override
			public void loadSuccess(@Nullable Object result) {
				MfaCodeResultBean resultBean = (MfaCodeResultBean) result;
				if (resultBean != null && resultBean.result.equals("success")) {
					verifyMobileChangeCodeResult.setValue("success");
					// update cache
					CacheManager.getInstance().saveLoginString("ur_mobile", newMobileNum.trim());
					// Rebuilt from the cache just written, so userInfo now carries the new mobile
					// number.
					userInfo = getUserInfo();
				} else {
					verifyMobileChangeCodeResult.setValue("fail");
				}
			}
		};
		RxHelper.subscribe(mRespository.api.verifyMobileChange(body), call);
	}

	/**
	 * A null result is ignored, so mfaType keeps its previous value.
	 */
	public void getMfaType() {
		ResultCallback call = new ResultCallback(this) {
			@Override
			public void loadFail(Throwable e) {
				AccountViewModel.this.handleNetworkError(e);
			}

			@Override
			public void loadSuccess(@Nullable Object result) {
				MfaTypeBean mfaCode = (MfaTypeBean) result;
				if (mfaCode != null) {
					mfaType.setValue(mfaCode);
				}
			}
		};
		RxHelper.subscribe(mRespository.api.getMfaType(),call);
	}

	public void getTenantConfig() {
		ResultCallback call = new ResultCallback(this) {
			@Override
			public void loadFail(Throwable e) {
				AccountViewModel.this.handleNetworkError(e);
				// Both a failure and a null result publish null, so observers are always notified
				// and must handle null.
				tenantConfig.setValue(null);
			}

			@Override
			public void loadSuccess(@Nullable Object result) {
				TenantConfigBean config = (TenantConfigBean) result;
				if (config != null) {
					tenantConfig.setValue(config);
				} else {
					tenantConfig.setValue(null);
				}
			}
		};
		RxHelper.subscribe(mRespository.api.getTenantConfig(), call);
	}

	/**
	 * The arguments are passed to the API in the order page, pageSize, startTime, endTime. A null
	 * result leaves logList unchanged.
	 */
	public void getLogList(int pageSize,int page,int startTime,int endTime){
		ResultCallback call = new ResultCallback(this) {
			@Override
			public void loadFail(Throwable e) {
				AccountViewModel.this.handleNetworkError(e);
			}

			@Override
			public void loadSuccess(@Nullable Object result) {
				LogListBean logListBean = (LogListBean) result;
				if (logListBean != null)
					logList.setValue(logListBean);
			}
		};
		RxHelper.subscribe(mRespository.api.getLogList(page,pageSize,startTime,endTime), call);
	}

}
