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
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.ReactRootView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.core.PluginLauncher;
import com.limpoxe.fairy.manager.PluginManager;
import com.mi.oa.activity.ExportedEmptyActivity;
import com.mi.oa.activity.FullSearchActivity;
import com.mi.oa.activity.JumpPluginActivity;
import com.mi.oa.activity.MainActivity;
import com.mi.oa.activity.ModuleRootActivity;
import com.mi.oa.business.StubSession;
import com.mi.oa.entity.CardSortEntity;
import com.mi.oa.fragment.HostSettingsFragment;
import com.mi.oa.fragment.WebViewerFragment;
import com.mi.oa.lib.common.IDataCacheAidlInterface;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.service.DataCacheService;
import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.lib.common.widget.banner.BannerView;
import com.mi.oa.plugin.ext.PluginManagerExtHelper;
import com.mi.oa.pluginDeal.PluginDbManager;
import com.mi.oa.pluginDeal.PluginUpdateService;
import com.mi.oa.react.activity.BaseReactActivity;
import com.mi.oa.react.util.ReactRootViewManager;
import com.mi.oa.util.HomeSortUtil;
import com.mi.oa.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.dalnevel.xiaomi.family.utils.UserCacheManager;

/**
 * Jobs of the work home's content and plugins, from the
 * host's main screen signed in on the stubs/server replacement, which publishes the plugin
 * packages (an APK plugin, a React Native bundle) and the home content.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePluginJobsTest {

    private static final String UC_PERMISSION = "com.xiaomi.ucpermission";
    private static final String CHECK_IN = "com.mi.oa.app.gpscheck";
    private static final String SCREEN_SENDER = "com.mi.sender";
    private static final String MEETING_ROOM = "cn.dalnevel.xiaomi.android_mi_family.business.meeting";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Views.signedIn("+8613800000001", "zhangsan");
        UserAuthService.getInstance().merge("user_type", CommonConstants.USER_TYPE.TYPE_EMP.name());
    }

    /** Runs the main looper, advancing its clock (delayed posts come due), until the condition holds. */
    private static void untilTimed(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** A tap comes more than the screens' double-tap window (1.5 s) after the last one. */
    private static void later() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    /** Scrolls the home list until a view shows the text, and returns it. */
    private static TextView onHome(MainActivity main, String text) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        TextView[] found = new TextView[1];
        StubSession.until(() -> {
            list.scrollToPosition(0);
            for (int i = 0; i < 8 && found[0] == null; i++) {
                found[0] = Views.findText(Views.laidOut(main), text);
                if (found[0] == null) {
                    list.scrollBy(0, 1200);
                }
            }
            return found[0] != null;
        });
        return Views.findText(Views.laidOut(main), text);
    }

    /** Opens the screen an implicit intent of the app names (a module page), as the system resolves it. */
    private Activity open(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            intent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
        }
        return Robolectric.buildActivity(ModuleRootActivity.class, intent).setup().get();
    }

    /** Starts the plugin update service for each list the app handed it, bound as the system would. */
    private void runPluginUpdates() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (!started.hasExtra(PluginUpdateService.PLUGIN_LIST)) {
                continue;
            }
            ServiceController<PluginUpdateService> service = Robolectric.buildService(PluginUpdateService.class, started).create();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PluginUpdateService.class),
                    new ComponentName(app, PluginUpdateService.class), service.get().onBind(started));
            service.startCommand(0, 1);
        }
    }

    private static String installed(String packageName) {
        PluginDescriptor pd = PluginManager.getPluginDescriptorByPluginId(packageName);
        return pd == null ? null : pd.getVersionCode();
    }

    /** The main screen with the plugin its home lists installed in the background (at that version, or any). */
    private MainActivity homeWithPluginsInstalled(String version) throws InterruptedException {
        MainActivity main = Views.mainScreen(app);
        StubSession.until(() -> {
            runPluginUpdates();
            return version == null ? installed(UC_PERMISSION) != null : version.equals(installed(UC_PERMISSION));
        });
        return main;
    }

    /**
     * The work home shows the banners, activities and news the server keeps; a banner opens
     * its page, an activity card (once its plugin is installed in the background) its detail.
     */
    @Test
    public void workHomeShowsBannersActivitiesAndNews() throws Exception {
        MainActivity main = Views.mainScreen(app);
        onHome(main, "周末羽毛球友谊赛");
        onHome(main, "年会安排通知");
        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.scrollToPosition(0);
        BannerView<?> banner = Views.laidOut(main).findViewById(R.id.banner_view);
        StubSession.until(() -> banner.getViewByPosition(0) != null);
        later();
        banner.getViewByPosition(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewerFragment.class.getName(), page.getStringExtra("fragmentClass"));
        assertEquals("https://portal.corp.example/notice/annual-meeting", page.getStringExtra("url"));

        String activityPlugin = "cn.dalnevel.xiaomi.android_mi_family.business.activitys";
        StubSession.until(() -> {
            runPluginUpdates();
            return installed(activityPlugin) != null;
        });
        // the card as laid out now (the home's own refreshes rebind it on the next turn of the looper)
        ((View) onHome(main, "周末羽毛球友谊赛").getParent()).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(new ComponentName(activityPlugin, activityPlugin + ".activity.ApplySystemDetailActivity"), detail.getComponent());
        assertEquals(301, detail.getIntExtra("id", 0));
    }

    /**
     * A user granted the check-in gets the GPS card on the home (shown from the next
     * start of the home on); a tap on the card hands its plugin package to the update service, and
     * once it is installed the card opens the plugin's check-in page inside the host.
     */
    @Test
    public void grantedUserGetsTheCheckInCardThatOpensItsPlugin() throws Exception {
        StubSession.signIn("+8613800000002", "lisi");
        Views.mainScreen(app);
        StubSession.until(() -> {
            for (CardSortEntity e : HomeSortUtil.getCurrentSort(app)) {
                if ("gpscheck".equals(e.getItem().pluginId)) {
                    return true;
                }
            }
            return false;
        });
        MainActivity main = Views.mainScreen(app);
        Intent opened = openedByJump(CHECK_IN, () -> {
            // the card's title takes one tap a second (ViewClickUtil, on the wall clock)
            Thread.sleep(1100);
            Views.click(onHome(main, app.getString(R.string.gpscheck)), "GPS打卡");
        });
        assertEquals("com.mi.oa.intent.action.GPSCHECK_MODULE_ROOT", opened.getAction());
        assertEquals("com.mi.oa.app.gpscheck.fragment.CheckFragment", opened.getStringExtra("fragmentClass"));
        assertEquals("gpscheck", opened.getStringExtra("pluginId"));
    }

    /** The "more" page, opened from its tile on the work home. */
    private Activity morePage(MainActivity main) throws InterruptedException {
        later();
        Views.click(onHome(main, app.getString(R.string.module_more)), "更多");
        Activity more = open(shadowOf(main).getNextStartedActivity());
        StubSession.until(() -> Views.findText(more, "数据") != null);
        return more;
    }

    /** A group board on "more" opens its boards, with the right-hand text of the report. */
    @Test
    public void groupBoardOpensItsBoards() throws Exception {
        Activity more = morePage(Views.mainScreen(app));
        later();
        Views.clickText(more, "数据");
        Intent groupIntent = shadowOf(more).getNextStartedActivity();
        assertEquals("data", groupIntent.getStringExtra("groupCode"));
        Activity group = open(groupIntent);
        StubSession.until(() -> Views.findText(group, "日报") != null && Views.findText(group, "在线文档") != null);
        // the list layout shows the report board's right-hand text
        group.findViewById(R.id.host_titlebar_menu).performClick();
        StubSession.until(() -> startingWith(Views.laidOut(group), "更新至 "));
    }

    /** Whether a shown text view starts with the prefix. */
    private static boolean startingWith(View root, String prefix) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (startingWith(((ViewGroup) root).getChildAt(i), prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The APK plugin on a home board is downloaded and installed in the
     * background, the board opens it with the session; a newer version published later replaces it.
     */
    @Test
    public void apkPluginIsInstalledOpenedAndUpdated() throws Exception {
        MainActivity main = homeWithPluginsInstalled("1");
        later();
        Views.click(onHome(main, "权限申请"), "权限申请");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(new ComponentName(UC_PERMISSION, UC_PERMISSION + ".activity.LauncherActivity"), opened.getComponent());
        assertEquals("10001", opened.getStringExtra("uid"));
        assertEquals("2", opened.getStringExtra("login_type"));

        assertTrue(stubs.server.HostHome.publish("ucpermission"));
        homeWithPluginsInstalled("2");
        assertTrue(new java.io.File(PluginManager.getPluginDescriptorByPluginId(UC_PERMISSION).getInstalledPath()).isFile());
    }

    /**
     * A scanned screen-cast code names a plugin the user may not use; the jump page says so
     * and "apply for permission" opens the permission plugin.
     */
    @Test
    public void pluginWithoutPermissionOffersThePermissionPlugin() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = homeWithPluginsInstalled(null);
        main.findViewById(R.id.scanFL).performClick();
        Intent scanIntent = shadowOf(main).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
        capture.handleDecode(new Result("mirrorcast://room-12?pin=4711", null, null, BarcodeFormat.QR_CODE));

        JumpPluginActivity jump = jumpPage();
        // the page answers after its own pause (1.5 s)
        untilTimed(() -> {
            TextView text = jump.findViewById(R.id.noPermissionTV);
            return text.getText().toString().contains("<无线投屏>的权限");
        });
        jump.findViewById(R.id.requestPermissionTV).performClick();
        JumpPluginActivity permission = jumpPage();
        assertEquals("ucpermission", permission.getIntent().getStringExtra("pluginId"));
        StubSession.until(() -> shadowOf(permission).peekNextStartedActivity() != null);
        Intent opened = shadowOf(permission).getNextStartedActivity();
        assertEquals(UC_PERMISSION + ".activity.LauncherActivity", opened.getComponent().getClassName());
        assertEquals("10001", opened.getStringExtra("uid"));
    }

    /** Stop_all through the plugin-manager provider (as the lock screen's exit calls it) stops the running plugin. */
    @Test
    public void stopAllStopsTheRunningPlugin() throws Exception {
        homeWithPluginsInstalled(null);
        PluginLauncher.instance().startPlugin(PluginManager.getPluginDescriptorByPluginId(UC_PERMISSION));
        assertTrue(PluginLauncher.instance().isRunning(UC_PERMISSION));

        PluginManagerExtHelper.stopAll();
        assertFalse(PluginLauncher.instance().isRunning(UC_PERMISSION));
    }

    interface Step {
        void run() throws Exception;
    }

    /**
     * What the plugin jump that the step makes opens. Robolectric runs no started service by
     * itself: the first jump page may close before the update service (run here) has installed the
     * package it was handed; the jump after the install opens the plugin.
     */
    private Intent openedByJump(String packageName, Step jumpToPlugin) throws Exception {
        Intent opened = null;
        for (int tries = 0; tries < 2 && opened == null; tries++) {
            jumpToPlugin.run();
            JumpPluginActivity jump = jumpPage();
            untilTimed(() -> {
                runPluginUpdates();
                return jump.isFinishing() || shadowOf(jump).peekNextStartedActivity() != null;
            });
            opened = shadowOf(jump).getNextStartedActivity();
            StubSession.until(() -> installed(packageName) != null);
        }
        assertNotNull(opened);
        return opened;
    }

    /**
     * A scanned screen-cast code of a user granted the cast installs the cast plugin and
     * opens its scan page with the session and the code.
     */
    @Test
    public void screenCastCodeOpensTheCastPlugin() throws Exception {
        StubSession.signIn("+8613800000002", "lisi");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Views.mainScreen(app);
        Intent opened = openedByJump(SCREEN_SENDER, () -> {
            later();
            main.findViewById(R.id.scanFL).performClick();
            CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            capture.handleDecode(new Result("mirrorcast://room-12?pin=4711", null, null, BarcodeFormat.QR_CODE));
        });
        assertEquals(SCREEN_SENDER + ".activity.CaptureActivity", opened.getComponent().getClassName());
        assertEquals("10002", opened.getStringExtra("uid"));
        assertEquals("mirrorcast://room-12?pin=4711", opened.getStringExtra("pluginExtraMsg"));
    }

    /** The room id of a meeting-room link as the meeting-room system writes it (DES, hex). */
    private static String roomId(String room) throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_DES".getBytes(StandardCharsets.UTF_8), "DES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(room.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Opens a link as the system does: the activity its VIEW intent resolves to. */
    private ExportedEmptyActivity openLink(String param) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.oa-portal.example/open?param="
                + URLEncoder.encode(param, "UTF-8"))).addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertNotNull(target);
        assertEquals(ExportedEmptyActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(ExportedEmptyActivity.class, view).setup().get();
    }

    /**
     * A meeting-room link asks the meeting-room system named in it and installs and opens
     * the room plugin of a granted user: the check-in list for the room the user booked, the day of
     * another room with that room; an approval link opens the workflow plugin inside the host. A room
     * link naming a server other than the app's is refused as invalid.
     */
    @Test
    public void meetingRoomAndApprovalLinksOpenTheirPlugins() throws Exception {
        Views.mainScreen(app);
        StubSession.until(() -> UserCacheManager.getUser(app) != null);

        Intent checkIn = openedByJump(MEETING_ROOM, () -> openLink(StubSession.base() + "/pad/getMeetingStatus?roomId=" + roomId("A101")));
        assertEquals(MEETING_ROOM + ".activity.MyMeetingRoomsListActivity", checkIn.getComponent().getClassName());
        Intent room = openedByJump(MEETING_ROOM, () -> openLink(StubSession.base() + "/pad/getMeetingStatus?roomId=" + roomId("B202")));
        assertEquals(MEETING_ROOM + ".activity.DayOfTheMeetingRoomDetailActivity", room.getComponent().getClassName());
        assertEquals("B202", room.getStringExtra("pluginExtraMsg"));

        Intent approval = openedByJump("com.mi.oa.app.bpmnew", () -> assertTrue(openLink("bpm").isFinishing()));
        assertEquals("com.mi.oa.intent.action.BPMNEW_MODULE_ROOT", approval.getAction());
        assertEquals("com.mi.oa.app.bpmnew.fragment.ConcurGuideFragment", approval.getStringExtra("fragmentClass"));

        assertTrue(openLink("https://rooms.other.example/pad/getMeetingStatus?roomId=" + roomId("A101")).isFinishing());
        assertEquals("会议室链接无效", ShadowToast.getTextOfLatestToast());
    }

    /** The jump page the plugin jump broadcast started. */
    private JumpPluginActivity jumpPage() throws InterruptedException {
        Intent[] jump = new Intent[1];
        StubSession.until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && JumpPluginActivity.class.getName().equals(next.getComponent().getClassName())) {
                jump[0] = next;
            }
            return jump[0] != null;
        });
        return Robolectric.buildActivity(JumpPluginActivity.class, jump[0]).setup().get();
    }

    /** A long press on the settings' plugin list uninstalls the plugin and drops its record. */
    @Test
    public void longPressUninstallsAPlugin() throws Exception {
        MainActivity main = homeWithPluginsInstalled(null);
        StubSession.until(() -> PluginDbManager.getPlugin("ucpermission") != null);
        // the settings page as the "me" tab opens it (main module, HostSettingsFragment)
        Activity settings = open(new Intent("com.mi.oa.intent.action.MAIN_MODULE_ROOT").putExtra("pluginId", "main")
                .putExtra("fragmentClass", HostSettingsFragment.class.getName()));
        View info = settings.findViewById(R.id.view_plugins_info);
        for (int i = 0; i < 2; i++) {
            info.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        Activity plugins = open(shadowOf(settings).getNextStartedActivity());
        ListView list = plugins.findViewById(R.id.list_view);
        StubSession.until(() -> Views.findText(plugins, "插件包：" + UC_PERMISSION) != null);
        // the row of that package among the installed ones (the home's activity and news plugins too)
        int position = list.getPositionForView(Views.findText(plugins, "插件包：" + UC_PERMISSION)), count = list.getAdapter().getCount();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);

        assertEquals("移除插件: " + UC_PERMISSION + " 成功", ShadowToast.getTextOfLatestToast());
        assertNull(installed(UC_PERMISSION));
        assertEquals(count - 1, list.getAdapter().getCount());
        StubSession.until(() -> PluginDbManager.getPlugin("ucpermission") == null);
    }

    /**
     * The React Native board of the data group downloads its bundle; the board opens the
     * page, whose root view starts the component with the session (the JS engine's step is not
     * rebuilt).
     */
    @Test
    public void reactNativeBoardOpensItsPage() throws Exception {
        Activity more = morePage(Views.mainScreen(app));
        later();
        Views.clickText(more, "数据");
        Intent groupIntent = shadowOf(more).getNextStartedActivity();
        Activity group = open(groupIntent);
        StubSession.until(() -> Views.findText(group, "日报") != null
                && PluginDbManager.getPlugin("rn_daily") != null
                && new java.io.File(app.getFilesDir(), "bundle/rn_daily/rn_daily_2").isFile());
        later();
        Views.clickText(group, "日报");
        Intent pageIntent = shadowOf(group).getNextStartedActivity();
        assertEquals(BaseReactActivity.class.getName(), pageIntent.getComponent().getClassName());

        org.robolectric.android.controller.ActivityController<BaseReactActivity> controller =
                Robolectric.buildActivity(BaseReactActivity.class, pageIntent).setup();
        BaseReactActivity page = controller.get();
        assertFalse(page.isFinishing());
        FrameLayout content = page.findViewById(R.id.react_content);
        ReactRootView root = (ReactRootView) content.getChildAt(0);
        assertEquals("DailyReport", root.getJSModuleName());
        assertEquals("10001", root.getLaunchOptions().getString("uid"));

        // a second page opened meanwhile (as the board's tap does) gets its own instance; once both
        // close, one waits in the pool and the other is torn down
        ReactRootViewManager.init(group, "DailyReport");
        com.facebook.react.ReactInstanceManager second = ReactRootViewManager.getReactRootViewInstance("DailyReport").instance;
        org.robolectric.android.controller.ActivityController<BaseReactActivity> other =
                Robolectric.buildActivity(BaseReactActivity.class, pageIntent).setup();
        controller.pause().stop().destroy();
        other.pause().stop().destroy();
        assertNull(second.getCurrentReactContext());
        // the waiting instance is replaced by a newer bundle, which tears it down
        com.facebook.react.ReactInstanceManager closed = ReactRootViewManager.getReactRootViewInstance("DailyReport").instance;
        assertTrue(stubs.server.HostHome.publish("rn_daily"));
        open(groupIntent);
        StubSession.until(() -> closed.getCurrentReactContext() == null);
    }

    /** A plugin bound to the data cache reads the SOP, daily report and day data the server's config names. */
    @Test
    public void pluginReadsCachedReportData() throws Exception {
        Views.mainScreen(app);
        Intent[] started = new Intent[1];
        untilTimed(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.getComponent() != null
                    && DataCacheService.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        ServiceController<DataCacheService> controller = Robolectric.buildService(DataCacheService.class, started[0]).create();
        DataCacheService service = controller.get();
        IBinder binder = service.onBind(new Intent("com.mi.oa.lib.common.service.DataCacheService").setPackage(app.getPackageName()));
        IDataCacheAidlInterface cache = IDataCacheAidlInterface.Stub.asInterface(binder);
        String lastMonth = YearMonth.now().minusMonths(1).format(DateTimeFormatter.ofPattern("yyyyMM"));
        untilTimed(() -> {
            try {
                String data = cache.SOP_getData(lastMonth);
                return data != null && data.contains("\"ym\":\"" + lastMonth + "\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String today = java.time.LocalDate.now().toString();
        untilTimed(() -> {
            try {
                String suppliers = cache.REPORT_getLifnr(), all = cache.REPORT_getDailyData("all", today),
                        one = cache.REPORT_getDailyData("100201", today);
                java.time.LocalDate yesterday = java.time.LocalDate.now().minusDays(1);
                String day = cache.ACDAILY_getData("d", String.valueOf(yesterday.getYear()),
                        String.valueOf(yesterday.getMonthValue()), String.valueOf(yesterday.getDayOfMonth()));
                return suppliers != null && suppliers.contains("100305") && all != null && all.contains("\"ordered\":8300")
                        && one != null && one.contains("\"delivered\":4980") && day != null && day.contains("\"orders\":212")
                        && cache.REPORT_getDailyData("100305", today) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // the cache's loading threads stop with it
        controller.destroy();
    }

    /**
     * Search finds the home's apps at once, and a "more contacts" search is kept in the
     * history shown once the field is cleared.
     */
    @Test
    public void searchFindsAppsAndKeepsHistory() throws Exception {
        MainActivity main = homeWithPluginsInstalled(null);
        FullSearchActivity search = Views.search(main);
        EditText field = search.findViewById(R.id.et_main_search);
        field.setText("权限");
        StubSession.until(() -> Views.findText(search, "权限申请") != null);

        field.setText("company");
        String more = app.getString(R.string.more_contactor);
        StubSession.until(() -> Views.findText(search, more) != null);
        Views.clickText(search, more);
        StubSession.until(() -> Views.findText(search, "孙七") != null);
        search.findViewById(R.id.iv_search_delete).performClick();
        StubSession.until(() -> {
            View history = search.findViewById(R.id.ll_history_content);
            return history.getVisibility() == View.VISIBLE && Views.findText(search, "company") != null;
        });
    }
}
