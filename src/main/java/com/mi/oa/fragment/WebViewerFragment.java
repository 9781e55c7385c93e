/*
 * Shows a web page inside a fragment, set up from the host activity's intent extras (url,
 * fullscreen, titlebar, goback, menu), which are read before the WebView is built. The WebView
 * clients track load progress and the current page address. They send non-http links to other
 * apps. They also intercept navigation to the CAS host so a ticket cookie can be fetched and
 * installed before the page loads again. Pages on the app server's domain can call the "accesslog"
 * script interface to get the user's auth data and to post to the server, receiving the reply
 * through a named script callback. Downloads go to the system DownloadManager, with one completion
 * receiver per download kept in a list until it completes or the fragment is destroyed.
 */
package com.mi.oa.fragment;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mi.oa.R;
import com.mi.oa.activity.HostMainActivity;
import com.mi.oa.appUpdate.AppUpdateService;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.BaseMenuEntity;
import com.mi.oa.lib.common.net.OnVolleyResultListener;
import com.mi.oa.lib.common.net.VolleyRequest;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.Coder;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.login.RequestController;
import com.mi.oa.login.SecurityUtil;
import com.mi.oa.login.entity.BaseResult;
import com.mi.oa.login.entity.CasWebTGCInfo;
import com.mi.oa.netRequest.subscribers.NetRequestCallback;
import com.mi.oa.util.MainApiHelper;
import com.mi.oa.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewerFragment extends BaseNewModuleFragment {

    /**
     * Also used as the Volley request tag in the script interface's post method.
     */
    public static final String TAG = WebViewerFragment.class.getName();

    private View mContentView;
    private Context mContext;
    WebView mWebView;
    private String url;
    /**
     * True once a page has finished loading. onPageStarted and any progress below 100 clear it,
     * and the title bar button reads it to choose between reload and stop.
     */
    private boolean loadFinish = false;
    // 当前页面地址，脚本接口据此判断页面是否属于本应用的服务器
    private volatile String pageUrl;

    private ProgressBar mProgressBar;
    /**
     * Depending on mIsGoback, this button either finishes the fragment or reloads or stops the
     * page; handleBundleData picks its icon to match.
     */
    private ImageView reloadBtn;//标题栏按钮

    /**
     * These defaults apply when the intent has no extras; when extras exist but lack a key,
     * initData writes the same defaults.
     */
    private boolean mIsTitleBarShow = true;
    private boolean mIsGoback = true;
    private boolean mIsMenuShow = true;
    private boolean mIsFullScreen = false;

    /**
     * Set when fetching or installing the CAS cookie fails. Once true, shouldProcessCASCookie
     * returns false, so the reload in processCASCookies is not intercepted again and cannot loop.
     */
    private boolean isCASCookieProcessFailed;

    /**
     * Receivers registered on the activity for pending downloads. Each removes itself when its
     * download completes, and onDestroy unregisters whatever is left.
     */
    private final ArrayList<BroadcastReceiver> mDownloadReceivers = new ArrayList<>();

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_webviewer, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

        setContentShown(true);
        // initData must run before initView: initView validates url, handleBundleData reads the
        // flags, and userAuthSSO creates mHandler before the script interface is exposed.
        initData();
        initView();
        initListener();
    }

    @Override
    public void onDestroy() {
        // The receivers were registered on the activity, so they are unregistered there; otherwise
        // they would outlive the fragment.
        if (getActivity() != null) {
            for (BroadcastReceiver receiver : mDownloadReceivers) {
                getActivity().unregisterReceiver(receiver);
            }
        }
        mDownloadReceivers.clear();
        super.onDestroy();
    }

    private void initListener() {
        // With goback the button closes the fragment. Otherwise it reloads a finished page, or
        // stops a loading one and marks it finished so the next press reloads.
        reloadBtn.setOnClickListener(v -> {
            if (mIsGoback) {
                super.finish();
            } else {
                if (loadFinish) {
                    mWebView.reload();
                } else {
                    mWebView.stopLoading();
                    loadFinish = true;
                }
            }
        });
        //初始化点击事件
        getPopupListView().setOnItemClickListener(mOnItemClickListener);
    }

    private void initView() {
        // A url that does not match the web address pattern is replaced by a fixed default
        // address, after a toast.
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            MiToast.show(mContext,"网址格式错误,自动跳转到默认网站",Toast.LENGTH_SHORT);
            url = "http://www.portal.example";
        }
        reloadBtn = (ImageView) getBackButton();
        mWebView = (WebView) mContentView.findViewById(R.id.web_viewer);
        mWebView.setFocusable(true);
        mWebView.setOnKeyListener(keyListener);
        mProgressBar = (ProgressBar) mContentView.findViewById(R.id.webProgressBar);
        WebSettings webSettings = mWebView.getSettings();
        //设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        mWebView.setInitialScale(70);
        webSettings.setDomStorageEnabled(true);
        // 使用WebView内置的缩放组件
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);

        //LOAD_DEFAULT：根据cache-control决定是否从网络上取数据
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //滚动条覆盖在内容区域外侧
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Page scripts reach this object as accesslog; getAuthInfo and post check isOwnPage before
        // acting.
        mWebView.addJavascriptInterface(new AccessLogJavaScriptInterface(), "accesslog");
        mWebView.setWebChromeClient(new NewWebChromeClient());
        mWebView.setWebViewClient(new NewWebViewClient());
        // The lambda's url is the download address and shadows the field; only http and https
        // addresses reach DownloadManager.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (!URLUtil.isNetworkUrl(url)) {
                return;
            }
            ToastUtil.showToast(getContext(), R.string.start_to_download);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setAllowedOverMetered(true);
            request.setVisibleInDownloadsUi(true);
            request.setAllowedOverRoaming(true);
            //根据url和响应头推测文件名
            //存放路径统一放到系统的download文件夹里面
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
            Log.e("fileName:{}", fileName);
            // Saves under the public Downloads directory with the guessed name. For example, a
            // content disposition of attachment; filename=report.pdf gives report.pdf.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            DownloadManager dManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            //将下载任务加入下载队列，否则不会进行下载
            long downloadId = dManager.enqueue(request);

            // ACTION_DOWNLOAD_COMPLETE is broadcast for every download, so each receiver keeps its
            // own id and ignores the others.
            DownloadCompleteReceiver receiver = new DownloadCompleteReceiver(fileName);
            receiver.downloadId = downloadId;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered only while an activity is attached; without one the download still runs,
            // but no completion toast appears.
            if (getActivity() != null) {
               getActivity().registerReceiver(receiver, intentFilter);
               mDownloadReceivers.add(receiver);
            }
        });
        mWebView.loadUrl(url);

        handleBundleData();
    }

    /**
     * Shows the saved path once its own download completes, then unregisters itself.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {

        private String downloadFileName;
        /**
         * Holds -1 until it is assigned right after enqueue, which happens before the receiver is
         * registered.
         */
        private long downloadId = -1;

        public DownloadCompleteReceiver(String downloadFileName) {
            this.downloadFileName = downloadFileName;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("onReceive. intent:{}", intent != null ? intent.toUri(0) : null);
            String action = intent != null ? intent.getAction() : null;
            long id = intent != null ? intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) : -1;
            // Reacts only to its own download, and only while the fragment has an activity;
            // otherwise it stays registered for onDestroy to remove.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
                    && id == downloadId
                    && getActivity() != null) {
                // 下载完成
                ToastUtil.showToast(getActivity(),
                        WebViewerFragment.this.getString(R.string.download_complite) + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + downloadFileName);
                // Leaving the list before unregistering keeps onDestroy from unregistering it a
                // second time, which would throw IllegalArgumentException.
                mDownloadReceivers.remove(this);
                getActivity().unregisterReceiver(this);
            }
        }
    }

    //处理来自param的数据
    private void handleBundleData() {
        // Fullscreen takes precedence: the title bar is hidden and the window gets the fullscreen
        // flag, and titlebar, goback and menu apply only when not fullscreen.
        if (mIsFullScreen) {
            getTitleBar().setVisibility(View.GONE);
            //隐藏状态栏
            //定义全屏参数
            int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (getActivity() != null) {
                //获得Window对象
                Window window = getActivity().getWindow();
                //设置当前显示为全屏
                window.setFlags(flag, flag);
            }
        } else if (mIsTitleBarShow) {
            // The icon matches what initListener makes the button do: a back arrow when it
            // finishes, a reload icon when it reloads or stops.
            if (mIsGoback) {
                reloadBtn.setImageDrawable(getResources().getDrawable(R.mipmap.host_top_back));
            } else {
                reloadBtn.setImageDrawable(getResources().getDrawable(R.mipmap.host_bt_reload));
            }
            //菜单按钮
            if (mIsMenuShow) {
                getMenuButton().setVisibility(View.VISIBLE);
            } else {
                getMenuButton().setVisibility(View.GONE);
            }
        } else {
            //隐藏标题栏
            getTitleBar().setVisibility(View.GONE);
        }
    }

    /**
     * Extras come from the host activity's intent, not from fragment arguments; without extras the
     * flags keep their field defaults.
     */
    private void initData() {
        Bundle extra = null;
        if (getActivity() != null) {
            extra = getActivity().getIntent().getExtras();
        }
        if (extra != null) {
            url = extra.getString("url");
            mIsFullScreen = extra.getBoolean("fullscreen", false);
            mIsTitleBarShow = extra.getBoolean("titlebar", true);
            mIsGoback = extra.getBoolean("goback", true);
            mIsMenuShow = extra.getBoolean("menu", true);
        }
        // Runs even without extras, because the script interface needs mHandler and the auth
        // values.
        userAuthSSO();
    }

    /**
     * Caps the title at 15 characters: a 20-character title shows its first 15 plus an ellipsis,
     * while a 15-character one is shown whole.
     */
    private void setWebTitle(String webTitle) {
        setTitle(webTitle.length() > 15 ? webTitle.substring(0, 15) + "…" : webTitle);
    }

    /**
     * 自己重写WebViewClient类
     * 处理网页的请求、错误等。
     */
    private class NewWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadFinish = false;
            // isOwnPage checks pageUrl, so script calls are judged by the page now loading,
            // including each redirect that starts a new page.
            pageUrl = url;
        }

        // 非http链接交给系统处理，CAS页面先补充Cookie再加载
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the url itself.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // Any scheme not starting with http, such as tel: or mailto:, goes to an external
            // activity; the navigation is consumed even when no activity can handle it.
            if (!url.startsWith("http")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (shouldProcessCASCookie(url)) {
                processCASCookies(url);
                return true;
            }

            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any SSL error cancels the load, so the page is not shown.
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadFinish = true;
        }
    }

    //WebChromeClient主要辅助WebView处理Javascript的对话框、网站图标、网站标题、加载进度等。
    private class NewWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress below 100 means a load is under way, so the reload button will stop rather
            // than reload.
            if (newProgress < 100) {
                loadFinish = false;
            }
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
            }
            mProgressBar.setProgress(newProgress);//设置进度值
            mProgressBar.postInvalidate();
        }

        //获取Web页中的标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An empty title falls back to the fragment's start url field, not the current page
            // address.
            if (title == null || title.equals("")) {
               setWebTitle(url);
            } else {
               setWebTitle(title);
            }
        }
    }

    /**
     * 自己定义一个用于javascript调用的接口。
     */
    class AccessLogJavaScriptInterface {
        private AccessLogJavaScriptInterface() {
            super();
        }

        /**
         * Runs on the WebView's background thread. It returns an empty string unless the current
         * page is on the app server's domain; otherwise it returns a JSON object with uid,
         * auth_md5, auth and, when stored, login_s.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public String getAuthInfo() {
            String result = "";
            if (!isOwnPage()) {
                return result;
            }
            try {
                JSONObject info = new JSONObject();
                info.put("uid", uid);
                info.put("auth_md5", authMd5);
                info.put("auth", auth);

                Map<String, String> map = UserAuthService.getInstance().getUserAuth();
                if (map != null) {
                    info.put("login_s", map.get("login_s"));
                }
                result = info.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void showToast(final String message) {
            // Script interface calls arrive off the main thread, so UI work is posted to mHandler
            // on the main looper.
            mHandler.post(() -> MiToast.show(getActivity(), message, Toast.LENGTH_SHORT));
        }

        /**
         * Posts to the app server and hands the JSON reply to the page's named script function.
         * param is a JSON array of key/value objects; for example, [{"key":"id","value":"7"}]
         * sends id=7.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void post(final String urlPath, final String param, final String funName) {
            // The domain check runs on the calling thread, before anything is posted.
            if (!isOwnPage()) {
                return;
            }
            mHandler.post(() -> {
                LogUtil.d("Frida", "urlPath = " + urlPath + "  param = " + param + "  funName = " + funName);
                if (TextUtil.isEmpty(urlPath)) {
                    MiToast.show(mContext, "接口地址为空！", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtil.isEmpty(funName)) {
                    MiToast.show(mContext, "回调方法为空！", Toast.LENGTH_SHORT);
                    return;
                }

                Map<String, String> paramMap = new HashMap<>();

                if (!TextUtil.isEmpty(param)) {

                    try {
                        // A JSONException stops parsing, but entries read before the failure are
                        // still sent.
                        JSONArray array = new JSONArray(param);
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject obj = (JSONObject) array.get(i);
                            paramMap.put(obj.getString("key"), obj.getString("value"));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                final String jsName = funName;
                String path = urlPath;
                // A relative path gets a leading slash, so both api/list and /api/list become HOST
                // followed by /api/list.
                if (!path.startsWith("/")) {
                    path = "/" + path;
                }
                String url = MainApiHelper.HOST + path;
                VolleyRequest.requestPost(mContext, url, TAG, paramMap, new OnVolleyResultListener() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            LogUtil.d(TAG, "response=" + response.toString());
                            setContentShown(true);
                            // 以转义后的字符串字面量传给页面回调
                            mWebView.loadUrl("javascript:" + jsName + "(" + JSONObject.quote(response.toString()) + ")");

                        } catch (Exception e) {
                            handleError(e);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        try {
                            // Errors go to the base class handler; the page's callback is not
                            // called on failure.
                            handleVolleyError(error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            });
        }


        @SuppressWarnings("unused")
        @JavascriptInterface
        public void downLoadApk(final String urlPath) {
            // Opens the address with ACTION_VIEW, leaving whichever app handles it to download or
            // show it.
            mHandler.post(() -> {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(urlPath));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            });
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void jumpBrowser(final String urlPath) {
            mHandler.post(() -> {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(urlPath));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // The fragment finishes even when no activity could open the address.
                WebViewerFragment.super.finish();
            });
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void appUpdate(final String silent) {
            mHandler.post(() -> {
                FragmentActivity activity = getActivity();
                if (activity instanceof HostMainActivity) {
                    // Acts only when hosted by HostMainActivity: "1" selects startServiceByUser,
                    // and any other value, including null, selects startService.
                    if ("1".equals(silent)) {
                        AppUpdateService.startServiceByUser(activity);
                    } else {
                        AppUpdateService.startService(activity);
                    }
                }
            });
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void finish() {
            // Unlike the other methods, this calls finish directly on the calling thread rather
            // than through mHandler.
            WebViewerFragment.super.finish();
        }
    }

    /**
     * Main-looper handler created in userAuthSSO; the script interface methods post their UI work
     * to it.
     */
    private Handler mHandler;

    /**
     * 用户SSO
     */
    private String authMd5;
    /**
     * Read once in userAuthSSO and returned by getAuthInfo; authMd5 is the MD5 of auth, or an
     * empty string when auth is absent.
     */
    private String auth;
    private String uid;

    /**
     * Copies the login uid and auth when initData runs, so getAuthInfo keeps returning these
     * values for the fragment's lifetime.
     */
    private void userAuthSSO() {
        Map<String, String> map = UserAuthService.getInstance().getUserAuth();
        uid = map.get("login_uid");
        auth = map.get("login_auth");
        authMd5 = auth == null ? "" : Coder.md5(auth);
        mHandler = new Handler(Looper.getMainLooper());

    }


    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back first walks the WebView history. With none left, it calls the activity's back
            // handling and returns false, so the event is not marked as consumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    } else {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                }
            }
            return false;
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            dismissPopupWindow();
            // Positions follow the order of getPopupStringArrayList: 0 shares, 1 opens in another
            // app, 2 copies, 3 goes back. All of them use the start url, not the current page.
            switch (position) {
                case 0:
                    Intent textIntent = new Intent();
                    textIntent.setAction(Intent.ACTION_SEND);
                    textIntent.putExtra(Intent.EXTRA_TEXT, url);
                    textIntent.setType("text/plain");
                    startActivity(textIntent);
                    break;
                case 1:
                    Intent webIntent = new Intent("android.intent.action.VIEW");
                    webIntent.setData(Uri.parse(url));
                    startActivity(webIntent);
                    break;
                case 2:
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm != null) {
                        cm.setPrimaryClip(ClipData.newPlainText(null, url));
                        MiToast.show(mContext, "已复制到剪贴板", Toast.LENGTH_SHORT);
                    }
                    break;
                case 3:
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    break;
            }
        }
    };
    //添加弹出菜单
    @Override
    protected ArrayList<BaseMenuEntity> getPopupStringArrayList() {
        String[] popupString = getResources().getStringArray(R.array.web_viewer_menu_items);
        ArrayList<BaseMenuEntity> list = new ArrayList<BaseMenuEntity>();
        // The four icons pair by index with the string array, which needs at least four entries;
        // these indexes are the positions onItemClick switches on.
        int[] res = new int[]{R.mipmap.bt_share, R.mipmap.bt_earth,R.mipmap.bt_file,R.mipmap.bt_logo_out};
        for (int i = 0; i < res.length; i++) {
            list.add(new BaseMenuEntity(res[i], popupString[i]));
        }
        return list;
    }

    /**
     * 页面是否在本应用服务器（MainApiHelper.HOST）的域名下：服务器为 api.corp.example 时 portal.corp.example 的页面也是；
     * 服务器以 IP 配置时只有该地址
     */
    private boolean isOwnPage() {
        // pageUrl is volatile because onPageStarted writes it on the main thread while script
        // interface methods read it on the WebView's background thread. If no page has started,
        // the result is false.
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        String ownHost = Uri.parse(MainApiHelper.HOST).getHost();
        // Drops the first label unless the host is an IP address. For example, api.corp.example
        // gives corp.example, which matches corp.example and portal.corp.example but not
        // othercorp.example. A host without a dot is kept whole, since indexOf returns -1.
        String domain = Patterns.IP_ADDRESS.matcher(ownHost).matches() ? ownHost : ownHost.substring(ownHost.indexOf('.') + 1);
        return host != null && (host.equals(domain) || host.endsWith("." + domain));
    }

    private boolean shouldProcessCASCookie(@NonNull String url) {
        // True only when no earlier attempt failed, the url is on the CAS host, a login TGC is
        // stored, and the WebView has no TGC2 cookie there.
        if (!isCASCookieProcessFailed
                && url.startsWith("https://cas.corp.example")) {
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager == null) {
                return false;
            }
            if (TextUtils.isEmpty(SecurityUtil.getCasLoginInfo("login_cas_tgc"))) {
                return false;
            }
            String cookieGot = cookieManager.getCookie("https://cas.corp.example");
            // The "; " prefix lets the first cookie match too: "TGC2=a; nonce=b" becomes ";
            // TGC2=a; nonce=b", while a name such as XTGC2 does not match.
            return StringUtil.isEmpty(cookieGot) || !("; " + cookieGot).contains("; TGC2=");
        }
        return false;
    }

    /**
     * Fetches a web ticket and reloads the intercepted url whatever the outcome.
     */
    private void processCASCookies(String url) {
        RequestController.generateWebTGC(this, new NetRequestCallback<BaseResult<CasWebTGCInfo>>() {
            @Override
            public void onSuccess(@NonNull BaseResult<CasWebTGCInfo> result) {
                if (result.isSuccess()) {
                    // setCASCookies's return value decides success; any other outcome marks
                    // failure so the reload is not intercepted again.
                    isCASCookieProcessFailed = !setCASCookies(result.getData());
                } else {
                    isCASCookieProcessFailed = true;
                    ToastUtil.showToast(getActivity(), result.getMsg());
                }
            }

            @Override
            public void onResultNull() {
                isCASCookieProcessFailed = true;
            }

            @Override
            public void onError(Throwable e) {
                isCASCookieProcessFailed = true;
                e.printStackTrace();
            }

            @Override
            public void onFinish() {
                // Reloads after success and failure alike. On success the cookie is now present,
                // and on failure the flag is set, so shouldProcessCASCookie lets this load through
                // either way.
                mWebView.loadUrl(url);
            }
        });
    }

    private boolean setCASCookies(CasWebTGCInfo data) {
        // Writes the TGC2, nonce and DT2 cookies for the CAS host. If a login TGC is stored, it
        // then saves the new nonce and expiry time; if none is stored, it returns false after the
        // cookies have already been written.
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager == null) {
            return false;
        }

        String sub_tgc = data.getSub_tgc();
        cookieManager.setCookie("https://cas.corp.example", "TGC2=" + sub_tgc);
        String sub_nonce = data.getSub_nonce();
        cookieManager.setCookie("https://cas.corp.example", "nonce=" + sub_nonce);
        String sub_device = data.getSub_device();
        cookieManager.setCookie("https://cas.corp.example", "DT2=" + sub_device);

        String oldTgc = SecurityUtil.getCasLoginInfo("login_cas_tgc");
        if (TextUtils.isEmpty(oldTgc)) {
            return false;
        }
        String nonce = data.getNonce();
        SecurityUtil.saveCASInfo(nonce, "login_cas_nonce");

        SecurityUtil.saveCASInfo(String.valueOf(data.getUpdated_expire_time()), "login_cas_expire_time");
        return true;
    }

}
