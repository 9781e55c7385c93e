/*
 * Asks the account server whether a phone number can be used to register, then sends the user to
 * the screen that fits the answer. doInBackground passes the phone number, the optional
 * verify-code ticket, the hashed SIM id and the vKey2 pair to AccountHelper.checkRegisterPhone. It
 * keeps the returned RegisterUserInfo in mRegUserInfo, turns each caught exception into a result
 * code and records a failure stat. onPostExecute then reads mRegUserInfo on the UI thread and, by
 * its status, runs either a callback set on the Builder or a built-in default, or shows a
 * restricted-registration dialog. Instances come only from the Builder, because the constructor is
 * private.
 */
package com.xiaomi.passport.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidPhoneOrTicketException;
import com.xiaomi.accountsdk.account.exception.UserRestrictedException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.R;
import com.xiaomi.passport.ui.AccountRecycleFragment;
import com.xiaomi.passport.ui.InputRegisterPasswordFragment;
import com.xiaomi.passport.ui.SimpleDialogFragment;
import com.xiaomi.passport.utils.AccountHelper;
import com.xiaomi.passport.utils.PassportStatHelper;
import com.xiaomi.passport.utils.SysHelper;

import java.io.IOException;

public class VerifyRegisterPhoneTask extends RegisterRelatedTask {
    private static final String TAG = "VerifyRegisterPhoneTask";

    /**
     * Result code that only this class produces, for a UserRestrictedException, and that
     * onPostExecute handles itself. It has to stay distinct from the base class result codes, or
     * the switch would take the wrong branch.
     */
    private static final int ERROR_RESTRICTED = 101;

    /**
     * Callback that receives the server's RegisterUserInfo for one status; when it is set for that
     * status, it runs instead of the built-in navigation.
     */
    public interface onVerifySuccessRunnable{
        void run(RegisterUserInfo registerUserInfo);
    }

    private final String mRegPhoneNum;
    private final String mTicket;
    private final String mHashedSimId;
    private final String mVKey2;
    private final String mVKey2Nonce;

    private final boolean mIsUpLinkReg;
    private final boolean mOnSetupGuide;
    /**
     * Used only as the caller tag in stat events.
     */
    private String mCallerPackageName;

    private final onVerifySuccessRunnable mNotRegisteredPhoneRunnable;

    private final onVerifySuccessRunnable mRegisteredNotRecycledPhoneRunnable;

    private final onVerifySuccessRunnable mPossiblyRecycledPhoneRunnable;

    private final DialogInterface.OnClickListener mOnChangePhoneRegClickListener;

    /**
     * Written by doInBackground and read by onPostExecute only when the result is RESULT_OK; it
     * stays null when the check threw.
     */
    private RegisterUserInfo mRegUserInfo = null;


