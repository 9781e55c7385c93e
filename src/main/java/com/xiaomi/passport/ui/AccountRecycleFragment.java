/*
 * Shows, for a phone number, the existing account it belongs to, and offers to go on to setting a
 * password or to stop. The extras come from getAccountRecycleExtras. AccountLoginActivity picks
 * this fragment when isAccountRecycleExtras holds for its arguments, and the register button hands
 * the same extras on to InputRegisterPasswordFragment.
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

/**
 * The phone being registered may belong to an existing account (it may have been recycled): shows
 * that account; the user goes on to set a password for a new account, or stops.
 */
public class AccountRecycleFragment extends BaseFragment {

    private static final String KEY_USER_ID = "recycle_user_id";
    private static final String KEY_USER_NAME = "recycle_user_name";
    private static final String KEY_TICKET_TOKEN = "recycle_ticket_token";
    private static final String KEY_PHONE = "recycle_phone";
    private static final String KEY_UP_LINK = "recycle_up_link";

    public static Bundle getAccountRecycleExtras(String userId, String userName, String ticketToken, String phone,
                                                 boolean isUpLinkReg, Bundle arguments) {
        // Copies the caller's arguments, so their other entries travel on with the recycle keys
        // and the caller's Bundle is left unchanged.
        Bundle bundle = arguments == null ? new Bundle() : new Bundle(arguments);
        bundle.putString(KEY_USER_ID, userId);
        bundle.putString(KEY_USER_NAME, userName);
        bundle.putString(KEY_TICKET_TOKEN, ticketToken);
        bundle.putString(KEY_PHONE, phone);
        bundle.putBoolean(KEY_UP_LINK, isUpLinkReg);
        return bundle;
    }

    public static boolean isAccountRecycleExtras(Bundle args) {
        // Only the user id and phone keys are tested, and putString with a null value still adds
        // the key, so extras built with a null phone still match.
        return args.containsKey(KEY_USER_ID) && args.containsKey(KEY_PHONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, every lookup below gives null and the up-link flag gives false.
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(getActivity());
        // Shows the phone and the user name; the user id serves only to recognise these extras.
        text.setText(getString(R.string.passport_phone_recycled, args.getString(KEY_PHONE), args.getString(KEY_USER_NAME)));
        layout.addView(text);
        Button register = new Button(getActivity());
        register.setText(R.string.passport_re_register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ticket token and the up-link flag reach the password step here, along with
                // all the arguments.
                InputRegisterPasswordFragment fragment = InputRegisterPasswordFragment.getSetPasswordFragment(
                        args.getString(KEY_PHONE), args.getString(KEY_TICKET_TOKEN), args.getBoolean(KEY_UP_LINK), args);
                com.xiaomi.passport.utils.SysHelper.replaceToFragment(getActivity(), fragment, true);
            }
        });
        layout.addView(register);
        Button cancel = new Button(getActivity());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOnResult(Activity.RESULT_CANCELED);
            }
        });
        layout.addView(cancel);
        return layout;
    }

    @Override
    protected String getPageName() {
        return "AccountRecycleFragment";
    }
}
