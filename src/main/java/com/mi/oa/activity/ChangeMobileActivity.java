/*
 * Lets the user replace their work mobile number in two network steps: request a security code for
 * the typed number, then submit that number with the code. Two text watchers keep the "get code"
 * and "change" buttons enabled only while the inputs match the patterns in TextStyleConstants. A
 * 60-second CountDownTimer and the countingDown flag keep the "get code" button disabled between
 * requests. Both requests build a key-sorted parameter map from the stored login auth, add a
 * "sign" value through handleParamsSign, and send it with BaseController. When the change
 * succeeds, the new number goes back to the caller in the result intent.
 */
package com.mi.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.net.NdkJniUtils;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.netRequest.ApiService;
import com.mi.oa.netRequest.model.BaseController;
import com.mi.oa.netRequest.subscribers.NetRequestCallback;
import com.mi.oa.netRequest.subscribers.NetRequestSubscriber;
import com.mi.oa.netRequest.util.BaseServiceUtil;
import com.mi.oa.textStyle.TextStyleConstants;
import com.mi.oa.util.StringUtil;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ChangeMobileActivity extends com.mi.oa.lib.common.activity.BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which the new number is returned with RESULT_OK after a successful change.
     */
    public static final String NEW_WORK_MOBILE = "newWorkMobile";
    public static final int CHANGE_WORK_MOBILE_CODE = 101;

    private EditText etMobile;
    private EditText etSecurityCode;
    private TextView tvGetSecurityCode;
    private TextView tvChangeMobile;

    /**
     * Taken untrimmed from etMobile when "get code" is tapped; changeMobile and the success toast
     * reuse this value, not the field's current text.
     */
    private String newMobile;
    /**
     * Trimmed security code, refreshed by both text watchers and sent as "identify_code".
     */
    private String securityCode;
    private CountDownTimer countDownTimer;
    /**
     * True from startCountDown until onFinish, so typing a valid number cannot re-enable the "get
     * code" button during the countdown.
     */
    private boolean countingDown;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_change_mobile);

        init();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its callbacks no longer update views after the activity is destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    private void init() {

        ((TextView)findViewById(R.id.tv_title)).setText(R.string.im_change_mobile);
        etMobile = (EditText) findViewById(R.id.et_new_mobile);
        etSecurityCode = (EditText) findViewById(R.id.et_security_code);
        tvGetSecurityCode = (TextView) findViewById(R.id.tv_get_security_code);
        tvChangeMobile = (TextView) findViewById(R.id.tv_change_mobile);

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String mobile = StringUtil.getTrimText(s);

                // Reads the code field again, because this watcher also decides whether the change
                // button is enabled.
                securityCode = StringUtil.getTrimText(etSecurityCode.getText());

                // The change button needs a full match on both the number and the code.
                tvChangeMobile.setEnabled(
                        TextStyleConstants.MOBILE_PATTERN.matcher(mobile).matches()
                                && TextStyleConstants.SECURITY_CODE_PATTERN.matcher(securityCode).matches());
                // The "get code" button also depends on countingDown, which only this watcher
                // checks.
                tvGetSecurityCode.setEnabled(!countingDown && TextStyleConstants.MOBILE_PATTERN.matcher(mobile).matches());
            }
        });
        etSecurityCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the mobile watcher, this one leaves the "get code" button alone.
                securityCode = StringUtil.getTrimText(s);
                String mobile = StringUtil.getTrimText(etMobile.getText());
                tvChangeMobile.setEnabled(
                        TextStyleConstants.MOBILE_PATTERN.matcher(mobile).find()
                                && TextStyleConstants.SECURITY_CODE_PATTERN.matcher(securityCode).find());
            }
        });

        // All three clicks go to onClick, which switches on the view id.
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.tv_get_security_code).setOnClickListener(this);
        findViewById(R.id.tv_change_mobile).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_get_security_code:
                // The number is captured here, at the moment the code is requested.
                newMobile = etMobile.getText().toString();
                getSecurityCode();
                break;
            case R.id.tv_change_mobile:
                changeMobile();
                break;
            default:
                break;
        }
    }


    private void startCountDown() {

        // The timer is created once and reused; start() on a later tap restarts it from 60
        // seconds.
        if (countDownTimer == null) {
            // 60 000 ms in total with a tick every 1 000 ms.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished == 0) {
                        tvGetSecurityCode.setText(R.string.im_get_security_code);
                        tvGetSecurityCode.setEnabled(true);
                    } else {
                        // Whole seconds left, truncated by integer division: 42 300 ms shows 42.
                        tvGetSecurityCode.setText(String.format(getString(R.string.im_time_count_down), millisUntilFinished / 1000));
                    }
                }

                @Override
                public void onFinish() {
                    // Clearing the flag lets the mobile watcher enable the button again.
                    countingDown = false;
                    tvGetSecurityCode.setText(R.string.im_get_security_code);
                    tvGetSecurityCode.setEnabled(true);
                }
            };
        }

        countingDown = true;
        // The button is disabled before start() so it cannot be tapped twice in the same moment.
        tvGetSecurityCode.setEnabled(false);
        countDownTimer.start();
    }



    private void getSecurityCode() {
        // The countdown starts as soon as the button is tapped, before the auth check and the
        // request.
        startCountDown();
        // 调用接口获取验证码
        TreeMap<String, String> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        params.put("phone", newMobile);
        Map<String, String> accounts = UserAuthService.getInstance().getUserAuth();
        // With no auth map or an empty "login_auth", no request is sent.
        if (accounts == null || StringUtil.isEmpty(accounts.get("login_auth"))) return;
        params.put("login_type", UserAuthService.getInstance().isMiAccountLogin() ? "3" : "2");
        params.put("uid", accounts.get("login_uid"));
        params.put("auth", accounts.get("login_auth"));
        params.put("version_code", String.valueOf(Device.MIOA_VERSION));

        // Signing comes after every other parameter is in place, so all of them are covered.
        handleParamsSign(params);

        BaseController.sendRequest(
                ChangeMobileActivity.this,
                new NetRequestSubscriber<ChangeMobileResult>(new NetRequestCallback<ChangeMobileResult>() {
                    @Override
                    public void onSuccess(@NonNull ChangeMobileResult response) {
                        if (response.isSuccess()) {
                            // The success message is formatted with the number the code was sent
                            // to.
                            ToastUtil.showToast(ChangeMobileActivity.this, getString(R.string.im_get_security_code_success, newMobile));
                        } else {
                            // The server's msg text is shown as it is.
                            ToastUtil.showToast(ChangeMobileActivity.this, response.msg);
                        }
                    }

                    @Override
                    public void onResultNull() {
                        ToastUtil.showToast(ChangeMobileActivity.this, R.string.error_net_request_failed);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(ChangeMobileActivity.this, R.string.error_net_request_failed);
                        e.printStackTrace();
                    }
                }, ChangeMobileActivity.this, true, ""),
                BaseServiceUtil.createService(ApiService.class).getChangeMobileSecurityCode(params));
    }

    /**
     * Sends the captured number, the typed code and the auth fields; the request itself comes from
     * updateWorkMobile.
     */
    private void changeMobile() {
        // 调用接口修改手机号
        TreeMap<String, String> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        Map<String, String> accounts = UserAuthService.getInstance().getUserAuth();
        if (accounts == null || StringUtil.isEmpty(accounts.get("login_auth"))) return;
        params.put("phone", newMobile);
        params.put("identify_code",securityCode);
        params.put("login_type", UserAuthService.getInstance().isMiAccountLogin() ? "3" : "2");
        params.put("uid", accounts.get("login_uid"));
        params.put("auth", accounts.get("login_auth"));
        params.put("version_code", String.valueOf(Device.MIOA_VERSION));

        handleParamsSign(params);

        BaseController.sendRequest(
                ChangeMobileActivity.this,
                new NetRequestSubscriber<ChangeMobileResult>(new NetRequestCallback<ChangeMobileResult>() {
                    @Override
                    public void onSuccess(@NonNull ChangeMobileResult response) {
                        // On success the new number goes back to the caller and the screen closes;
                        // on failure it stays open with the server message.
                        if (response.isSuccess()) {
                            Intent intent = new Intent();
                            intent.putExtra(NEW_WORK_MOBILE, newMobile);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.showToast(ChangeMobileActivity.this, response.msg);
                        }
                    }

                    @Override
                    public void onResultNull() {
                        ToastUtil.showToast(ChangeMobileActivity.this, R.string.error_net_request_failed);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(ChangeMobileActivity.this, R.string.error_net_request_failed);
                        e.printStackTrace();
                    }
                }, ChangeMobileActivity.this, true, ""),
                BaseServiceUtil.createService(ApiService.class).updateWorkMobile(params));
    }


    /**
     * Joins the trimmed values in ascending key order, skipping "picture" and "file_data", and
     * stores NdkJniUtils.getAuth of that string as "sign". For the code request the order is auth,
     * login_type, phone, uid, version_code, so the input is their values joined with no separator.
     */
    private void handleParamsSign(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            String value = StringUtil.getTrimText(entry.getValue());
            if ("picture".equals(key)) continue;
            if ("file_data".equals(key)) continue;
            sb.append(value);
        }
        // "sign" is added after the loop, so its own value is not part of the signed string.
        params.put("sign", NdkJniUtils.getAuth(sb.toString()));
    }

    /**
     * Response body for both requests; only code 1 counts as success, and any other code shows
     * msg.
     */
    public class ChangeMobileResult {
        private int code;
        private String msg;

        private boolean isSuccess() {
            return 1 == code;
        }
    }
}
