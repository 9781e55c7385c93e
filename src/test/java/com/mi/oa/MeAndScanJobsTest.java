/*
 * Runs host jobs (scanner, contact card, VPN, push notifications and care pages) against the stub
 * server, signed in by setUp as an employee. Most tests feed input through a screen, wait with
 * until for the server's asynchronous answer, then build the next activity from the intent the
 * previous one started, as read from Robolectric shadows. The scan helper skips the camera by
 * handing decoded text straight to the capture screen. The push and care-page tests share private
 * helpers that deliver a broadcast, tap a notification or poll the home for a started page.
 */
package com.mi.oa;

import static com.mi.oa.business.StubSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.limpoxe.fairy.manager.PluginManager;
import com.mi.oa.activity.ContactDetailActivity;
import com.mi.oa.activity.CourseSignOrApplyResultActivity;
import com.mi.oa.activity.FullSearchActivity;
import com.mi.oa.activity.JumpPluginActivity;
import com.mi.oa.activity.MainActivity;
import com.mi.oa.activity.ModuleRootActivity;
import com.mi.oa.business.OpenVpnClientFragment;
import com.mi.oa.business.StubSession;
import com.mi.oa.business.scan.MScanResultActivity;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.model.PluginInfoEntity;
import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.pluginDeal.PluginDbManager;
import com.mi.oa.pluginDeal.PluginJobsTest;
import com.mi.oa.zxing.CaptureActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Collections;

