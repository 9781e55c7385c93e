package com.xiaomi.passport.ui;

import android.accounts.AccountManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.xiaomi.passport.PassportExternal;
import com.xiaomi.passport.RegisterType;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.task.DownLoadAppConfigRunnable;
import com.xiaomi.passport.utils.AccountHelper;
import com.xiaomi.passport.utils.AuthenticatorUtil;
import com.xiaomi.passport.utils.XiaomiPassportExecutor;

/**
 * The screen of the account actions the sign-in screens start: XIAOMI_ACCOUNT_LOGIN (and
 * XIAOMI_ACCOUNT_UNACTIVATED, to sign in once the account is activated) shows LoginBaseFragment,
 * XIAOMI_ACCOUNT_REG shows the registration step its extras ask for. A sign-in ends it with extra_user_id and
 * extra_authtoken, and answers the MiAccountManager.addAccount that opened it.
 */
public class AccountLoginActivity extends BaseActivity implements LoginBaseFragment.OnLoginInterface,
        LoginStep2InputFragment.OnLoginInterface {

    public static final String ACTION_LOGIN = "com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN";
    public static final String ACTION_REG = "com.xiaomi.account.action.XIAOMI_ACCOUNT_REG";
    private static final String TAG = "AccountLoginActivity";

    private boolean mSignedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MiAccountManager.get(this);
        PassportExternal.setPassportInterface(new SimCards(this));
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            Fragment fragment = ACTION_REG.equals(getIntent().getAction()) ? registerFragment(args) : new LoginBaseFragment();
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
        // the login page texts of the account service, fetched at most once a day
        DownLoadAppConfigRunnable appConfig = new DownLoadAppConfigRunnable(getApplication());
        appConfig.setDownloadSuccessCallback(new DownLoadAppConfigRunnable.onDownLoadSuccessCallback() {
            @Override
            public void call() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Fragment fragment = getFragmentManager().findFragmentById(android.R.id.content);
                        if (fragment instanceof LoginBaseFragment && fragment.getView() != null) {
                            ((LoginBaseFragment) fragment).updateAppConfig();
                        }
                    }
                });
            }
        });
        XiaomiPassportExecutor.getSingleton().execute(appConfig);
    }

    /**
     * The registration step the extras ask for: setting or resetting a password, a phone that may
     * belong to an account, or else registration by email.
     */
    private static Fragment registerFragment(Bundle args) {
        int type = args.getInt("register_type_index", -1);
        if (type == RegisterType.SET_PASSWORD.ordinal() || type == RegisterType.RESET_PASSWORD.ordinal()) {
            return new InputRegisterPasswordFragment();
        }
        if (AccountRecycleFragment.isAccountRecycleExtras(args)) {
            return new AccountRecycleFragment();
        }
        return new InputRegisterEmailFragment();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof LoginBaseFragment) {
            ((LoginBaseFragment) fragment).setOnLoginInterface(this);
        }
    }

    @Override
    public void onLoginSuccess(String userId, String serviceToken) {
        mSignedIn = true;
        setResult(RESULT_OK, new Intent().putExtra("extra_user_id", userId).putExtra("extra_authtoken", serviceToken));
        AuthenticatorUtil.handleAccountAuthenticatorResponse(
                getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE),
                AccountHelper.getAccountAuthenticatorResponseResult(RESULT_OK, userId, serviceToken));
        MiAccountManager.onLoginEnd();
        finish();
    }

    /**
     * There is no Find Device service here, so there is nothing to check.
     */
    @Override
    public void onCheckFindDeviceStatus(String sId) {
        Log.d(TAG, "no Find Device status to check for " + sId);
    }

    @Override
    public void blockingForCheckFindDevice(Runnable blockRunnable, String sId) {
        blockRunnable.run();
    }

    /**
     * A SIM is activated only when an account is registered with it: the phone counts as not
     * activated.
     */
    @Override
    public void onCheckPhoneIsActivated(LoginBaseFragment.PhoneActivatedResultRunnable onPhoneActivatedResultRunnable) {
        onPhoneActivatedResultRunnable.run(false);
    }

    /**
     * The phone's SIM cards as TelephonyManager reports them; a ready SIM can register up-link.
     */
    private static class SimCards implements PassportExternal.IPassportInterface {
        private final TelephonyManager mTelephony;

        SimCards(Context context) {
            mTelephony = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        }

        @Override
        public boolean useUplinkRegister() {
            return getSimCount() > 0;
        }

        @Override
        public int getSimCount() {
            int count = 0;
            for (int slot = 0; slot < getSlotCount(); slot++) {
                if (isSimInserted(slot)) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public int getSlotCount() {
            return mTelephony.getPhoneCount();
        }

        @Override
        public boolean isSimInserted(int slot) {
            return mTelephony.getSimState(slot) == TelephonyManager.SIM_STATE_READY;
        }
    }

    @Override
    protected void onDestroy() {
        if (!mSignedIn && isFinishing()) {
            MiAccountManager.onLoginEnd();
        }
        super.onDestroy();
    }
}
