/*
 * Creates a WebView, wires the JS bridge into it, and forwards each WebView event to an empty hook
 * that subclasses override. onCreateInit must run after the layout is set, because it looks up the
 * container by id. loadUrl filters the URL schemes before loading. Back presses walk the page
 * history before reaching onWebviewBack. onDestroy releases the view and clears the field, so
 * later calls become no-ops.
 */
package com.bytedance.topgo.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.utils.http.JSBridgeCore;
import com.bytedance.topgo.utils.http.JsBridgeCallback;
import com.bytedance.topgo.utils.http.JsBridgeCorpLinkUtils;
import com.bytedance.topgo.utils.http.JsBridgeXiaomiUtils;
import com.mi.oa.R;

import unnamed.Logger2;

/**
 * A screen around one WebView. After setting its layout the screen calls onCreateInit, which
 * creates the WebView inside the layout's R.id.ll_webview. The WebView's events reach the
 * overridable callbacks below.
 */
public abstract class BaseWebViewActivity extends BaseActivity {

    public WebView mWebView;

    /** Creates the WebView inside R.id.ll_webview (or as the content when there is none). */
    public void onCreateInit(Bundle savedInstanceState) {
        // A fresh WebView on each call; calling it twice would replace the field and add a second
        // view.
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The app's agent token is appended to the WebView's default string, so pages still see
        // the normal browser agent.
        settings.setUserAgentString(settings.getUserAgentString() + " " + TopGoApplication.userAgent);
        // The pages' bridge jsbridge://<name>/<method>?<params>: corplink/close_page, xiaomi/login.
        JsBridgeCallback bridge = new JsBridgeCallback(this, mWebView);
        // Both names share one callback bound to this screen and WebView.
        JSBridgeCore.register("corplink", JsBridgeCorpLinkUtils.class, bridge);
        JSBridgeCore.register("xiaomi", JsBridgeXiaomiUtils.class, bridge);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bridge checks the URL first; a URL it consumes never reaches the subclass
                // hook, and only unclaimed URLs may be overridden there.
                return JSBridgeCore.callJava(view, url) || BaseWebViewActivity.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                BaseWebViewActivity.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                BaseWebViewActivity.this.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only the page itself failing counts; a failed image or script does not.
                if (request.isForMainFrame()) {
                    BaseWebViewActivity.this.onReceivedError(view, error.getErrorCode(),
                            String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (request.isForMainFrame()) {
                    BaseWebViewActivity.this.onReceivedHttpError(view, request, errorResponse);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The load is refused before the hook runs, so a subclass only learns of the SSL
                // error and cannot let the page continue.
                handler.cancel();
                BaseWebViewActivity.this.onReceivedSslError(view, handler, error);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                BaseWebViewActivity.this.onReceivedTitle(view, title, true);
            }
        });
        ViewGroup container = findViewById(R.id.ll_webview);
        // Without an R.id.ll_webview in the layout, the WebView replaces the whole content view.
        if (container != null) {
            container.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            super.setContentView(mWebView);
        }
    }

    /** Loads an http(s) or javascript: URL; anything else is reported to onUrlInvalidError. */
    public void loadUrl(String url) {
        // Before onCreateInit or after onDestroy, the call is silently ignored.
        if (mWebView == null) {
            return;
        }
        // Accepted schemes are http, https, javascript and file. For example, "about:blank", null
        // and "" all go to onUrlInvalidError.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")
                || url.startsWith("file://"))) {
            onUrlInvalidError(url);
            return;
        }
        mWebView.loadUrl(url);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    public void onReceivedTitle(WebView view, String title, boolean isOk) {
    }

    public void onUrlInvalidError(String url) {
    }

    /** Back goes through the page history first; a screen may take the last step (onWebviewBack). */
    @Override
    public void onBackPressed() {
        // Each back press goes back one page while history remains.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        // Only at the first page does the screen get a chance to handle back, and then the
        // activity finishes by default.
        if (!onWebviewBack()) {
            super.onBackPressed();
        }
    }

    /** Returns true when the screen handled the back step itself. */
    public boolean onWebviewBack() {
        return false;
    }

    /** Opens the URL in the phone's browser. */
    public void openByBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A device with no app for the URL only logs the failure; nothing is shown to the user.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger2.logError("BaseWebViewActivity", "no browser for " + url, e);
        }
    }

    @Override
    protected void onDestroy() {
        // The field is nulled after destroy, so loadUrl and onBackPressed see no view afterwards.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
