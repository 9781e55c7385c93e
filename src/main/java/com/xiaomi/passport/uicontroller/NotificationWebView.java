/*
 * Hosts the security notification page in a WebView with JavaScript enabled, whose client reports
 * how the page ends. parseExtraFromIntent reads the page URL and the cookie flag from the starting
 * intent. The Builder gathers those params with a context and an end listener. loadNotificationUrl
 * then starts the page, first clearing all cookies when the flag asks for it.
 */
package com.xiaomi.passport.uicontroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * The web view of the security notification page (extras "notification_url",
 * "need_remove_all_cookies"); its client reports how the page ends.
 */
@SuppressLint("ViewConstructor")
public class NotificationWebView extends WebView {

    private final ExternalParams mParams;

    /**
     * Private, so views come only from Builder. Params may be null, which loadNotificationUrl
     * treats as nothing to load.
     */
    private NotificationWebView(Context context, ExternalParams params, NotificationWebViewClient.NotificationEndListener listener) {
        super(context);
        mParams = params;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new NotificationWebViewClient(listener));
    }

    public static ExternalParams parseExtraFromIntent(Intent intent) {
        // A missing cookie flag reads as false, so cookies are kept unless the intent asks
        // otherwise.
        return new ExternalParams(intent.getStringExtra("notification_url"),
                intent.getBooleanExtra("need_remove_all_cookies", false));
    }

    /**
     * Loads the page; false when there is no page to load.
     */
    public boolean loadNotificationUrl() {
        if (mParams == null || TextUtils.isEmpty(mParams.notificationUrl)) {
            return false;
        }
        if (mParams.needRemoveAllCookies) {
            // removeAllCookies works asynchronously, so the load waits in its callback and starts
            // only after the cookies are gone. The method still returns true at once, before the
            // page begins loading.
            CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    loadUrl(mParams.notificationUrl);
                }
            });
            return true;
        }
        loadUrl(mParams.notificationUrl);
        return true;
    }

    public static class ExternalParams {
        public final String notificationUrl;
        public final boolean needRemoveAllCookies;

        public ExternalParams(String notificationUrl, boolean needRemoveAllCookies) {
            this.notificationUrl = notificationUrl;
            this.needRemoveAllCookies = needRemoveAllCookies;
        }
    }

    public static class Builder {
        private Context mContext;
        private ExternalParams mParams;
        private NotificationWebViewClient.NotificationEndListener mListener;

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setExternalParams(ExternalParams params) {
            mParams = params;
            return this;
        }

        public Builder setNotificationEndListener(NotificationWebViewClient.NotificationEndListener listener) {
            mListener = listener;
            return this;
        }

        public NotificationWebView build() {
            // Nothing is checked here: any field left unset is passed on as null, and the WebView
            // constructor needs a context.
            return new NotificationWebView(mContext, mParams, mListener);
        }
    }
}
