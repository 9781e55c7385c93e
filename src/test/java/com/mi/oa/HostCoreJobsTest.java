package com.mi.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mi.oa.activity.GuidePageActivity;
import com.mi.oa.activity.JumpPluginActivity;
import com.mi.oa.activity.LoginInputActivity;
import com.mi.oa.activity.MainActivity;
import com.mi.oa.activity.ModuleRootActivity;
import com.mi.oa.activity.SplashActivity;
import com.mi.oa.entity.CardSortEntity;
import com.mi.oa.entity.HomeMultiItem;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.service.KillSelfService;
import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.RestartApp;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.receiver.MirenGoToPluginReceiver;
import com.mi.oa.util.HomeSortUtil;
import com.mi.oa.widget.lock.GestureView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs of the host's start and routing, as the running app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class HostCoreJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
    }

    /**
     * A fresh install (no guide played, no login) goes from the launcher to the guide; the guide's
     * enter button marks it played and opens the login input page, where the next start goes too.
     */
    @Test
    public void freshInstallGoesThroughGuideToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());

        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, next).setup().get();
        guide.findViewById(R.id.btn_guide_enter).performClick();
        assertTrue(Utils.Preference.getBooleanPref(app, "mi_guide_isPlay", false));
        assertEquals(LoginInputActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        assertEquals(LoginInputActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private final List<MirenGoToPluginReceiver.JumpEntity> jumps = new ArrayList<>();

    @Subscribe
    public void onJump(MirenGoToPluginReceiver.JumpEntity entity) {
        jumps.add(entity);
    }

    /**
     * A plugin jump (MierHelper.jumpToPlugin) reaches the registered receiver: a local module goes
     * to the home page as a JumpEntity, any other plugin to JumpPluginActivity with its extras.
     */
    @Test
    public void pluginJumpBroadcastIsRouted() {
        EventBus.getDefault().register(this);
        try {
            MierHelper.getInstance().jumpToPlugin(app, "com.mi.oa", "com.mi.oa.fragment.HostSettingsFragment", null, "settings", "{\"a\":1}");
            ShadowLooper.idleMainLooper();
            assertEquals(1, jumps.size());
            assertEquals("com.mi.oa.fragment.HostSettingsFragment", jumps.get(0).getStartPage());
            assertEquals("{\"a\":1}", jumps.get(0).getParams().get("pluginExtraMsg"));

            MierHelper.getInstance().jumpToPlugin(app, "bpmnew", "com.mi.oa.app.bpmnew.fragment.WorkflowFragment", null, "流程审批", "");
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(JumpPluginActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("bpmnew", started.getStringExtra("pluginId"));
            assertEquals("com.mi.oa.app.bpmnew.fragment.WorkflowFragment", started.getStringExtra("realStartPage"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Home cards start as token, activities and news; a granted check-in card is inserted at its
     * position and a withdrawn one removed, and the order survives in the preferences.
     */
    @Test
    public void homeCardSortKeepsAddedAndRemovedCards() {
        List<CardSortEntity> sort = HomeSortUtil.getCurrentSort(app);
        assertEquals(3, sort.size());
        assertEquals("family_dynamic_token", sort.get(0).getItem().pluginId);

        HomeMultiItem gps = new HomeMultiItem(10, "gpscheck", "com.mi.oa.app.gpscheck.export.GpsWidgetView");
        HomeSortUtil.addSort(new CardSortEntity().setItem(gps).setChecked(true).setPosition(1), app);
        sort = HomeSortUtil.getCurrentSort(app);
        assertEquals(4, sort.size());
        assertEquals("gpscheck", sort.get(1).getItem().pluginId);

        HomeSortUtil.removeSort("gpscheck", "com.mi.oa.app.gpscheck.export.GpsWidgetView", app);
        sort = HomeSortUtil.getCurrentSort(app);
        assertEquals(3, sort.size());
        assertEquals(5, sort.get(2).getItem().getItemType());
    }

    /**
     * A session the server rejects (RestartApp), with two screens open and two requests rejected,
     * logs the user out and restarts the app once through KillSelfService, which opens the
     * launcher again.
     */
    @Test
    public void rejectedSessionLogsOutAndRestartsOnce() {
        UserAuthService.getInstance().merge("login_auth", "auth-token");
        assertTrue(MierHelper.getInstance().isLogined());
        Intent page = new Intent(app, ModuleRootActivity.class)
                .putExtra("fragmentClass", "com.mi.oa.fragment.GestureSetFragment");
        Robolectric.buildActivity(ModuleRootActivity.class, page).setup();
        Robolectric.buildActivity(ModuleRootActivity.class, page).setup();

        RestartApp.restartAPP(app);
        RestartApp.restartAPP(app);
        ShadowLooper.idleMainLooper();

        assertFalse(MierHelper.getInstance().isLogined());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(KillSelfService.class.getName(), service.getComponent().getClassName());
        assertEquals(app.getPackageName(), service.getStringExtra("extra_packagename"));
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            assertFalse(new ComponentName(app, KillSelfService.class).equals(next.getComponent()));
        }
    }

    /**
     * Drags one finger over the pad's dots (numbered row by row in a 3x3 grid).
     */
    static void draw(View pad, int... dots) {
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = cell * (dots[i] % 3 + 0.5f);
            float y = cell * (dots[i] / 3 + 0.5f);
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
        }
        float x = cell * (dots[dots.length - 1] % 3 + 0.5f);
        float y = cell * (dots[dots.length - 1] / 3 + 0.5f);
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * After the first login the gesture is drawn twice on the pad; confirming stores it for the
     * user and opens the main screen.
     */
    @Test
    public void gestureDrawnTwiceIsStored() {
        Intent intent = new Intent(app, ModuleRootActivity.class)
                .putExtra("fragmentClass", "com.mi.oa.fragment.GestureSetFragment");
        ModuleRootActivity activity = Robolectric.buildActivity(ModuleRootActivity.class, intent).setup().get();
        GestureView pad = activity.findViewById(R.id.gesture_store_pattern_view);
        pad.layout(0, 0, 900, 900);

        draw(pad, 0, 1, 2, 5, 8);
        draw(pad, 0, 1, 2, 5, 8);
        activity.findViewById(R.id.reset_confirm_btn).performClick();

        String key = CommonConstants.Login.getLockPatternNumberList(app);
        assertTrue(Utils.Preference.getStringPref(app, key, "").length() > 0);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