/**
 * Contact card, scanner, VPN and push jobs of the host, signed in on
 * the stubs/server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MeAndScanJobsTest {

    /**
     * Application returned by the sign-in in setUp; every test and helper starts screens and reads
     * started intents through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test begins with a session for this phone and user.
        app = Views.signedIn("+8613800000001", "zhangsan");
        // The camera is for the capture screen; fine location is for the training sign-in, which
        // locates the device on confirm.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        // Stores the employee type under user_type in the user's auth record, by the enum
        // constant's name.
        UserAuthService.getInstance().merge("user_type", CommonConstants.USER_TYPE.TYPE_EMP.name());
    }

    /**
     * Builds the capture screen and passes the text to handleDecode as a QR_CODE result with no
     * raw bytes or points, so the decoded-text path runs without any camera frame.
     */
    private static CaptureActivity scan(String text) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return capture;
    }

    /** A plugin-jump QR (miertp=) opens the plugin page the server publishes for its key; a stale key says so. */
    @Test
    public void pluginJumpQrOpensThePublishedPage() throws Exception {
        CaptureActivity capture = scan("https://app.oa-portal.example/app/jump?miertp=otp");
        // The capture screen finishes only after the server has answered for the key, so this wait
        // covers the lookup.
        until(capture::isFinishing);
        // Lets the main looper post the jump before the started activity is read.
        ShadowLooper.idleMainLooper();
        // The jump is started through the application context, so it is read from the
        // application's shadow and not the capture screen's.
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(JumpPluginActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("family_dynamic_token", jump.getStringExtra("pluginId"));
        assertEquals("com.mi.oa.business.dynamic.DynamicTokenFragment", jump.getStringExtra("realStartPage"));

        CaptureActivity stale = scan("https://app.oa-portal.example/app/jump?miertp=gone");
        // String.valueOf turns a null "no toast yet" into the text "null", so the condition keeps
        // polling instead of throwing.
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取跳转插件信息失败"));
        // A key the server cannot resolve leaves the scanner open.
        assertFalse(stale.isFinishing());
    }

    /**
     * A training sign-in QR shows the course; "confirm" locates the device and the server
     * keeps the sign-in; a second sign-in is refused with the server's message.
     */
    @Test
    public void trainingQrSignsInWithTheDevicesLocation() throws Exception {
        // Location is switched on and a GPS fix is simulated before scanning, so the confirm step
        // has a position to send with the sign-in.
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.99);
        fix.setLongitude(116.31);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);

        // The QR text is a bare path carrying signId and courseName; the scanner starts the
        // confirm screen for a result.
        CaptureActivity capture = scan("/MiTraining/QrCodeImg?signId=88&courseName=Android入门");
        ShadowActivity.IntentForResult confirm = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(MScanResultActivity.class.getName(), confirm.intent.getComponent().getClassName());

        // The confirm screen is built from the very intent the scanner asked for, so it carries
        // the signId and course name.
        MScanResultActivity sign = Robolectric.buildActivity(MScanResultActivity.class, confirm.intent).setup().get();
        assertEquals("Android入门", ((TextView) sign.findViewById(R.id.tv_desc)).getText().toString());
        TextView button = sign.findViewById(R.id.tv_confirm_login);
        assertEquals(app.getString(R.string.sure_to_sign), button.getText().toString());
        button.performClick();
        until(sign::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

        // Reusing the same intent repeats sign-in 88; the server refuses it, the refusal shows as
        // a toast, and the screen stays open.
        MScanResultActivity again = Robolectric.buildActivity(MScanResultActivity.class, confirm.intent).setup().get();
        again.findViewById(R.id.tv_confirm_login).performClick();
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已签到"));
        assertFalse(again.isFinishing());
    }

    /**
     * A colleague's card, opened from the home's search, gives the withheld mobile on a tap
     * on the phone (showphone), and the next tap dials it in full.
     */
    @Test
    public void contactCardDialsTheFullNumber() throws Exception {
        MainActivity main = Views.mainScreen(app);
        // Opens full search from the home screen.
        FullSearchActivity search = Views.search(main);
        ((EditText) search.findViewById(R.id.et_main_search)).setText("孙");
        // Search results arrive from the server, so the name is waited for before it is clicked.
        until(() -> Views.findText(search, "孙七") != null);
        Views.clickText(search, "孙七");
        ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        until(() -> "孙七".contentEquals(((TextView) card.findViewById(R.id.tv_name)).getText()));
        TextView mobile = card.findViewById(R.id.tv_work_mobile);
        // The first tap on the phone icon asks for the withheld mobile; the wait ends once the
        // full number is shown.
        card.findViewById(R.id.phone_img).performClick();
        until(() -> "+8613800000005".contentEquals(mobile.getText()));
        // With the number known, the same icon now opens the dial menu.
        card.findViewById(R.id.phone_img).performClick();
        // the dial menu's list binds its rows once its sheet is laid out
        View menu = Views.dialogRoot();
        // The sheet is measured and laid out at an exact 1080 by 1920, so its list binds rows and
        // the dial entry can be found by text.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 1920);
        Views.clickText(menu, "拨打电话");
        Intent dial = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+8613800000005", dial.getDataString());
    }

    /**
     * A course QR signs the user in on the course system it names and opens the result
     * page with the course; a second scan shows the course system's refusal.
     */
    @Test
    public void courseQrOpensItsResultPage() throws Exception {
        // The QR is built on the stub server's base, so the course system it names is the stub
        // server.
        String qr = StubSession.base() + "/course/sign/12/key=xiaomiedu";
        CaptureActivity capture = scan(qr);
        until(capture::isFinishing);
        CourseSignOrApplyResultActivity result = Robolectric.buildActivity(CourseSignOrApplyResultActivity.class,
                shadowOf(capture).getNextStartedActivity()).setup().get();
        assertEquals("Java 进阶", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("签到成功", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());

        // A second scan of the same QR still finishes the scanner, but the result page carries the
        // refusal and a back label.
        CaptureActivity again = scan(qr);
        until(again::isFinishing);
        CourseSignOrApplyResultActivity refused = Robolectric.buildActivity(CourseSignOrApplyResultActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        assertEquals("您已签到，请勿重复签到", ((TextView) refused.findViewById(R.id.tv_result)).getText().toString());
        assertEquals("返回", ((TextView) refused.findViewById(R.id.tv_complete)).getText().toString());
    }

    /**
     * The home's VPN board opens the VPN page with the device's config; connect uses a
     * ticket of the server, the next tap disconnects.
     */
    @Test
    public void vpnBoardConnectsWithATicketAndDisconnects() throws Exception {
        MainActivity main = Views.mainScreen(app);
        // The home's boards load asynchronously; the search is narrowed to board item names so
        // only the board entry matches.
        until(() -> Views.findText(main.getWindow().getDecorView(), R.id.base_board_item_name, "一键翻墙") != null);
        Views.click(Views.findText(main.getWindow().getDecorView(), R.id.base_board_item_name, "一键翻墙"), "一键翻墙");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenVpnClientFragment.class.getName(), open.getStringExtra("fragmentClass"));

        ModuleRootActivity vpn = Robolectric.buildActivity(ModuleRootActivity.class, open).setup().get();
        TextView status = vpn.findViewById(R.id.status);
        // Connect asks the server for a ticket; success is shown in the status text and fills the
        // list.
        vpn.findViewById(R.id.fl_connect).performClick();
        until(() -> "翻墙成功~".contentEquals(status.getText()));
        assertTrue(((android.widget.ListView) vpn.findViewById(R.id.listView)).getAdapter().getCount() > 0);

        // A tap while connected disconnects and restores the idle prompt.
        vpn.findViewById(R.id.fl_connect).performClick();
        until(() -> "点击上方按钮开启翻墙".contentEquals(status.getText()));
    }

    /** A push message as the push service hands it to the app. */
    private void deliver(MiPushMessage push) {
        // The package restricts the broadcast to the app's own receivers; idling the looper lets
        // the receiver run and post its notification.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.KEY_MESSAGE, push));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the push's notification and returns the main screen it opens. */
    private MainActivity tapNotification(MiPushMessage push) throws Exception {
        // The notification is looked up by the push's notify id, so each push needs a distinct id.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(push.getNotifyId());
        assertNotNull(shown);
        // Sending the content intent and idling the looper starts the main screen, which is then
        // built from that same intent.
        shown.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        return Views.mainScreen(app, opened);
    }

    /**
     * A push naming a web page, and one naming a plugin's fragment, each open their page
     * when the notification is tapped.
     */
    @Test
    public void tappedPushesOpenTheirWebPageOrFragment() throws Exception {
        MiPushMessage web = new MiPushMessage();
        web.setTitle("公告");
        web.setNotifyId(7);
        // An empty JSON array: the web push carries no parameters, only the web extra.
        web.setContent("[]");
        web.getExtra().put("web", "https://news.corp.example/notice/7");
        deliver(web);
        MainActivity main = tapNotification(web);
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("com.mi.oa.fragment.WebViewerFragment", page.getStringExtra("fragmentClass"));
        assertEquals("https://news.corp.example/notice/7", page.getStringExtra("url"));

        MiPushMessage topic = new MiPushMessage();
        topic.setTitle("互动");
        topic.setNotifyId(8);
        // Content is a URL-encoded JSON array of parameters; here topicId with value 42 must come
        // out as an extra on the plugin's started activity.
        topic.setContent(URLEncoder.encode("[{\"name\":\"topicId\",\"type\":\"string\",\"value\":\"42\"}]", "UTF-8"));
        topic.getExtra().put("pluginId", "family_interactive");
        topic.getExtra().put("fragmentClass", "cn.dalnevel.xiaomi.family.interactive.activity.LauncherActivity");
        deliver(topic);
        MainActivity again = tapNotification(topic);
        until(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent post = shadowOf(again).getNextStartedActivity();
        assertEquals("cn.dalnevel.xiaomi.family.interactive.activity.LauncherActivity", post.getComponent().getClassName());
        assertEquals("42", post.getStringExtra("topicId"));
    }

    /** The demo plugin as the home lists it and the plugin update service installs it. */
    private void installDemoPlugin() throws Exception {
        PluginInfoEntity demo = new PluginInfoEntity();
        demo.setPluginId("com.mi.oa.app.demo");
        demo.setPackageName("com.mi.oa.app.demo");
        demo.setPluginName("演示插件");
        // The APK bytes come from a test resource and are served by the stub server; serve's
        // return value becomes the download URL.
        try (java.io.InputStream in = getClass().getResourceAsStream("/com/mi/oa/pluginDeal/demo-2.apk")) {
            demo.setApkUrl(StubSession.serve("/plugins/care-demo-2.apk", in.readAllBytes()));
        }
        demo.setVersionCode(2);
        demo.setCodeType("A");
        PluginDbManager.updatePluginInfo(Collections.singletonList(demo));
        // Installation runs through the plugin update path; the wait below needs both the
        // installed descriptor and the plugin's database row.
        PluginJobsTest.update(app, demo);
        until(() -> PluginManager.getPluginDescriptorByPluginId("com.mi.oa.app.demo") != null
                && PluginDbManager.getPlugin("com.mi.oa.app.demo") != null);
    }

    /** The care page the work home opens on this start, or null once its answer came without one. */
    private Intent carePage(String fragmentClass) throws Exception {
        // Each call builds a fresh main screen, so each call counts as one start of the home.
        MainActivity main = Views.mainScreen(app);
        // Polls for at most three seconds of wall time, idling the looper each pass.
        long end = System.currentTimeMillis() + 3_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // Drains every started intent on each pass; ones for other fragment classes are
            // dropped, and the first match is returned.
            for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
                if (fragmentClass.equals(i.getStringExtra("fragmentClass"))) {
                    return i;
                }
            }
            // Short pause so the server's answer can arrive between passes; after the deadline
            // null means no care page was opened.
            Thread.sleep(20);
        }
        return null;
    }

    /** A care page published on the server opens from the work home as often as it is set to, then no more. */
    @Test
    public void carePageOpensFromTheHomeTheSetNumberOfTimes() throws Exception {
        installDemoPlugin();
        String page = "com.mi.oa.app.demo.BirthdayFragment";
        // Publishes the care page with showTimes 2; the admin call returns code 1 on success.
        assertEquals(1, StubSession.post("/admin/topcare/publish", "pluginId", "com.mi.oa.app.demo", "startPage", page,
                "type", "birthday", "showTimes", "2", "title", "生日快乐").getInt("code"));
        try {
            // Two starts must each open the page with the published title in its message; the
            // third start, checked below, opens nothing.
            for (int shown = 0; shown < 2; shown++) {
                Intent care = carePage(page);
                assertNotNull(care);
                assertTrue(care.getStringExtra("miPushMessage").contains("生日快乐"));
            }
            assertEquals(null, carePage(page));
        } finally {
            // The care page is withdrawn even when an assertion fails, so it cannot carry over to
            // later tests.
            StubSession.post("/admin/topcare/withdraw");
        }
    }
}
