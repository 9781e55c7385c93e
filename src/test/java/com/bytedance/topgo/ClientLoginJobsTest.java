package com.bytedance.topgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.topgo.activity.ActivateActivity;
import com.bytedance.topgo.activity.MainActivity;
import com.bytedance.topgo.activity.SplashActivity;
import com.bytedance.topgo.loginv2.activity.LoginV2Activity;
import com.bytedance.topgo.loginv2.activity.LoginV2MfaActivity;
import com.bytedance.topgo.loginv2.activity.LoginV2ResetPwdActivity;
import com.bytedance.topgo.utils.http.JsBridgeCallback;
import com.bytedance.topgo.view.LoadingButton;
import com.bytedance.topgo.xiaomi.MiLoginActivity;
import com.mi.oa.R;
import com.mi.oa.business.StubSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import unnamed.CacheManager;

/**
 * The bundled client's start and its sign-in jobs (client.md jobs 1, 2, 4, 5, 9), against the
 * stubs/server company server (Corp.java) and CAS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientLoginJobsTest {

    @Before
    public void setUp() throws Exception {
        StubSession.startServer();
        // A device has an ANDROID_ID (the client's device_id cookie); Robolectric's starts empty.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5e1f0c7d9a2b3c4d");
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        StubSession.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Answers the latest dialog with its positive button, as the user agrees. */
    static void agree() throws InterruptedException {
        StubSession.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    static void click(LoadingButton button) {
        button.binding.root.performClick();
    }

    /**
     * Start: the launcher of the client, with the build's own company server (this build names
     * one), goes to the CAS web login; a build that names none asks for the company code first.
     */
    @Test
    public void launcherOpensCasLoginOrActivationWhenNoServerIsBuiltIn() throws Exception {
        CacheManager.getInstance().saveLoginBoolean("lgn", false); // a fresh install: nobody signed in
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MiLoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        String server = System.getProperty("mioa.corp");
        System.setProperty("mioa.corp", "");
        CacheManager.getInstance().putGlobalString("activate_host", ""); // not activated yet
        try {
            SplashActivity noServer = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(ActivateActivity.class.getName(), nextStarted(noServer).getComponent().getClassName());
        } finally {
            System.setProperty("mioa.corp", server);
        }
    }

    /**
     * Job 1: the privacy notice is accepted, an unknown company code is refused, the stand-in's
     * code is confirmed and the login page its setting names (v1: login v2) opens.
     */
    @Test
    public void companyCodeActivatesAndOpensTheLoginPageItsSettingNames() throws Exception {
        ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class).setup().get();
        agree(); // the privacy notice, fetched from the server
        assertTrue(CacheManager.getInstance().getGlobalBoolean("privacy_status", false));

        EditText code = activate.findViewById(R.id.et_activate);
        Button verify = activate.findViewById(R.id.btn_verify);
        code.setText("no-such-corp");
        verify.performClick();
        StubSession.until(() -> "企业码不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(shadowOf(activate).peekNextStartedActivity() == null);

        Dialog notice = ShadowDialog.getLatestDialog();
        code.setText("stand-in-corp");
        verify.performClick();
        StubSession.until(() -> ShadowDialog.getLatestDialog() != notice && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_desp) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView message = confirm.findViewById(R.id.tv_desp);
        assertTrue(message.getText().toString().contains("测试公司"));
        confirm.findViewById(R.id.btn_positive).performClick();

        assertEquals(LoginV2Activity.class.getName(), nextStarted(activate).getComponent().getClassName());
        assertEquals("stand-in-corp", CacheManager.getInstance().getGlobalString("activate_code", ""));
        assertEquals(System.getProperty("mioa.corp"), CacheManager.getInstance().getGlobalString("activate_host", ""));
        assertEquals("v1", CacheManager.getInstance().getGlobalString("login_version", ""));
    }

    private static LoginV2Activity loginPage() throws InterruptedException {
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
        StubSession.until(() -> login.findViewById(R.id.login_btn_next) != null
                && login.findViewById(R.id.et_pwd_login_account).getVisibility() == View.VISIBLE);
        return login;
    }

    /** Types an account and a password on the password tab and taps "next" (agreeing to the terms). */
    private static void passwordLogin(LoginV2Activity login, String account, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.et_pwd_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.password_input).findViewById(R.id.et_pwd)).setText(password);
        click(login.findViewById(R.id.login_btn_next));
        if (!login.isPrivacyChecked()) {
            agree();
        }
    }

    /**
     * Jobs 2 and 12: the page lists the company's agreements; user name and password sign in
     * (the agreements agreed to), and the home page opens.
     */
    @Test
    public void passwordLoginSignsInAndOpensHome() throws Exception {
        LoginV2Activity login = loginPage();
        StubSession.until(() -> SignedInClient.findText(login.getWindow().getDecorView(), "隐私政策") != null);
        assertNotNull(SignedInClient.findText(login.getWindow().getDecorView(), "用户协议"));
        passwordLogin(login, "zhangsan", "Passw0rd!");
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        StubSession.until(() -> CacheManager.getInstance().getLoginBoolean("lgn", false));
    }

    /** Job 6: "forgot password" opens the reset page with the company's first factor (mobile). */
    @Test
    public void forgotPasswordOpensTheFactorPage() throws Exception {
        LoginV2Activity login = loginPage();
        login.findViewById(R.id.tv_forget).performClick();
        Intent forget = nextStarted(login);
        assertEquals(com.bytedance.topgo.loginv2.activity.LoginV2ForgetPwdMfaActivity.class.getName(),
                forget.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(com.bytedance.topgo.loginv2.activity.LoginV2ForgetPwdMfaActivity.class,
                forget).setup().get();
        StubSession.until(() -> page.findViewById(R.id.layout_phone) != null && page.findViewById(R.id.layout_code_input) != null);
    }

    /** Job 2, error path: a wrong password shows the server's refusal and opens nothing. */
    @Test
    public void wrongPasswordIsRefusedOnThePage() throws Exception {
        LoginV2Activity login = loginPage();
        ShadowToast.reset();
        passwordLogin(login, "zhangsan", "wrong-password");
        StubSession.until(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    /** Job 4: an account with MFA is sent to the MFA page with its factors. */
    @Test
    public void accountWithMfaGoesToTheMfaStep() throws Exception {
        LoginV2Activity login = loginPage();
        passwordLogin(login, "zhaoliu", "Passw0rd!");
        Intent mfa = nextStarted(login);
        assertEquals(LoginV2MfaActivity.class.getName(), mfa.getComponent().getClassName());
        assertEquals("zhaoliu", mfa.getStringExtra("mfa_account"));
        assertTrue(((java.util.List<?>) mfa.getSerializableExtra("auth")).contains("otp"));
    }

    /** Job 5: an account still on its start password is sent to set a new one (skippable). */
    @Test
    public void startPasswordLeadsToSettingANewOne() throws Exception {
        LoginV2Activity login = loginPage();
        passwordLogin(login, "lisi", "Passw0rd!");
        Intent reset = nextStarted(login);
        assertEquals(LoginV2ResetPwdActivity.class.getName(), reset.getComponent().getClassName());
        assertFalse(reset.getBooleanExtra("forget_password", true));
        assertFalse(reset.getBooleanExtra("force_password_change", true));
    }

    /**
     * Job 9: the CAS web login hands its ticket to the app through the JS bridge; the app redeems
     * it, keeps the user and the OTP, and opens the home page.
     */
    @Test
    public void casTicketFromTheWebLoginSignsIn() throws Exception {
        MiLoginActivity mi = Robolectric.buildActivity(MiLoginActivity.class).setup().get();
        JSONObject bridge = new JSONObject().put("action", "mi_login").put("ticket", casTicket("+8613800000001", "zhangsan"));
        new JsBridgeCallback(mi, new android.webkit.WebView(mi)).apply("login", bridge);
        assertEquals(MainActivity.class.getName(), nextStarted(mi).getComponent().getClassName());
        StubSession.until(() -> CacheManager.getInstance().getLoginBoolean("lgn", false));
        assertTrue(CacheManager.getInstance().getGlobalString("otp", "").startsWith("otpauth://totp/"));
    }

    /** A CAS service ticket, as the CAS web login page gets one (SMS code, then password). */
    static String casTicket(String phone, String username) throws Exception {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream seen = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(seen, true, "UTF-8"));
        try {
            post("/v2/api/app/sendMessage", "phone", phone, "device", "robolectric-device");
        } finally {
            System.setOut(out);
        }
        java.util.regex.Matcher sms = java.util.regex.Pattern
                .compile("SMS code for " + java.util.regex.Pattern.quote(phone) + ": (\\d{6})").matcher(seen.toString("UTF-8"));
        assertTrue(sms.find());
        String mark = post("/v2/api/app/verifyMessage", "phone", phone, "device", "robolectric-device",
                "sms_code", sms.group(1)).getJSONObject("data").getString("sms_mark");
        String password = java.util.Base64.getEncoder().encodeToString(new byte[128]);
        return post("/v2/api/app/login", "username", username, "password", password, "device", "robolectric-device",
                "app_id", "https://client.example", "sms_mark", mark).getJSONObject("data").getString("st");
    }

    static JSONObject post(String path, String... kv) throws Exception {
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
}
