package com.bytedance.topgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.topgo.activity.MainActivity;
import com.bytedance.topgo.activity.common.CommonWebviewActivity;
import com.bytedance.topgo.viewmodel.HomeViewModel;
import com.bytedance.topgo.fragment.HomeFragment;
import com.mi.oa.R;
import com.mi.oa.business.StubSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import unnamed.CacheManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the client's main screen, signed in on the stub
 * company server, whose VPN licence is expired and which has no VPN node.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientHomeJobsTest {

    private Intent mainIntent;

    @Before
    public void setUp() throws Exception {
        mainIntent = SignedInClient.signIn("+8613800000001", "zhangsan");
    }

    /** Under the licence gate, switching the VPN on is refused and the switch goes back off. */
    @Test
    public void vpnSwitchIsRefusedWhileTheLicenceIsExpired() throws Exception {
        MainActivity main = SignedInClient.mainScreen(mainIntent);
        StubSession.until(() -> main.getMHomeFragment() != null && main.getMHomeFragment().getView() != null);
        HomeFragment home = main.getMHomeFragment();
        // The card is set up, and the licence gate known, once the server's setting (VPN licence status 2) has come.
        StubSession.until(() -> home.vpnCardBinding.getRoot().getParent() != null && home.isAutoDisconnectDisabled());
        home.vpnCardBinding.switchVpn.performClick();
        StubSession.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.license_vpn_expired_tips),
                ShadowToast.getTextOfLatestToast());
        assertFalse(home.vpnCardBinding.switchVpn.isChecked());
    }

    /** A closed main screen no longer hears the device's network changes. */
    @Test
    public void closedMainScreenStopsHearingTheNetwork() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        MainActivity main = screen.get();
        screen.pause().stop().destroy();
        java.lang.reflect.Field listeners = com.bytedance.topgo.utils.NetworkUtils.class.getDeclaredField("changeListeners");
        listeners.setAccessible(true);
        assertFalse(((java.util.Set<?>) listeners.get(null)).contains(main));
    }

    /** The code check the home screen asks for stays open when the screen is recreated, as on a rotation. */
    @Test
    public void otpCodeCheckOutlivesARotation() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        StubSession.until(() -> screen.get().getMHomeFragment() != null && screen.get().getMHomeFragment().getView() != null);
        com.bytedance.topgo.bean.MfaTypeBean mfa = new com.bytedance.topgo.bean.MfaTypeBean();
        mfa.type = "mobile";
        screen.get().getMHomeFragment().getMfaViewModel().getMfaTypeBean().setValue(mfa);
        StubSession.until(() -> screen.get().getSupportFragmentManager().findFragmentByTag("OTPVerifyDialogFragment") != null);
        screen.recreate();
        StubSession.until(() -> screen.get().getSupportFragmentManager().findFragmentByTag("OTPVerifyDialogFragment") != null);
    }

    /** The reports the stub company server got, of one kind (Corp.REPORTS). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> reports(String kind) throws Exception {
        java.lang.reflect.Field f = Class.forName("stubs.server.Corp").getDeclaredField("REPORTS");
        f.setAccessible(true);
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> r : (List<Map<String, Object>>) f.get(null)) {
            if (kind.equals(r.get("kind"))) {
                out.add(r);
            }
        }
        return out;
    }

    /** At start the main screen reports the signed-in device to the company server. */
    @Test
    public void mainScreenReportsTheDeviceAtStart() throws Exception {
        int before = reports("device").size();
        SignedInClient.mainScreen(mainIntent);
        StubSession.until(() -> {
            try {
                return reports("device").size() > before;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Map<?, ?> params = (Map<?, ?>) reports("device").get(reports("device").size() - 1).get("params");
        assertEquals("5e1f0c7d9a2b3c4d", params.get("device_id"));
        assertEquals("android", params.get("os"));
    }

    /**
     * The home OTP card holds the company account once (login and start both save the
     * seed) and, tapped, shows the TOTP of the seed the login stored, at server time.
     */
    @Test
    public void otpCardShowsTheCompanyCodeAtServerTime() throws Exception {
        MainActivity main = SignedInClient.mainScreen(mainIntent);
        StubSession.until(() -> main.getMHomeFragment() != null && main.getMHomeFragment().getView() != null);
        com.bytedance.topgo.widget.HomeOtpLayout card = main.getMHomeFragment().getView().findViewById(R.id.layout_otp);
        // Each save of the seed (the login's, then the start's) replaces the company account by a new
        // one: the card is tapped once it lists the account the database holds now.
        StubSession.until(() -> {
            card.measure(1080, 1920);
            card.layout(0, 0, 1080, 1920);
            java.util.List<com.bytedance.topgo.bean.OTPBean> kept = unnamed.AccountDbProvider.getOtpProvider().getAllOtp();
            return card.findViewById(R.id.iv_otp_pwd) != null && !card.getDisplayList().isEmpty() && kept.size() == 1
                    && card.getDisplayList().get(0).getId() == kept.get(0).getId();
        });
        assertEquals(1, unnamed.AccountDbProvider.getOtpProvider().getAllOtp().size());
        card.findViewById(R.id.iv_otp_pwd).performClick();
        TextView code = card.findViewById(R.id.tv_otp);
        StubSession.until(() -> code.getText().toString().matches("\\d{3} \\d{3}"));
        String shown = code.getText().toString().replace(" ", "");
        String secret = Uri.parse(CacheManager.getInstance().getLoginString("otp", "")).getQueryParameter("secret");
        long serverNow = System.currentTimeMillis() + HomeViewModel.timeDiff;
        assertTrue(shown.equals(StubSession.totp(secret, serverNow)) || shown.equals(StubSession.totp(secret, serverNow - 30_000)));
    }

    /** A web page's bridge call jsbridge://corplink/close_page closes the in-app web screen. */
    @Test
    public void webPageClosesItselfThroughTheBridge() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommonWebviewActivity.class)
                .putExtra(CommonWebviewActivity.DATA_URL, StubSession.base() + "/h5/help/");
        CommonWebviewActivity page = Robolectric.buildActivity(CommonWebviewActivity.class, open).setup().get();
        WebView web = page.mWebView;
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jsbridge://corplink/close_page"));
        StubSession.until(page::isFinishing);
    }

    /** The home page lists the company's portal apps; tapping one opens its page. */
    @Test
    public void portalAppOpensItsPage() throws Exception {
        MainActivity main = SignedInClient.mainScreen(mainIntent);
        StubSession.until(() -> main.getMHomeFragment() != null && main.getMHomeFragment().getView() != null);
        android.view.View home = main.getMHomeFragment().getView();
        StubSession.until(() -> {
            home.measure(1080, 1920);
            home.layout(0, 0, 1080, 1920);
            return SignedInClient.findText(home, "企业邮箱") != null;
        });
        android.view.View app = SignedInClient.findText(home, "企业邮箱");
        while (!app.hasOnClickListeners() && app.getParent() instanceof android.view.View) {
            app = (android.view.View) app.getParent();
        }
        app.performClick();
        StubSession.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("https://mail.company.example", page.getStringExtra("url"));
    }

    /** A VPN deep link whose signature does not check out is refused; the VPN stays off. */
    @Test
    public void vpnDeepLinkWithABadSignatureIsRefused() throws Exception {
        long ts = System.currentTimeMillis() / 1000;
        // the link arrives at the launcher, as the system delivers it
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("corplink://vpn/connect?action=true&ts=" + ts
                + "&token=0123456789abcdef&source=https%3A%2F%2Fwiki.company.example"))
                .setClass(RuntimeEnvironment.getApplication(), com.bytedance.topgo.activity.SplashActivity.class);
        com.bytedance.topgo.activity.SplashActivity splash = Robolectric.buildActivity(com.bytedance.topgo.activity.SplashActivity.class, link).setup().get();
        MainActivity main = SignedInClient.mainScreen(ClientLoginJobsTest.nextStarted(splash));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        StubSession.until(() -> main.getString(R.string.vpn_schema_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.getMHomeFragment().vpnCardBinding.switchVpn.isChecked());
    }

    /**
     * The company activated with a backup domain has the main screen check its domains in a
     * loop: while the main site is down the app moves to the backup domain, and once the main domain
     * leads again it moves back.
     */
    @Test
    public void failoverSwitchesToTheBackupDomainAndBack() throws Exception {
        // The user activated the company by its code with a backup domain; the main screen refreshes the rest.
        CacheManager.getInstance().putGlobalString("activate_code", "stand-in-backup");
        java.lang.reflect.Field mainDown = Class.forName("stubs.server.Corp").getDeclaredField("mainDown");
        mainDown.setAccessible(true);
        String mainDomain = unnamed.AppConfig.getActiveUrl();
        mainDown.set(null, true);
        try {
            SignedInClient.mainScreen(mainIntent);
            StubSession.until(() -> !mainDomain.equals(unnamed.AppConfig.getActiveUrl()));
            assertEquals(CacheManager.getInstance().getGlobalString("activate_backup_domain", ""), unnamed.AppConfig.getActiveUrl());
        } finally {
            mainDown.set(null, false);
        }
        // The loop checks again 15 s after its last check has handed the switch to the main thread.
        long later = System.currentTimeMillis() + 10_000;
        StubSession.until(() -> System.currentTimeMillis() > later);
        StubSession.until(() -> mainDomain.equals(unnamed.AppConfig.getActiveUrl()));
    }
}
