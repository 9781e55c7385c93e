/*
 * Final registration screen. It shows the registered account name, and its button starts automatic
 * sign-in with the account and password from the arguments, then ends with RESULT_OK through
 * finishOnResult.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.passport.R;
import com.xiaomi.passport.utils.AccountHelper;

/**
 * Tells that the account (argument "account") was registered; the button ends registration and
 * signs the new account in with its password (argument "password").
 */
public class AccountRegSuccessFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(getActivity());
        // Both values are read once, when the view is made, and captured for the click handler;
        // each is null when there are no arguments.
        final String account = getArguments() == null ? null : getArguments().getString("account");
        final String password = getArguments() == null ? null : getArguments().getString("password");
        // A missing account shows as an empty string in the message rather than as "null".
        text.setText(getString(R.string.passport_reg_success, account == null ? "" : account));
        layout.addView(text);
        Button done = new Button(getActivity());
        done.setText(R.string.passport_completed);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auto sign-in is started before finishOnResult, with the caller's package passed
                // along.
                AccountHelper.navigateToAutoLogin(getActivity(), account, password, getCallerPackageName(), null);
                finishOnResult(Activity.RESULT_OK);
            }
        });
        layout.addView(done);
        return layout;
    }

    @Override
    protected String getPageName() {
        return "AccountRegSuccessFragment";
    }
}
