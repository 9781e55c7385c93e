package com.bytedance.topgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.service.quicksettings.Tile;
import android.view.View;
import android.widget.TextView;

import com.bytedance.topgo.activity.DiagnoseEntryActivity;
import com.bytedance.topgo.activity.DiagnoseProcessActivity;
import com.bytedance.topgo.activity.MainActivity;
import com.bytedance.topgo.activity.MfaPushConfirmActivity;
import com.bytedance.topgo.base.vpn.WgaVpnService;
import com.bytedance.topgo.widget.QSTileService;
import com.mi.oa.R;
import com.mi.oa.business.StubSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The client's shortcuts outside its main screen (Quick Settings tile, push-MFA,
 * network diagnosis), signed in on the stub company server.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientShortcutsJobsTest {

    private Intent mainIntent;

    @Before
    public void setUp() throws Exception {
        mainIntent = SignedInClient.signIn("+8613800000001", "zhangsan");
    }

    /** The app's own VPN service answers binds to it, as on a device; returns it. */
    static WgaVpnService vpnServiceBindable() {
        Application app = RuntimeEnvironment.getApplication();
        WgaVpnService vpn = Robolectric.setupService(WgaVpnService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WgaVpnService.class),
                vpn.onBind(new Intent(app, WgaVpnService.class)));
        return vpn;
    }

    /**
     * A tap on the tile while signed in, once the user has consented to the VPN, holds the
     * licence gate of the app's switch: with the VPN licence expired it shows the same message, the
     * tile goes back off and nothing connects. So does the widget's connect.
     */
    @Test
    public void tileTapIsRefusedWhileTheLicenceIsExpired() throws Exception {
        SignedInClient.mainScreen(mainIntent);
        WgaVpnService vpn = vpnServiceBindable();
        QSTileService tile = Robolectric.setupService(QSTileService.class);
        tile.onTileAdded();
        tile.onStartListening();
        StubSession.until(() -> tile.vpnCommunicate.isBound());
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        tile.onClick();
        // Without the user's VPN consent the tap opens the app instead (with a toast).
        assertEquals(tile.getString(R.string.tile_has_not_vpn_permission),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(com.bytedance.topgo.activity.SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());

        // The user has consented to the app's VPN, as once on a device.
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        tile.onClick();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        StubSession.until(() -> tile.getString(R.string.license_vpn_expired_tips).equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        StubSession.until(() -> tile.getQsTile().getState() == Tile.STATE_INACTIVE);
        com.bytedance.topgo.bean.VpnInfoBean status = tile.vpnCommunicate.getVpnManager().getVpnStatus();
        assertTrue(status == null || status.getEntity() == null
                || status.getEntity().getStatus() != com.bytedance.topgo.base.vpn.ConnStatus.ConnStatusSuccess);

        // The widget's connect button sends the VPN service the command 256 (CorpLinkAppWidgetProvider).
        org.robolectric.shadows.ShadowToast.reset();
        vpn.onStartCommand(new Intent(tile, WgaVpnService.class).putExtra("key_set_vpn_cmd", 256), 0, 1);
        StubSession.until(() -> tile.getString(R.string.license_vpn_expired_tips).equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The diagnosis entry screen hands over to the process screen, which, once bound to the
     * app's VPN service, runs the checks and shows a verdict with the feedback and exit buttons.
     */
    @Test
    public void networkDiagnosisRunsFromItsEntryScreen() throws Exception {
        vpnServiceBindable();
        DiagnoseEntryActivity entry = Robolectric.buildActivity(DiagnoseEntryActivity.class).setup().get();
        entry.findViewById(R.id.btn_diagnose_start).performClick();
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(DiagnoseProcessActivity.class.getName(), next.getComponent().getClassName());

        DiagnoseProcessActivity process = Robolectric.buildActivity(DiagnoseProcessActivity.class, next).setup().get();
        TextView verdict = process.findViewById(R.id.tv_diagnose_result);
        StubSession.until(() -> process.findViewById(R.id.ll_diagnose_result).getVisibility() == View.VISIBLE);
        assertTrue(verdict.getText().length() > 0);
        assertEquals(View.VISIBLE, process.findViewById(R.id.btn_diagnose_exit).getVisibility());
    }

    /**
     * A sign-in elsewhere waiting for the phone's approval opens the confirm screen when the
     * main screen starts; approving it answers the server, which then holds no pending request.
     */
    @Test
    public void pushMfaRequestIsApprovedFromThePhone() throws Exception {
        Class<?> corp = Class.forName("stubs.server.Corp");
        java.lang.reflect.Method push = corp.getDeclaredMethod("pushMfa", String.class, String.class, String.class);
        push.setAccessible(true);
        String id = (String) push.invoke(null, "zhangsan", "Windows PC", "10.20.30.40");
        int before = ClientHomeJobsTest.reports("mfa_push").size();

        MainActivity main = SignedInClient.mainScreen(mainIntent);
        Intent[] opened = new Intent[1];
        StubSession.until(() -> {
            Intent next;
            while ((next = shadowOf(main).getNextStartedActivity()) != null) {
                if (MfaPushConfirmActivity.class.getName().equals(next.getComponent().getClassName())) {
                    opened[0] = next;
                }
            }
            return opened[0] != null;
        });
        MfaPushConfirmActivity confirm = Robolectric.buildActivity(MfaPushConfirmActivity.class, opened[0]).setup().get();
        assertEquals("Windows PC", ((TextView) confirm.findViewById(R.id.tv_device)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();
        TextView title = confirm.findViewById(R.id.tv_title);
        StubSession.until(() -> confirm.getString(R.string.mfa_push_confirm_success).equals(title.getText().toString()));
        java.util.List<java.util.Map<String, Object>> answers = ClientHomeJobsTest.reports("mfa_push");
        assertEquals(before + 1, answers.size());
        java.util.Map<?, ?> params = (java.util.Map<?, ?>) answers.get(answers.size() - 1).get("params");
        assertEquals(id, params.get("message_id"));
        assertEquals("confirm", params.get("check_result"));
    }
}
