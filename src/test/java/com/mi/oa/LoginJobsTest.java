package com.mi.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.mi.oa.activity.CallingCodeActicity;
import com.mi.oa.activity.LoginActivity;
import com.mi.oa.activity.LoginInputActivity;
import com.mi.oa.activity.MainActivity;
import com.mi.oa.activity.ModuleRootActivity;
import com.mi.oa.activity.SplashActivity;
import com.mi.oa.business.StubSession;
import com.mi.oa.fragment.GestureResetFragment;
import com.mi.oa.fragment.GestureSetFragment;
import com.mi.oa.fragment.LoginFragmentFirst;
import com.mi.oa.fragment.LoginFragmentSecond;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.util.Coder;
import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.login.SecurityUtil;
import com.mi.oa.widget.lock.GestureView;
import com.xiaomi.passport.ui.AccountLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Jobs of signing in and of the gesture lock, against the
 * stubs/server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private Application app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // A device has an id; SecurityUtil keys the stored CAS ticket with it.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StubSession.startServer();
    }

    /** Taps the send button and returns the SMS code the server prints for that phone. */
    static String sendSmsCode(View sendButton, String phone) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                seen.write(b);
            }
        }, true, "UTF-8"));
        Pattern pattern = Pattern.compile("SMS code for " + Pattern.quote(phone) + ": (\\d{6})");
        try {
            sendButton.performClick();
            StubSession.until(() -> pattern.matcher(seen.toString()).find());
        } finally {
            System.setOut(out);
        }
        Matcher m = pattern.matcher(seen.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        StubSession.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Calling code picked, phone and SMS code (a wrong code keeps the user on the
     * first step), then the account's password: the CAS ticket is kept, the host session stored,
     * and a first login goes on to set a gesture. Then, on that ticket, the next start and a web page going to the CAS.
     */
    @Test
    public void smsThenPasswordLoginStoresTheSessionAndAsksForAGesture() throws Exception {
        LoginInputActivity input = Robolectric.buildActivity(LoginInputActivity.class).setup().get();
        TextView callingCode = input.findViewById(R.id.callingCode_tv);
        // The server proposes the code of the device's region (en_US here); the user picks China.
        StubSession.until(() -> "+1".contentEquals(callingCode.getText()));
        callingCode.performClick();
        Intent pick = shadowOf(input).getNextStartedActivity();
        CallingCodeActicity picker = Robolectric.buildActivity(CallingCodeActicity.class, pick).setup().get();
        // A search narrowed to "na" and widened back to "n" lists the other countries again.
        EditText search = picker.findViewById(R.id.search_input);
        search.setText("na");
        search.setText("n");
        assertNotNull(Views.findText(picker, "Japan"));
        Views.clickText(picker, "China");
        shadowOf(input).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+86", callingCode.getText().toString());
        ((EditText) input.findViewById(R.id.login_accountET)).setText("13800000001");
        String code = sendSmsCode(input.findViewById(R.id.countdownCT), "+8613800000001");

        EditText sms = input.findViewById(R.id.login_verifyET);
        sms.setText(code.equals("000000") ? "111111" : "000000");
        View progress = input.findViewById(R.id.loadingPB);
        input.findViewById(R.id.submitRL).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        StubSession.until(() -> progress.getVisibility() == View.GONE);
        assertNull(shadowOf(input).peekNextStartedActivity());

        sms.setText(code);
        input.findViewById(R.id.submitRL).performClick();
        Intent second = nextStarted(input);
        assertEquals(LoginFragmentSecond.class.getName(), second.getStringExtra("fragmentClass"));

        ModuleRootActivity password = Robolectric.buildActivity(ModuleRootActivity.class, second).setup().get();
        assertEquals("zhangsan", ((TextView) password.findViewById(R.id.login_emailTV)).getText().toString());
        ((EditText) password.findViewById(R.id.login_emailPwdET)).setText("secret-1");
        password.findViewById(R.id.submitRL).performClick();
        Intent next = nextStarted(password);
        assertEquals(GestureSetFragment.class.getName(), next.getStringExtra("fragmentClass"));

        assertTrue(MierHelper.getInstance().isLogined());
        assertEquals("10001", UserAuthService.getInstance().getUserAuth().get("login_uid"));
        assertTrue(SecurityUtil.getCasLoginInfo("login_cas_tgc").startsWith("TGT-"));

        // The next start goes straight to the main screen and refreshes the CAS ticket.
        Utils.Preference.setBooleanPref(app, "mi_guide_isPlay", true);
        String nonce = SecurityUtil.getCasLoginInfo("login_cas_nonce");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        StubSession.until(() -> !nonce.equals(SecurityUtil.getCasLoginInfo("login_cas_nonce")));

        // An in-app web page going to the company's CAS gets a sub-ticket as cookies first.
        WebView view = portalPage();
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://cas.corp.example/login"));
        StubSession.until(() -> "https://cas.corp.example/login".equals(shadowOf(view).getLastLoadedUrl()));
        assertTrue(CookieManager.getInstance().getCookie("https://cas.corp.example").contains("TGC2=TGT-"));
    }

    /** The in-app web page of the company portal, as a plugin's link opens it. */
    private WebView portalPage() {
        Intent web = new Intent(app, ModuleRootActivity.class).putExtra("pluginId", "main")
                .putExtra("fragmentClass", "com.mi.oa.fragment.WebViewerFragment")
                .putExtra("url", "https://portal.corp.example/");
        return Robolectric.buildActivity(ModuleRootActivity.class, web).setup().get().findViewById(R.id.web_viewer);
    }

    /**
     * A CAS page whose sub-ticket cookie is already set (the first of the site's cookies)
     * loads as it is, and a download the page offers by a blob link is left to the page.
     */
    @Test
    public void webPageKeepsItsTicketCookieAndLeavesBlobDownloads() throws Exception {
        SecurityUtil.saveCASInfo("TGT-kept", "login_cas_tgc");
        CookieManager.getInstance().setCookie("https://cas.corp.example", "TGC2=TGT-kept");
        WebView view = portalPage();
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://cas.corp.example/login"));
        shadowOf(view).getDownloadListener().onDownloadStart("blob:https://portal.corp.example/1", "", "", "text/plain", 1);
    }

    /** The page's script bridge gives the session to a page of the app's server, and none to a page elsewhere. */
    @Test
    public void scriptBridgeGivesTheSessionToTheServersPagesOnly() throws Exception {
        StubSession.signIn("+8613800000001", "zhangsan");
        WebView view = portalPage();
        Object bridge = shadowOf(view).getJavascriptInterface("accesslog");
        java.lang.reflect.Method authInfo = bridge.getClass().getMethod("getAuthInfo");
        authInfo.setAccessible(true);
        shadowOf(view).getWebViewClient().onPageStarted(view, StubSession.base() + "/notice/7", null);
        assertTrue(authInfo.invoke(bridge).toString().contains("\"uid\":\"10001\""));
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://www.example.org/", null);
        assertEquals("", authInfo.invoke(bridge));
    }

    /**
     * The SMS login as drawn: the get-code control shows its word and, counting down, stays beside the code
     * field, which has room for the code the user types.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void smsCodeFieldShowsTheTypedCodeBesideTheCountdown() throws Exception {
        LoginInputActivity input = Robolectric.buildActivity(LoginInputActivity.class).setup().get();
        TextView callingCode = input.findViewById(R.id.callingCode_tv);
        StubSession.until(() -> "+86".contentEquals(callingCode.getText()));
        ((EditText) input.findViewById(R.id.login_accountET)).setText("13800000001");
        View getCode = Views.findText(input, app.getString(R.string.im_get_security_code));
        assertNotNull(getCode);
        String code = sendSmsCode(input.findViewById(R.id.countdownCT), "+8613800000001");
        StubSession.until(() -> ((TextView) getCode).getText().toString().endsWith(app.getString(R.string.login_countdown_unit)));

        EditText sms = input.findViewById(R.id.login_verifyET);
        sms.setText(code);
        View row = (View) sms.getParent();
        Views.laidOut(input);
        assertTrue(sms.getWidth() - sms.getTotalPaddingLeft() - sms.getTotalPaddingRight() > sms.getPaint().measureText(code));
        assertTrue(sms.getRight() <= input.findViewById(R.id.countdownCT).getLeft());
        assertTrue(input.findViewById(R.id.countdownCT).getRight() <= row.getWidth());
    }

    /**
     * "log in with a Xiaomi account" opens the account's sign-in screen; once signed in the
     * service token is the session and a first login goes on to set a gesture.
     */
    @Test
    public void xiaomiAccountLoginStoresTheServiceToken() throws Exception {
        LoginInputActivity input = Robolectric.buildActivity(LoginInputActivity.class).setup().get();
        input.findViewById(R.id.switchTV).performClick();
        Intent signIn = shadowOf(input).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), signIn.getComponent().getClassName());
        Activity account = Robolectric.buildActivity(AccountLoginActivity.class, signIn).setup().get();
        ((TextView) account.findViewById(R.id.et_account_name)).setText("mi.worker");
        ((TextView) account.findViewById(R.id.et_account_password)).setText("secret123");
        account.findViewById(R.id.btn_login).performClick();

        Intent next = nextStarted(input);
        assertEquals(GestureSetFragment.class.getName(), next.getStringExtra("fragmentClass"));
        assertTrue(UserAuthService.getInstance().isMiAccountLogin());
        assertEquals("mi.worker", UserAuthService.getInstance().getUserAuth().get("login_name"));
        assertTrue(MierHelper.getInstance().isLogined());
    }

    /** The lock screen after the server's session check, with its pad laid out. */
    private static GestureView lockPad(Activity lock) throws InterruptedException {
        StubSession.until(() -> {
            View pad = lock.findViewById(R.id.lock_pattern_view);
            return pad != null && pad.getVisibility() == View.VISIBLE;
        });
        GestureView pad = lock.findViewById(R.id.lock_pattern_view);
        pad.layout(0, 0, 900, 900);
        return pad;
    }

    /**
     * A signed-in user with a gesture of the older plain form opens the app; after the
     * session check the right gesture unlocks to the main screen and is kept digested from then on.
     */
    @Test
    public void rightGestureUnlocksToTheMainScreen() throws Exception {
        StubSession.signIn("+8613800000002", "lisi");
        String key = CommonConstants.Login.getLockPatternNumberList(app);
        Utils.Preference.setStringPref(app, key, "0,1,2,5,8");

        LoginActivity lock = Robolectric.buildActivity(LoginActivity.class).setup().get();
        HostCoreJobsTest.draw(lockPad(lock), 0, 1, 2, 5, 8);

        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
        assertEquals(Coder.md5("0,1,2,5,8"), Utils.Preference.getStringPref(app, key, ""));
    }

    /**
     * The gesture lock's rule: from the fifth wrong gesture on, input waits for a growing pause; the tenth
     * wrong one drops the session and the gesture and sends the user back to the SMS login.
     */
    @Test
    public void tenthWrongGestureSendsTheUserBackToLogin() throws Exception {
        StubSession.signIn("+8613800000002", "lisi");
        String key = CommonConstants.Login.getLockPatternNumberList(app);
        Utils.Preference.setStringPref(app, key, Coder.md5("0,1,2,5,8"));

        LoginActivity lock = Robolectric.buildActivity(LoginActivity.class).setup().get();
        GestureView pad = lockPad(lock);
        for (int wrong = 1; wrong <= 9; wrong++) {
            HostCoreJobsTest.draw(pad, 0, 3, 6, 7);
            assertFalse(lock.isFinishing());
            // the pause after the ninth is 2^4 * 30 s
            ShadowLooper.idleMainLooper(500, TimeUnit.SECONDS);
            assertTrue(pad.isEnabled() || wrong < 5);
        }
        HostCoreJobsTest.draw(pad, 0, 3, 6, 7);

        assertTrue(lock.isFinishing());
        Intent login = shadowOf(lock).getNextStartedActivity();
        assertEquals(LoginFragmentFirst.class.getName(), login.getStringExtra("fragmentClass"));
        assertFalse(MierHelper.getInstance().isLogined());
        assertEquals("", Utils.Preference.getStringPref(app, key, ""));
    }

    /**
     * Settings' gesture reset asks for the current gesture first, then takes a new one
     * drawn twice.
     */
    @Test
    public void gestureResetNeedsTheCurrentGesture() throws Exception {
        StubSession.signIn("+8613800000001", "zhangsan");
        String key = CommonConstants.Login.getLockPatternNumberList(app);
        Utils.Preference.setStringPref(app, key, Coder.md5("0,1,2,5,8"));

        Intent check = new Intent(app, ModuleRootActivity.class).putExtra("pluginId", "main")
                .putExtra("fragmentClass", "com.mi.oa.fragment.CheckGestureFragment");
        ModuleRootActivity checking = Robolectric.buildActivity(ModuleRootActivity.class, check).setup().get();
        GestureView current = checking.findViewById(R.id.check_gesture_view);
        current.layout(0, 0, 900, 900);
        HostCoreJobsTest.draw(current, 0, 3, 6, 7);
        assertNull(shadowOf(checking).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        HostCoreJobsTest.draw(current, 0, 1, 2, 5, 8);
        Intent reset = shadowOf(checking).getNextStartedActivity();
        assertEquals(GestureResetFragment.class.getName(), reset.getStringExtra("fragmentClass"));

        ModuleRootActivity resetting = Robolectric.buildActivity(ModuleRootActivity.class, reset).setup().get();
        GestureView pad = resetting.findViewById(R.id.gesture_store_pattern_view);
        pad.layout(0, 0, 900, 900);
        HostCoreJobsTest.draw(pad, 2, 4, 6, 7, 8);
        HostCoreJobsTest.draw(pad, 2, 4, 6, 7, 8);
        resetting.findViewById(R.id.reset_confirm_btn).performClick();
        assertEquals(Coder.md5("2,4,6,7,8"), Utils.Preference.getStringPref(app, key, ""));
        assertTrue(resetting.isFinishing());
    }

    /** Settings' log out, confirmed, ends the session and the gesture lock's user. */
    @Test
    public void logoutFromSettingsEndsTheSession() throws Exception {
        StubSession.signIn("+8613800000004", "zhaoliu");
        assertTrue(MierHelper.getInstance().isLogined());
        Intent settings = new Intent(app, ModuleRootActivity.class).putExtra("pluginId", "main")
                .putExtra("fragmentClass", "com.mi.oa.fragment.HostSettingsFragment");
        ModuleRootActivity screen = Robolectric.buildActivity(ModuleRootActivity.class, settings).setup().get();
        Views.clickText(screen, app.getString(R.string.string_exit_login));
        Views.clickText(Views.dialogRoot(), app.getString(R.string.btn_confirm));
        ShadowLooper.idleMainLooper();

        assertFalse(MierHelper.getInstance().isLogined());
        assertTrue(screen.isFinishing());
    }
}
