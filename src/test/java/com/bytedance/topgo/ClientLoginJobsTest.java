package com.bytedance.topgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
 * The bundled client's start and its sign-in jobs, against the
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
     * Start: a new install asks for the company code first; once a company is activated without a
     * login setting, the launcher of this build (its company server built in) goes to the CAS web
     * login; a build that names none asks for the company code.
     */
    @Test
    public void launcherOpensActivationThenTheCasLogin() throws Exception {
        CacheManager.getInstance().saveLoginBoolean("lgn", false); // a fresh install: nobody signed in
        CacheManager.getInstance().putGlobalString("activate_host", "");
        CacheManager.getInstance().putGlobalString("login_version", "");
        SplashActivity fresh = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ActivateActivity.class.getName(), nextStarted(fresh).getComponent().getClassName());

        CacheManager.getInstance().putGlobalString("activate_host", System.getProperty("mioa.corp"));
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

    /** The login page the launcher's activation opens (a new install). */
    static LoginV2Activity loginPage() throws Exception {
        LoginV2Activity login = ClientSignInJobsTest.open(ClientSignInJobsTest.activate("stand-in-corp"), LoginV2Activity.class);
        // the form is filled once the page has both its answers (ClientSignInJobsTest.answered); a late one builds it again
        StubSession.until(() -> ClientSignInJobsTest.answered(login) && login.findViewById(R.id.login_btn_next) != null
                && login.findViewById(R.id.et_pwd_login_account).getVisibility() == View.VISIBLE);
        return login;
    }

    /** Types an account and a password on the password tab and taps "next" (agreeing to the terms). */
    static void passwordLogin(LoginV2Activity login, String account, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.et_pwd_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.password_input).findViewById(R.id.et_pwd)).setText(password);
        click(login.findViewById(R.id.login_btn_next));
        if (!login.isPrivacyChecked()) {
            agree();
        }
    }

    /**
     * The page lists the company's agreements; user name and password sign in
     * (the agreements agreed to), and the home page opens, keeps the user and its tools reach the
     * server signed in (feedback).
     */
    @Test
    public void passwordLoginSignsInAndOpensHome() throws Exception {
        LoginV2Activity login = loginPage();
        StubSession.until(() -> SignedInClient.findText(login.getWindow().getDecorView(), "隐私政策") != null);
        assertNotNull(SignedInClient.findText(login.getWindow().getDecorView(), "用户协议"));
        // Not agreed yet: "next" asks in a dialog whose agreements are links to their pages.
        ((EditText) login.findViewById(R.id.et_pwd_login_account)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.password_input).findViewById(R.id.et_pwd)).setText("Passw0rd!");
        click(login.findViewById(R.id.login_btn_next));
        StubSession.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView terms = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertFalse(terms.getText().toString(), terms.getText().toString().contains("<a"));
        int at = terms.getText().toString().indexOf("隐私政策");
        ((android.text.Spanned) terms.getText()).getSpans(at, at + 1, android.text.style.ClickableSpan.class)[0].onClick(terms);
        assertEquals(StubSession.base() + "/h5/privacy/", nextStarted(login).getStringExtra("url"));
        passwordLogin(login, "zhangsan", "Passw0rd!");
        MainActivity main = SignedInClient.mainScreen(nextStarted(login));
        StubSession.until(() -> CacheManager.getInstance().getLoginBoolean("lgn", false)
                && !CacheManager.getInstance().getLoginString("mi_uid", "").isEmpty());
        assertFalse(main.isFinishing());
        assertEquals("你好，张三", ((TextView) main.getMHomeFragment().getView().findViewById(R.id.tv_welcome)).getText().toString());
        Intent open = ClientPortalJobsTest.tool(main, "corplink://feedback");
        com.bytedance.topgo.activity.FeedbackActivity page = Robolectric.buildActivity(com.bytedance.topgo.activity.FeedbackActivity.class, open).setup().get();
        int before = ClientHomeJobsTest.reports("feedback").size();
        ((EditText) page.findViewById(R.id.feedback_content_et_id)).setText("登录后反馈");
        page.findViewById(R.id.submit_button).performClick();
        StubSession.until(page::isFinishing);
        assertEquals(before + 1, ClientHomeJobsTest.reports("feedback").size());
        assertEquals(stubs.server.People.byUsername("zhangsan").uid(), ClientHomeJobsTest.reports("feedback").get(before).get("uid"));
    }

    /**
     * "forgot password" opens the reset page with the company's first factor (mobile), the
     * others offered in a row below; the code sent to the account's mobile opens the page for the new password.
     */
    @Test
    public void forgotPasswordOpensTheFactorPage() throws Exception {
        LoginV2Activity login = loginPage();
        login.findViewById(R.id.tv_forget).performClick();
        Intent forget = nextStarted(login);
        assertEquals(com.bytedance.topgo.loginv2.activity.LoginV2ForgetPwdMfaActivity.class.getName(),
                forget.getComponent().getClassName());
        // Robolectric's clock starts near zero: a code sent "just now" would hold the send button back.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(5));
        Activity page = Robolectric.buildActivity(com.bytedance.topgo.loginv2.activity.LoginV2ForgetPwdMfaActivity.class,
                forget).setup().get();
        StubSession.until(() -> page.findViewById(R.id.layout_phone) != null && page.findViewById(R.id.layout_code_input) != null);
        // the other factors show side by side below: email, then back to SMS
        otherMethod(page, "邮箱验证码");
        StubSession.until(() -> page.findViewById(R.id.et_email_login_account) != null);
        otherMethod(page, "短信验证码");
        StubSession.until(() -> page.findViewById(R.id.layout_phone) != null);
        // the account's mobile gets a code; a wrong one is refused, the right one opens the new-password page
        ((EditText) page.findViewById(R.id.et_login_phone)).setText("13800000001");
        String code = ClientSignInJobsTest.smsCode("+8613800000001", () -> page.findViewById(R.id.tv_get_code).performClick());
        EditText field = page.findViewById(R.id.et_login_code);
        ShadowToast.reset();
        field.setText("000000".equals(code) ? "111111" : "000000");
        click(page.findViewById(R.id.login_btn_next));
        StubSession.until(() -> "验证码错误或已失效".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        field.setText(code);
        click(page.findViewById(R.id.login_btn_next));
        Intent reset = nextStarted(page);
        assertEquals(LoginV2ResetPwdActivity.class.getName(), reset.getComponent().getClassName());
        assertTrue(reset.getBooleanExtra("forget_password", false));
    }

    /** Error path: a wrong password shows the server's refusal and opens nothing. */
    @Test
    public void wrongPasswordIsRefusedOnThePage() throws Exception {
        LoginV2Activity login = loginPage();
        ShadowToast.reset();
        passwordLogin(login, "zhangsan", "wrong-password");
        StubSession.until(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    /** An account with MFA is sent to the MFA page with its factors (a row switches); its OTP signs in. */
    @Test
    public void accountWithMfaGoesToTheMfaStep() throws Exception {
        LoginV2Activity login = loginPage();
        passwordLogin(login, "zhaoliu", "Passw0rd!");
        Intent mfa = nextStarted(login);
        assertEquals(LoginV2MfaActivity.class.getName(), mfa.getComponent().getClassName());
        assertEquals("zhaoliu", mfa.getStringExtra("mfa_account"));
        assertTrue(((java.util.List<?>) mfa.getSerializableExtra("auth")).contains("otp"));
        // the user's dynamic code (a wrong one first) ends the login
        LoginV2MfaActivity page = Robolectric.buildActivity(LoginV2MfaActivity.class, mfa).setup().get();
        StubSession.until(() -> page.findViewById(R.id.et_otp_input) != null);
        // the other factors show side by side below: email, then back to the dynamic code
        otherMethod(page, "邮箱验证码");
        StubSession.until(() -> "邮箱验证".contentEquals(((TextView) page.findViewById(R.id.tv_mfa_label)).getText()));
        otherMethod(page, "请输入动态口令完成验证");
        StubSession.until(() -> page.findViewById(R.id.et_otp_input) != null);
        EditText otp = page.findViewById(R.id.et_otp_input);
        String code = serverTotp("zhaoliu");
        ShadowToast.reset();
        otp.setText("000000".equals(code) ? "111111" : "000000");
        click(page.findViewById(R.id.login_btn_next));
        StubSession.until(() -> "验证失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        otp.setText(code);
        click(page.findViewById(R.id.login_btn_next));
        assertEquals(MainActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        assertTrue(CacheManager.getInstance().getLoginBoolean("lgn", false));
    }

    /** Taps the entry that reads word in the other-method row, which shows both other factors. */
    static void otherMethod(Activity page, String word) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        androidx.recyclerview.widget.RecyclerView row = page.findViewById(R.id.list_mfa_type);
        assertEquals(2, row.getChildCount());
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView entry = row.getChildAt(i).findViewById(R.id.tv_mfa_type);
            if (word.contentEquals(entry.getText())) {
                entry.performClick();
                return;
            }
        }
        throw new AssertionError("no " + word + " in the row");
    }

    /** The user's company TOTP at the stub server's time. */
    static String serverTotp(String username) throws Exception {
        java.lang.reflect.Method secret = Class.forName("stubs.server.Bridge").getDeclaredMethod("otpSecret", stubs.server.People.User.class);
        secret.setAccessible(true);
        java.lang.reflect.Method totp = Class.forName("stubs.server.Corp").getDeclaredMethod("totp", String.class, long.class);
        totp.setAccessible(true);
        return (String) totp.invoke(null, secret.invoke(null, stubs.server.People.byUsername(username)), stubs.server.Main.now() / 30_000L);
    }

    /** An account still on its start password is sent to set a new one (skippable), and sets it. */
    @Test
    public void startPasswordLeadsToSettingANewOne() throws Exception {
        LoginV2Activity login = loginPage();
        passwordLogin(login, "lisi", "Passw0rd!");
        Intent reset = nextStarted(login);
        assertEquals(LoginV2ResetPwdActivity.class.getName(), reset.getComponent().getClassName());
        assertFalse(reset.getBooleanExtra("forget_password", true));
        assertFalse(reset.getBooleanExtra("force_password_change", true));
        // a new password, typed twice, replaces the start password and signs in
        LoginV2ResetPwdActivity page = Robolectric.buildActivity(LoginV2ResetPwdActivity.class, reset).setup().get();
        StubSession.until(() -> page.findViewById(R.id.login_password_set_input) != null);
        ((EditText) page.findViewById(R.id.login_password_set_input).findViewById(R.id.et_pwd)).setText("N3wpassword");
        ((EditText) page.findViewById(R.id.rep_password_input).findViewById(R.id.et_pwd)).setText("N3wpassword");
        click(page.findViewById(R.id.login_pwd_btn_next));
        assertEquals(MainActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        for (int i = 0; i < 40; i++) { // one home only
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertNull(shadowOf(page).peekNextStartedActivity());
        java.lang.reflect.Field passwords = Class.forName("stubs.server.Corp").getDeclaredField("PASSWORDS");
        passwords.setAccessible(true);
        assertEquals("N3wpassword", ((java.util.Map<?, ?>) passwords.get(null)).get(stubs.server.People.byUsername("lisi").uid()));
    }

    /**
     * The CAS web login hands its ticket to the app through the JS bridge; the app redeems
     * it, keeps the user and the OTP, and opens the home page.
     */
    @Test
    public void casTicketFromTheWebLoginSignsIn() throws Exception {
        SignedInClient.signIn("+8613800000001", "zhangsan"); // the launcher's page, to MainActivity
        StubSession.until(() -> CacheManager.getInstance().getLoginBoolean("lgn", false));
        assertTrue(CacheManager.getInstance().getLoginString("otp", "").startsWith("otpauth://totp/"));
    }
}
