package com.mi.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mi.oa.activity.CardSortActivity;
import com.mi.oa.activity.ContactDetailActivity;
import com.mi.oa.activity.EditorActivity;
import com.mi.oa.activity.FullSearchActivity;
import com.mi.oa.activity.LoginActivity;
import com.mi.oa.activity.MainActivity;
import com.mi.oa.activity.ModuleRootActivity;
import com.mi.oa.activity.PicPlayActivity;
import com.mi.oa.adapter.FullSearchMoreAdapter;
import com.mi.oa.adapter.MorePluginsAdapter;
import com.mi.oa.business.StubSession;
import com.mi.oa.business.dynamic.DynamicTokenFragment;
import com.mi.oa.entity.CardSortEntity;
import com.mi.oa.entity.HomeMultiItem;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.service.KillSelfService;
import com.mi.oa.lib.common.util.Coder;
import com.mi.oa.lib.common.util.CommonConstants;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.Utils;
import com.mi.oa.util.HomeSortUtil;
import com.mi.oa.util.search.SearchEntity;
import com.mi.oa.widget.lock.GestureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Jobs of the work home page, the plugin lists, global search and the contact card,
 * signed in on the stubs/server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Views.signedIn("+8613800000001", "zhangsan");
        UserAuthService.getInstance().merge("user_type", CommonConstants.USER_TYPE.TYPE_EMP.name());
        Views.bindPluginUpdateService(app);
    }

    /** Waits until a board of that name shows on the screen and returns its label. */
    private static TextView board(Activity activity, String name) throws InterruptedException {
        StubSession.until(() -> Views.findText(activity.getWindow().getDecorView(), R.id.base_board_item_name, name) != null);
        return Views.findText(activity.getWindow().getDecorView(), R.id.base_board_item_name, name);
    }

    private static boolean hasGpsCard(Application app) {
        for (CardSortEntity e : HomeSortUtil.getCurrentSort(app)) {
            if ("gpscheck".equals(e.getItem().pluginId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The work tab shows the boards the server gives this user, drops a check-in
     * card the server no longer grants, and a board opens its module (the feed's launcher).
     */
    @Test
    public void workTabShowsTheUsersBoardsAndOpensThem() throws Exception {
        HomeMultiItem gps = new HomeMultiItem(10, "gpscheck", "com.mi.oa.app.gpscheck.export.GpsWidgetView");
        HomeSortUtil.addSort(new CardSortEntity().setItem(gps).setChecked(true).setPosition(1), app);

        MainActivity main = Views.mainScreen(app);
        board(main, "在线文档");
        StubSession.until(() -> !hasGpsCard(app));

        Views.click(board(main, "一呼百应"), "一呼百应");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.dalnevel.xiaomi.family.interactive.activity.LauncherActivity", opened.getComponent().getClassName());
    }

    /**
     * The token page is sensitive, so opening it asks for the gesture first; the
     * right gesture then opens the page itself, not the main screen.
     */
    @Test
    public void tokenPageAsksForTheGestureFirst() throws Exception {
        Utils.Preference.setStringPref(app, CommonConstants.Login.getLockPatternNumberList(app), Coder.md5("0,4,8,7"));
        MainActivity main = Views.mainScreen(app);
        Views.click(board(main, "动态口令"), "动态口令");
        Intent lockIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), lockIntent.getComponent().getClassName());
        assertTrue(lockIntent.getBooleanExtra("base_lockscreen", false));

        LoginActivity lock = Robolectric.buildActivity(LoginActivity.class, lockIntent).setup().get();
        StubSession.until(() -> {
            View pad = lock.findViewById(R.id.lock_pattern_view);
            return pad != null && pad.getVisibility() == View.VISIBLE;
        });
        GestureView pad = lock.findViewById(R.id.lock_pattern_view);
        pad.layout(0, 0, 900, 900);
        HostCoreJobsTest.draw(pad, 0, 4, 8, 7);

        Intent token = shadowOf(lock).getNextStartedActivity();
        assertEquals(DynamicTokenFragment.class.getName(), token.getStringExtra("fragmentClass"));
        assertEquals(null, shadowOf(lock).getNextStartedActivity());
    }

    /** A data alarm while the main screen shows plays the ringtone as many times as asked. */
    @Test
    public void dataAlarmPlaysTheRingtoneAsOftenAsAsked() {
        Uri ringtone = Uri.parse("content://media/internal/audio/media/7");
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, ringtone);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Views.mainScreen(app);

        app.sendBroadcast(new Intent("MIER_DATA_ALARM_SOUND")
                .putExtra("DATA_ALARM_DETAIL", "{\"level\": \"1\", \"volume\": \"0.5\", \"times\": \"2\"}"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /** A card unticked on the card sort page stays hidden once the page is left. */
    @Test
    public void untickedCardIsSavedHidden() {
        CardSortActivity sort = Robolectric.buildActivity(CardSortActivity.class).setup().get();
        RecyclerView cards = sort.findViewById(R.id.rv_edit);
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 1920);
        assertTrue(HomeSortUtil.getCurrentSort(app).get(1).isChecked());
        // row 0 is the header, row 1 the token card (which always shows)
        cards.getChildAt(2).findViewById(R.id.cb_op).performClick();
        sort.findViewById(R.id.host_titlebar_back).performClick();

        assertTrue(sort.isFinishing());
        assertFalse(HomeSortUtil.getCurrentSort(app).get(1).isChecked());
        assertTrue(HomeSortUtil.getCurrentSort(app).get(0).isChecked());
    }

    /** A card held down to be moved is lifted as a copy that shows its title. */
    @Test
    public void heldCardIsLiftedWithItsTitle() {
        CardSortActivity sort = Robolectric.buildActivity(CardSortActivity.class).setup().get();
        Views.laidOut(sort);
        View row = ((RecyclerView) sort.findViewById(R.id.rv_edit)).getChildAt(2);
        String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
        row.performLongClick();
        assertTrue(Views.findText(sort.findViewById(R.id.sfl_fake_content), title) != null);
    }

    private ModuleRootActivity more() throws InterruptedException {
        Intent more = new Intent(app, ModuleRootActivity.class).putExtra("pluginId", "main").putExtra("groupCode", "more")
                .putExtra("fragmentClass", "com.mi.oa.fragment.MorePluginsFragment");
        ModuleRootActivity screen = Robolectric.buildActivity(ModuleRootActivity.class, more).setup().get();
        StubSession.until(() -> Views.findText(screen, "下载分享") != null);
        return screen;
    }

    /** "more" lists every board the user may open. */
    @Test
    public void moreListsTheUsersBoards() throws Exception {
        ModuleRootActivity screen = more();
        assertTrue(Views.findText(screen, "意见反馈") != null);
    }

    /** A "more" list whose divider list holds only its first header still draws its rows. */
    @Test
    public void moreListWithOneDividerDraws() {
        MorePluginsAdapter adapter = new MorePluginsAdapter(app, new ArrayList<>(Collections.singletonList(new Object())),
                MorePluginsAdapter.Type.TYPE_NORMAL);
        adapter.setDividerPos(Collections.singletonList(0));
        adapter.bindViewHolder(adapter.createViewHolder(new FrameLayout(app), adapter.getItemViewType(0)), 0);
    }

    /**
     * A long press on "more" opens the editor; a board moved off the first page and saved
     * is kept by the server, so the work tab no longer shows it.
     */
    @Test
    public void boardMovedOffTheFirstPageIsSaved() throws Exception {
        StubSession.signIn("+8613800000004", "zhaoliu");
        ModuleRootActivity screen = more();
        View row = Views.findText(screen, "下载分享");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        ShadowLooper.idleMainLooper();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());

        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, edit).setup().get();
        Views.clickText(editor, "下载分享");
        // the editor takes one tap a second (ButtonUtils, on the wall clock)
        Thread.sleep(1100);
        Views.clickText(editor, app.getString(R.string.more_plugin_finish));
        // saved: "more" reloads, and the editor closes once it has
        StubSession.until(editor::isFinishing);

        MainActivity main = Views.mainScreen(app);
        board(main, "一呼百应");
        StubSession.until(() -> Views.findText(main.getWindow().getDecorView(), R.id.base_board_item_name, "下载分享") == null);
    }

    /**
     * Searching a name lists the colleague (the directory is asked through the
     * bridge with the session's common parameters); the hit opens the contact card, and its
     * avatar the picture viewer.
     */
    @Test
    public void searchFindsAColleagueAndOpensTheCard() throws Exception {
        FullSearchActivity search = Robolectric.buildActivity(FullSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_main_search)).setText("李");
        StubSession.until(() -> Views.findText(search, "李四") != null);
        Views.clickText(search, "李四");
        Intent card = shadowOf(search).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("lisi", card.getStringExtra("userName"));

        ContactDetailActivity contact = Robolectric.buildActivity(ContactDetailActivity.class, card).setup().get();
        TextView department = contact.findViewById(R.id.tv_department);
        StubSession.until(() -> "人力资源部".contentEquals(department.getText()));
        assertEquals("李四", ((TextView) contact.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("8002", ((TextView) contact.findViewById(R.id.tv_office_phone)).getText().toString());
        contact.findViewById(R.id.iv_avatar).performClick();
        Intent avatar = shadowOf(contact).getNextStartedActivity();
        assertEquals(PicPlayActivity.class.getName(), avatar.getComponent().getClassName());
        assertTrue(avatar.getStringExtra("pic_url").contains("user_name=lisi"));
    }

    /** A search that finds nothing, from the home's search button, says so with the keyword. */
    @Test
    public void searchWithNoResultSaysSo() throws Exception {
        MainActivity main = Views.mainScreen(app);
        FullSearchActivity search = Views.search(main);
        ((EditText) search.findViewById(R.id.et_main_search)).setText("无此人");
        StubSession.until(() -> Views.findText(search, "没有找到\"无此人\"相关结果") != null);
    }

    /** A reused row of the full search list shows its own avatar, right icon and tap, not the last row's. */
    @Test
    public void reusedFullSearchRowShowsOnlyItsOwn() {
        SearchEntity.SearchItem plain = new SearchEntity.SearchItem();
        SearchEntity.SearchItem person = new SearchEntity.SearchItem();
        person.setIcon("person");
        person.setRightIcon(R.drawable.default_avatar);
        boolean[] tapped = new boolean[1];
        person.setOnItemClickListener(v -> tapped[0] = true);
        RecyclerView.Adapter adapter = new FullSearchMoreAdapter(app, Arrays.asList(plain, person, plain));
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.iv_full_search_header).getVisibility());
        adapter.bindViewHolder(row, 2);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.iv_right_icon).getVisibility());
        row.itemView.performClick();
        assertFalse(tapped[0]);
    }

    /** Search with "company" (every colleague's mail), then the full contact list by "more". */
    private FullSearchActivity fullContactList() throws InterruptedException {
        FullSearchActivity search = Robolectric.buildActivity(FullSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_main_search)).setText("company");
        StubSession.until(() -> Views.findText(search, app.getString(R.string.more_contactor)) != null);
        Views.clickText(search, app.getString(R.string.more_contactor));
        StubSession.until(() -> Views.findText(search, "孙七") != null);
        return search;
    }

    /** In the full contact list, a query that finds nothing says so with the keyword. */
    @Test
    public void fullContactListWithNoResultSaysSo() throws Exception {
        FullSearchActivity search = fullContactList();
        ((EditText) search.findViewById(R.id.et_main_search)).setText("无此人");
        StubSession.until(() -> Views.findText(search, "没有找到\"无此人\"相关结果") != null);
    }

    /** A search kept in the history is gone from the list once the history is cleared. */
    @Test
    public void clearingHistoryEmptiesTheList() throws Exception {
        FullSearchActivity search = fullContactList();
        search.findViewById(R.id.iv_search_delete).performClick();
        StubSession.until(() -> Views.findText(search, "company") != null);
        Views.clickText(search, app.getString(R.string.clear_search_history));
        Views.clickText(Views.dialogRoot(), app.getString(R.string.confirm));
        assertEquals(null, Views.findText(search, "company"));
    }

    /**
     * A request answered with "session gone" (10001) signs the user out and restarts the
     * app.
     */
    @Test
    public void goneSessionSignsOutAndRestarts() throws Exception {
        // the card is open over the main screen, whose restart receiver gets the app's broadcast
        Views.mainScreen(app);
        UserAuthService.getInstance().merge("login_auth", "no-longer-valid");
        Intent card = new Intent(app, ContactDetailActivity.class).putExtra("userName", "lisi");
        Robolectric.buildActivity(ContactDetailActivity.class, card).setup();
        StubSession.until(() -> !MierHelper.getInstance().isLogined());
        StubSession.until(() -> {
            Intent service = shadowOf(app).getNextStartedService();
            return service != null && new ComponentName(app, KillSelfService.class).equals(service.getComponent());
        });
        assertFalse(MierHelper.getInstance().isLogined());
    }
}
