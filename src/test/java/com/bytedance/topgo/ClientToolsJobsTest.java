package com.bytedance.topgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bytedance.topgo.activity.AlarmPhoneNumActivity;
import com.bytedance.topgo.activity.FeedbackActivity;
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

/** The client's tools (client.md §2: 33, 34, 40), signed in on the stub company server. */
@RunWith(RobolectricTestRunner.class)
public class ClientToolsJobsTest {

    private Intent mainIntent;

    @Before
    public void setUp() throws Exception {
        mainIntent = SignedInClient.signIn("+8613800000002", "lisi");
    }

    /**
     * Job 40: the toolbox's alarm-number page shows the company's number card; "download" writes the
     * vCard the server gave and hands it to the contacts app as a vcf.
     */
    @Test
    public void alarmNumberIsHandedToContactsAsAVCard() throws Exception {
        Intent open = ClientPortalJobsTest.tool(SignedInClient.mainScreen(mainIntent), "corplink://alarm_number");
        AlarmPhoneNumActivity page = Robolectric.buildActivity(AlarmPhoneNumActivity.class, open).setup().get();
        TextView title = page.findViewById(R.id.tv_title);
        StubSession.until(() -> "安全值班".contentEquals(title.getText()));
        // A device knows the vcf type; Robolectric's MIME table starts empty.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("vcf", "text/x-vcard");
        page.findViewById(R.id.tv_guide_go_download).performClick();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getType().contains("vcard"));
        File card = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "security_1.vcf");
        if (!card.exists()) {
            card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "security_1.vcf");
        }
        assertTrue(new String(Files.readAllBytes(card.toPath()), StandardCharsets.UTF_8).contains("TEL;TYPE=WORK:+86-10-12345678"));
    }

    /** Job 33: the main screen checks the device silently at start and reports the result. */
    @Test
    public void mainScreenReportsTheSecurityCheck() throws Exception {
        int before = ClientHomeJobsTest.reports("security").size();
        SignedInClient.mainScreen(mainIntent);
        StubSession.until(() -> {
            try {
                return ClientHomeJobsTest.reports("security").size() > before;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Job 34: feedback with logs, from the toolbox. Empty text is refused on the screen; written text
     * is sent with the zipped logs to the company server, which keeps both, and the screen closes.
     */
    @Test
    public void feedbackIsSentWithItsLogsAndEmptyTextIsRefused() throws Exception {
        Intent open = ClientPortalJobsTest.tool(SignedInClient.mainScreen(mainIntent), "corplink://feedback");
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        android.widget.EditText text = page.findViewById(R.id.feedback_content_et_id);
        int before = ClientHomeJobsTest.reports("feedback").size();
        text.setText("   ");
        page.findViewById(R.id.submit_button).performClick();
        assertEquals(page.getString(R.string.feedback_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        text.setText("VPN 连不上");
        page.findViewById(R.id.submit_button).performClick();
        StubSession.until(page::isFinishing);
        assertEquals(before + 1, ClientHomeJobsTest.reports("feedback").size());
        java.util.Map<?, ?> sent = (java.util.Map<?, ?>) ClientHomeJobsTest.reports("feedback").get(before).get("params");
        assertTrue(String.valueOf(sent.get("content")).contains("VPN 连不上"));
        byte[] zip = java.util.Base64.getDecoder().decode((String) sent.get("file"));
        assertEquals('P', zip[0]);
        assertEquals('K', zip[1]);
    }
}
