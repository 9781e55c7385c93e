package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.accountsdk.utils.CloudCoder;
import com.xiaomi.passport.utils.SharedPreferencesUtil;

import java.util.concurrent.TimeUnit;

public class MiAccountManagerPassTokenUpdateUtil {
    private static final String TAG = "MiAccountManagerPassTok";

    private static final String SP_KEY_DATE = "date";
    private static final String SP_KEY_TIMES = "frequency";

    private static final int MAX_TIMES_PER_DAY = 100;
    private static final long MS_PER_DAY = TimeUnit.DAYS.toMillis(1);

    private final SharedPreferencesUtil spUtil;

    public MiAccountManagerPassTokenUpdateUtil(Context globalContext) {
        spUtil = new SharedPreferencesUtil(globalContext, "passport_passtoken_update_util");
    }

    /**
     * Update passtoken in MiAccountManager if passtoken in MiAccountManager is inconsistent with server.
     *
     * @param ami         MiAccountManager instance
     * @param account     account to update
     * @param accountInfo account info returned from server
     */
    public void updateIfNeeded(MiAccountManager ami, Account account, AccountInfo accountInfo) {
        if (ami == null || account == null || accountInfo == null) {
            return;
        }
        String reMiAccPassToken = accountInfo.getRePassToken();
        if (TextUtils.isEmpty(reMiAccPassToken)) {
            return;
        }

        synchronized (MiAccountManagerPassTokenUpdateUtil.class) {
            String passTokenInMiAM = getRealPasstoken(ami, account);
            String md5PasstokenInMiAM = CloudCoder.getMd5DigestUpperCase(passTokenInMiAM);

            String reMiAccPassTokenUpperCase = reMiAccPassToken.toUpperCase();
            String passTokenInServer = accountInfo.getPassToken();
            if (!TextUtils.equals(passTokenInServer, passTokenInMiAM)
                    && TextUtils.equals(reMiAccPassTokenUpperCase, md5PasstokenInMiAM)
                    && checkFrequency()) {
                // perform update
                ExtendedAuthToken token = ExtendedAuthToken.build(passTokenInServer, accountInfo.getPsecurity());
                ami.setPassword(account, token.toPlain());
                incrementFrequency(); // update frequency saved in SP
                AccountLog.d(TAG, "passtoken updated in MiAM");
            }
        }
    }

    /**
     * Get real-time passtoken in MiAccountManager.
     *
     * @param ami     xiaomi account manager instance
     * @param account account to update
     * @return passtoken in xiaomi account manager
     */
    public String getRealPasstoken(MiAccountManager ami, Account account) {
        if (ami == null || account == null) {
            return null;
        }
        String passwordInMiAM = ami.getPassword(account);
        if (TextUtils.isEmpty(passwordInMiAM)) {
            return null;
        }

        ExtendedAuthToken token = ExtendedAuthToken.parse(passwordInMiAM);
        return token != null ? token.authToken : null;
    }

    /**
     * Check frequency is allowed or not, we only allow update frequency to 100 times per day.
     *
     * @return true if allowed, otherwise false
     */
    private boolean checkFrequency() {
        long spDate = getSpDate();
        long nowDate = nowDate();
        if (spDate != nowDate) {
            return true;
        }
        int spTimes = getSpTimes();
        return spTimes < MAX_TIMES_PER_DAY;
    }

    /**
     * Increment update frequency and record it into SP. This method only increase frequency | times
     * of that day (save to SharedPreference).
     */
    private void incrementFrequency() {
        long spDate = getSpDate();
        long nowDate = nowDate();
        if (spDate == nowDate) {
            int spTimes = getSpTimes();
            spTimes += 1;
            saveSpTimes(spTimes);
        } else {
            // write date & save times 1
            saveSpDate(nowDate);
            saveSpTimes(1);
        }
    }

    private long nowDate() {
        return System.currentTimeMillis() / MS_PER_DAY;
    }

    private long getSpDate() {
        return spUtil.getLong(SP_KEY_DATE, 0);
    }

    private void saveSpDate(long date) {
        spUtil.saveLong(SP_KEY_DATE, date);
    }

    private int getSpTimes() {
        return spUtil.getInt(SP_KEY_TIMES, 0);
    }

    private void saveSpTimes(int times) {
        spUtil.saveInt(SP_KEY_TIMES, times);
    }

}
