package com.bytedance.topgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.topgo.activity.MainActivity;
import com.bytedance.topgo.bean.ActivateInfoBean;
import com.bytedance.topgo.viewmodel.ActivateViewModel;
import com.bytedance.topgo.xiaomi.MiLoginActivity;
import com.mi.oa.business.StubSession;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CacheManager;

/**
 * Test helper: the client activated on the stub company server (its activate call, stored as the
 * activation screen stores it) and signed in through the CAS login page its launcher opens (the page's
 * jsbridge://xiaomi/login with a CAS service ticket), which then opens the main screen.
 */
public final class SignedInClient {

    private SignedInClient() {
    }

    /** Activates and signs the user in; returns the intent the login page opened MainActivity with. */
    public static Intent signIn(String phone, String username) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubSession.startServer();
        // A device has an ANDROID_ID (the client's device_id cookie); Robolectric's starts empty.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e1f0c7d9a2b3c4d");
        ActivateViewModel activate = new ActivateViewModel(app);
        activate.match("stand-in-corp", false, false);
        StubSession.until(() -> activate.getPingResult().getValue() != null);
        ActivateInfoBean info = activate.getPingResult().getValue();
        CacheManager.getInstance().putGlobalString("activate_host", info.domain);
        CacheManager.getInstance().putGlobalString("activate_name", info.name);
        CacheManager.getInstance().putGlobalString("activate_code", "stand-in-corp");

        // Signed out, with no login setting cached (the build's own company): the launcher opens the CAS login page.
        CacheManager.getInstance().saveLoginBoolean("lgn", false);
        CacheManager.getInstance().saveLoginString("mi_uid", ""); // a logout leaves no host account of the last user
        CacheManager.getInstance().putGlobalString("login_version", "");
        com.bytedance.topgo.activity.SplashActivity splash = Robolectric.buildActivity(com.bytedance.topgo.activity.SplashActivity.class).setup().get();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(MiLoginActivity.class.getName(), page.getComponent().getClassName());
        MiLoginActivity login = Robolectric.buildActivity(MiLoginActivity.class, page).setup().get();
        // The CAS web login page (not rebuilt) leaves its ticket cookies in the WebView and calls the bridge.
        JSONObject cas = casLogin(phone, username);
        android.webkit.CookieManager.getInstance().setCookie("https://cas.example", "TGC2=" + cas.getString("tgc"));
        android.webkit.CookieManager.getInstance().setCookie("https://cas.example", "nonce=" + cas.getString("nonce"));
        String st = cas.getString("st");
        assertTrue(shadowOf(login.mWebView).getWebViewClient()
                .shouldOverrideUrlLoading(login.mWebView, "jsbridge://xiaomi/login?ticket=" + st));
        StubSession.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    public static MainActivity mainScreen(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The CAS login of the user on this device, as the CAS login page does it (SMS code, then login): st, tgc, nonce. */
    private static JSONObject casLogin(String phone, String username) throws Exception {
        String device = unnamed.AppConfig.getDeviceId(RuntimeEnvironment.getApplication()) + "-2";
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true, "UTF-8"));
        try {
            post("/v2/api/app/sendMessage", "phone", phone, "device", device);
        } finally {
            System.setOut(out);
        }
        Matcher sms = Pattern.compile("SMS code for " + Pattern.quote(phone) + ": (\\d{6})").matcher(seen.toString("UTF-8"));
        assertTrue(sms.find());
        String mark = post("/v2/api/app/verifyMessage", "phone", phone, "device", device,
                "sms_code", sms.group(1)).getJSONObject("data").getString("sms_mark");
        return post("/v2/api/app/login", "username", username, "password",
                Base64.getEncoder().encodeToString(new byte[128]), "device", device,
                "app_id", "https://www.api.miren.mi.com", "sms_mark", mark).getJSONObject("data");
    }

    private static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("mioa.cas") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The first shown view whose text contains the given text, or null. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
