/*
 * In-app browser that loads a URL from the Intent into a ProgressWebView under the base class's
 * header bar, feeding the view its load progress from the chrome client. start() packs the URL and
 * optional title as extras; onCreate reads them, configures the view in initView and loads the
 * page. A stack of page URLs filled in onPageFinished decides whether Back navigates the WebView
 * or closes the screen.
 */
package cn.dalnevel.xiaomi.family.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.utils.StringUtils;
import cn.dalnevel.xiaomi.family.view.ProgressWebView;

import java.util.Stack;

/**
 * 网页浏览界面
 */

public class WebViewActivity extends BaseActivity {
    public static final String LOAD_URL = "loadUrl";
    public static final String TITLE = "title";

    private ProgressWebView mWebView;
    /**
     * Original URLs of finished pages in visiting order; a URL equal to the top entry is not
     * pushed again.
     */
    private Stack<String> mUrlStack = new Stack<>();
    private String mTitle;

    public static void start(Activity activity, String title, String url){
        Intent intent = new Intent(activity,WebViewActivity.class);
        intent.putExtra(WebViewActivity.LOAD_URL,url);
        intent.putExtra(WebViewActivity.TITLE,title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_webview, 1);
        String loadUrl = getIntent().getStringExtra(LOAD_URL);
        mTitle = getIntent().getStringExtra(TITLE);
        initView();
        // The caller's title shows at once; without one, the page's title shows when it arrives.
        if (!StringUtils.isEmpty(mTitle)) {
            setHeaderBar(mTitle);
        }
        // Nothing is loaded when the extra is missing or empty.
        if (!StringUtils.isEmpty(loadUrl))
            mWebView.loadUrl(loadUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        mWebView = (ProgressWebView) findViewById(R.id.web_view);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Passes the WebView's 0 to 100 load progress on to the view.
                mWebView.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 高亮的标题是根据前一个activity的传递过来的，如果没有显示网页的标题。
                if (!StringUtils.isEmpty(mTitle)) {
                    setHeaderBar(mTitle);
                } else {
                    setHeaderBar(title);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Uses getOriginalUrl and pushes only when it differs from the top entry, so
                // finishing the same page twice, as on a reload or a return via goBack, adds
                // nothing.
                String url1 = view.getOriginalUrl();
                if (!StringUtils.isEmpty(url1)) {
                    if (mUrlStack.empty() || !mUrlStack.peek().equals(url1)) {
                        mUrlStack.add(url1);
                    }
                }
            }

            @Override
            @TargetApi(23)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load every link itself, keeping navigation
                // inside this screen and its history.
                return false;
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, resources loaded over plain HTTP are blocked on HTTPS pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);//适应分辨率
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置允许访问文件数据
        webSettings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //禁止使用Safe Browser
            webSettings.setSafeBrowsingEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Pops the current page first; if nothing remains the screen closes, otherwise the WebView
        // goes back when it has history. With pages A then B, the first Back pops B and returns to
        // A, and the second pops A and closes.
        if (!mUrlStack.empty()) {
            mUrlStack.pop();
        }
        if (mUrlStack.empty()) {
            super.onBackPressed();
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }

        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The view is removed from its parent before destroy(), and the field is nulled so the
            // check above skips a second teardown.
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
