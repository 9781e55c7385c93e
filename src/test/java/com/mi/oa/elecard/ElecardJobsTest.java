/*
 * Drives the elecard link end to end under Robolectric. The router opens the card page, and the
 * test builds that activity from the captured intent. It then polls with until while the main
 * looper runs, and checks the per-device card texts, the outcome of each button and the help page.
 * The two tests share only the application. Each test reads the next started activity right after
 * the action that starts it, so open, capture and build must happen in that order.
 */
package com.mi.oa.elecard;

import static com.mi.oa.business.StubSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mi.oa.R;
import com.mi.oa.elecard.activity.ElecardMainActivity;
import com.mi.oa.elecard.activity.InstructionActivity;
import com.bytedance.topgo.SignedInClient;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import unnamed.CacheManager;
import unnamed.RouterManager;

/**
 * The employee access card: the client's elecard link opens the card page for the
 * signed-in user, with the card of each of the user's devices from the card server, and its help
 * button opens the instructions shipped with the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ElecardJobsTest {

    /**
     * Signed in on the client, its elecard link shows the user's card per device (this phone can
     * open one, the band carries one, the watch can open one); opening on the phone goes to the
     * wallet, deleting the band's to the wearable app, which this device both lacks.
     */
    @Test
    public void elecardLinkShowsTheCardOfEachDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedInClient.mainScreen(SignedInClient.signIn("+8613800000001", "zhangsan"));
        // Waits until sign-in has stored a uid in the login cache, so the link is opened as a
        // signed-in user and the page intent carries that user's uid.
        until(() -> !CacheManager.getInstance().getLoginString("mi_uid", "").isEmpty());
        RouterManager.Companion.open(app, "mioa://elecard");
        // getNextStartedActivity takes the oldest recorded start, so it has to run before anything
        // else starts an activity on the application.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("10001", page.getStringExtra("key_elecard_uid"));

        // The activity is built from the captured intent instead of being launched by the system,
        // so its extras are exactly the ones the router set.
        ElecardMainActivity card = Robolectric.buildActivity(ElecardMainActivity.class, page).setup().get();
        // The profile view becoming visible marks that the card data has loaded; the device texts
        // are read only after that.
        until(() -> card.findViewById(R.id.profile_view).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.elecard_status_phone_can_open), text(card, R.id.phone_card, R.id.card_open_tip));
        assertEquals(app.getString(R.string.elecard_status_bracelet_can_delete), text(card, R.id.bracelet_card, R.id.card_delete_tip));
        assertEquals(app.getString(R.string.elecard_status_watch_can_open), text(card, R.id.watch_card, R.id.card_open_tip));

        // This test device has neither the wallet app nor the wearable app, so each click ends in
        // the toast the code shows when its target app is missing.
        card.findViewById(R.id.phone_card).findViewById(R.id.card_open_btn).performClick();
        until(() -> app.getString(R.string.wallet_no_exist).equals(ShadowToast.getTextOfLatestToast()));
        card.findViewById(R.id.bracelet_card).findViewById(R.id.card_delete_btn).performClick();
        until(() -> app.getString(R.string.internal_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Looks the view up inside the block whose id is device. Every device block reuses the same
     * child ids, such as card_open_tip, so a lookup on the activity alone would find the first
     * block's view.
     */
    private static String text(ElecardMainActivity card, int device, int view) {
        return ((TextView) card.findViewById(device).findViewById(view)).getText().toString();
    }

    /**
     * Runs without signing in; the link still opens the card page, and both the uid and auth
     * extras must be present whatever their values.
     */
    @Test
    public void elecardLinkOpensTheCardPageAndItsInstructions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouterManager.Companion.open(app, "mioa://elecard");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ElecardMainActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.hasExtra("key_elecard_uid") && page.hasExtra("key_elecard_auth"));

        ElecardMainActivity card = Robolectric.buildActivity(ElecardMainActivity.class, page).setup().get();
        assertEquals(app.getString(R.string.action_bar_title), ((TextView) card.findViewById(R.id.toolbar_tv_id)).getText().toString());
        card.findViewById(R.id.tv_right).performClick();
        Intent help = shadowOf(card).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), help.getComponent().getClassName());

        InstructionActivity instructions = Robolectric.buildActivity(InstructionActivity.class, help).setup().get();
        RecyclerView list = instructions.findViewById(R.id.recycler_view);
        // The instruction list fills asynchronously, so layout waits for an adapter with at least
        // one item.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Robolectric does not lay views out on its own. Measuring and laying out the decor view
        // at 1080x1920 makes the list create view holders, so position 0 can be found below.
        View root = instructions.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        JSONArray shipped;
        // The expected title is read as UTF-8 from the asset the app ships, so the test does not
        // hard-code the text.
        try (InputStream in = app.getAssets().open("elecard_instructions.json")) {
            shipped = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.instruction_title_tv);
        assertEquals(shipped.getJSONObject(0).getString("title"), first.getText().toString());
    }
}
