package com.bytedance.topgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bytedance.topgo.activity.AboutActivity;
import com.bytedance.topgo.activity.FeedbackActivity;
import com.bytedance.topgo.activity.MainActivity;
import com.bytedance.topgo.activity.common.CommonWebviewActivity;
import com.bytedance.topgo.xiaomi.MiWebViewActivity;
import com.mi.oa.R;
import com.mi.oa.business.StubSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** The client's About items and web pages, signed in on the stub company server. */
@RunWith(RobolectricTestRunner.class)
public class ClientPagesJobsTest {

    private Intent mainIntent;

    @Before
    public void setUp() throws Exception {
        mainIntent = SignedInClient.signIn("+8613800000001", "zhangsan");
    }

    /** The main screen with its drawer opened by the home page's avatar, as the user opens it. */
    private MainActivity drawer() throws Exception {
        MainActivity main = SignedInClient.mainScreen(mainIntent);
        StubSession.until(() -> main.getMHomeFragment() != null && main.getMHomeFragment().getView() != null);
        main.getMHomeFragment().getView().findViewById(R.id.iv_head).performClick();
        androidx.drawerlayout.widget.DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View menu = main.findViewById(R.id.rv_menu);
        StubSession.until(() -> {
            // the frames that slide the drawer in
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
            return menu.isShown();
        });
        return main;
    }

    /** Lays the screen out until a view shows the text; returns its clickable row. */
    private static View row(Activity screen, String text) throws Exception {
        View root = screen.getWindow().getDecorView();
        StubSession.until(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return SignedInClient.findText(root, text) != null;
        });
        View item = SignedInClient.findText(root, text);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        return item;
    }

    /** How many shown views read the text. */
    private static int shown(View view, String text) {
        int n = view.isShown() && view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText()) ? 1 : 0;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            n += shown(((android.view.ViewGroup) view).getChildAt(i), text);
        }
        return n;
    }

    /** Taps the row and returns the screen the tap opened. */
    private static Intent tap(Activity screen, String text) throws Exception {
        View item = row(screen, text);
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // screens opened before the tap
        }
        item.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertNotNull(text, opened);
        return opened;
    }

    /** The page the stub server serves at the address. */
    private static String page(String address) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType(), c.getContentType().startsWith("text/html"));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The drawer opens About; it lists the company's agreements besides update and
     * feedback, and each agreement opens its page on the company server; feedback opens its form.
     */
    @Test
    public void aboutItemsOpenTheirPages() throws Exception {
        MainActivity main = drawer();
        Intent aboutIntent = tap(main, main.getString(R.string.home_drawer_menu_item_about, main.getString(R.string.app_name)));
        assertEquals(AboutActivity.class.getName(), aboutIntent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();

        for (String agreement : new String[]{"用户协议", "隐私政策"}) {
            Intent web = tap(about, agreement);
            assertEquals(agreement, 1, shown(about.getWindow().getDecorView(), agreement)); // listed once
            assertEquals(MiWebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(agreement, web.getStringExtra("title"));
            String url = web.getStringExtra("url");
            assertTrue(url, url.startsWith(StubSession.base() + "/h5/"));
            assertTrue(page(url).contains("<title>" + agreement + "</title>"));
        }
        Intent feedback = tap(about, about.getString(R.string.about_item_feedback));
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
    }

    /** The drawer's help entry opens the in-app web page of the company's help centre. */
    @Test
    public void helpOpensTheCompanyHelpPage() throws Exception {
        MainActivity main = drawer();
        String help = main.getString(R.string.home_drawer_menu_item_help);
        Intent web = tap(main, help);
        assertEquals(CommonWebviewActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra(CommonWebviewActivity.DATA_URL);
        assertEquals(StubSession.base() + "/h5/help/", url);
        CommonWebviewActivity screen = Robolectric.buildActivity(CommonWebviewActivity.class, web).setup().get();
        assertNotNull(SignedInClient.findText(screen.getWindow().getDecorView(), help));
        assertTrue(page(url).contains("<title>" + help + "</title>"));
    }
}
