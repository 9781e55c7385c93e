/*
 * Signs a user in, starts the main screen and waits until the user-auth store holds a MiLink uid.
 * It then finds the MiLinkService start that followed and creates that service to check its
 * repeating keep-alive alarm. A binder for the plugin update service is registered in advance, so
 * a bind to it from the main screen reaches a real service.
 */
package com.mi.oa.milink;

import static com.mi.oa.business.StubSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mi.oa.activity.MainActivity;
import com.mi.oa.business.StubSession;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.pluginDeal.PluginUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The PC message channel (MiLink): the main screen binds the user's MiLink id and logs in, and the
 * keep-alive service then schedules its heartbeat alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class MiLinkJobsTest {

    /**
     * Drains the started services in order until a MiLinkService intent appears, discarding the
     * rest, and returns null if there is none. This consumes the queue, so a second call sees only
     * later starts.
     */
    private static Intent startedMiLinkService(Application app) {
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent() != null && MiLinkService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void mainScreenLogsInToMiLinkAndKeepsItAlive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants these permissions before the main screen starts, so its checks for them succeed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StubSession.signIn("+8613800000002", "lisi");
        Intent bind = new Intent(app, PluginUpdateService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, PluginUpdateService.class),
                Robolectric.buildService(PluginUpdateService.class, bind).create().get().onBind(bind));

        Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> UserAuthService.getInstance().getUserAuth().get("milink_uid") != null);
        assertEquals("ml10002", UserAuthService.getInstance().getUserAuth().get("milink_uid"));
        Intent keepAlive = startedMiLinkService(app);
        assertNotNull(keepAlive);

        // Only creates the service, running its onCreate; no start command is delivered.
        Robolectric.buildService(MiLinkService.class, keepAlive).create();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm keepAliveAlarm = null;
        // Picks the alarm whose pending intent carries the keep-alive action; if several match,
        // the last one scanned is kept.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("milink_keep_alive".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                keepAliveAlarm = alarm;
            }
        }
        assertNotNull(keepAliveAlarm);
        // 60 * 1000 ms means the heartbeat repeats once a minute.
        assertEquals(60 * 1000L, keepAliveAlarm.getIntervalMs());
    }
}
