/*
 * Lets the phone confirm or cancel a PC QR-code login. The scanned QRLoginEntity arrives as the
 * serializable "data" extra. Tapping the login button posts an authqrcode request with the stored
 * login name and the ticket, and starts a 5000 ms fail timer; tapping cancel posts a cancleqrcode
 * request. Both requests go to the family bridge URL tagged TAG. Code 1 closes the screen with a
 * toast, and other codes or JSON errors switch the button into a close action. mFailRunnable is
 * shared by the click handler, the success path and onDestroy.
 */
package com.mi.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mi.oa.R;
import com.mi.oa.entity.QRLoginEntity;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.util.MainApiHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PcLoginActivity extends AppCompatActivity {

    private static final String TAG = "PcLoginActivity";
    private TextView mCancelLoginBtn;
    private View mLoaddingView;
    private TextView mLoginTextView;
    private LinearLayout mPcLoginLinearLayout;
    /**
     * Set only by handleIntent; login and cancelLogin read its ticket, so both rely on it being
     * set.
     */
    private QRLoginEntity mEntity;
    /**
     * Kept so the success path and onDestroy can remove it from mLoginTextView's message queue;
     * each login tap replaces the reference.
     */
    private Runnable mFailRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides in from the top; every close path uses the matching slide-down exit.
        overridePendingTransition(R.anim.host_slide_down_in, R.anim.host_no_moving);
        setContentView(R.layout.activity_login_pc);
        mLoginTextView = (TextView) findViewById(R.id.login_txt);
        mPcLoginLinearLayout = (LinearLayout) findViewById(R.id.pc_login_btn);
        mLoaddingView = findViewById(R.id.logining_img);
        mCancelLoginBtn = (TextView) findViewById(R.id.cancel_login);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PcLoginActivity.this.finish();
                overridePendingTransition(0, R.anim.host_slide_down_out);
            }
        });

        mPcLoginLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation rotation = AnimationUtils.loadAnimation(PcLoginActivity.this, R.anim.rotation_anim);
                mLoaddingView.setAnimation(rotation);
                rotation.start();
                mLoaddingView.setVisibility(View.VISIBLE);
                mLoginTextView.setText(R.string.login_label_loging);
                mCancelLoginBtn.setVisibility(View.INVISIBLE);
                // Blocks repeated taps while a request is in flight; both onSuccess and onError
                // make the button clickable again.
                mPcLoginLinearLayout.setClickable(false);
                login();

                // Fires 5000 ms after the tap unless the login succeeded first or the screen
                // closed. It switches the button to a close action with the failed look.
                mLoginTextView.postDelayed(mFailRunnable = new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.pc_login_failed).setVisibility(View.VISIBLE);
                        mPcLoginLinearLayout.setBackgroundResource(R.drawable.pc_login_failed_shape_selector);
                        mLoginTextView.setTextColor(getResources().getColor(R.color.login_text_color));
                        findViewById(R.id.logining_img).setVisibility(View.GONE);
                        mLoginTextView.setText(R.string.close);
                        // Replacing the listener makes any later tap close the screen instead of
                        // retrying the login.
                        mPcLoginLinearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PcLoginActivity.this.finish();
                                overridePendingTransition(R.anim.host_no_moving, R.anim.host_slide_down_out);
                            }
                        });
                    }
                }, 5000);
            }
        });
        mCancelLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoaddingView.setVisibility(View.VISIBLE);
                mLoginTextView.setText(R.string.login_label_canceling);
                // Disabled until the cancel request answers; both callbacks re-enable it.
                mCancelLoginBtn.setClickable(false);
                Animation rotation = AnimationUtils.loadAnimation(PcLoginActivity.this, R.anim.rotation_anim);
                mLoaddingView.setAnimation(rotation);
                rotation.start();
                cancelLogin();
            }
        });
        // Runs after the listeners are set; a missing extra finishes the screen at once, leaving
        // mEntity null.
        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getSerializableExtra("data") != null) {
            mEntity = (QRLoginEntity) intent.getSerializableExtra("data");
        } else {
            Log.e(TAG, "传入的Intnet数据为空");
            finish();
        }
    }

    public void login() {
        Map<String, String> params = new HashMap<>();
        // The login name comes from the stored auth map under "login_name".
        params.put("username", UserAuthService.getInstance().getUserAuth().get("login_name"));
        params.put("qr", mEntity.getTicket());
        params.put("api_code", "pc_qr.qrcode.x5.authqrcode");
        VolleyRequest.requestPost(this, MainApiHelper.getFamilyBridgeUrl(), TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject t) {
                LogUtil.d(TAG, "PC版登录=" + t);
                mPcLoginLinearLayout.setClickable(true);
                mLoaddingView.setVisibility(View.INVISIBLE);
                try {
                    // A missing "code" key throws JSONException, which the catch below routes to
                    // loginFail.
                    int code = (int) t.get("code");
                    if (code == 1) {
                        // The timer is removed only on code 1; for other codes it stays pending
                        // and later applies the same failed look that loginFail sets.
                        mLoginTextView.removeCallbacks(mFailRunnable);
                        JSONObject data = t.getJSONObject("data");
                        PcLoginActivity.this.finish();
                        // Even with code 1, a true vertify4Cancle flag shows the try-again toast
                        // instead of the success toast; the screen closes either way.
                        if (data.getBoolean("vertify4Cancle")) {
                            ToastUtil.showToast(PcLoginActivity.this, R.string.pc_login_failed_and_try_again);
                        } else {
                            ToastUtil.showToast(PcLoginActivity.this, R.string.pc_login_success);
                        }
                        overridePendingTransition(R.anim.host_no_moving, R.anim.host_slide_down_out);

                    } else {
                        loginFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginFail();
                }
            }

            @Override
            public void onError(VolleyError t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                t.printStackTrace();
                mPcLoginLinearLayout.setClickable(true);
            }
        });
    }

    /**
     * Uses the same user name and ticket as login. Code 1 and 404 both close the screen with their
     * own toasts. Any other code shows a retry toast and keeps the screen open, and a JSON error
     * falls back to loginFail.
     */
    private void cancelLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("username", UserAuthService.getInstance().getUserAuth().get("login_name"));
        params.put("qr", mEntity.getTicket());
        params.put("api_code", "pc_qr.qrcode.x5.cancleqrcode");
        VolleyRequest.requestPost(this, MainApiHelper.getFamilyBridgeUrl(), TAG, params, new OnVolleyResultListener() {
            @Override
            public void onSuccess(JSONObject t) {
                LogUtil.d(TAG, "PC版取消登录=" + t);
                // The label and spinner are reset before the code is read, so they reset whatever
                // the outcome.
                mLoginTextView.setText(R.string.login_label_login);
                mCancelLoginBtn.setClickable(true);
                mLoaddingView.setVisibility(View.INVISIBLE);
                try {
                    int code = (int) t.get("code");
                    if (code == 1) {
                        ToastUtil.showToast(PcLoginActivity.this, "取消登录成功");
                        PcLoginActivity.this.finish();
                    } else if (code == 404) {
                        ToastUtil.showToast(PcLoginActivity.this, "登录已过期");
                        PcLoginActivity.this.finish();
                    } else {
                        ToastUtil.showToast(PcLoginActivity.this, "取消登录失败，请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginFail();
                }
            }

            @Override
            public void onError(VolleyError t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                t.printStackTrace();
                mCancelLoginBtn.setClickable(true);
                mLoaddingView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Applies the same failed state as the 5000 ms timer: failure marker shown, failed background,
     * spinner gone, and a button that closes the screen.
     */
    private void loginFail() {
        findViewById(R.id.pc_login_failed).setVisibility(View.VISIBLE);
        mPcLoginLinearLayout.setBackgroundResource(R.drawable.pc_login_failed_shape_selector);
        mLoginTextView.setTextColor(getResources().getColor(R.color.login_text_color));
        mLoaddingView.setVisibility(View.GONE);
        mLoginTextView.setText(R.string.close);
        mPcLoginLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PcLoginActivity.this.finish();
                overridePendingTransition(R.anim.host_no_moving, R.anim.host_slide_down_out);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops a pending fail timer from touching views after the activity is gone.
        mLoginTextView.removeCallbacks(mFailRunnable);
        super.onDestroy();
    }

    public void cancel() {
        // Closes the screen with the same slide-down exit used by the other close paths.
        finish();
        overridePendingTransition(R.anim.host_no_moving, R.anim.host_slide_down_out);
    }

}
