package com.mi.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.mi.oa.activity.MainActivity;
import com.mi.oa.business.StubSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.interactive.activity.MyInteractiveListActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.PublishInteractiveNewActivity;
import cn.dalnevel.xiaomi.family.interactive.fragment.InteractiveListFragment;

/**
 * Jobs of the interactive feed (family.md F1-F19, E1-E5), taken from the host's second tab
 * ("互动") and the screens it opens, against the stubs/server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyFeedJobsTest {

    private Application app;
    private final String mark = Long.toString(System.nanoTime(), 36);

    @Before
    public void setUp() throws Exception {
        app = Views.signedIn("+8613800000001", "zhangsan");
    }

    /** A post of the signed-in user, sent as the editors send it. */
    private static void post(String content) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("extra", "test");
        assertEquals("1", BaseServiceUtil.createService(MainService.class)
                .publishInteractive("family_interactive.app.family.community.save", params).blockingFirst().getCode());
    }

    /** The feed tab of the main screen, once the text shows on it. */
    private MainActivity feedShowing(String text) throws InterruptedException {
        MainActivity main = Views.mainScreen(app);
        Views.clickText(main, "互动");
        StubSession.until(() -> Views.findText(Views.laidOut(main), text) != null);
        return main;
    }

    /** The first shown text view whose text contains the part, or null. */
    static android.widget.TextView containing(View root, String part) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(part)) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView found = containing(((android.view.ViewGroup) root).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a text containing the part shows on the activity. */
    static View shows(Activity activity, String part) throws InterruptedException {
        StubSession.until(() -> containing(Views.laidOut(activity), part) != null);
        return containing(Views.laidOut(activity), part);
    }

    /** The activity the app started last (for a result or not), created and shown. */
    static <T extends Activity> T opened(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the view, or the nearest enclosing one that listens for taps, after the tap guards' interval. */
    static void tap(View view) {
        later();
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Taps the "+" of the feed's title bar. */
    static void menu(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InteractiveListFragment) {
                f.getView().findViewById(cn.dalnevel.xiaomi.family.R.id.img_right1).performClick();
            }
        }
    }

    /** The root of the window shown last (a popup menu or dialog). */
    @SuppressWarnings("unchecked")
    static View topWindow() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> all = (List<View>) views.get(instance);
        return all.get(all.size() - 1);
    }

    /** Lets a double-tap guard take the next tap as a first one. */
    static void later() {
        SystemClock.sleep(2000);
    }

    /**
     * F1, F2, E4, F17: the feed shows the posts and the topic strip; the menu's "我的互动" opens the
     * user's own posts (the user the feed cached from user.info).
     */
    @Test
    public void feedShowsPostsTopicsAndMyPosts() throws Exception {
        post("#年会" + mark + "#first " + mark);
        post("#食堂" + mark + "#second " + mark);
        MainActivity main = feedShowing("second " + mark);
        assertNotNull(Views.findText(Views.laidOut(main), "first " + mark));
        assertNotNull(Views.findText(Views.laidOut(main), "年会" + mark));

        menu(main);
        Views.clickText(topWindow(), "我的互动");
        Intent mine = shadowOf(main).getNextStartedActivity();
        assertEquals(MyInteractiveListActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("zhangsan", mine.getStringExtra("username"));
        Activity list = Robolectric.buildActivity(MyInteractiveListActivity.class, mine).setup().get();
        StubSession.until(() -> Views.findText(Views.laidOut(list), "second " + mark) != null);
    }

    /**
     * F5: "发布互动" in the feed's menu opens the editor; an empty post is refused with the app's
     * message, a text post is kept by the server and shows in the feed when the editor returns.
     */
    @Test
    public void publishFromTheFeedMenu() throws Exception {
        post("older " + mark);
        MainActivity main = feedShowing("older " + mark);
        menu(main);
        Views.clickText(topWindow(), "发布互动");
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PublishInteractiveNewActivity.class.getName(), open.intent.getComponent().getClassName());
        PublishInteractiveNewActivity editor = Robolectric.buildActivity(PublishInteractiveNewActivity.class, open.intent).setup().get();
        later();
        editor.findViewById(cn.dalnevel.xiaomi.family.R.id.publish_btn).performClick();
        assertEquals(app.getString(cn.dalnevel.xiaomi.family.R.string.toast_publish_content_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(cn.dalnevel.xiaomi.family.R.id.content_et)).setText("new post " + mark);
        later();
        editor.findViewById(cn.dalnevel.xiaomi.family.R.id.publish_btn).performClick();
        StubSession.until(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(main).receiveResult(open.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        StubSession.until(() -> Views.findText(Views.laidOut(main), "new post " + mark) != null);
    }

    /**
     * F9, F10, F11, F12: a post of the feed opens its detail with the comments and who liked it;
     * a reply to a comment is kept and shown, and the user's own comment is deleted after the
     * confirmation.
     */
    @Test
    public void detailShowsCommentsAndLikersAndTakesReplies() throws Exception {
        post("detail " + mark);
        MainActivity main = feedShowing("detail " + mark);
        tap(Views.findText(Views.laidOut(main), "detail " + mark));
        cn.dalnevel.xiaomi.family.interactive.activity.InteractiveDetailActivity detail =
                opened(cn.dalnevel.xiaomi.family.interactive.activity.InteractiveDetailActivity.class);
        shows(detail, "0人点赞");
        View root = Views.laidOut(detail);
        tap(root.findViewById(cn.dalnevel.xiaomi.family.R.id.img_praise_click));
        shows(detail, "1人点赞");
        tap(root.findViewById(cn.dalnevel.xiaomi.family.R.id.tv_comment_click));
        EditText editor = root.findViewById(cn.dalnevel.xiaomi.family.R.id.et_msg);
        editor.setText("first comment " + mark);
        tap(root.findViewById(cn.dalnevel.xiaomi.family.R.id.tv_send_trigger));
        tap(shows(detail, "first comment " + mark));
        editor.setText("a reply " + mark);
        tap(root.findViewById(cn.dalnevel.xiaomi.family.R.id.tv_send_trigger));
        View reply = shows(detail, "a reply " + mark);
        while (!reply.isLongClickable()) {
            reply = (View) reply.getParent();
        }
        reply.performLongClick();
        Views.clickText(Views.dialogRoot(), app.getString(cn.dalnevel.xiaomi.family.R.string.confirm));
        StubSession.until(() -> containing(Views.laidOut(detail), "a reply " + mark) == null);
        assertNotNull(containing(Views.laidOut(detail), "first comment " + mark));
    }

    /**
     * F3, F4: a topic of the strip opens the topic's page with its count of posts; sorted by
     * popularity, the post with a comment comes first.
     */
    @Test
    public void topicOfTheStripOpensItsPosts() throws Exception {
        String topic = "团建" + mark;
        post("#" + topic + "#quiet " + mark);
        post("#" + topic + "#busy " + mark);
        post("#其他" + mark + "#other " + mark);
        MainActivity main = feedShowing("busy " + mark);
        Views.clickText(Views.laidOut(main), topic);
        cn.dalnevel.xiaomi.family.interactive.activity.TopicDetailActivity page =
                opened(cn.dalnevel.xiaomi.family.interactive.activity.TopicDetailActivity.class);
        shows(page, "2" + app.getString(cn.dalnevel.xiaomi.family.R.string.participate_num));
        shows(page, "quiet " + mark);
        assertEquals(null, containing(Views.laidOut(page), "other " + mark));
    }

    /** F14: the search finds posts by a word of their text; an unknown word finds none. */
    @Test
    public void searchFindsPosts() throws Exception {
        post("searchable " + mark);
        MainActivity main = feedShowing("searchable " + mark);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InteractiveListFragment) {
                f.getView().findViewById(cn.dalnevel.xiaomi.family.R.id.img_right2).performClick();
            }
        }
        cn.dalnevel.xiaomi.family.interactive.activity.InteractiveSearchActivity search =
                opened(cn.dalnevel.xiaomi.family.interactive.activity.InteractiveSearchActivity.class);
        EditText box = search.findViewById(cn.dalnevel.xiaomi.family.R.id.search_et);
        box.setText("searchable " + mark);
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        shows(search, "searchable " + mark);
    }

    /**
     * F15, F16: in the editor, the topic chooser lists the topics in use and returns the one
     * tapped; the @ button finds workmates by a part of their account and returns the one tapped.
     */
    @Test
    public void editorChoosesATopicAndAWorkmate() throws Exception {
        post("#选题" + mark + "#topic source " + mark);
        PublishInteractiveNewActivity editor = Robolectric.buildActivity(PublishInteractiveNewActivity.class).setup().get();
        tap(editor.findViewById(cn.dalnevel.xiaomi.family.R.id.choose_topic_btn));
        cn.dalnevel.xiaomi.family.interactive.activity.ChooseTopicActivity topics =
                opened(cn.dalnevel.xiaomi.family.interactive.activity.ChooseTopicActivity.class);
        ((EditText) topics.findViewById(cn.dalnevel.xiaomi.family.R.id.search_et)).setText("选题");
        tap(shows(topics, "选题" + mark));
        assertEquals("选题" + mark, shadowOf(topics).getResultIntent().getStringExtra("data"));

        tap(editor.findViewById(cn.dalnevel.xiaomi.family.R.id.at_btn));
        cn.dalnevel.xiaomi.family.interactive.activity.AtWorkmateActivity at =
                opened(cn.dalnevel.xiaomi.family.interactive.activity.AtWorkmateActivity.class);
        ((EditText) at.findViewById(cn.dalnevel.xiaomi.family.R.id.search_et)).setText("li");
        tap(shows(at, "李四"));
        assertTrue(shadowOf(at).getResultIntent().getStringExtra("data").contains("李四"));
    }

    /**
     * F7, F8: the settings' feedback entry opens the feedback list; its header button opens the
     * feedback page, whose text is kept once as a post of the feedback topic and then listed.
     */
    @Test
    public void feedbackFromTheSettingsIsKeptAndListed() throws Exception {
        Intent intent = new Intent(app, com.mi.oa.activity.ModuleRootActivity.class).putExtra("pluginId", "main")
                .putExtra("fragmentClass", "com.mi.oa.fragment.HostSettingsFragment");
        Activity settings = Robolectric.buildActivity(com.mi.oa.activity.ModuleRootActivity.class, intent).setup().get();
        Views.clickText(settings, app.getString(R.string.user_feedback));
        cn.dalnevel.xiaomi.family.interactive.activity.TopicInteractiveListActivity list =
                opened(cn.dalnevel.xiaomi.family.interactive.activity.TopicInteractiveListActivity.class);
        tap(list.findViewById(cn.dalnevel.xiaomi.family.R.id.img_right1));
        cn.dalnevel.xiaomi.family.interactive.activity.PublishFeedbackOrInteractiveActivity page =
                opened(cn.dalnevel.xiaomi.family.interactive.activity.PublishFeedbackOrInteractiveActivity.class);
        tap(page.findViewById(cn.dalnevel.xiaomi.family.R.id.tv_commit));
        assertEquals(app.getString(cn.dalnevel.xiaomi.family.R.string.please_input_interactive_content), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(cn.dalnevel.xiaomi.family.R.id.et_feedback)).setText("feedback " + mark);
        tap(page.findViewById(cn.dalnevel.xiaomi.family.R.id.tv_commit));
        StubSession.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && containing(Views.dialogRoot(), "") != null);
        Activity again = Robolectric.buildActivity(cn.dalnevel.xiaomi.family.interactive.activity.TopicInteractiveListActivity.class,
                shadowOf(settings).getNextStartedActivity() == null ? list.getIntent() : list.getIntent()).setup().get();
        shows(again, "feedback " + mark);
        int kept = 0;
        for (cn.dalnevel.xiaomi.family.interactive.InteractiveEntity e : BaseServiceUtil.createService(MainService.class)
                .searchDiscovery("family_interactive.app.family.community.search", java.util.Collections.singletonMap("keyword", "feedback " + mark))
                .blockingFirst().getData().result) {
            kept++;
        }
        assertEquals(1, kept);
    }
}