    private VerifyRegisterPhoneTask(Builder builder) {
        // The base task is built from the activity alone, so it keeps its default options.
        super(new RegisterRelatedTask.Builder(builder.mActivity));
        mRegPhoneNum = builder.mRegPhoneNum;
        mTicket = builder.mTicket;
        mHashedSimId = builder.mHashedSimId;
        mVKey2 = builder.mVKey2;
        mVKey2Nonce = builder.mVKey2Nonce;
        mIsUpLinkReg = builder.mIsUpLinkReg;
        mOnSetupGuide = builder.mOnSetupGuide;
        mCallerPackageName = builder.mPackageName;
        mNotRegisteredPhoneRunnable = builder.mNotRegisteredPhoneRunnable;
        mRegisteredNotRecycledPhoneRunnable = builder.mRegisteredNotRecycledPhoneRunnable;
        mPossiblyRecycledPhoneRunnable = builder.mPossiblyRecycledPhoneRunnable;
        mOnChangePhoneRegClickListener = builder.mOnChangePhoneRegClickListener;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A null result is handed to the base unchanged and nothing else happens.
        if (result == null) {
            super.onPostExecute(null);
            return;
        }
        switch (result) {
            case RESULT_OK:
                // The OK and restricted outcomes give the base null, like a null result, and then
                // act here; every other code reaches the base as is in the default branch.
                super.onPostExecute(null);
                // The status picks one of three routes. For example, status 1 with no
                // possibly-recycled callback set ends in onPossiblyRecycledPhone.
                switch (mRegUserInfo.getStatus()) {
                    case 0: // phone not registered yet
                        PassportStatHelper.statPhoneRegisterCountEvent("not_registered_phone", mIsUpLinkReg, mOnSetupGuide, mCallerPackageName);
                        // Logged even when a callback replaces the navigation, so a visit is
                        // counted as soon as status 0 arrives. With mIsUpLinkReg true, the event
                        // is "upLink_visit_password_page".
                        PassportStatHelper.statPhoneRegisterCountEvent(
                                mIsUpLinkReg ? "upLink_visit_password_page" : "downLink_visit_password_page",
                                mIsUpLinkReg, mOnSetupGuide, mCallerPackageName);
                        if (mNotRegisteredPhoneRunnable != null) {
                            mNotRegisteredPhoneRunnable.run(mRegUserInfo);
                        } else {
                            onNotRegisterPhone();
                        }
                        break;
                    case 1: // registered, phone possibly recycled
                        PassportStatHelper.statPhoneRegisterCountEvent("registered_possibly_recycled_phone", mIsUpLinkReg, mOnSetupGuide, mCallerPackageName);
                        if (mPossiblyRecycledPhoneRunnable != null) {
                            mPossiblyRecycledPhoneRunnable.run(mRegUserInfo);
                        } else {
                            onPossiblyRecycledPhone();
                        }
                        break;
                    case 2: // registered, phone not recycled
                        PassportStatHelper.statPhoneRegisterCountEvent("registered_not_recycled_phone", mIsUpLinkReg, mOnSetupGuide, mCallerPackageName);
                        if (mRegisteredNotRecycledPhoneRunnable != null) {
                            mRegisteredNotRecycledPhoneRunnable.run(mRegUserInfo);
                        } else {
                            onRegisteredNotRecycledPhone();
                        }
                        break;
                    // Any other status only logs; no callback runs and the screen does not change.
                    default:
                        //should not be possible.
                        Log.e(TAG, "unexpected status: " + mRegUserInfo.getStatus());
                }
                break;
            case ERROR_RESTRICTED:
                super.onPostExecute(null);
                PassportStatHelper.statPhoneRegisterCountEvent("reg_restricted_phone", mIsUpLinkReg,
                        mOnSetupGuide, mCallerPackageName);
                showRestrictedRegDialog();
                break;
            default:
                super.onPostExecute(result);
        }
    }

    /**
     * The dialog cannot be cancelled, so its one positive "change phone number" button is the only
     * way to leave it. That button uses whatever listener the Builder received, which may be null.
     */
    private void showRestrictedRegDialog() {
        SimpleDialogFragment dialog = new SimpleDialogFragment.AlertDialogFragmentBuilder(SimpleDialogFragment.TYPE_ALERT)
                .setTitle(mActivity.getString(R.string.passport_reg_failed))
                .setMessage(mActivity.getString(R.string.passport_register_restricted))
                .setCancelable(false)
                .create();
        dialog.setPositiveButton(R.string.passport_change_phone_number, mOnChangePhoneRegClickListener);
        // Uses the platform fragment manager of the activity.
        dialog.show(mActivity.getFragmentManager(), "Register restricted");
    }

    /**
     * Moves to the set-password fragment. It passes the phone number, the ticket token the server
     * returned, the uplink flag and the activity's launch extras, so the next step can carry on
     * without a new check.
     */
    private void onNotRegisterPhone() {
        SysHelper.replaceToFragment(mActivity,
                InputRegisterPasswordFragment.getSetPasswordFragment(mRegPhoneNum, mRegUserInfo.getTicketToken(),
                        mIsUpLinkReg, mActivity.getIntent().getExtras()), true);
    }

