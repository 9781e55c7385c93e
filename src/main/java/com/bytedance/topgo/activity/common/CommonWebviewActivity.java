/*
 * Opens a page in a web view using a URL and title taken from intent extras, both on first
 * creation and when the running activity gets a new intent. A URL that does not start with "http"
 * is passed to openExternally instead of the web view. The use_cookie and renew extras choose
 * whether cookies are set for the URL and whether all cookies are then cleared; the cookie step
 * always runs before the load. The from_splash extra is kept in a field that changes what toolbar
 * back and web view back do.
 */
package com.bytedance.topgo.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.bytedance.topgo.activity.SplashActivity;
import com.bytedance.topgo.base.BaseWebViewWrapperActivity;
import com.mi.oa.R;

import unnamed.Logger2;
import unnamed.RequestViewModel;

public class CommonWebviewActivity extends BaseWebViewWrapperActivity {
    /**
     * Tag for log lines, the class's simple name.
     */
    private static String logTag = CommonWebviewActivity.class.getSimpleName();

    /**
     * Intent extra keys read in initViewOnCreate and onNewIntent.
     */
    public static final String DATA_FROM_SPLASH = "from_splash";

    public static final String DATA_URL = "url";

    public static final String DATA_TITLE = "title";

    public static final String DATA_USE_COOKIE = "use_cookie";
    public static final String DATA_RENEW = "renew";

    private String url;

    private String title;

    private boolean fromSplash;

    /**
     * Defaults match the defaults passed to getBooleanExtra, so an intent without these extras
     * sets cookies and does not clear them.
     */
    private boolean useCookie = true;
    private boolean renew = false;

    private void clearCookie() {
        Logger2.logTrace(logTag);
        // removeAllCookies runs without a callback, and flush writes the cookie store to
        // persistent storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    @Override
    public void initViewOnCreate() {

        // 获取页面跳转时传递的参数
        Intent intent = getIntent();

        // With no intent there is nothing to load, so the page goes straight to the fail state.
        if(intent != null) {
        
            // 跳转链接
            this.url = getIntent().getStringExtra(DATA_URL);
    
            // 标题
            this.title = getIntent().getStringExtra(DATA_TITLE);
            Logger2.logInfo(logTag, "url="+url+", title="+title);

            // 是否从SplashActivity传入的
            fromSplash = getIntent().getBooleanExtra(DATA_FROM_SPLASH, false);

            // 是否使用cookie
            this.useCookie = intent.getBooleanExtra(DATA_USE_COOKIE, true);
            // 是否重新登录
            this.renew = intent.getBooleanExtra(DATA_RENEW, false);

            // Both extras are needed; for example, a URL with no title still ends in the fail
            // state.
            if(url != null && title != null) {

                if(!this.url.startsWith("http")) {
                    // 非http链接交给外部应用打开
                    if (openExternally(this.url)) {
                        // The activity closes only when openExternally reports true; otherwise it
                        // stays open in the fail state.
                        finish();
                    } else {
                        // 设置加载失败状态
                        this.setLoadUrlFail();
                    }
                } else {
                    // 设置工具栏
                    this.setToolbar(title, false);
                    // 设置webview加载时不显示任何控件
                    this.setLoadUrlAllHide();

                    // 使用cookie
                    if (this.useCookie) {
                        this.setWebviewCookie(this.url);
                    }
                    // 重新登录
                    if (this.renew) {
                        // Clearing runs after the cookie setup above when both flags are true.
                        clearCookie();
                    }
                    // 加载url
                    this.loadUrl(this.url);
                }
            } else {
            
                // 设置加载失败状态
                this.setLoadUrlFail();
            }
        } else {
            // 设置加载失败状态
            this.setLoadUrlFail();
        }
    }

    @Nullable
    @Override
    public RequestViewModel initViewModel() {
        // This screen uses no view model.
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before the window setup and the shared creation steps run.
        this.setContentView(R.layout.activity_common_webview);

        // 初始化status bar, navigation bar
        this.initWindow(false,
                true,
                false,
                true);

        this.onCreateInit(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean onToolbarBackBtnClicked() {

        // When opened from the splash screen, back starts the main activity and returns true to
        // mark the event handled; otherwise it returns false.
        if(fromSplash) {
            SplashActivity.startMainActivity(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean onWebviewBack() {

        // Same rule as the toolbar back button, applied to web view back.
        if(fromSplash) {
            SplashActivity.startMainActivity(this);
            return true;
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Unlike initViewOnCreate, url and title here are locals, so the url and title fields keep
        // the first intent's values. A null url or title leaves the current page as it is instead
        // of showing the fail state.
        if(intent != null) {

            // 跳转链接
            String url = intent.getStringExtra(DATA_URL);

            // 标题
            String title = intent.getStringExtra(DATA_TITLE);
            Logger2.logInfo(logTag, "url="+url+", title="+title);

            // The flag fields are overwritten, so the back behavior follows the latest intent.
            fromSplash = intent.getBooleanExtra(DATA_FROM_SPLASH, false);

            // 是否使用cookie
            this.useCookie = intent.getBooleanExtra(DATA_USE_COOKIE, true);
            // 是否重新登录
            this.renew = intent.getBooleanExtra(DATA_RENEW, false);

            if(url != null && title != null) {

                if(!url.startsWith("http")) {
                    // 非http链接交给外部应用打开
                    openExternally(url);
                    // A non-http link opens externally without finishing, leaving the page already
                    // loaded in place.
                    return;
                }

                // 设置工具栏
                this.setToolbar(title, false);
                // 设置webview加载时不显示任何控件
                this.setLoadUrlAllHide();

                // 使用cookie
                if (this.useCookie) {
                    this.setWebviewCookie(url);
                }
                // 重新登录
                if (this.renew) {
                    clearCookie();
                }
                // 加载url
                this.loadUrl(url);
            }
        }
    }

}
