/*
 * Wraps a WebView screen with a toolbar, a progress line, a network-error panel and a "more"
 * bottom sheet, and copies OkHttp cookies into the WebView cookie store. Page callbacks drive the
 * UI. onPageStarted starts the progress animation. onPageFinished and the error callbacks switch
 * between the web panel and the error panel and finish the animation. onCreateInit must run before
 * any of these callbacks, because it binds every view the other methods touch. Cookies go from
 * setWebviewCookie to syncCookie, which first lets addApiCookie add a session cookie for the
 * effective host.
 */
package com.bytedance.topgo.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.topgo.utils.http.CookieJarImpl;
import com.mi.oa.R;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import unnamed.MoreBottomSheetDialog;
import unnamed.CacheManager;
import unnamed.ClipboardUtils;
import unnamed.DiagnoseClickListener;
import unnamed.Logger2;
import unnamed.RetryClickListener;
import unnamed.CloseClickListener;
import unnamed.AppConfig;

/**
 * Subclasses supply initViewOnCreate and a layout that contains every view ID that onCreateInit
 * and showMoreDialog look up.
 */
public abstract class BaseWebViewWrapperActivity extends BaseWebViewActivity {

    private ViewGroup ll_webview;
    private LinearLayout ll_net_error;
    private Button btn_retry;
    private TextView tv_diagnose2;
    private MoreBottomSheetDialog mMoreDialog;

    private View toolbar;
    private View v_progressline;
    /**
     * This holds the single running width animation. Both animation methods cancel it under
     * synchronized(this) before replacing it, so the start and end runs never change the line's
     * width at the same time.
     */
    private ValueAnimator progressLineAnimator = null;

    private static String logTag = "BaseWebViewWrapperActivity";

    /**
     * Ensures that a cookie named "session" (any case) exists for the effective host. If no such
     * cookie has that host as its domain, this copies the last session cookie from any domain,
     * with the domain set to the host, and appends it to the list in place. Example: the list
     * holds only session=abc for host A and the effective host is B, so session=abc for host B is
     * added with the same path and expiry. Null or empty input returns at once.
     */
    private static void addApiCookie(List<Cookie> cookies) {
        if (cookies == null || cookies.size() == 0) {
            return;
        }

        String host = AppConfig.getEffectiveHost();
        Cookie sessionCookieTarget = null;
        Cookie sessionCookie = null;

        // In both checks the last matching cookie wins, because later matches overwrite earlier
        // ones.
        for(Cookie cj : cookies){
            if(host != null  && host.equals(cj.domain()) && "session".equalsIgnoreCase(cj.name())) {
                sessionCookieTarget = cj;
            }

            if("session".equalsIgnoreCase(cj.name())) {
                sessionCookie = cj;
            }
        }

        if(sessionCookieTarget == null && sessionCookie != null) {
            Cookie.Builder builder= new Cookie.Builder();
            builder.name(sessionCookie.name()).domain(host).expiresAt(sessionCookie.expiresAt()).path(sessionCookie.path()).value(sessionCookie.value());
            // This keeps host-only matching on the copy. hostOnlyDomain sets the same host and
            // also marks the cookie host-only.
            if(sessionCookie.hostOnly()) {
                builder = builder.hostOnlyDomain(host);
            }

            Cookie targetCookie = builder.build();
            cookies.add(targetCookie);
        }
    }

