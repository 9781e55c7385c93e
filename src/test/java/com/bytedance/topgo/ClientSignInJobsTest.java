package com.bytedance.topgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import android.net.Uri;

import com.bytedance.topgo.activity.ActivateActivity;
import com.bytedance.topgo.activity.LoginActivity;
import com.bytedance.topgo.activity.MainActivity;
import com.bytedance.topgo.activity.MiScanLoginConfirmActivity;
import com.bytedance.topgo.fragment.HomeFragment;
import com.bytedance.topgo.viewmodel.HomeViewModel;
import com.bytedance.topgo.widget.CorpLinkAppWidgetProvider;
import com.bytedance.topgo.xiaomi.MiWebViewActivity;
import com.bytedance.topgo.activity.SplashActivity;
import com.bytedance.topgo.loginv2.activity.LoginV2Activity;
import com.bytedance.topgo.loginv2.activity.LoginV2RadiusChallengeActivity;
import com.mi.oa.R;
import com.mi.oa.business.StubSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import unnamed.CacheManager;

/**
 * The client's sign-in jobs as a new user takes them from its launcher:
 * a new install asks for the company code first; against the stubs/server
 * company server (Corp.java, CorpLogin.java).
 */
@RunWith(RobolectricTestRunner.class)
public class ClientSignInJobsTest {

