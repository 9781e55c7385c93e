/*
 * Fetches a captcha image and its accompanying string in the background and delivers the pair to a
 * callback on the main thread. Before build, Builder takes either a full URL or a path appended to
 * the account domain, plus the callback.
 */
package com.xiaomi.passport.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.xiaomi.accountsdk.account.XMPassport;

public class DownloadCaptchaTask extends AsyncTask<Void, Void, Pair<Bitmap, String>> {
    private final String mCaptchaUrl;
    private final OnPostExecuteRunnable mOnPostExecuteRunnable;

    private DownloadCaptchaTask(String captchaUrl, OnPostExecuteRunnable onPostExecuteRunnable) {
        mCaptchaUrl = captchaUrl;
        mOnPostExecuteRunnable = onPostExecuteRunnable;
    }

    @Override
    protected Pair<Bitmap, String> doInBackground(Void... params) {
        Pair<Bitmap, String> result = null;
        // An empty or unset URL skips the network call, and the callback receives null.
        if (!TextUtils.isEmpty(mCaptchaUrl)) {
            // wrapper of downloading captcha over network
            result = XMPassport.getCaptchaImageAndIck(mCaptchaUrl);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Pair<Bitmap, String> result) {
        // Runs even when the result is null, so the callback must check for it.
        if (mOnPostExecuteRunnable != null) {
            mOnPostExecuteRunnable.run(result);
        }
    }

    /**
     * An interface used to capture what to do after the captcha downloaded.
     */
    public interface OnPostExecuteRunnable {
        void run(Pair<Bitmap, String> result);
    }

    /**
     * Builder of {@link DownloadCaptchaTask}
     */
    public static class Builder {
        private String captchaUrl;
        private OnPostExecuteRunnable onPostExecuteRunnable;

        /**
         * Set the full URL of captcha.
         */
        public Builder setCaptchaUrl(String captchaUrl) {
            this.captchaUrl = captchaUrl;
            return this;
        }

        /**
         * Set the right part of URL of captcha.
         */
        public Builder setCaptchaUrlPath(String captchaUrlPath) {
            // Overwrites any full URL set earlier, so whichever of the two setters is called last
            // wins. A path such as "/captcha" is appended directly to the domain constant with no
            // separator added.
            this.captchaUrl = XMPassport.URLs.ACCOUNT_DOMAIN + captchaUrlPath;
            return this;
        }

        /**
         * Set the onPostExecuteRunnable.
         */
        public Builder setOnPostExecuteRunnable(OnPostExecuteRunnable onPostExecuteRunnable) {
            this.onPostExecuteRunnable = onPostExecuteRunnable;
            return this;
        }

        /**
         * Build the {@link DownloadCaptchaTask}.
         */
        public DownloadCaptchaTask build() {
            return new DownloadCaptchaTask(captchaUrl, onPostExecuteRunnable);
        }
    }
}