    /**
     * Grows the line from its current width to the full measured toolbar width over 500 ms,
     * speeding up, and hides it on arrival. Example: toolbar 1000 px, line at 800 px, so the width
     * runs 800 to 1000 and then the line is GONE.
     */
    private void progressLineAnimationEndStart() {
        synchronized (this) {
            if (progressLineAnimator != null) {
                progressLineAnimator.cancel();
                progressLineAnimator = null;
            }

            // This is read at call time. It is 0 if the toolbar has not been measured yet.
            int width = toolbar.getMeasuredWidth();

            progressLineAnimator = ValueAnimator.ofInt(v_progressline.getLayoutParams().width, width);
            progressLineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int currentValue = (Integer) valueAnimator.getAnimatedValue();
                    v_progressline.getLayoutParams().width = currentValue;
                    v_progressline.requestLayout();
                    // The line is hidden only on the exact final value. A run cancelled early
                    // leaves the line visible until a later end run completes.
                    if (currentValue == width)
                        v_progressline.setVisibility(View.GONE);
                }
            });
            progressLineAnimator.setDuration(500);
            progressLineAnimator.setInterpolator(new AccelerateInterpolator());
            progressLineAnimator.start();
        }
    }

    /**
     * Shows the line at width 0 and bounces it to 80% of the toolbar width over 1000 ms. Example:
     * a 1000 px toolbar gives a target of (int)(1000*0.8) = 800 px. The end run then finishes the
     * last 20%.
     */
    private void progressLineAnimationStart() {
        synchronized (this) {
            if (progressLineAnimator != null) {
                progressLineAnimator.cancel();
                progressLineAnimator = null;
            }
            // progress
            v_progressline.setVisibility(View.VISIBLE);
            v_progressline.getLayoutParams().width = 0;
            v_progressline.requestLayout();

            int width = (int) (toolbar.getMeasuredWidth() * 0.8);

            progressLineAnimator = ValueAnimator.ofInt(v_progressline.getLayoutParams().width, width);
            progressLineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int currentValue = (Integer) valueAnimator.getAnimatedValue();
                    v_progressline.getLayoutParams().width = currentValue;
                    v_progressline.requestLayout();
                }
            });
            progressLineAnimator.setDuration(1000);
            progressLineAnimator.setInterpolator(new BounceInterpolator());
            progressLineAnimator.start();
        }
    }

    /**
     * Builds the sheet only on the first call and reuses it after that. Each required child is
     * checked in turn. The variable i tracks the ID being checked, so a missing view throws a
     * NullPointerException that names that resource.
     */
    private void showMoreDialog() {
        if (mMoreDialog == null) {
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.layout_bottom_sheet_webview_more, null, false);
            int i = R.id.btn_login_bottom_sheet;
            Button btn_login_bottom_sheet = view.findViewById(R.id.btn_login_bottom_sheet);
            if (btn_login_bottom_sheet != null) {
                i = R.id.ll_login_bottom_sheet;
                LinearLayout ll_login_bottom_sheet = view.findViewById(R.id.ll_login_bottom_sheet);
                if (ll_login_bottom_sheet != null) {
                    i = R.id.tv_copy_link;
                    TextView tv_copy_link = view.findViewById(R.id.tv_copy_link);
                    if (tv_copy_link != null) {
                        i = R.id.tv_open_browser;
                        TextView tv_open_browser = view.findViewById(R.id.tv_open_browser);
                        if (tv_open_browser != null) {
                            ConstraintLayout rootView = (ConstraintLayout)view;

                            mMoreDialog = new MoreBottomSheetDialog(this);
                            mMoreDialog.setCanceledOnTouchOutside(true);
                            mMoreDialog.setCancelable(true);
                            // setContentView must come first. It gives rootView the parent
                            // container whose background is then made transparent.
                            mMoreDialog.setContentView(rootView);
                            ((ViewGroup) rootView.getParent()).setBackgroundResource(android.R.color.transparent);

                            tv_copy_link.setOnClickListener(this::copyLink);
                            // Opens the URL the WebView shows at click time, not the one it showed
                            // when the sheet was built.
                            tv_open_browser.setOnClickListener(v -> {
                                    if (mWebView != null) {
                                        String mUrl = mWebView.getUrl();
                                        openByBrowser(mUrl);
                                        mMoreDialog.dismiss();
                                    }
                            });
                            btn_login_bottom_sheet.setOnClickListener(v -> mMoreDialog.dismiss());
                            mMoreDialog.show();
                            return;
                        }
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        } else {
            mMoreDialog.show();
        }
    }

    /**
     * Copies the WebView's current URL and shows a toast. This expects mMoreDialog to exist, which
     * holds when the call comes from the sheet's copy item.
     */
    public void copyLink(View v) {
        if (mWebView != null) {
            String mUrl = mWebView.getUrl();
            ClipboardUtils.copy(mUrl);
            Logger2.showToast(getString(R.string.apps_tips_link_copied), Toast.LENGTH_SHORT);
            mMoreDialog.dismiss();
        }
    }

    /**
     * Runs a JavaScript call by loading a javascript: URL. params is inserted as it is, so it must
     * already be valid argument text. Example: ("cb", "'ok'") loads javascript:cb('ok').
     */
    public void invokeMethod(String functionName, String params) {
        Logger2.logInfo(logTag, "[+] invokeMethod javascript:" + functionName + "(" + params + ")");
        loadUrl("javascript:" + functionName + "(" + params + ")");
    }

    /**
     * Binds the views after the base class initialises. initViewOnCreate runs last, so subclasses
     * see every field here already set.
     */
    @Override
    public void onCreateInit(Bundle savedInstanceState) {

        super.onCreateInit(savedInstanceState);

        ll_webview = findViewById(R.id.ll_webview);
        toolbar = findViewById(R.id.toolbar_root);
        ll_net_error = findViewById(R.id.ll_net_error);
        tv_diagnose2 = findViewById(R.id.tv_diagnose2);
        tv_diagnose2.setOnClickListener(new DiagnoseClickListener(this));

        btn_retry = findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new RetryClickListener(this));

        findViewById(R.id.toolbar_close).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.toolbar_more).setOnClickListener(view -> showMoreDialog());
        v_progressline = findViewById(R.id.v_progressline);

        initViewOnCreate();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger2.logInfo(logTag, "onPageFinished, url = " + url);
        // Shows the web panel first, then lets the progress line run to full width and disappear.
        setLoadUrlOk();

        progressLineAnimationEndStart();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger2.logInfo(logTag, "onPageStarted, url = " + url);
        isFinishing();
        progressLineAnimationStart();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger2.logInfo(logTag, "onReceivedError, errorCode = " + errorCode);
        setLoadUrlFail();
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Logger2.logInfo(logTag, "onReceivedHttpError");
        setLoadUrlFail();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger2.logInfo(logTag, "onReceivedSslError");
        setLoadUrlFail();
    }

    @Override
    public void onReceivedTitle(WebView view, String title, boolean isOk) {
        Logger2.logInfo(logTag, "title");
        if (!TextUtils.isEmpty(title) && !title.startsWith("http://") && !title.startsWith("https://") && !title.startsWith("ftp://")) {
            setToolbar(title, false);
        }
        if (!isOk) {
            setLoadUrlFail();
        } else {
            setLoadUrlOk();
        }
    }

    @Override
    public void onUrlInvalidError(String url) {
        setLoadUrlFail();
    }

    /**
     * Hands a link that is not http to an outside app. False when no app takes it.
     */
    public boolean openExternally(String url) {
        try {
            Intent viewIntent = new Intent();
            viewIntent.setAction(Intent.ACTION_VIEW);
            viewIntent.setData(Uri.parse(url));
            startActivity(viewIntent);
            return true;
        } catch (Exception e) {
            Logger2.logError("RouterManager", "startAppOpenUrl failed to start any Activity", e);
            return false;
        }
    }

    /**
     * Hides both the web panel and the error panel.
     */
    public void setLoadUrlAllHide() {
        ll_webview.setVisibility(View.GONE);
        ll_net_error.setVisibility(View.GONE);
    }

    /**
     * Swaps to the error panel. The diagnose link appears only when the cached login flag "lgn" is
     * true; it defaults to false. The progress line is also driven to full width and hidden.
     */
    public void setLoadUrlFail() {
        ll_webview.setVisibility(View.GONE);
        ll_net_error.setVisibility(View.VISIBLE);

        boolean lgn = CacheManager.getInstance().getLoginBoolean("lgn", false);
        if (lgn) {
            tv_diagnose2.setVisibility(View.VISIBLE);
        } else {
            tv_diagnose2.setVisibility(View.GONE);
        }

        progressLineAnimationEndStart();
    }

    public void setLoadUrlOk() {
        ll_webview.setVisibility(View.VISIBLE);
        ll_net_error.setVisibility(View.GONE);
    }

    /**
     * Loads the cookies stored for this URL through a new CookieJarImpl and pushes them into the
     * WebView store.
     */
    public void setWebviewCookie(String url) {
        CookieJarImpl cookieJarImpl = new CookieJarImpl(true, false);
        List<Cookie> cookies = cookieJarImpl.loadAllCookie(HttpUrl.parse(url));
        syncCookie(BaseWebViewWrapperActivity.this, cookies);
    }

    /**
     * Loads every requested URL in this same WebView and returns true, so this callback never lets
     * navigation leave the WebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    public abstract void initViewOnCreate(); // invoked at the end of onCreateInit

    /**
     * Writes each cookie as "name=value" only. Path, expiry and flags are not passed on. The list
     * is changed in place first by addApiCookie. A cookie whose domain equals the default or the
     * backup host (any case) is set on both hosts, so switching hosts keeps the session. Any other
     * domain is set on that domain alone.
     */
    public void syncCookie(Context context, List<Cookie> list) {
        if (list == null || list.size() < 0) {
            return;
        }

        addApiCookie(list);

        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // This needs mWebView to be created, which the base class's onCreateInit is expected to do
        // before cookies are synced.
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        for (int i = 0; i < list.size(); i++) {
            Cookie cookie = list.get(i);
            String cookieString = cookie.name() + "=" + cookie.value();
            String host = cookie.domain();
            if(AppConfig.getDefaultHost().equalsIgnoreCase(host) || AppConfig.getBackupHost().equalsIgnoreCase(host)) {
                cookieManager.setCookie(AppConfig.getDefaultHost(), cookieString);
                cookieManager.setCookie(AppConfig.getBackupHost(), cookieString);
            } else {
                cookieManager.setCookie(host, cookieString);
            }
            Logger2.logInfo(logTag, "[+] url=" + cookie.domain() + ", cookie=" + cookie.name());
        }
        // The sync flushes the cookies set above, through the CookieSyncManager created earlier in
        // this method.
        CookieSyncManager.getInstance().sync();
    }

}
