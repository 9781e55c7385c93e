package com.mi.oa.business;

import static com.mi.oa.business.StubSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mi.oa.R;
import com.mi.oa.activity.CourseSignOrApplyResultActivity;
import com.mi.oa.activity.JumpPluginActivity;
import com.mi.oa.activity.ModuleRootActivity;
import com.mi.oa.activity.PcLoginActivity;
import com.mi.oa.business.appWidget.DynamicTokenJobService;
import com.mi.oa.business.appWidget.DynamicTokenWidget;
import com.mi.oa.business.appWidget.DynamicTokenWidgetService;
import com.mi.oa.business.appWidget.KeepLiveActivity;
import com.mi.oa.business.appWidget.StartAppOrRefreshService;
import com.mi.oa.business.scan.MScanResultActivity;
import com.mi.oa.lib.common.fragment.BaseTitleBarFragment;
import com.mi.oa.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The QR scanner and what it dispatches to (web and PC login approval, vCard), the company OTP
 * token, third-party tokens and the home-screen token widget, against the stubs/server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanAndTokenJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StubSession.signIn("+8613800000001", "zhangsan");
    }

    private static CaptureActivity scan(String text) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return capture;
    }

    /**
     * A web login QR (CAS) is checked with the server, the confirm screen opens with the ticket,
     * and "confirm" approves that login: the screen closes with result 10001 and the scanner too.
     */
    @Test
    public void webLoginQrIsApproved() throws Exception {
        CaptureActivity capture = scan("https://app.oa-portal.example/CAS/login?qr=web-session-1");
        ShadowActivity shadowCapture = shadowOf(capture);
        until(() -> shadowCapture.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult confirm = shadowCapture.getNextStartedActivityForResult();
        assertEquals(MScanResultActivity.class.getName(), confirm.intent.getComponent().getClassName());
        assertTrue(confirm.intent.getStringExtra("url").contains("dalnevel.cn/CAS/"));

        MScanResultActivity result = Robolectric.buildActivity(MScanResultActivity.class, confirm.intent).setup().get();
        assertEquals(app.getString(R.string.mi_inner_login), ((TextView) result.findViewById(R.id.tv_login)).getText().toString());
        result.findViewById(R.id.pc_login_btn).performClick();
        until(result::isFinishing);
        assertEquals(10001, shadowOf(result).getResultCode());
        assertEquals(app.getString(R.string.success_of_login), ShadowToast.getTextOfLatestToast());

        shadowCapture.receiveResult(confirm.intent, 10001, shadowOf(result).getResultIntent());
        assertTrue(capture.isFinishing());
    }

    /** A ticket the server no longer accepts keeps the confirm screen open with the server's message. */
    @Test
    public void usedWebLoginTicketIsRefused() throws Exception {
        CaptureActivity capture = scan("https://app.oa-portal.example/R/Q?qr=relay-2&from=pc");
        ShadowActivity shadowCapture = shadowOf(capture);
        until(() -> shadowCapture.peekNextStartedActivityForResult() != null);
        Intent confirm = shadowCapture.getNextStartedActivityForResult().intent;

        MScanResultActivity first = Robolectric.buildActivity(MScanResultActivity.class, confirm).setup().get();
        first.findViewById(R.id.pc_login_btn).performClick();
        until(first::isFinishing);

        MScanResultActivity again = Robolectric.buildActivity(MScanResultActivity.class, confirm).setup().get();
        again.findViewById(R.id.pc_login_btn).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("失效"));
        assertFalse(again.isFinishing());
    }

    /** Cancelling a family-SSO login on the confirm screen withdraws the scanned code at the server. */
    @Test
    public void cancelledSsoLoginCannotBeApprovedAfterwards() throws Exception {
        CaptureActivity capture = scan("https://app.oa-portal.example/API/Vertify?qr=sso-4");
        ShadowActivity shadowCapture = shadowOf(capture);
        until(() -> shadowCapture.peekNextStartedActivityForResult() != null);
        Intent confirm = shadowCapture.getNextStartedActivityForResult().intent;
        assertEquals("sso-4", confirm.getStringExtra(MScanResultActivity.CAS_ORIGINAL_QR));

        MScanResultActivity cancelled = Robolectric.buildActivity(MScanResultActivity.class, confirm).setup().get();
        cancelled.findViewById(R.id.cancel_login).performClick();
        assertTrue(cancelled.isFinishing());

        MScanResultActivity again = Robolectric.buildActivity(MScanResultActivity.class, confirm).setup().get();
        again.findViewById(R.id.pc_login_btn).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("失效"));
        assertFalse(again.isFinishing());
    }

    /** A TAC verification QR is registered with the server and confirmed on the result screen. */
    @Test
    public void tacQrIsVerified() throws Exception {
        CaptureActivity capture = scan("{\"ticket\":\"tac-6\",\"type\":\"STANDARD_QR_CODE\"}");
        ShadowActivity shadowCapture = shadowOf(capture);
        until(() -> shadowCapture.peekNextStartedActivityForResult() != null);
        Intent confirm = shadowCapture.getNextStartedActivityForResult().intent;
        assertEquals("tac-6", confirm.getStringExtra("tac_ticket"));

        MScanResultActivity result = Robolectric.buildActivity(MScanResultActivity.class, confirm).setup().get();
        result.findViewById(R.id.tv_confirm_login).performClick();
        until(result::isFinishing);
        assertEquals(10001, shadowOf(result).getResultCode());
    }

    /** A shared-desk QR (/GA?station_id=) shows the desk and books it on confirm; a taken desk is refused. */
    @Test
    public void deskQrShowsTheDeskAndBooksIt() throws Exception {
        CaptureActivity capture = scan("/GA?station_id=12");
        ShadowActivity shadowCapture = shadowOf(capture);
        until(() -> shadowCapture.peekNextStartedActivityForResult() != null);
        Intent confirm = shadowCapture.getNextStartedActivityForResult().intent;

        MScanResultActivity booking = Robolectric.buildActivity(MScanResultActivity.class, confirm).setup().get();
        assertTrue(((TextView) booking.findViewById(R.id.tv_desc)).getText().toString().contains("12"));
        TextView book = booking.findViewById(R.id.tv_confirm_login);
        assertEquals(app.getString(R.string.sure_to_book), book.getText().toString());
        book.performClick();
        until(booking::isFinishing);

        MScanResultActivity again = Robolectric.buildActivity(MScanResultActivity.class, confirm).setup().get();
        again.findViewById(R.id.tv_confirm_login).performClick();
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(again.isFinishing());
    }

    /**
     * A training sign-in QR (ending in key=xiaomiedu) is sent to its own server with the user's
     * account, and the result page shows the course and the answer.
     */
    @Test
    public void trainingSignInQrShowsTheResult() throws Exception {
        String page = StubSession.serve("/training/sign/88",
                "{\"code\":\"1\",\"message\":\"签到成功\",\"data\":\"Android 入门\"}".getBytes("UTF-8"));
        CaptureActivity capture = scan(page + "/key=xiaomiedu");
        until(capture::isFinishing);
        Intent result = shadowOf(capture).getNextStartedActivity();
        assertEquals(CourseSignOrApplyResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertEquals("Android 入门", result.getStringExtra("courseName"));
        assertEquals("签到成功", result.getStringExtra("result"));
    }

    /** pclogin:// opens the PC login screen with the server's ticket; confirming approves it. */
    @Test
    public void pcLoginQrOpensPcLoginAndIsApproved() throws Exception {
        CaptureActivity capture = scan("pclogin://pc-session-3");
        until(capture::isFinishing);
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(PcLoginActivity.class.getName(), next.getComponent().getClassName());

        PcLoginActivity pc = Robolectric.buildActivity(PcLoginActivity.class, next).setup().get();
        pc.findViewById(R.id.pc_login_btn).performClick();
        until(pc::isFinishing);
        assertEquals(View.GONE, pc.findViewById(R.id.pc_login_failed).getVisibility());
    }

    /** A screen-cast QR (mirrorcast://) opens the screen sender plugin with the code as its message. */
    @Test
    public void screenCastQrJumpsToTheScreenSenderPlugin() {
        CaptureActivity capture = scan("mirrorcast://room-12?pin=4711");
        assertTrue(capture.isFinishing());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(JumpPluginActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("screensender", jump.getStringExtra("pluginId"));
        assertEquals("mirrorcast://room-12?pin=4711", jump.getStringExtra("pluginExtraMsg"));
    }

    /** A vCard QR opens the contacts' insert screen with the card's name and phone. */
    @Test
    public void vCardQrAddsAContact() {
        CaptureActivity capture = scan("BEGIN:VCARD\nFN:张三\nTEL;CELL,VOICE:13800000001\nEND:VCARD");
        Intent insert = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("张三", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("13800000001", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    /**
     * Codes the scanner can use only in part keep the app running: a vCard line with no value is
     * skipped, and plain text that no app can open is shown as a message.
     */
    @Test
    public void emptyVCardFieldAndUnopenableTextDoNotCrash() {
        CaptureActivity capture = scan("BEGIN:VCARD\nFN:张三\nORG:\nEND:VCARD");
        assertEquals("张三", shadowOf(capture).getNextStartedActivity().getStringExtra(ContactsContract.Intents.Insert.NAME));

        shadowOf(app).checkActivities(true);
        scan("hello world");
        assertEquals("hello world", ShadowToast.getTextOfLatestToast());
    }

    /** The OTP page shows the TOTP of the secret the server gives, at the server's time. */
    @Test
    public void companyTokenShowsTheServerSecretsCode() throws Exception {
        ModuleRootActivity page = openTokenPage();
        until(() -> digits(page.getWindow().getDecorView()).length() == 6);
        String key = serverOtpKey();
        long now = System.currentTimeMillis();
        String shown = digits(page.getWindow().getDecorView());
        assertTrue(shown.equals(StubSession.totp(key, now)) || shown.equals(StubSession.totp(key, now - 30_000)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_pin).getVisibility());
    }

    /** The user's OTP secret as the server gives it (otp.key). */
    private static String serverOtpKey() throws Exception {
        java.util.Map<String, String> auth = com.mi.oa.lib.common.db.UserAuthService.getInstance().getUserAuth();
        return StubSession.post("/bridge/transfer", "api_code", "family_dynamic_token.rs.x5.otp.key",
                "uid", auth.get("login_uid"), "auth", auth.get("login_auth")).getString("data");
    }

    private ModuleRootActivity openTokenPage() {
        Intent intent = new Intent(app, ModuleRootActivity.class)
                .putExtra("fragmentClass", "com.mi.oa.business.dynamic.DynamicTokenFragment");
        return Robolectric.buildActivity(ModuleRootActivity.class, intent).setup().get();
    }

    /**
     * "Add token" scans an otpauth:// code: a third-party token gets a row with its code, the
     * company's own token (@company.example) is refused; the saved one is listed again on the next visit.
     */
    @Test
    public void scannedThirdPartyTokenIsAddedAndCompanyTokenRefused() throws Exception {
        ModuleRootActivity page = openTokenPage();
        ListView list = page.findViewById(R.id.user_list);
        int before = list.getAdapter().getCount();

        addTokenByScan(page, "otpauth://totp/bob@company.example?secret=JBSWY3DPEHPK3PXP");
        assertEquals(before, list.getAdapter().getCount());

        addTokenByScan(page, "otpauth://totp/alice@github.example?secret=JBSWY3DPEHPK3PXP");
        assertEquals(before + 1, list.getAdapter().getCount());

        // the saved token is listed again on the page's next visit
        ListView again = openTokenPage().findViewById(R.id.user_list);
        until(() -> again.getAdapter().getCount() == before + 1);
    }

    private void addTokenByScan(ModuleRootActivity page, String code) {
        BaseTitleBarFragment fragment = null;
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseTitleBarFragment) {
                fragment = (BaseTitleBarFragment) f;
            }
        }
        assertNotNull(fragment);
        fragment.getMenuButton().performClick();
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        CaptureActivity capture = scan(code);
        assertTrue(capture.isFinishing());
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
    }

    /**
     * A placed widget starts the token service while signed in; the service's codes reach the
     * widget's six digits.
     */
    @Test
    public void widgetShowsTheTokenOfTheService() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(DynamicTokenWidget.class, R.layout.layout_token_widget);
        Intent started = null;
        Intent keepAlive = null;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (DynamicTokenWidgetService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            } else if (DynamicTokenJobService.class.getName().equals(i.getComponent().getClassName())) {
                keepAlive = i;
            }
        }
        assertNotNull(started);
        // the keep-alive job service schedules its periodic job (101), which restarts the token service
        Robolectric.buildService(DynamicTokenJobService.class, keepAlive).create().startCommand(0, 1);
        android.app.job.JobInfo job = ((android.app.job.JobScheduler) app.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE)).getPendingJob(101);
        assertTrue(job.isPeriodic());

        StubSession.assertInForeground(Robolectric.buildService(DynamicTokenWidgetService.class, started).create().startCommand(0, 1).get());
        View view = widgets.getViewFor(id);
        until(() -> {
            // the widget provider gets the service's broadcasts on the main looper
            return digits(view).length() == 6;
        });
        String key = serverOtpKey();
        long now = System.currentTimeMillis();
        String shown = digits(view);
        assertTrue(shown.equals(StubSession.totp(key, now)) || shown.equals(StubSession.totp(key, now - 30_000)));
    }

    /** The widget's refresh button runs the refresh service in the foreground, and it starts the token service again. */
    @Test
    public void widgetRefreshStartsTheTokenServiceAgain() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(DynamicTokenWidget.class, R.layout.layout_token_widget);
        shadowOf(app).clearStartedServices();
        widgets.getViewFor(id).findViewById(R.id.rl_refresh).performClick();
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(StartAppOrRefreshService.class.getName(), refresh.getComponent().getClassName());
        StubSession.assertInForeground(Robolectric.buildService(StartAppOrRefreshService.class, refresh).create().startCommand(0, 1).get());
        until(() -> {
            Intent next = shadowOf(app).peekNextStartedService();
            return next != null && DynamicTokenWidgetService.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** While the token service runs, screen-off opens the 1-px keep-alive page and unlocking closes it. */
    @Test
    public void screenOffKeepsTheTokenServiceAliveUntilUnlock() {
        Robolectric.buildService(DynamicTokenWidgetService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent keepAlive = shadowOf(app).getNextStartedActivity();
        assertEquals(KeepLiveActivity.class.getName(), keepAlive.getComponent().getClassName());

        KeepLiveActivity page = Robolectric.buildActivity(KeepLiveActivity.class, keepAlive).setup().get();
        assertFalse(page.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    /** Logging out tells the placed widget that there is no key: it shows the login tip instead of digits. */
    @Test
    public void logoutTurnsTheWidgetIntoALoginTip() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(DynamicTokenWidget.class, R.layout.layout_token_widget);
        View view = widgets.getViewFor(id);

        com.mi.oa.MainApplication.safeExitMainApp();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ll_pin).getVisibility());
    }

    private static String digits(View v) {
        int[] ids = {R.id.pin_value, R.id.pin_value_2, R.id.pin_value_3, R.id.pin_value_4, R.id.pin_value_5, R.id.pin_value_6};
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(((TextView) v.findViewById(id)).getText());
        }
        return sb.toString();
    }
}
