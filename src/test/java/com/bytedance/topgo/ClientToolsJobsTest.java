package com.bytedance.topgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.topgo.activity.AlarmPhoneNumActivity;
import com.bytedance.topgo.activity.CastSourceActivity;
import com.bytedance.topgo.activity.DiagnoseAdvancedActivity;
import com.bytedance.topgo.activity.DiagnoseEntryActivity;
import com.bytedance.topgo.activity.DiagnoseProcessActivity;
import com.bytedance.topgo.activity.FeedbackActivity;
import com.bytedance.topgo.base.cast.CastSourceManager;
import com.mi.oa.R;
import com.mi.oa.business.StubSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The client's tools, signed in on the stub company server. */
@RunWith(RobolectricTestRunner.class)
public class ClientToolsJobsTest {

    /**
     * The intent the login page started MainActivity with. It is rebuilt before every test, so
     * each test begins from its own sign-in.
     */
    private Intent mainIntent;

    @Before
    public void setUp() throws Exception {
        // signIn also starts the stub server and activates the client, so it has to run before any
        // test builds a screen.
        mainIntent = SignedInClient.signIn("+8613800000002", "lisi");
    }

    /**
     * The toolbox's alarm-number page shows the company's number card; "download" writes the
     * vCard the server gave and hands it to the contacts app as a vcf.
     */
    @Test
    public void alarmNumberIsHandedToContactsAsAVCard() throws Exception {
        Intent open = ClientPortalJobsTest.tool(SignedInClient.mainScreen(mainIntent), "corplink://alarm_number");
        AlarmPhoneNumActivity page = Robolectric.buildActivity(AlarmPhoneNumActivity.class, open).setup().get();
        TextView title = page.findViewById(R.id.tv_title);
        // Polls until the title shows the card's name, so the download click below acts on a
        // loaded card.
        StubSession.until(() -> "安全值班".contentEquals(title.getText()));
        // A device knows the vcf type; Robolectric's MIME table starts empty.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("vcf", "text/x-vcard");
        page.findViewById(R.id.tv_guide_go_download).performClick();
        // Takes the intent the download click started, which must be a VIEW of a vCard type.
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getType().contains("vcard"));
        // The card is looked for in the external cache first; if no file exists there, the
        // internal cache is used.
        File card = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "security_1.vcf");
        if (!card.exists()) {
            card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "security_1.vcf");
        }
        // The work number from the server must appear unchanged in the written file.
        assertTrue(new String(Files.readAllBytes(card.toPath()), StandardCharsets.UTF_8).contains("TEL;TYPE=WORK:+86-10-12345678"));
    }

    /** The main screen checks the device silently at start and reports the result. */
    @Test
    public void mainScreenReportsTheSecurityCheck() throws Exception {
        // The count is taken first, so the test needs only one new security report, whatever
        // earlier tests left on the server.
        int before = ClientHomeJobsTest.reports("security").size();
        SignedInClient.mainScreen(mainIntent);
        StubSession.until(() -> {
            try {
                return ClientHomeJobsTest.reports("security").size() > before;
            } catch (Exception e) {
                // A failure while reading the reports fails the test at once instead of being
                // polled again.
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Feedback with logs, from the toolbox. Empty text is refused on the screen; written text
     * is sent with the zipped logs to the company server, which keeps both, and the screen closes.
     */
    @Test
    public void feedbackIsSentWithItsLogsAndEmptyTextIsRefused() throws Exception {
        Intent open = ClientPortalJobsTest.tool(SignedInClient.mainScreen(mainIntent), "corplink://feedback");
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        android.widget.EditText text = page.findViewById(R.id.feedback_content_et_id);
        int before = ClientHomeJobsTest.reports("feedback").size();
        // Text of spaces only must be refused like empty text, which the feedback_empty toast
        // confirms.
        text.setText("   ");
        page.findViewById(R.id.submit_button).performClick();
        assertEquals(page.getString(R.string.feedback_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        text.setText("VPN 连不上");
        page.findViewById(R.id.submit_button).performClick();
        // The page closes once the send has finished, so the server's reports are read only after
        // that.
        StubSession.until(page::isFinishing);
        assertEquals(before + 1, ClientHomeJobsTest.reports("feedback").size());
        // Index before is the first report past the earlier count, which is the one this submit
        // added.
        java.util.Map<?, ?> sent = (java.util.Map<?, ?>) ClientHomeJobsTest.reports("feedback").get(before).get("params");
        assertTrue(String.valueOf(sent.get("content")).contains("VPN 连不上"));
        // The file parameter is Base64; its decoded bytes must start with "PK", the zip signature.
        byte[] zip = java.util.Base64.getDecoder().decode((String) sent.get("file"));
        assertEquals('P', zip[0]);
        assertEquals('K', zip[1]);
    }

    /**
     * After a run with no fault, 继续诊断 opens the advanced check; an empty address is refused,
     * and an address is checked by name and by access, each result shown in its row.
     */
    @Test
    public void advancedCheckListsItsResults() throws Exception {
        ClientShortcutsJobsTest.vpnServiceBindable();
        Intent open = ClientPortalJobsTest.tool(SignedInClient.mainScreen(mainIntent), "corplink://network_diagnose");
        DiagnoseEntryActivity entry = Robolectric.buildActivity(DiagnoseEntryActivity.class, open).setup().get();
        entry.findViewById(R.id.btn_diagnose_start).performClick();
        // The process screen is built from the intent that the start button launched.
        DiagnoseProcessActivity process = Robolectric.buildActivity(DiagnoseProcessActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        TextView next = process.findViewById(R.id.btn_diagnose_feedback);
        // The button becomes visible only when the run ends; its diagnose_continue text shows the
        // run found no fault.
        StubSession.until(() -> next.getVisibility() == View.VISIBLE);
        assertEquals(process.getString(R.string.diagnose_continue), next.getText().toString());
        next.performClick();
        DiagnoseAdvancedActivity advanced = Robolectric.buildActivity(DiagnoseAdvancedActivity.class, shadowOf(process).getNextStartedActivity()).setup().get();
        // With the address field still empty, the click must be refused with the
        // diagnose_selfcheck_content_empty toast.
        advanced.findViewById(R.id.tv_diagnose).performClick();
        assertEquals(advanced.getString(R.string.diagnose_selfcheck_content_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        ((TextView) advanced.findViewById(R.id.et_url)).setText(System.getProperty("mioa.corp").replace("http://", "") + "/api/time");
        advanced.findViewById(R.id.tv_diagnose).performClick();
        // The retry button becomes visible when the check has finished.
        StubSession.until(() -> advanced.findViewById(R.id.btn_retry).getVisibility() == View.VISIBLE);
        // Lays out the screen so the list below has child rows with real sizes to count and
        // measure.
        ClientPortalJobsTest.layoutOf(advanced);
        RecyclerView rows = advanced.findViewById(R.id.rv_result);
        // There are two rows: the name lookup first, then the access check.
        assertEquals(2, rows.getChildCount());
        assertEquals(advanced.getString(R.string.diagnose_selfcheck_dns_name), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(advanced.getString(R.string.diagnose_selfcheck_access_name), ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.iv_status).getVisibility());
        // A height above zero means the access row's detail text is really drawn.
        assertTrue(rows.getChildAt(1).findViewById(R.id.tv_detail).getHeight() > 0);
    }

    /**
     * With a receiver found by its cast code, 开始投屏 connects to the mirror port that the
     * receiver's lookup names, where the receiver takes the mirror, and asks the system to capture the
     * screen (the device's part).
     */
    @Test
    public void castingStartsOnTheFoundReceiver() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Intent open = ClientPortalJobsTest.tool(SignedInClient.mainScreen(mainIntent), "corplink://cast_screen");
        CastSourceActivity cast = Robolectric.buildActivity(CastSourceActivity.class, open).setup().get();
        // Waits until the cast SDK exists and its implementation is initialized before a code is
        // typed.
        StubSession.until(() -> CastSourceManager.INSTANCE.getCastSdk() != null && CastSourceManager.INSTANCE.getCastSdk().getImpl().initialized);
        // Receiver BDC-0002 is taken from the stub's RECEIVERS map, and its cast code is typed
        // into the field.
        java.util.Map<?, ?> receiver = (java.util.Map<?, ?>) ((java.util.Map<?, ?>) ClientPortalJobsTest.tools("RECEIVERS")).get("BDC-0002");
        ((TextView) cast.findViewById(R.id.et_cast_num)).setText((String) receiver.get("code"));
        TextView start = cast.findViewById(R.id.btn_confirm);
        // The start button is enabled only after the typed code has been looked up.
        StubSession.until(start::isEnabled);
        assertEquals(cast.getString(R.string.cast_start), start.getText().toString());
        java.util.List<?> mirrors = (java.util.List<?>) ClientPortalJobsTest.tools("MIRRORS");
        // The number of mirrors the stub recorded before the click.
        int before = mirrors.size();

        start.performClick();
        // A one-element array lets the polling lambda store the intent it finds.
        org.robolectric.shadows.ShadowActivity.IntentForResult[] capture = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        StubSession.until(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            // Each poll drains every intent started for a result and keeps the one with request
            // code 1001.
            while ((next = shadowOf(cast).getNextStartedActivityForResult()) != null) {
                if (next.requestCode == 1001) capture[0] = next;
            }
            return capture[0] != null;
        });
        // Exactly one new mirror must be recorded once the screen capture has been requested.
        assertEquals(before + 1, mirrors.size());
    }
}