    private void onRegisteredNotRecycledPhone() {
        // Opens the login screen for the account that already owns this number.
        Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN");
        // Limits the implicit action to this app's own package.
        intent.setPackage(mActivity.getPackageName());
        // The launching intent's extras are copied first, so the extras put below replace any
        // entry with the same key.
        intent.putExtras(mActivity.getIntent());
        intent.putExtra("extra_user_id", mRegUserInfo.getUserId());
        intent.putExtra("extra_username", mRegUserInfo.getUserName());
        intent.putExtra("extra_ticket_token", mRegUserInfo.getTicketToken());
        intent.putExtra("extra_phone", mRegPhoneNum);
        intent.putExtra("registered_but_not_recycled_phone", true);
        intent.putExtra("extra_is_uplink_reg", mIsUpLinkReg);
        // The login result comes back to the activity's onActivityResult with request code 256.
        mActivity.startActivityForResult(intent, 256);
    }

    /**
     * Builds the recycle fragment's arguments from the server's user id, name and ticket token,
     * plus the phone number, the uplink flag and the launch extras, then swaps that fragment in.
     */
    private void onPossiblyRecycledPhone() {
        Bundle bundle = AccountRecycleFragment.getAccountRecycleExtras(mRegUserInfo.getUserId(),
                mRegUserInfo.getUserName(), mRegUserInfo.getTicketToken(), mRegPhoneNum, mIsUpLinkReg,
                mActivity.getIntent().getExtras());
        AccountRecycleFragment fragment = new AccountRecycleFragment();
        fragment.setArguments(bundle);
        SysHelper.replaceToFragment(mActivity, fragment, true);
    }

    /**
     * Called only after a successful check and avatar step. Being protected, it lets a subclass
     * report a different event. With mIsUpLinkReg false, it logs "down_verify_phone_success".
     */
    protected void statSucceedToVerifyPhone() {
        PassportStatHelper.statPhoneRegisterCountEvent(mIsUpLinkReg ? "up_verify_phone_success" : "down_verify_phone_success"
                , mIsUpLinkReg, mOnSetupGuide, mCallerPackageName);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // AccessDeniedException and AuthenticationFailureException set only a stat event, so they
        // return this ERROR_UNKNOWN default.
        int result = ERROR_UNKNOWN;
        String failureStatEvent = null;
        try {
            mRegUserInfo = AccountHelper.checkRegisterPhone(mRegPhoneNum, mTicket, mHashedSimId, mVKey2, mVKey2Nonce);
            // The avatar is fetched on this background thread, and only when the server sent an
            // address.
            if (mRegUserInfo.getAvartarAddress() != null) {
                AccountHelper.downloadAvatarImage(mActivity, mRegUserInfo.getUserId(), mRegUserInfo.getAvartarAddress());
            }
            // The success stat and RESULT_OK come only after the check and the avatar step
            // complete without throwing.
            statSucceedToVerifyPhone();
            result = RESULT_OK;
        } catch (IOException e) {
            Log.e(TAG, "VerifyCodeTask", e);
            failureStatEvent = "network_error";
            result = ERROR_NETWORK;
        } catch (final AccessDeniedException e) {
            Log.e(TAG, "VerifyCodeTask", e);
            failureStatEvent = "access_denied";
        } catch (final AuthenticationFailureException e) {
            Log.e(TAG, "VerifyCodeTask", e);
            failureStatEvent = "authentication_failure";
        } catch (InvalidResponseException e) {
            Log.e(TAG, "VerifyCodeTask", e);
            failureStatEvent = "server_error";
            result = ERROR_SERVER;
        } catch (InvalidPhoneOrTicketException e) {
            Log.e(TAG, "VerifyCodeTask", e);
            // An empty ticket means only the number was checked, so the number is blamed
            // (ERROR_PHONE_ERROR). With a ticket present, the verify code is blamed
            // (ERROR_VERIFY_CODE).
            if (TextUtils.isEmpty(mTicket)) {
                failureStatEvent = "invalid_phone";
                result = ERROR_PHONE_ERROR;
            } else {
                failureStatEvent = "invalid_verify_code";
                result = ERROR_VERIFY_CODE;
            }
        } catch (IllegalDeviceException e) {
            Log.e(TAG, "VerifyCodeTask", e);
            failureStatEvent = "illegal_device_id";
            result = ERROR_INVALID_DEV_ID;
        } catch (UserRestrictedException e) {
            Log.e(TAG, "VerifyCodeTask", e);
            failureStatEvent = "restricted";
            result = ERROR_RESTRICTED;
        }
        // Only caught failures set an event, so success records nothing here.
        if (failureStatEvent != null) {
            PassportStatHelper.statVerifyPhoneFailureReasonCountEvent(failureStatEvent);
        }
        return result;
    }