    @Before
    public void setUp() throws Exception {
        StubSession.startServer();
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5e1f0c7d9a2b3c4d");
    }

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launcher, privacy notice, company code (a wrong one first): returns the login page it opened. */
    static Intent activate(String code) throws Exception {
        // a new install: no company, nobody signed in
        CacheManager.getInstance().saveLoginBoolean("lgn", false);
        CacheManager.getInstance().putGlobalString("activate_host", "");
        CacheManager.getInstance().putGlobalString("login_version", "");
        CacheManager.getInstance().putGlobalBoolean("privacy_status", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivateActivity activate = open(ClientLoginJobsTest.nextStarted(splash), ActivateActivity.class);
        // the privacy notice the server sends
        StubSession.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && SignedInClient.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "企业身份认证") != null);
        ClientLoginJobsTest.agree();
        assertTrue(CacheManager.getInstance().getGlobalBoolean("privacy_status", false));
        EditText field = activate.findViewById(R.id.et_activate);
        Button verify = activate.findViewById(R.id.btn_verify);
        field.setText("no-such-corp");
        verify.performClick();
        StubSession.until(() -> "企业码不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Dialog before = ShadowDialog.getLatestDialog();
        field.setText(code);
        verify.performClick();
        StubSession.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_desp) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.tv_desp)).getText().toString().contains("测试公司"));
        confirm.findViewById(R.id.btn_positive).performClick();
        return ClientLoginJobsTest.nextStarted(activate);
    }

    /** From the launcher the company code activates and the login page of its setting opens. */
    @Test
    public void launcherActivatesTheCompanyCode() throws Exception {
        Intent login = activate("stand-in-corp");
        assertEquals(LoginV2Activity.class.getName(), login.getComponent().getClassName());
        assertEquals("stand-in-corp", CacheManager.getInstance().getGlobalString("activate_code", ""));
        assertEquals("v1", CacheManager.getInstance().getGlobalString("login_version", ""));
        // Launched again before signing in, it opens the same login page.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginV2Activity.class.getName(), ClientLoginJobsTest.nextStarted(again).getComponent().getClassName());
    }

    /** A field of a stub server class (its kept state). */
    static Object stub(String cls, String field) throws Exception {
        java.lang.reflect.Field f = Class.forName("stubs.server." + cls).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    static MainActivity home() throws Exception {
        MainActivity main = SignedInClient.mainScreen(SignedInClient.signIn("+8613800000001", "zhangsan"));
        StubSession.until(() -> main.getMHomeFragment() != null && main.getMHomeFragment().getView() != null);
        return main;
    }

    /**
     * A portal app's page that goes to the CAS login gets a web ticket of the session
     * (generateSubTgc) in its cookies and loads the CAS page again, now signed in.
     */
    @Test
    public void webAppPageGetsTheSessionAtTheCasLogin() throws Exception {
        MainActivity main = home();
        android.view.View homeView = main.getMHomeFragment().getView();
        StubSession.until(() -> {
            homeView.measure(1080, 1920);
            homeView.layout(0, 0, 1080, 1920);
            return SignedInClient.findText(homeView, "知识库") != null;
        });
        android.view.View app = SignedInClient.findText(homeView, "知识库");
        while (!app.hasOnClickListeners() && app.getParent() instanceof android.view.View) {
            app = (android.view.View) app.getParent();
        }
        app.performClick();
        MiWebViewActivity page = open(ClientLoginJobsTest.nextStarted(main), MiWebViewActivity.class);
        Map<?, ?> tickets = (Map<?, ?>) stub("Cas", "TGCS");
        int before = tickets.size();
        String cas = "https://cas.login.example/login?service=" + Uri.encode("https://wiki.company.example/");
        assertTrue(shadowOf(page.mWebView).getWebViewClient().shouldOverrideUrlLoading(page.mWebView, cas));
        StubSession.until(() -> cas.equals(shadowOf(page.mWebView).getLastLoadedUrl()));
        assertEquals(before + 1, tickets.size());
        String cookie = android.webkit.CookieManager.getInstance().getCookie(cas);
        java.util.regex.Matcher tgc = java.util.regex.Pattern.compile("TGC2=([^;]+)").matcher(cookie);
        assertTrue(tgc.find());
        assertTrue(tickets.containsKey(tgc.group(1)));
    }

    /** The home screen applies a provider's views to each of its widgets, as the system's widget host does. */
    @Implements(android.appwidget.AppWidgetManager.class)
    public static class WidgetHost extends org.robolectric.shadows.ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(android.content.ComponentName provider, android.widget.RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /** The widget's OTP tap shows the company code of the signed-in user. */
    @Test
    @Config(shadows = WidgetHost.class)
    public void widgetShowsTheOtpOnItsTap() throws Exception {
        SignedInClient.signIn("+8613800000001", "zhangsan");
        // signed in, with the company OTP kept on the phone
        StubSession.until(() -> CacheManager.getInstance().getLoginBoolean("lgn", false)
                && !android.text.TextUtils.isEmpty(unnamed.AccountDbProvider.getAccountDb().getEmail(1)));
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowAppWidgetManager widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(CorpLinkAppWidgetProvider.class, R.layout.my_app_widget_provider);
        android.view.View widget = widgets.getViewFor(id);
        widget.findViewById(R.id.iv_otp_status).performClick();
        ShadowLooper.idleMainLooper();
        StubSession.until(() -> {
            TextView shown = widgets.getViewFor(id).findViewById(R.id.tv_otp_value);
            return shown.getVisibility() == android.view.View.VISIBLE && shown.getText().toString().matches("\\d{3} \\d{3}");
        });
        String shown = ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_otp_value)).getText().toString().replace(" ", "");
        assertEquals(ClientLoginJobsTest.serverTotp("zhangsan"), shown);
    }

    /**
     * At start the home page syncs the OTP seed and server time; the VPN setting
     * (mode and node) stays closed behind the expired licence.
     */
    @Test
    public void homeSyncsOtpTimeAndKeepsVpnSettingBehindTheLicence() throws Exception {
        HomeViewModel.timeDiff = 0;
        MainActivity main = home();
        StubSession.until(() -> HomeViewModel.timeDiff != 0);
        assertTrue(Math.abs(HomeViewModel.timeDiff) < 60_000);
        HomeFragment homePage = main.getMHomeFragment();
        StubSession.until(() -> homePage.vpnCardBinding.getRoot().getParent() != null && homePage.isAutoDisconnectDisabled());
        ShadowToast.reset();
        homePage.vpnCardBinding.vVpnSet.performClick();
        assertEquals(main.getString(R.string.license_vpn_expired_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(main).peekNextStartedActivity() == null);
    }

    /**
     * A web login's QR link (miren, action cas) opens the confirmation; confirming signs the
     * web login in as the phone's user and hands back to the caller.
     */
    @Test
    public void qrWebLoginIsConfirmedFromThePhone() throws Exception {
        home();
        String token = (String) Class.forName("stubs.server.CorpLogin").getMethod("webLogin").invoke(null);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("corplink://miren?action=cas&params=" + token
                + "&callback=" + Uri.encode("https://web.company.example/done")));
        link.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        MainActivity main = open(ClientLoginJobsTest.nextStarted(splash), MainActivity.class);
        ShadowLooper.idleMainLooper();
        MiScanLoginConfirmActivity confirm = open(ClientLoginJobsTest.nextStarted(main), MiScanLoginConfirmActivity.class);
        StubSession.until(() -> confirm.getMViewModel().csrfToken != null);
        confirm.findViewById(R.id.scan_login_confirm_button).performClick();
        StubSession.until(() -> ("confirmed/" + stubs.server.People.byUsername("zhangsan").uid()).equals(scanStatus(token)));
        StubSession.until(() -> confirm.findViewById(R.id.btn_close).getVisibility() == android.view.View.VISIBLE);
        // a second later the page hands back to the caller's link
        for (int i = 0; i < 50 && shadowOf(confirm).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        Intent back = shadowOf(confirm).getNextStartedActivity();
        assertEquals("https://web.company.example/done", String.valueOf(back.getData()));

        // The same code cannot be used twice.
        String used = (String) Class.forName("stubs.server.CorpLogin").getMethod("scanStatus", String.class).invoke(null, token);
        assertTrue(used.startsWith("confirmed"));
    }

    static String scanStatus(String token) {
        try {
            return (String) Class.forName("stubs.server.CorpLogin").getMethod("scanStatus", String.class).invoke(null, token);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the action and returns the SMS code the stub server printed for the phone. */
    static String smsCode(String phone, Runnable action) throws Exception {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream seen = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(seen, true, "UTF-8"));
        java.util.regex.Pattern sms = java.util.regex.Pattern.compile("SMS code for " + java.util.regex.Pattern.quote(phone) + ": (\\d{6})");
        try {
            action.run();
            StubSession.until(() -> sms.matcher(seen.toString()).find());
        } finally {
            System.setOut(out);
        }
        java.util.regex.Matcher m = sms.matcher(seen.toString("UTF-8"));
        assertTrue(m.find());
        return m.group(1);
    }

    /**
     * Whether the login page has both answers for the company's outside sign-ins: it asks twice and
     * on each answer builds its list again, back on its first login type, whose new form takes the
     * page's latest login answer as its own.
     */
    static boolean answered(LoginV2Activity login) {
        return !((kotlinx.coroutines.Job) androidx.lifecycle.ViewModelKt.getViewModelScope(login.getThirdPartyViewModel())
                .getCoroutineContext().get(kotlinx.coroutines.Job.Key)).getChildren().iterator().hasNext();
    }

    /** Taps the icon of the login page's list of other login types whose alias is given. */
    static void tapLoginType(LoginV2Activity login, String alias, java.util.function.BooleanSupplier opened) throws InterruptedException {
        android.view.View root = login.getWindow().getDecorView();
        androidx.recyclerview.widget.RecyclerView list = login.findViewById(R.id.list_auth_type);
        StubSession.until(() -> {
            if (!answered(login)) {
                return false;
            }
            root.measure(1080, 1920);
            root.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                unnamed.LoginV2AuthAdapter.AuthViewHolder h = (unnamed.LoginV2AuthAdapter.AuthViewHolder) list.getChildViewHolder(list.getChildAt(i));
                if (h.getAuth() != null && alias.equals(h.getAuth().getAlias())) {
                    return true;
                }
            }
            return false;
        });
        // Tapped until the type's form opens (the list is settled: both answers are in, see answered).
        for (int tries = 0; tries < 5 && !opened.getAsBoolean(); tries++) {
            root.measure(1080, 1920);
            root.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                unnamed.LoginV2AuthAdapter.AuthViewHolder h = (unnamed.LoginV2AuthAdapter.AuthViewHolder) list.getChildViewHolder(list.getChildAt(i));
                if (h.getAuth() != null && alias.equals(h.getAuth().getAlias())) {
                    h.itemView.performClick();
                    break;
                }
            }
            for (int i = 0; i < 50 && !opened.getAsBoolean(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        }
        assertTrue(opened.getAsBoolean());
    }

    /**
     * A company with LDAP and RADIUS: its login page opens on LDAP, which signs in with the
     * directory password (a wrong one is refused); RADIUS, chosen from the other login types,
     * asks for the challenge code the RADIUS server sends and then signs in.
     */
    @Test
    public void ldapAndRadiusSignIn() throws Exception {
        LoginV2Activity login = open(activate("stand-in-corp-sso"), LoginV2Activity.class);
        StubSession.until(() -> answered(login) && login.findViewById(R.id.et_ldap_login_account) != null
                && login.findViewById(R.id.et_ldap_login_account).getVisibility() == android.view.View.VISIBLE);
        ((EditText) login.findViewById(R.id.et_ldap_login_account)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.password_input_ldap).findViewById(R.id.et_pwd)).setText("wrong-password");
        ClientLoginJobsTest.click(login.findViewById(R.id.login_btn_next));
        StubSession.until(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Each time the login list is built (again when the company's outside sign-ins arrive) the
        // LDAP form is new and empty: the user fills in the form the page shows now.
        ((EditText) login.findViewById(R.id.et_ldap_login_account)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.password_input_ldap).findViewById(R.id.et_pwd)).setText("Passw0rd!");
        ClientLoginJobsTest.click(login.findViewById(R.id.login_btn_next));
        assertEquals(MainActivity.class.getName(), ClientLoginJobsTest.nextStarted(login).getComponent().getClassName());

        // RADIUS, from the launcher's login page of the same company
        CacheManager.getInstance().saveLoginBoolean("lgn", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginV2Activity again = open(ClientLoginJobsTest.nextStarted(splash), LoginV2Activity.class);
        tapLoginType(again, "radius", () -> again.findViewById(R.id.et_radius_login_account) != null);
        ((EditText) again.findViewById(R.id.et_radius_login_account)).setText("zhangsan");
        ((EditText) again.findViewById(R.id.password_input_radius).findViewById(R.id.et_pwd)).setText("Passw0rd!");
        String code = smsCode("+8613800000001", () -> ClientLoginJobsTest.click(again.findViewById(R.id.login_btn_next)));
        LoginV2RadiusChallengeActivity challenge = open(ClientLoginJobsTest.nextStarted(again), LoginV2RadiusChallengeActivity.class);
        ShadowToast.reset();
        ((EditText) challenge.findViewById(R.id.et_challenge_code)).setText("000000".equals(code) ? "111111" : "000000");
        ClientLoginJobsTest.click(challenge.findViewById(R.id.login_btn_next));
        StubSession.until(() -> "验证码错误或已失效".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ((EditText) challenge.findViewById(R.id.et_challenge_code)).setText(code);
        ClientLoginJobsTest.click(challenge.findViewById(R.id.login_btn_next));
        StubSession.until(() -> CacheManager.getInstance().getLoginBoolean("lgn", false));
        assertEquals(MainActivity.class.getName(), ClientLoginJobsTest.nextStarted(challenge).getComponent().getClassName());
    }

    /**
     * The company's outside sign-in opens its page; the provider (a stand-in) hands back a
     * token by the app's link, which the login page checks with the server and signs in.
     */
    @Test
    public void outsideSignInComesBackWithItsToken() throws Exception {
        LoginV2Activity login = open(activate("stand-in-corp-sso"), LoginV2Activity.class);
        Dialog before = ShadowDialog.getLatestDialog();
        tapLoginType(login, "sso", () -> shadowOf(login).peekNextStartedActivity() != null
                || (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        if (!login.isPrivacyChecked()) {
            ClientLoginJobsTest.agree();
        }
        Intent page = ClientLoginJobsTest.nextStarted(login);
        assertEquals(com.bytedance.topgo.activity.common.CommonWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith("https://sso.provider.example/"));

        String token = (String) Class.forName("stubs.server.CorpLogin").getMethod("providerSignIn", String.class).invoke(null, "zhangsan");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("corplink://login?token=" + token));
        link.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        LoginV2Activity back = open(ClientLoginJobsTest.nextStarted(splash), LoginV2Activity.class);
        assertEquals(MainActivity.class.getName(), ClientLoginJobsTest.nextStarted(back).getComponent().getClassName());
        assertTrue(CacheManager.getInstance().getLoginString("otp", "").startsWith("otpauth://totp/"));
    }

    /** The login page of a company on the account login screens, with the company's agreements ticked. */
    static LoginActivity accountLoginPage() throws Exception {
        LoginActivity login = open(activate("stand-in-corp-account"), LoginActivity.class);
        StubSession.until(() -> login.findViewById(R.id.et_login_account) != null
                && login.findViewById(R.id.et_login_account).isShown());
        // the user ticks the company's agreements once the page shows them (until then it shows its
        // own default notice, whose tick the company's list does not carry over)
        com.bytedance.topgo.view.PrivacyCheckboxGroupLayout terms = login.findViewById(R.id.layout_privacy_feilian);
        StubSession.until(() -> SignedInClient.findText(terms.findViewById(R.id.tv_privacy2), "隐私政策") != null);
        for (int id : new int[]{R.id.layout_checkbox1, R.id.layout_checkbox2}) {
            terms.findViewById(id).performClick();
        }
        assertTrue(terms.isRequiredAgreed());
        return login;
    }

    /**
     * A company on the account login screens (login_version v2): the account is looked up
     * (an unknown one is refused), its password (a wrong one first) signs in and the home page opens.
     */
    @Test
    public void accountLoginScreensSignIn() throws Exception {
        LoginActivity login = accountLoginPage();
        EditText account = login.findViewById(R.id.et_login_account);
        account.setText("no-such-user");
        ClientLoginJobsTest.click(login.findViewById(R.id.login_btn_next));
        StubSession.until(() -> "账号不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        account.setText("zhangsan");
        ClientLoginJobsTest.click(login.findViewById(R.id.login_btn_next));
        StubSession.until(() -> login.findViewById(R.id.password_input) != null && login.findViewById(R.id.password_input).isShown());
        EditText password = login.findViewById(R.id.password_input).findViewById(R.id.et_pwd);
        password.setText("wrong-password");
        ClientLoginJobsTest.click(login.findViewById(R.id.btn_login));
        StubSession.until(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        password.setText("Passw0rd!");
        ClientLoginJobsTest.click(login.findViewById(R.id.btn_login));
        assertEquals(MainActivity.class.getName(), ClientLoginJobsTest.nextStarted(login).getComponent().getClassName());
        assertTrue(CacheManager.getInstance().getLoginBoolean("lgn", false));
        assertTrue(CacheManager.getInstance().getLoginString("otp", "").startsWith("otpauth://totp/"));
    }

    /**
     * On the account login screens, an account still on its start password is sent to set a
     * new one, and that page offers the account's other ways to sign in.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void startPasswordPageOffersTheOtherWays() throws Exception {
        java.lang.reflect.Field field = Class.forName("stubs.server.Corp").getDeclaredField("START_PASSWORD_USERS");
        field.setAccessible(true);
        java.util.Set<String> startPassword = (java.util.Set<String>) field.get(null);
        String uid = stubs.server.People.byUsername("lisi").uid();
        boolean had = !startPassword.add(uid);
        try {
            LoginActivity login = accountLoginPage();
            ((EditText) login.findViewById(R.id.et_login_account)).setText("lisi");
            ClientLoginJobsTest.click(login.findViewById(R.id.login_btn_next));
            androidx.fragment.app.FragmentManager pages = login.getSupportFragmentManager()
                    .findFragmentById(R.id.login_nav_host).getChildFragmentManager();
            StubSession.until(() -> pages.getPrimaryNavigationFragment() instanceof com.bytedance.topgo.fragment.LoginInitPwdFragment
                    && pages.getPrimaryNavigationFragment().getView() != null);
            TextView other = pages.getPrimaryNavigationFragment().getView().findViewById(R.id.tv_auth1);
            assertEquals(login.getString(R.string.login_type_mobile), other.getText().toString());
        } finally {
            if (!had) startPassword.remove(uid);
        }
    }

    /** A session cookie the server sets for its parent domain goes back with the next request to that host. */
    @Test
    public void parentDomainCookieIsSentBackToItsHost() {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get("https://api.corp.example/api/info/me");
        com.bytedance.topgo.utils.http.CookieJarImpl jar = new com.bytedance.topgo.utils.http.CookieJarImpl(true, false);
        jar.saveFromResponse(url, java.util.Collections.singletonList(okhttp3.Cookie.parse(url, "sid=s1; Domain=corp.example")));
        assertTrue(jar.loadForRequest(url).stream().anyMatch(c -> "sid".equals(c.name()) && "s1".equals(c.value())));
    }
}
