/*
 * Applies one shared zoom setup to every instance: pinch zoom is enabled while the on-screen zoom
 * buttons stay hidden.
 */
package cn.dalnevel.xiaomi.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 复写后进行了统一设置
 */

public class MWebView extends WebView {

    public MWebView(Context context) {
        super(context);
        initWebSettings();
    }

    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebSettings();
    }

    public MWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebSettings();
    }

    /**
     * Called at the end of every constructor, so views inflated from XML get the same settings as
     * ones created in code.
     */
    private void initWebSettings() {
        WebSettings settings = getSettings();
        settings.setBuiltInZoomControls(true);//启用内置缩放机制
        settings.setSupportZoom(true);//支持缩放
        settings.setDisplayZoomControls(false);//不显示屏幕上的缩放控件
    }
}