    /**
     * The activity, uplink flag, setup-guide flag and caller package are fixed in the constructor,
     * and everything else is optional. String inputs left unset reach checkRegisterPhone as null,
     * and callbacks left unset make the task use its built-in navigation.
     */
    public static class Builder {
        private final Activity mActivity;
        private String mRegPhoneNum;
        private String mTicket; // verify code
        private String mHashedSimId; // hashed sim ID
        private String mVKey2;
        private String mVKey2Nonce;
        private final String mPackageName;

        private final boolean mIsUpLinkReg;
        private final boolean mOnSetupGuide;

        private onVerifySuccessRunnable mNotRegisteredPhoneRunnable;

        private onVerifySuccessRunnable mRegisteredNotRecycledPhoneRunnable;

        private onVerifySuccessRunnable mPossiblyRecycledPhoneRunnable;

        private DialogInterface.OnClickListener mOnChangePhoneRegClickListener;

        public Builder(Activity activity, boolean isUpLinkReg, boolean onSetupGuide, String packageName) {
            mActivity = activity;
            mIsUpLinkReg = isUpLinkReg;
            mOnSetupGuide = onSetupGuide;
            mPackageName = packageName;
        }

        public VerifyRegisterPhoneTask.Builder setRegPhoneNum(String regPhoneNum) {
            mRegPhoneNum = regPhoneNum;
            return this;
        }

        public VerifyRegisterPhoneTask.Builder setPhoneTicket(String ticket) {
            mTicket = ticket;
            return this;
        }

        public VerifyRegisterPhoneTask.Builder setHashedSimId(String hashedSimId) {
            mHashedSimId = hashedSimId;
            return this;
        }

        public VerifyRegisterPhoneTask.Builder setVKey2(String vKey2) {
            mVKey2 = vKey2;
            return this;
        }

        public VerifyRegisterPhoneTask.Builder setVKey2Nonce(String vKey2Nonce) {
            mVKey2Nonce = vKey2Nonce;
            return this;
        }

        public VerifyRegisterPhoneTask.Builder setNotRegisteredPhoneRunnable(onVerifySuccessRunnable notRegisteredPhoneRunnable) {
            mNotRegisteredPhoneRunnable = notRegisteredPhoneRunnable;
            return this;
        }

        public VerifyRegisterPhoneTask.Builder setRegisteredNotRecycledPhoneRunnable(onVerifySuccessRunnable registeredNotRecycledPhoneRunnable) {
            mRegisteredNotRecycledPhoneRunnable = registeredNotRecycledPhoneRunnable;
            return this;
        }

        public VerifyRegisterPhoneTask.Builder setPossiblyRecycledPhoneRunnable(onVerifySuccessRunnable possiblyRecycledPhoneRunnable) {
            mPossiblyRecycledPhoneRunnable = possiblyRecycledPhoneRunnable;
            return this;
        }

        /**
         * This listener becomes the positive button of the restricted-registration dialog.
         */
        public VerifyRegisterPhoneTask.Builder setOnClickChangePhoneListenerIfPhoneRestricted(DialogInterface.OnClickListener listener) {
            mOnChangePhoneRegClickListener = listener;
            return this;
        }

        /**
         * Each call creates a new task from the Builder's current values, so one Builder can
         * produce several tasks.
         */
        public VerifyRegisterPhoneTask build() {
            return new VerifyRegisterPhoneTask(this);
        }
    }
}
