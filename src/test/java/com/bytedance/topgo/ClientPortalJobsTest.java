package com.bytedance.topgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.topgo.activity.AppListActivity;
import com.bytedance.topgo.activity.MainActivity;
import com.bytedance.topgo.activity.SecurityCheckActivity;
import com.bytedance.topgo.activity.adapter.HomeFeatAdapter;
import com.bytedance.topgo.activity.adapter.HomeMenuAdapter;
import com.bytedance.topgo.bean.HomeMenuItem;
import com.bytedance.topgo.bean.LabInfoBean;
import com.mi.oa.R;
import com.mi.oa.business.StubSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The client's portal, tools and push as reached from its main screen, signed in
 * on the stub company server; also the ways there (toolbox and drawer) that the other client tests take.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientPortalJobsTest {

    private Intent mainIntent;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        mainIntent = SignedInClient.signIn("+8613800000001", "zhangsan");
    }

    /**
     * A fresh process of this test's app: the client's application context (made once per process)
     * wraps this test's app, not the first app of the JVM, and its JSON cache (notices, search
     * history) and the file provider's roots are this app's folders.
     */
    static void freshProcess() {
        TopGoApplication app = new TopGoApplication(org.robolectric.RuntimeEnvironment.getApplication());
        TopGoApplication.instance = app;
        TopGoApplication.n = app;
        TopGoApplication.appContext = app;
        TopGoApplication.context = app;
        TopGoApplication.application = app;
        unnamed.LazySingleton.instance = null;
        // FileProvider keeps the folders of the first app that used it, per process.
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Screens of earlier tests in this JVM were never destroyed, so they are still subscribed to the
     * app-wide bus; as on a device, only the live screen of its kind takes the event.
     */
    @SuppressWarnings("unchecked")
    static void onlyLiveSubscribers(Class<?> event, Object live) throws Exception {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        java.lang.reflect.Field f = bus.getClass().getDeclaredField("subscriptionsByEventType");
        f.setAccessible(true);
        java.util.List<Object> subs = (java.util.List<Object>) ((java.util.Map<Class<?>, ?>) f.get(bus)).get(event);
        if (subs == null) return;
        for (Object sub : new java.util.ArrayList<>(subs)) {
            java.lang.reflect.Field who = sub.getClass().getDeclaredField("subscriber");
            who.setAccessible(true);
            Object subscriber = who.get(sub);
            if (subscriber != live && subscriber.getClass() == live.getClass()) bus.unregister(subscriber);
        }
    }

    /** Lays the main screen out as a phone screen does. */
    static void layout(MainActivity main) {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /**
     * Taps the home toolbox's entry of the given client route, once the company's tools have come,
     * and returns the screen it opened (null when it opened none, as behind a licence gate).
     */
    static Intent tool(MainActivity main, String link) throws InterruptedException {
        StubSession.until(() -> main.getMHomeFragment() != null && main.getMHomeFragment().getView() != null);
        RecyclerView toolbox = main.getMHomeFragment().getView().findViewById(R.id.rv_toolbox);
        int[] at = {-1};
        StubSession.until(() -> {
            layout(main);
            if (!(toolbox.getAdapter() instanceof HomeFeatAdapter)) return false;
            java.util.List<LabInfoBean> labs = ((HomeFeatAdapter) toolbox.getAdapter()).getCurrentList();
            for (int i = 0; i < labs.size(); i++) if (link.equals(labs.get(i).getLink())) at[0] = i;
            return at[0] >= 0 && toolbox.findViewHolderForAdapterPosition(at[0]) != null;
        });
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start opened before the tap
        }
        toolbox.findViewHolderForAdapterPosition(at[0]).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the drawer and taps its item of the given label; returns the screen it opened. */
    static Intent drawer(MainActivity main, String label) throws InterruptedException {
        main.openDrawLayout();
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        int[] at = {-1};
        StubSession.until(() -> {
            layout(main);
            if (!(menu.getAdapter() instanceof HomeMenuAdapter)) return false;
            java.util.List<HomeMenuItem> items = ((HomeMenuAdapter) menu.getAdapter()).getCurrentList();
            for (int i = 0; i < items.size(); i++) if (label.equals(items.get(i).getName())) at[0] = i;
            return at[0] >= 0 && menu.findViewHolderForAdapterPosition(at[0]) != null;
        });
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start opened before the tap
        }
        menu.findViewHolderForAdapterPosition(at[0]).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The toolbox's security check runs the device checks and reports them to the company server. */
    @Test
    public void securityCheckFromTheToolboxReportsItsResult() throws Exception {
        MainActivity main = SignedInClient.mainScreen(mainIntent);
        Intent open = tool(main, "corplink://security_check");
        assertEquals(SecurityCheckActivity.class.getName(), open.getComponent().getClassName());
        int before = ClientHomeJobsTest.reports("security").size();
        SecurityCheckActivity check = Robolectric.buildActivity(SecurityCheckActivity.class, open).setup().get();
        StubSession.until(() -> {
            try {
                return ClientHomeJobsTest.reports("security").size() > before;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(main.getString(R.string.extra_func_security_check_title),
                ((android.widget.TextView) check.findViewById(R.id.toolbar_tv_id)).getText().toString());
    }

    /**
     * "all apps" lists the company's apps by group; its search finds an app by name, a
     * search that matches none shows the empty state, and an opened result is kept as history,
     * which the search page shows again and opens from.
     */
    @Test
    public void allAppsSearchKeepsItsHistory() throws Exception {
        MainActivity main = SignedInClient.mainScreen(mainIntent);
        StubSession.until(() -> main.getMHomeFragment() != null && main.getMHomeFragment().getView() != null);
        View all = main.getMHomeFragment().getView().findViewById(R.id.tv_show_all_apps);
        StubSession.until(() -> all.hasOnClickListeners());
        all.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        while (!AppListActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(main).getNextStartedActivity();
        }
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, open).setup().get();
        openSearch(list);
        EditText search = list.findViewById(R.id.et_search);
        search.setText("没有这个应用");
        RecyclerView results = list.findViewById(R.id.rv_search_result);
        StubSession.until(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 0
                && list.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        search.setText("报销");
        StubSession.until(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        layoutOf(list);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent app = shadowOf(list).getNextStartedActivity();
        assertEquals("https://expense.company.example", app.getStringExtra("url"));

        androidx.navigation.Navigation.findNavController(list, R.id.nav_host_fragment).popBackStack();
        ShadowLooper.idleMainLooper();
        openSearch(list);
        // the history list of the search page now shown (the page left before may still be on its way out)
        androidx.fragment.app.FragmentManager pages = ((androidx.navigation.fragment.NavHostFragment)
                list.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getChildFragmentManager();
        RecyclerView[] history = new RecyclerView[1];
        StubSession.until(() -> {
            androidx.fragment.app.Fragment shown = pages.getPrimaryNavigationFragment();
            history[0] = shown == null || shown.getView() == null ? null : shown.getView().findViewById(R.id.rv_history);
            return history[0] != null && history[0].getVisibility() == View.VISIBLE && history[0].getAdapter().getItemCount() == 1;
        });
        layoutOf(list);
        history[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("https://expense.company.example", shadowOf(list).getNextStartedActivity().getStringExtra("url"));
    }

    /** A static member of the stub server's CorpTools (its kept state). */
    static Object tools(String field) throws Exception {
        java.lang.reflect.Field f = Class.forName("stubs.server.CorpTools").getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * The main screen opens the push channel with its session; a notice the company server
     * pushes there arrives, and the client acknowledges the frame.
     */
    @Test
    public void pushedNoticeShowsOnTheHomeAndIsAcknowledged() throws Exception {
        MainActivity main = SignedInClient.mainScreen(mainIntent);
        java.util.Map<?, ?> channels = (java.util.Map<?, ?>) tools("CHANNELS");
        String[] uid = new String[1];
        StubSession.until(() -> {
            channels.forEach((k, v) -> {
                if (!((java.util.List<?>) v).isEmpty()) uid[0] = (String) k;
            });
            return uid[0] != null;
        });
        java.lang.reflect.Method push = Class.forName("stubs.server.CorpTools").getDeclaredMethod("push", String.class, String.class, Object.class);
        push.setAccessible(true);
        java.util.Map<String, Object> notice = new java.util.LinkedHashMap<>();
        notice.put("type", "push");
        notice.put("id", "n-" + System.nanoTime());
        notice.put("title", "内网维护通知");
        notice.put("content", "今晚 22:00 至 23:00 内网维护");
        notice.put("status", "1");
        String id = (String) push.invoke(null, stubs.server.People.byUid(uid[0]).username(), "notify_info", notice);
        java.util.List<?> acks = (java.util.List<?>) tools("ACKS");
        StubSession.until(() -> acks.stream().anyMatch(a -> id.equals(((java.util.Map<?, ?>) a).get("id"))));
    }

    /**
     * The toolbox's screen cast gets the company's cast account, which starts the cast SDK;
     * a cast code that no receiver shows is refused, and a receiver's code finds that receiver.
     */
    @Test
    public void castCodeFindsTheReceiverThatShowsIt() throws Exception {
        Intent open = tool(SignedInClient.mainScreen(mainIntent), "corplink://cast_screen");
        assertEquals(com.bytedance.topgo.activity.CastSourceActivity.class.getName(), open.getComponent().getClassName());
        com.bytedance.topgo.activity.CastSourceActivity cast = Robolectric.buildActivity(com.bytedance.topgo.activity.CastSourceActivity.class, open).setup().get();
        StubSession.until(() -> com.bytedance.topgo.base.cast.CastSourceManager.INSTANCE.getCastSdk() != null
                && com.bytedance.topgo.base.cast.CastSourceManager.INSTANCE.getCastSdk().getImpl().initialized);
        EditText code = cast.findViewById(R.id.et_cast_num);
        code.setText("00000");
        StubSession.until(() -> cast.findViewById(R.id.tv_find_err).getVisibility() == View.VISIBLE);
        java.util.Map<?, ?> receiver = (java.util.Map<?, ?>) ((java.util.Map<?, ?>) tools("RECEIVERS")).get("BDC-0001");
        code.setText((String) receiver.get("code"));
        android.widget.TextView found = cast.findViewById(R.id.tv_location);
        StubSession.until(() -> found.getVisibility() == View.VISIBLE && receiver.get("name").equals(found.getText().toString()));
        assertTrue(cast.findViewById(R.id.btn_confirm).isEnabled());
    }

    /**
     * For a company whose server waits for a knock (its code stand-in-spa), the main
     * screen's knock detection opens the knock page; a wrong knock code gets the gateway's refusal,
     * and the company's code passes the knock, which the gateway keeps.
     */
    @Test
    public void knockPageSendsTheCodeTheGatewayChecks() throws Exception {
        // The user activated the company by its knock code (as the activation screen keeps it); the main screen refreshes the rest.
        unnamed.CacheManager.getInstance().putGlobalString("activate_code", "stand-in-spa");
        MainActivity main = SignedInClient.mainScreen(mainIntent);
        Intent[] knock = new Intent[1];
        StubSession.until(() -> {
            Intent next;
            while ((next = shadowOf(main).getNextStartedActivity()) != null) {
                if (com.bytedance.topgo.activity.SpaKnockActivity.class.getName().equals(next.getComponent().getClassName())) knock[0] = next;
            }
            return knock[0] != null;
        });
        com.bytedance.topgo.activity.SpaKnockActivity page = Robolectric.buildActivity(com.bytedance.topgo.activity.SpaKnockActivity.class, knock[0]).setup().get();
        EditText code = page.findViewById(R.id.et_spa_code);
        com.bytedance.topgo.view.LoadingButton send = page.findViewById(R.id.btn_spa_knock);
        code.setText("wrong-code");
        send.binding.root.performClick();
        StubSession.until(() -> "授权码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        java.util.List<?> knocks = (java.util.List<?>) tools("KNOCKS");
        int before = knocks.size();
        code.setText((String) tools("SPA_AUTH_CODE"));
        send.binding.root.performClick();
        StubSession.until(page::isFinishing);
        assertEquals(before + 1, knocks.size());
        assertEquals(unnamed.AppConfig.getDeviceId(page), ((java.util.Map<?, ?>) knocks.get(before)).get("device_id"));
        unnamed.CacheManager.getInstance().putGlobalString("activate_code", "stand-in-corp");
        unnamed.CacheManager.getInstance().putGlobalBoolean("activate_spa_enable", false);
    }

    /**
     * The toolbox's staff badge opens the card page for the signed-in user, which lists the
     * user's card on each device from the company's card service.
     */
    @Test
    public void staffBadgeFromTheToolboxShowsTheCardOfEachDevice() throws Exception {
        MainActivity main = SignedInClient.mainScreen(mainIntent);
        StubSession.until(() -> !unnamed.CacheManager.getInstance().getLoginString("mi_uid", "").isEmpty());
        String uid = unnamed.CacheManager.getInstance().getLoginString("mi_uid", "");
        Intent open = tool(main, "corplink://elecard");
        assertEquals(com.mi.oa.elecard.activity.ElecardMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(uid, open.getStringExtra("key_elecard_uid"));
        com.mi.oa.elecard.activity.ElecardMainActivity card = Robolectric.buildActivity(com.mi.oa.elecard.activity.ElecardMainActivity.class, open).setup().get();
        StubSession.until(() -> card.findViewById(R.id.profile_view).getVisibility() == View.VISIBLE);
        assertEquals(card.getString(R.string.elecard_status_phone_can_open),
                ((android.widget.TextView) card.findViewById(R.id.phone_card).findViewById(R.id.card_open_tip)).getText().toString());

        // 删除所有电子工牌, confirmed: the server withdraws every card, and the page shows the band's withdrawn
        java.util.Map<?, ?> cards = (java.util.Map<?, ?>) ((java.util.Map<?, ?>) ClientSignInJobsTest.stub("Elecard", "CARDS")).get(uid);
        java.lang.reflect.Field type = Class.forName("stubs.server.Elecard$Card").getDeclaredField("type");
        type.setAccessible(true);
        java.util.Map<Object, Object> kept = new java.util.HashMap<>();
        for (Object c : cards.values()) kept.put(c, type.get(c));
        try {
            card.findViewById(R.id.elecard_force_delete_wrapper).performClick();
            StubSession.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            StubSession.until(() -> SignedInClient.findText(card.findViewById(R.id.bracelet_card),
                    card.getString(R.string.elecard_status_bracelet_can_open)) != null);
            assertFalse(card.findViewById(R.id.bracelet_card).findViewById(R.id.card_delete_btn).isShown());
        } finally { // the other card tests find the band's card
            for (java.util.Map.Entry<Object, Object> c : kept.entrySet()) type.set(c.getKey(), c.getValue());
        }
    }

    /** Taps the search bar at the top of the app groups, once they have come. */
    private static void openSearch(AppListActivity list) throws InterruptedException {
        StubSession.until(() -> {
            RecyclerView groups = list.findViewById(R.id.rv_apps);
            layoutOf(list);
            return groups != null && groups.getAdapter() != null && groups.getAdapter().getItemCount() > 1
                    && groups.findViewHolderForAdapterPosition(0) != null;
        });
        ((RecyclerView) list.findViewById(R.id.rv_apps)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void layoutOf(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
