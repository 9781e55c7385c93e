/*
 * Shows an advertisement page in a WebView whose URL and back behaviour come from the host
 * activity's intent extras. The top menu shares the page URL as plain text, and the back button
 * either finishes the activity or returns to MainActivity depending on the flag. Any download
 * started from the page is queued with the system DownloadManager as an APK saved in the public
 * Downloads folder.
 */
package com.mi.oa.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mi.oa.R;
import com.mi.oa.activity.MainActivity;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MiToast;
import com.mi.oa.lib.common.util.Utils;

import java.util.Date;

/**
 * 广告活动页面
 */
public class AdvertisementWebFragment extends BaseNewModuleFragment {
    public static final String TAG = "com.mi.oa.fragment.AdvertisementWebFragment";
    private View mContentView;

    private Context mContext;

    private String url;
    /**
     * 1：返回时关闭页面 2：返回时打开主页面
     */
    private int mFlag = 0;
    private WebView mWebView;
    private WebSettings mWebSetting;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle bundle) {
        mContentView = inflater.inflate(R.layout.fragment_advertisementweb, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        setContentShown(true);
        setMenuButtonImg(R.mipmap.top_share);
        getMenuButton().setOnClickListener(new ComponentClickListener());
        getBackButton().setOnClickListener(new ComponentClickListener());
        // initData must run first, because initView loads the url it sets.
        initData();
        initView();
    }

    private void initView() {
        mWebView = mContentView.findViewById(R.id.wv_advertisement);
        mWebView.loadUrl(url);

        mWebSetting = mWebView.getSettings();
        mWebSetting.setJavaScriptEnabled(true);
        // Starts the page at 70 percent zoom; the zoom controls and wide viewport let users
        // rescale it.
        mWebView.setInitialScale(70);

        mWebSetting.setSupportZoom(true);
        mWebSetting.setBuiltInZoomControls(true);
        mWebSetting.setUseWideViewPort(true);
        mWebView.setDownloadListener(new MiWebViewDownLoadListener());

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigation stays inside this WebView instead of being handed to another app.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 证书无效时不继续访问
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

    }

    /**
     * Extras are read from the hosting activity's intent, not from fragment arguments.
     */
    private void initData() {
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            // Appends an hour counter as a URL fragment, so the value changes once per hour:
            // 3,600,000,000 ms gives 3,600,000 s, then 60,000 min, then 1000 h, so the suffix is
            // "#v_=1000".
            url += "#v_=" + (new Date().getTime()) / 1000 / 60 / 60;
            LogUtil.d(TAG, "url=" + url);
            mFlag = bundle.getInt("flag");
            // Flag 1 shows the share title and flag 2 clears the title; other values leave the
            // title as it was.
            if (1 == mFlag) {
                setTitle(R.string.string_share_to_friends);
            } else if (2 == mFlag) {
                setTitle("");
            }
        }
    }

    /**
     * Handles both title-bar buttons; a separate instance is attached to each button.
     */
    class ComponentClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.host_titlebar_back:
                    // With flag 0 (no extras) or any value other than 1 and 2, the back button
                    // does nothing.
                    if (1 == mFlag) {
                        getActivity().finish();
                    } else if (2 == mFlag) {
                        // MainActivity is started before this activity finishes, so the back press
                        // leads there.
                        Intent intent = new Intent();
                        intent.setClass(mContext, MainActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    break;
                case R.id.host_titlebar_menu:
                    Intent menuShare = new Intent();
                    menuShare.setAction(Intent.ACTION_SEND);
                    // The shared text is the prefix string followed by the full URL, including the
                    // hourly #v_ suffix.
                    menuShare.putExtra(
                            Intent.EXTRA_TEXT,
                            getActivity().getString(R.string.title_share_prefix)
                                    + url);
                    menuShare.setType("text/plain");
                    startActivity(menuShare);

                    break;
            }

        }
    }

    class MiWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // The page's mime type, user agent and length are ignored; only the URL is passed on.
            MiToast.show(mContext, R.string.start_download,
                    Toast.LENGTH_LONG);
            download(url);
        }
    }

    public void download(String url) {
        String sdStatus = Environment.getExternalStorageState();
        // Without mounted external storage the user gets a toast and nothing is queued.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            MiToast.show(mContext, R.string.update_no_sd, Toast.LENGTH_SHORT);
            return;
        }
        DownloadManager downloadManager = (DownloadManager) mContext
                .getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));
        // Every download is labelled as an APK, whatever the server sends.
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(mContext.getResources().getString(
                R.string.host_app_name));
        request.setDescription(mContext.getResources().getString(
                R.string.self_confirm_dowloading));

        // The file name is the package name, an underscore and the current millis, such as
        // pkg_1700000000000.apk, so each download gets its own name unless two start in the same
        // millisecond.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                Device.PACKAGE + "_"
                        + System.currentTimeMillis() + ".apk");
        long downloadId = downloadManager.enqueue(request);
        // Only the latest queued id is kept; each new download overwrites the preference.
        Utils.Preference.setLongPref(mContext, "pref_download_id", downloadId);
    }

}
