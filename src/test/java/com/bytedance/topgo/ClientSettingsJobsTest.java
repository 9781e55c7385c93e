package com.bytedance.topgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bytedance.topgo.activity.AboutActivity;
import com.bytedance.topgo.activity.MainActivity;
import com.bytedance.topgo.fragment.SettingFragment;
import com.mi.oa.R;
import com.mi.oa.business.StubSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.OtpAddByScanEvent;
import unnamed.PreferenceUtil;

/** The client's settings-side jobs, signed in on the stub company server. */
@RunWith(RobolectricTestRunner.class)
public class ClientSettingsJobsTest {

    private Intent mainIntent;

    private com.bytedance.topgo.fragment.HomeFragment home;

    @Before
    public void setUp() throws Exception {
        ClientPortalJobsTest.freshProcess();
        mainIntent = SignedInClient.signIn("+8613800000001", "zhangsan");
    }

    /** The toast the next scan of url on the home screen ends with. */
    private String scan(String url) throws Exception {
        int shown = ShadowToast.shownToastCount();
        // The scan screen posts the URL to the home screen; here straight to this test's home screen,
        // as main screens of earlier tests in this JVM are still subscribed to the app-wide bus.
        home.onOtpAddByScan(new OtpAddByScanEvent(url));
        StubSession.until(() -> {
            ShadowLooper.idleMainLooper();
            return ShadowToast.shownToastCount() > shown;
        });
        return ShadowToast.getTextOfLatestToast();
    }

    private static String totp(String secret, String extra) {
        return "otpauth://totp/Corp:u%40corp?secret=" + secret + "&issuer=Corp" + extra;
    }

    /**
     * A scanned otpauth://totp account is added to the home OTP card; unsupported forms,
     * a repeat and a seventh account are refused with their messages.
     */
    @Test
    public void scannedOtpAccountsAreAddedWithinTheirLimits() throws Exception {
        MainActivity main = SignedInClient.mainScreen(mainIntent);
        StubSession.until(() -> main.getMHomeFragment() != null && main.getMHomeFragment().getView() != null);
        home = main.getMHomeFragment();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The app keeps one account database per process: drop third-party accounts an earlier test left.
        unnamed.AccountDbProvider.getAccountDb().deleteType(0);
        int before = unnamed.AccountDbProvider.getAccountDb().getCount();

        assertEquals("success", scan(totp("JBSWY3DPEHPK3PXP", "&algorithm=SHA256&digits=6&period=30")));
        assertEquals(before + 1, unnamed.AccountDbProvider.getAccountDb().getCount());
        assertEquals(app.getString(R.string.otp_repeat), scan(totp("JBSWY3DPEHPK3PXP", "&algorithm=SHA256")));
        assertEquals(app.getString(R.string.otp_not_support), scan(totp("KRSXG5CTMVRXEZLU", "&digits=8")));
        assertEquals(app.getString(R.string.otp_not_support), scan(totp("KRSXG5CTMVRXEZLU", "&algorithm=SHA384")));
        assertEquals(app.getString(R.string.otp_not_support), scan("otpauth://hotp/x?secret=KRSXG5CTMVRXEZLU&counter=1"));

        String[] secrets = {"GEZDGNBVGY3TQOJQ", "MFRGGZDFMZTWQ2LK", "ONSWG4TFOQYTEMZU", "NBSWY3DPO5XXE3DE", "KNSWC4TFOQQGC3TE", "OBQXG43XN5ZGIMJS"};
        String last = null;
        for (int i = 0; i < secrets.length && !app.getString(R.string.otp_overflow).equals(last); i++) {
            last = scan(totp(secrets[i], "&algorithm=MD5"));
            assertTrue(last, "success".equals(last) || app.getString(R.string.otp_overflow).equals(last));
        }
        assertEquals(app.getString(R.string.otp_overflow), last);
        assertEquals(6, unnamed.AccountDbProvider.getAccountDb().getCount());
    }

