// Stand-in for the company's web pages that the bundled client opens (help centre, user agreement, privacy policy, SDK list, app info, open-source licences, the CAS sign-in landing pages): plain small HTML pages.
package stubs.server;

import java.util.Map;

/**
 * The pages live on the company server (AppConfig.getActiveUrl(), the setting mioa.corp): the
 * client opens /h5/help/ from its drawer, router and Wi-Fi help, the About screen's items and the
 * company's agreements (Corp.AGREEMENTS) link to the /h5/ pages, and the CAS sign-in returns to
 * /multiple-pages/cas-loading.html with its ticket, which the page hands to the app's bridge.
 */
public class CorpPages {

    /** An HTML answer; Main writes it as text/html instead of JSON. */
    public record Page(String html) {
    }

    // path, title, body
    static final String[][] PAGES = {
            {"/h5/help/", "帮助中心", "<h2>常见问题</h2><p>登录：使用企业账号与密码登录，需要时按提示完成短信或动态口令验证。</p>"
                    + "<p>动态口令：登录后在首页查看，每 30 秒刷新一次。</p>"
                    + "<p>网络问题：在侧边栏打开网络诊断，或通过问题反馈联系管理员。</p>"},
            {"/h5/protocol/", "用户协议", "<p>使用本应用即表示你同意遵守企业的信息安全制度，仅将本应用用于工作。</p>"},
            {"/h5/privacy/", "隐私政策", "<p>为完成企业身份认证与安全接入，本应用会收集设备标识、设备名称、网络状态与登录信息，仅用于企业内网访问与账号安全。</p>"},
            {"/h5/sdk/", "第三方 SDK 列表", "<ul><li>OkHttp：网络请求</li><li>Gson：数据解析</li><li>ZXing：扫码</li><li>Glide：图片加载</li></ul>"},
            {"/h5/app/", "应用信息", "<p>企业安全接入客户端：身份认证、动态口令、VPN 与企业 Wi-Fi 接入。</p>"},
            {"/h5/opensource/", "开源许可", "<p>本应用使用的开源软件及其许可证：OkHttp、Retrofit（Apache 2.0），Gson（Apache 2.0），ZXing（Apache 2.0）。</p>"},
            {"/multiple-pages/partner-loading.html", "登录中", "<p>登录中…</p>"},
            {"/multiple-pages/cas-loading.html", "登录中", "<p>登录中…</p><script>"
                    + "var t = new URLSearchParams(location.search).get('ticket');"
                    + "if (t) location.href = 'jsbridge://xiaomi/login?ticket=' + encodeURIComponent(t);</script>"},
    };

    static void register(Map<String, Main.Handler> routes) {
        for (String[] p : PAGES) {
            routes.put(p[0], r -> page(p[1], p[2]));
        }
    }

    static Page page(String title, String body) {
        return new Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1>" + body + "</body></html>");
    }
}
