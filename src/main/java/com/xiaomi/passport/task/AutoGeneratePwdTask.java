/*
 * Builds a password off the main thread by joining four locally drawn characters to a
 * server-supplied string, while a non-cancelable progress dialog covers the screen. Builder
 * collects the activity and callback. onPreExecute shows the dialog, doInBackground fetches and
 * combines the two parts, and onPostExecute removes the dialog and hands the result to the
 * callback, or null on failure. The local part is redrawn until the joined password is neither all
 * digits nor all letters.
 */
package com.xiaomi.passport.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.R;
import com.xiaomi.passport.ui.SimpleDialogFragment;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AutoGeneratePwdTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = "AutoGeneratePwdTask";
    private final Activity mActivity;
    private final GenerateSuccessRunnable mGenerateSuccessRunnable;
    private SimpleDialogFragment mProgressDialogFragment;

    private static final String alpha = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final String numeric = "0123456789";
    private static final int LENGTH_LOCAL_GENERATE_PASSWORD = 4;
    /**
     * Matches strings of one or more ASCII letters only; isAlphaOnly uses it to reject letter-only
     * passwords.
     */
    private static final String PATTERN_CONTAIN_DIGITAL = "^[A-Za-z]+$";

    private AutoGeneratePwdTask(Activity activity, GenerateSuccessRunnable generateSuccessRunnable) {
        mActivity = activity;
        mGenerateSuccessRunnable = generateSuccessRunnable;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialogFragment = new SimpleDialogFragment.AlertDialogFragmentBuilder(SimpleDialogFragment.TYPE_PROGRESS)
                .setMessage(mActivity.getString(R.string.passport_pwd_generating))
                .create();
        mProgressDialogFragment.setCancelable(false);
        mProgressDialogFragment.show(mActivity.getFragmentManager(), "auto generating pwd");
    }

    @Override
    protected String doInBackground(Void... params) {
        String password;
        try {
            // password: 4 random local characters followed by the server-generated part
            String passwordFromServer = XMPassport.generateRandomPasswordFromServer();

            // The server string is fetched once above; only this four-character prefix is redrawn
            // in the loop below.
            String passwordLocal = generateRandomPwd(LENGTH_LOCAL_GENERATE_PASSWORD,
                    PwdMode.ALPHANUMERIC.name());
            password = new StringBuffer(passwordLocal).append(passwordFromServer).toString();

            // Retries until the joined password is neither digits only nor letters only, and each
            // retry reuses the same server part. For example, prefix "4821" with server part
            // "7730" is all digits, so a new prefix is drawn.
            while (TextUtils.isDigitsOnly(password) || isAlphaOnly(password)) {
                passwordLocal = generateRandomPwd(LENGTH_LOCAL_GENERATE_PASSWORD,
                        PwdMode.ALPHANUMERIC.name());
                password = new StringBuffer(passwordLocal).append(passwordFromServer).toString();
            }
        } catch (AccessDeniedException e) {
            // Each failure path logs and yields null, which onPostExecute turns into a failure
            // toast.
            Log.e(TAG, "access denied", e);
            password = null;
        } catch (AuthenticationFailureException e) {
            Log.e(TAG, "auth error", e);
            password = null;
        } catch (IOException e) {
            Log.e(TAG, "network error", e);
            password = null;
        } catch (InvalidResponseException e) {
            Log.e(TAG, "invalid response", e);
            password = null;
        }
        return password;
    }

    @Override
    protected void onPostExecute(String password) {
        super.onPostExecute(password);
        if (mProgressDialogFragment != null
                && mProgressDialogFragment.getActivity() != null
                && !mProgressDialogFragment.getActivity().isFinishing()) {
            mProgressDialogFragment.dismissAllowingStateLoss();
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            if (password == null) {
                Toast.makeText(mActivity, R.string.passport_pwd_generate_failure,
                        Toast.LENGTH_LONG).show();
            }
            // The callback also runs on failure, receiving null after the toast, so callers must
            // handle a null password.
            if (mGenerateSuccessRunnable != null) {
                mGenerateSuccessRunnable.run(password);
            }
        }
    }

    /**
     * Returns false for null or empty input, so an empty string never counts as letters only.
     */
    public boolean isAlphaOnly(String str) {
        if(TextUtils.isEmpty(str)) {
            return false;
        }
        return str.matches(PATTERN_CONTAIN_DIGITAL);
    }
    /**
     * Throws IllegalArgumentException for a non-positive length. An empty mode falls back to
     * ALPHANUMERIC, giving a 62-character pool of 10 digits and 52 letters.
     */
    private String generateRandomPwd(int pwLength, String modeStr) {
        if (pwLength <= 0) {
            throw new IllegalArgumentException("input len error");
        }
        if (TextUtils.isEmpty(modeStr)) {
            modeStr = PwdMode.ALPHANUMERIC.name();
        }

        String target;
        switch (PwdMode.getByName(modeStr)) {
            case ALPHANUMERIC:
                target = numeric + alpha;
                break;
            case ALPHA:
                target = alpha;
                break;
            case NUMERIC:
                target = numeric;
                break;
            default:
                target = numeric + alpha;
                break;
        }

        List<Character> list = new ArrayList<Character>();
        for (char ch : target.toCharArray()) {
            list.add(ch);
        }

        // The pool is shuffled, then each character is picked by an independent random index, so
        // characters may repeat. For example, length 4 from ALPHANUMERIC draws four indexes in 0
        // to 61.
        Collections.shuffle(list, new SecureRandom());

        SecureRandom rand = new SecureRandom();
        StringBuilder pw = new StringBuilder(pwLength);
        for (int i = 0; i < pwLength; i++) {
            pw.append(list.get(rand.nextInt(target.length())));
        }
        return pw.toString();
    }

    enum PwdMode {
        ALPHANUMERIC, NUMERIC, ALPHA;

        /**
         * Matching ignores case; a null or unknown name throws inside toUpperCase or valueOf and
         * is mapped to ALPHANUMERIC.
         */
        static PwdMode getByName(String name) {
            try {
                return PwdMode.valueOf(name.toUpperCase());
            } catch (Throwable ignore) {
                return ALPHANUMERIC;
            }
        }
    }

    /**
     * Receives the generated password, or null when generation failed; it is invoked on the main
     * thread from onPostExecute.
     */
    public interface GenerateSuccessRunnable {
        void run(String password);
    }

    public static class Builder {
        private Activity mActivity;
        private GenerateSuccessRunnable mGenerateSuccessRunnable;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setGenerateSuccessRunnable(GenerateSuccessRunnable generateSuccessRunnable) {
            mGenerateSuccessRunnable = generateSuccessRunnable;
            return this;
        }

        /**
         * The callback may be left unset, in which case the result is discarded after the dialog
         * closes.
         */
        public AutoGeneratePwdTask build() {
            return new AutoGeneratePwdTask(mActivity, mGenerateSuccessRunnable);
        }
    }
}
