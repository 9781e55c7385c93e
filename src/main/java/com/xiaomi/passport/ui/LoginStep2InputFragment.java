/*
 * Second step of a two-step sign-in. The factory packs the step-1 token, the user and service ids
 * and the sign/qs/callback triple into the arguments, onCreate rebuilds them, and the confirm
 * button sends the typed code through MiPassportUIController. A successful step 2 is followed by
 * storing the account, and the listener gets the user id and a plain ExtendedAuthToken only when
 * that save also succeeds. Each failure puts its own message on the code field instead.
 */
package com.xiaomi.passport.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;
import com.xiaomi.accountsdk.account.data.MetaLoginData;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.passport.R;
import com.xiaomi.passport.uicontroller.MiPassportLoginFuture;
import com.xiaomi.passport.uicontroller.MiPassportUIController;

import java.util.concurrent.ExecutionException;

/**
 * The second sign-in step: the user types the code sent to them; on success the account is stored
 * and the listener gets its user id and token.
 */
public class LoginStep2InputFragment extends BaseFragment {

    private String mUserId;
    private String mServiceId;
    private String mStep1Token;
    private MetaLoginData mMetaLoginData;
    /**
     * Set directly by the factory and not kept in the arguments, so it does not survive recreation
     * on its own.
     */
    private OnLoginInterface mOnLoginInterface;
    /**
     * Also where errors are shown, through setError.
     */
    private EditText mCodeView;

    public static LoginStep2InputFragment getLoginStep2InputFragment(String userId, String serviceId, String sign, String qs,
                                                                     String callback, String step1Token,
                                                                     OnLoginInterface onLoginInterface, boolean onSetupGuide) {
        LoginStep2InputFragment fragment = new LoginStep2InputFragment();
        Bundle args = new Bundle();
        // The onSetupGuide flag travels under extra_show_skip_login.
        args.putBoolean("extra_show_skip_login", onSetupGuide);
        args.putString("userId", userId);
        args.putString("serviceId", serviceId);
        args.putString("step1Token", step1Token);
        args.putString("sign", sign);
        args.putString("qs", qs);
        args.putString("callback", callback);
        fragment.setArguments(args);
        fragment.mOnLoginInterface = onLoginInterface;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mUserId = args.getString("userId");
        mServiceId = args.getString("serviceId");
        mStep1Token = args.getString("step1Token");
        // MetaLoginData is rebuilt from the three strings each time the fragment is created, so
        // only strings need to live in the Bundle.
        mMetaLoginData = new MetaLoginData(args.getString("sign"), args.getString("qs"), args.getString("callback"));
        // The cast throws ClassCastException if the host does not implement OnLoginInterface;
        // AccountLoginActivity does implement it.
        if (mOnLoginInterface == null) {
            // Recreated by the system: the listener gotoLoginStep2 gave is the host activity.
            mOnLoginInterface = (OnLoginInterface) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView prompt = new TextView(getActivity());
        prompt.setText(R.string.passport_step2_prompt);
        layout.addView(prompt);
        mCodeView = new EditText(getActivity());
        // Opens a numeric keyboard only; the text is still trimmed before it is sent.
        mCodeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(mCodeView);
        Button confirm = new Button(getActivity());
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByStep2(mCodeView.getText().toString().trim());
            }
        });
        layout.addView(confirm);
        return layout;
    }

    private void loginByStep2(String code) {
        // The saved step-1 state and the typed code make up one Step2LoginParams.
        Step2LoginParams params = new Step2LoginParams.Builder().setUserId(mUserId).setServiceId(mServiceId)
                .setStep1Token(mStep1Token).setMetaLoginData(mMetaLoginData).setStep2code(code).build();
        MiPassportUIController.get(getActivity()).loginByStep2(params, new MiPassportLoginFuture.Step2LoginUICallback() {
            @Override
            protected void call(MiPassportLoginFuture.Step2LoginFuture future) {
                try {
                    // If get() throws here, step 2 itself failed, and that is reported as a wrong
                    // code.
                    final AccountInfo accountInfo = future.get();
                    // The account is stored before the listener is told, so the host hears only of
                    // sign-ins that were saved.
                    MiPassportUIController.get(getActivity()).addOrUpdateAccountManager(accountInfo,
                            new MiPassportLoginFuture.AddOrUpdateUICallback() {
                                @Override
                                protected void call(MiPassportLoginFuture.AddOrUpdateAccountFuture future) {
                                    try {
                                        future.get();
                                    } catch (InterruptedException | ExecutionException e) {
                                        // isAdded guards getString and the view, since the answer
                                        // can arrive after the fragment was removed.
                                        if (isAdded()) {
                                            mCodeView.setError(getString(R.string.passport_error_unknown));
                                        }
                                        // Returns so that a failed save never reaches
                                        // onLoginSuccess.
                                        return;
                                    }
                                    if (mOnLoginInterface != null) {
                                        // The token handed on joins the service token and the
                                        // security value into ExtendedAuthToken's plain form;
                                        // AccountLoginActivity returns it as extra_authtoken.
                                        mOnLoginInterface.onLoginSuccess(accountInfo.getUserId(), ExtendedAuthToken.build(
                                                accountInfo.getServiceToken(), accountInfo.getSecurity()).toPlain());
                                    }
                                }
                            });
                } catch (InterruptedException | ExecutionException e) {
                    if (isAdded()) {
                        mCodeView.setError(getString(R.string.passport_wrong_vcode));
                    }
                }
            }
        });
    }

    @Override
    protected String getPageName() {
        return "LoginStep2InputFragment";
    }

    /**
     * Implemented by the host screen, which receives the finished sign-in.
     */
    public interface OnLoginInterface {
        void onLoginSuccess(String userId, String authToken);
    }
}