    /** The settings switches are stored and shown again as stored. */
    @Test
    public void settingSwitchesAreStored() throws Exception {
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        SettingFragment first = new SettingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        android.widget.CompoundButton voice = first.getView().findViewById(R.id.layout_voice).findViewById(R.id.setting_switch);
        android.widget.CompoundButton vibrate = first.getView().findViewById(R.id.layout_vibrate).findViewById(R.id.setting_switch);
        assertEquals(PreferenceUtil.isSwitchOn(host, "is_voice_on"), voice.isChecked());
        voice.setChecked(!voice.isChecked());
        vibrate.setChecked(!vibrate.isChecked());
        boolean voiceOn = voice.isChecked();
        boolean vibrateOn = vibrate.isChecked();
        assertEquals(voiceOn, PreferenceUtil.isSwitchOn(host, "is_voice_on"));
        assertEquals(vibrateOn, PreferenceUtil.isVibrateOn(host));

        SettingFragment again = new SettingFragment();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, again).commitNow();
        assertEquals(voiceOn, ((android.widget.CompoundButton) again.getView().findViewById(R.id.layout_voice).findViewById(R.id.setting_switch)).isChecked());
        assertEquals(vibrateOn, ((android.widget.CompoundButton) again.getView().findViewById(R.id.layout_vibrate).findViewById(R.id.setting_switch)).isChecked());
    }

    /**
     * From the drawer's About screen, "check update" offers the release the company server
     * published; confirming it downloads the package (kept under its md5) and hands it to the
     * system installer.
     */
    @Test
    public void checkUpdateDownloadsAndInstallsThePublishedRelease() throws Exception {
        MainActivity main = SignedInClient.mainScreen(mainIntent);
        Intent open = ClientPortalJobsTest.drawer(main, main.getString(R.string.home_drawer_menu_item_about, main.getString(R.string.app_name)));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        View root = about.getWindow().getDecorView();
        String label = about.getString(R.string.about_item_update);
        StubSession.until(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return SignedInClient.findText(root, label) != null;
        });
        View item = SignedInClient.findText(root, label);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        org.robolectric.Shadows.shadowOf(about.getPackageManager()).setCanRequestPackageInstalls(true);
        ClientPortalJobsTest.onlyLiveSubscribers(unnamed.InstallApkEvent.class, about);
        item.performClick();
        ClientLoginJobsTest.agree();

        // The download job the screen enqueued (JobIntentService, id 1000) runs on the release it was given, as the system runs it.
        java.lang.reflect.Field vm = AboutActivity.class.getDeclaredField("mViewModel$delegate");
        vm.setAccessible(true);
        com.bytedance.topgo.bean.VpnSettingBean release = ((com.bytedance.topgo.viewmodel.AboutViewModel)
                ((kotlin.Lazy<?>) vm.get(about)).getValue()).settingInfo.getValue();
        Intent work = new Intent(about, com.bytedance.topgo.service.UpgradeVersionService.class).setAction("upgrade").putExtra("extra1", release);
        com.bytedance.topgo.service.UpgradeVersionService service = Robolectric.buildService(com.bytedance.topgo.service.UpgradeVersionService.class).create().get();
        service.onHandleWork(work);
        StubSession.until(() -> {
            ShadowLooper.idleMainLooper();
            return org.robolectric.Shadows.shadowOf(about).peekNextStartedActivity() != null;
        });
        Intent install = org.robolectric.Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        java.io.File apk = new java.io.File(service.getApkPath());
        assertTrue(apk.getName().startsWith(release.getMd5()));
        assertEquals(release.getMd5(), unnamed.DigestUtils.fileMd5(apk.getPath()));
    }

    /**
     * The home screen shows the company's tools in its toolbox and the banners of the
     * server's banner answer; a tapped banner is reported to the server and opens its link.
     */
    @Test
    public void bannerTapIsReportedAndOpensItsLink() throws Exception {
        MainActivity main = SignedInClient.mainScreen(mainIntent);
        StubSession.until(() -> main.getMHomeFragment() != null && main.getMHomeFragment().getView() != null);
        com.bytedance.topgo.fragment.HomeFragment home = main.getMHomeFragment();
        View banner = home.getView().findViewById(R.id.layout_banner);
        StubSession.until(() -> live(home, "banner").getValue() != null);
        StubSession.until(() -> {
            ClientPortalJobsTest.layout(main);
            return clickable(banner) != null;
        });
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.layout_toolbox).getVisibility());
        while (org.robolectric.Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // screens the start opened before the tap
        }
        int before = ClientHomeJobsTest.reports("banner_click").size();
        clickable(banner).performClick();
        Intent opened = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        StubSession.until(() -> {
            try {
                return ClientHomeJobsTest.reports("banner_click").size() > before;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The pager turns by itself: the banner shown (the company's IT page or the diagnosis route) is the one reported and opened.
        Object link = ((java.util.Map<?, ?>) ClientHomeJobsTest.reports("banner_click").get(before).get("params")).get("link");
        assertTrue(String.valueOf(opened), "https://it.company.example".equals(link) ? String.valueOf(opened.getExtras()).contains("https://it.company.example")
                : "corplink://network_diagnose".equals(link) && com.bytedance.topgo.activity.DiagnoseEntryActivity.class.getName().equals(opened.getComponent().getClassName()));
    }

    /** A LiveData of the home view model (Java cannot tell its getters from the same-named requests). */
    @SuppressWarnings("unchecked")
    private static androidx.lifecycle.MutableLiveData<Object> live(com.bytedance.topgo.fragment.HomeFragment home, String name) {
        try {
            java.lang.reflect.Field f = com.bytedance.topgo.viewmodel.HomeViewModel.class.getDeclaredField(name);
            f.setAccessible(true);
            return (androidx.lifecycle.MutableLiveData<Object>) f.get(home.getHomeViewModel());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view under root that has a click listener. */
    private static View clickable(View root) {
        if (root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
