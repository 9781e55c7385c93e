package com.xiaomi.passport.uicontroller;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Follows the security notification page to its end: a URL with userId and passToken ends a
 * sign-in, one with secure ends an authentication, one asking to re-login gives up.
 */
public class NotificationWebViewClient extends WebViewClient {

    private final NotificationEndListener mListener;

    public NotificationWebViewClient(NotificationEndListener listener) {
        mListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleEnd(Uri.parse(url));
    }

    /**
     * True when url ends the notification flow; the listener is told how.
     */
    boolean handleEnd(Uri uri) {
        if (!uri.isHierarchical()) {
            return false;
        }
        String passToken = uri.getQueryParameter("passToken");
        String userId = uri.getQueryParameter("userId");
        if (!TextUtils.isEmpty(passToken) && !TextUtils.isEmpty(userId)) {
            mListener.onLoginEnd(userId, passToken);
            return true;
        }
        String secure = uri.getQueryParameter("secure");
        if (!TextUtils.isEmpty(secure)) {
            mListener.onAuthEnd(secure);
            return true;
        }
        if (uri.getPath() != null && uri.getPath().endsWith("/relogin")) {
            mListener.onNeedReLogin();
            return true;
        }
        return false;
    }

    public interface NotificationEndListener {
        void onLoginEnd(String userId, String passToken);

        void onAuthEnd(String secure);

        void onNeedReLogin();
    }
}
