/*
 * Downloads the app configuration at most once per 24 hours, using a timestamp kept in the shared
 * preferences from AppConfigure. run checks the timestamp, ensures the application context,
 * downloads and saves, then calls the optional success callback and records the new time.
 */
package com.xiaomi.passport.task;

import android.app.Application;

import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.passport.data.AppConfigure;
import com.xiaomi.passport.utils.AccountHelper;
import com.xiaomi.passport.utils.SharedPreferencesUtil;

/**
 * Class to download AppConfig and save into SharedPreferences.
 */
public class DownLoadAppConfigRunnable implements Runnable {
    private static final String TAG = "DownLoadAppConfigRunnable";

    private static final String LAST_DOWNLOAD_APP_CONFIG_TIME = "lastDownloadTime";
    private final static long MILLI_SECONDS_IN_24_HOURS = 24 * 60 * 60 * 1000;

    /**
     * Volatile so a callback set from one thread is seen by the thread executing run.
     */
    private volatile onDownLoadSuccessCallback mOnDownLoadSuccessCallback;
    private final Application mApp;

    public DownLoadAppConfigRunnable(Application application) {
        mApp = application;
    }

    @Override
    public void run() {
        SharedPreferencesUtil util = AppConfigure.getInstance().getSharedPreference();
        long lastDownLoadTime = util.getLong(LAST_DOWNLOAD_APP_CONFIG_TIME, 0);
        // Math.abs also skips a download when the stored time lies less than 24 hours in the
        // future. With no stored time, the default 0 makes the gap large and the download
        // proceeds.
        if (Math.abs(System.currentTimeMillis() - lastDownLoadTime)
                < MILLI_SECONDS_IN_24_HOURS) {
            AccountLog.i(TAG, "not download twice within 24 hours");
            return;
        }

        XMPassportSettings.ensureApplicationContext(mApp);

        try {
            AccountHelper.downLoadAndSaveAppConf();
            if (mOnDownLoadSuccessCallback != null) {
                mOnDownLoadSuccessCallback.call();
            }
            // Saved only after the download and callback finish without exception, so any failure
            // keeps the old time and the next run retries.
            util.saveLong(LAST_DOWNLOAD_APP_CONFIG_TIME, System.currentTimeMillis());
        } catch (Exception e) {
            AccountLog.e(TAG, "failed to get app config", e);
        }
    }

    /**
     * Callback invoked after the app config has been downloaded and saved.
     */
    public interface onDownLoadSuccessCallback {
        /**
         * Called after a successful download.
         */
        void call();
    }

    /**
     * Set the mOnDownLoadSuccessCallback.
     *
     * @param onDownLoadSuccessCallback  The {@link onDownLoadSuccessCallback}
     */
    public void setDownloadSuccessCallback(onDownLoadSuccessCallback onDownLoadSuccessCallback) {
        mOnDownLoadSuccessCallback = onDownLoadSuccessCallback;
    }
}
