package com.mi.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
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

import java.io.File;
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
 * Jobs of the interactive feed, taken from the host's second tab
 * ("互动") and the screens it opens, against the stubs/server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyFeedJobsTest {

    private Application app;
    private final String mark = Long.toString(System.nanoTime(), 36);

    @Before
    public void setUp() throws Exception {
        app = Views.signedIn("+8613800000001", "zhangsan");
        // The feed shows its list once the server has more than one topic.
        if (!seeded) {
            post("#入职#welcome");
            post("#食堂#lunch");
            seeded = true;
        }
    }

    private static boolean seeded;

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
        shows(main, text);
        return main;
    }

    /** Where the text shows on the activity's window, from the top. */
    static int top(Activity activity, String part) {
        int[] at = new int[2];
        containing(Views.laidOut(activity), part).getLocationInWindow(at);
        return at[1];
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
        try {
            StubSession.until(() -> containing(Views.laidOut(activity), part) != null);
        } catch (AssertionError e) {
            throw new AssertionError("\"" + part + "\" not among " + texts(Views.laidOut(activity)), e);
        }
        return containing(Views.laidOut(activity), part);
    }

    static String texts(View root) {
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        String own = root instanceof android.widget.TextView ? "[" + ((android.widget.TextView) root).getText() + "]" : "";
        if (root instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) root;
            own += "{RV " + rv.getWidth() + "x" + rv.getHeight() + " " + rv.getChildCount() + "/" + (rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()) + "}";
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                own += texts(((android.view.ViewGroup) root).getChildAt(i));
            }
        }
        return own;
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
     * The feed shows the posts and the topic strip; the menu's "我的互动" opens the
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
     * "发布互动" in the feed's menu opens the editor; an empty post is refused with the app's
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
     * A post of the feed opens its detail, where a like counts; a comment
     * and a reply to it are kept and shown, the user's own reply is deleted after the
     * confirmation, and the share button hands the post on.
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
        assertTrue("the typed comment is drawn", Color.alpha(editor.getCurrentTextColor()) > 0);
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

        // The share button hands the post to the IM address book.
        tap(root.findViewById(cn.dalnevel.xiaomi.family.R.id.img_share));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mi.oa.im.AddressBookActivity", share.getAction());
        assertTrue(share.getStringExtra("shareData").contains("detail " + mark));
    }

    /**
     * A topic of the strip opens the topic's page with its count of posts, newest first;
     * sorted by popularity, the liked post comes first.
     */
    @Test
    public void topicOfTheStripOpensItsPosts() throws Exception {
        String topic = "团建" + mark;
        post("#" + topic + "#quiet " + mark);
        Map<String, String> like = new HashMap<>();
        like.put("articleId", String.valueOf(found("quiet " + mark).get(0).id));
        like.put("articleType", "ARTICLE_COMMUNITY");
        like.put("up", "true");
        BaseServiceUtil.createService(MainService.class).favourOrUnfavour("family_interactive.app.family.favour.add", like).blockingFirst();
        post("#" + topic + "#busy " + mark);
        post("#其他" + mark + "#other " + mark);
        MainActivity main = feedShowing("busy " + mark);
        Views.clickText(Views.laidOut(main), topic);
        cn.dalnevel.xiaomi.family.interactive.activity.TopicDetailActivity page =
                opened(cn.dalnevel.xiaomi.family.interactive.activity.TopicDetailActivity.class);
        shows(page, "2" + app.getString(cn.dalnevel.xiaomi.family.R.string.participate_num));
        shows(page, "busy " + mark);
        assertEquals(null, containing(Views.laidOut(page), "other " + mark));
        assertTrue(top(page, "busy " + mark) < top(page, "quiet " + mark));
        tap(page.findViewById(cn.dalnevel.xiaomi.family.R.id.ll_order));
        Views.clickText(topWindow(), app.getString(cn.dalnevel.xiaomi.family.R.string.order_by_hot));
        StubSession.until(() -> top(page, "quiet " + mark) < top(page, "busy " + mark));
    }

    /**
     * The search finds posts by a word of their text or topic; its topic tab lists the topics
     * that hold the word with their count of posts, and a topic tapped opens its page.
     */
    @Test
    public void searchFindsPostsAndTopics() throws Exception {
        post("#寻找" + mark + "#searchable " + mark);
        post("#寻找" + mark + "#found again");
        MainActivity main = feedShowing("searchable " + mark);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InteractiveListFragment) {
                f.getView().findViewById(cn.dalnevel.xiaomi.family.R.id.img_right2).performClick();
            }
        }
        cn.dalnevel.xiaomi.family.interactive.activity.InteractiveSearchActivity search =
                opened(cn.dalnevel.xiaomi.family.interactive.activity.InteractiveSearchActivity.class);
        EditText box = search.findViewById(cn.dalnevel.xiaomi.family.R.id.search_et);
        box.setText(mark);
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        shows(search, "searchable " + mark);
        Views.clickText(Views.laidOut(search), app.getString(cn.dalnevel.xiaomi.family.R.string.family_topic));
        shows(search, "2" + app.getString(cn.dalnevel.xiaomi.family.R.string.participate_num));
        tap(shows(search, "寻找" + mark));
        cn.dalnevel.xiaomi.family.interactive.activity.TopicDetailActivity page =
                opened(cn.dalnevel.xiaomi.family.interactive.activity.TopicDetailActivity.class);
        assertEquals("寻找" + mark, page.getIntent().getStringExtra("topic"));
        // The page's requests are answered before the test ends: one still starting while the next
        // test's Application is made binds the preference provider to no Application.
        shows(page, "2" + app.getString(cn.dalnevel.xiaomi.family.R.string.participate_num));
        shows(page, "found again");
    }

    /**
     * In the editor, the topic chooser lists the topics in use and returns the one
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
     * The settings' feedback entry opens the feedback list; its header button opens the
     * feedback page, whose text is kept once as a post of the feedback topic and then listed; the
     * avatars of these screens are signed.
     */
    @Test
    public void feedbackFromTheSettingsIsKeptAndListed() throws Exception {
        cn.dalnevel.xiaomi.family.http.util.ApiConstants.avatarSalt = null;
        Intent intent = new Intent(app, com.mi.oa.activity.ModuleRootActivity.class).putExtra("pluginId", "main")
                .putExtra("fragmentClass", "com.mi.oa.fragment.HostSettingsFragment");
        Activity settings = Robolectric.buildActivity(com.mi.oa.activity.ModuleRootActivity.class, intent).setup().get();
        Views.clickText(settings, app.getString(R.string.user_feedback));
        cn.dalnevel.xiaomi.family.interactive.activity.TopicInteractiveListActivity list =
                opened(cn.dalnevel.xiaomi.family.interactive.activity.TopicInteractiveListActivity.class);
        tap(list.findViewById(cn.dalnevel.xiaomi.family.R.id.img_right1));
        cn.dalnevel.xiaomi.family.interactive.activity.PublishFeedbackOrInteractiveActivity page =
                opened(cn.dalnevel.xiaomi.family.interactive.activity.PublishFeedbackOrInteractiveActivity.class);
        ((EditText) page.findViewById(cn.dalnevel.xiaomi.family.R.id.et_feedback)).setText("");
        tap(page.findViewById(cn.dalnevel.xiaomi.family.R.id.tv_commit));
        assertEquals(app.getString(cn.dalnevel.xiaomi.family.R.string.please_input_interactive_content), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(cn.dalnevel.xiaomi.family.R.id.et_feedback)).setText("feedback " + mark);
        tap(page.findViewById(cn.dalnevel.xiaomi.family.R.id.tv_commit));
        StubSession.until(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            return page.isFinishing();
        });
        shows(opened(cn.dalnevel.xiaomi.family.interactive.activity.TopicInteractiveListActivity.class), "feedback " + mark);
        assertEquals(1, found("feedback " + mark).size());
        // The family screens signed the avatars without the host's main screen.
        assertTrue(cn.dalnevel.xiaomi.family.http.util.ApiConstants.buildAvatarUrl("zhangsan", 40, 40).contains("checkSign="));
    }

    /**
     * A topic's QR code: the scanned topic opens the editor with it, a second topic is
     * chosen on the topic wheel, and the post is listed under both topics.
     */
    @Test
    public void scannedTopicAndAChosenOneBothListThePost() throws Exception {
        String scanned = "团建" + mark, chosen = "食堂" + mark;
        post("#" + chosen + "#canteen " + mark);
        com.mi.oa.zxing.CaptureActivity capture = Robolectric.buildActivity(com.mi.oa.zxing.CaptureActivity.class).setup().get();
        capture.handleDecode(new com.google.zxing.Result("https://app.oa-portal.example/interactive/topic=" + scanned, null, null,
                com.google.zxing.BarcodeFormat.QR_CODE));
        cn.dalnevel.xiaomi.family.interactive.activity.PublishFeedbackOrInteractiveActivity page =
                opened(cn.dalnevel.xiaomi.family.interactive.activity.PublishFeedbackOrInteractiveActivity.class);
        View topic = page.findViewById(cn.dalnevel.xiaomi.family.R.id.tv_topic);
        tap(topic);
        StubSession.until(() -> {
            tap(topic);
            return org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof cn.dalnevel.xiaomi.family.view.BottomChooseDialog;
        });
        View sheet = Views.dialogRoot();
        cn.dalnevel.xiaomi.family.view.spinnerwheel.AbstractWheel wheel = sheet.findViewById(cn.dalnevel.xiaomi.family.R.id.wheel1);
        while (Views.findText(wheel.getChildAt(2), "#" + chosen + "#") == null) {
            int at = wheel.getCurrentItem();
            wheel.setCurrentItem(at + 1);
            assertTrue(texts(wheel), wheel.getCurrentItem() > at);
        }
        tap(sheet.findViewById(cn.dalnevel.xiaomi.family.R.id.confirm_btn));
        ((EditText) page.findViewById(cn.dalnevel.xiaomi.family.R.id.et_feedback)).append("outing " + mark);
        tap(page.findViewById(cn.dalnevel.xiaomi.family.R.id.tv_commit));
        StubSession.until(page::isFinishing);
        for (String t : new String[]{scanned, chosen}) {
            Map<String, String> params = new HashMap<>();
            params.put("topic", t);
            List<cn.dalnevel.xiaomi.family.interactive.InteractiveEntity> listed = BaseServiceUtil.createService(MainService.class)
                    .getInteractiveList("family_interactive.app.family.community.list", params).blockingFirst().getData().result;
            assertTrue(t, listed.stream().anyMatch(p -> p.content.contains("outing " + mark)));
        }
    }

    /**
     * The feedback page given a new intent with a scanned topic becomes the editor of that topic;
     * once destroyed, its speech thread ends.
     */
    @Test
    public void feedbackPageTakesTheTopicOfANewIntentAndEndsItsSpeechThread() throws Exception {
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        Intent feedback = new Intent(app, cn.dalnevel.xiaomi.family.interactive.activity.PublishFeedbackOrInteractiveActivity.class)
                .putExtra("dataType", "1");
        org.robolectric.android.controller.ActivityController<?> controller = Robolectric.buildActivity(
                cn.dalnevel.xiaomi.family.interactive.activity.PublishFeedbackOrInteractiveActivity.class, feedback)
                .setup().newIntent(new Intent(feedback).putExtra("dataType", "0").putExtra("topic", "团建"));
        Activity page = (Activity) controller.get();
        assertEquals(app.getString(cn.dalnevel.xiaomi.family.R.string.publish_interaction),
                ((android.widget.TextView) page.findViewById(cn.dalnevel.xiaomi.family.R.id.tv_title)).getText().toString());
        assertEquals("#团建#", ((EditText) page.findViewById(cn.dalnevel.xiaomi.family.R.id.et_feedback)).getText().toString());
        controller.pause().stop().destroy();
        StubSession.until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("HandlerThread") && !before.contains(t)));
    }

    /** A screenshot written to png, and "反馈" on its popup: the feedback page it opens. */
    private Activity screenshotFeedbackPage(File png) throws Exception {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        new com.mi.oa.widget.ScreenShotPopupWindow(app, png.getAbsolutePath()).getContentView()
                .findViewById(R.id.tv_feedback).performClick();
        return opened(cn.dalnevel.xiaomi.family.interactive.activity.PublishFeedbackOrInteractiveActivity.class);
    }

    /** What the server keeps: the posts that contain the text. */
    private static List<cn.dalnevel.xiaomi.family.interactive.InteractiveEntity> found(String text) {
        return BaseServiceUtil.createService(MainService.class).searchDiscovery("family_interactive.app.family.community.search",
                java.util.Collections.singletonMap("keyword", text)).blockingFirst().getData().result;
    }

    /** "反馈" on the screenshot popup opens the feedback page with the screenshot, which is sent with the text. */
    @Test
    public void screenshotFeedbackKeepsThePicture() throws Exception {
        Activity page = screenshotFeedbackPage(new File(app.getCacheDir(), "screen.png"));
        ((EditText) page.findViewById(cn.dalnevel.xiaomi.family.R.id.et_feedback)).append("screen " + mark);
        tap(page.findViewById(cn.dalnevel.xiaomi.family.R.id.tv_commit));
        StubSession.until(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            return page.isFinishing();
        });
        List<cn.dalnevel.xiaomi.family.interactive.InteractiveEntity> kept = found("screen " + mark);
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).picUrl, kept.get(0).picUrl.startsWith("http://127.0.0.1"));
    }

    /** A screenshot deleted before its feedback is sent: the text is kept without a picture. */
    @Test
    public void feedbackOfADeletedScreenshotIsSentWithoutIt() throws Exception {
        File png = new File(app.getCacheDir(), "gone.png");
        Activity page = screenshotFeedbackPage(png);
        assertTrue(png.delete());
        // as on a device, a file that is gone decodes to no picture
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        ((EditText) page.findViewById(cn.dalnevel.xiaomi.family.R.id.et_feedback)).append("gone " + mark);
        tap(page.findViewById(cn.dalnevel.xiaomi.family.R.id.tv_commit));
        StubSession.until(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            return page.isFinishing();
        });
        assertEquals(1, found("gone " + mark).size());
    }

    /**
     * The feedback page's "+" tapped three times opens three image selectors: the pictures they
     * return fill the page up to nine, and a choice past nine is left out.
     */
    @Test
    public void feedbackPageKeepsNinePictures() throws Exception {
        File png = new File(app.getCacheDir(), "nine.png");
        Activity page = screenshotFeedbackPage(png);
        androidx.recyclerview.widget.RecyclerView pictures = page.findViewById(cn.dalnevel.xiaomi.family.R.id.rv_feedback_img);
        Intent[] selectors = new Intent[3];
        for (int i = 0; i < selectors.length; i++) {
            Views.laidOut(page);
            tap(pictures.getChildAt(pictures.getChildCount() - 1).findViewById(cn.dalnevel.xiaomi.family.R.id.iv_feedback_img));
            selectors[i] = shadowOf(app).getNextStartedActivity();
        }
        pick(page, selectors[0], png, 3);
        pick(page, selectors[1], png, 8);
        assertEquals(10, pictures.getAdapter().getItemCount());
        pick(page, selectors[2], png, 1);
        assertEquals(10, pictures.getAdapter().getItemCount());
    }

    /** Chooses the picture n times in the image selector that the page started, which returns them to the page. */
    private void pick(Activity page, Intent selector, File png, int n) {
        Activity chooser = Robolectric.buildActivity(cn.dalnevel.xiaomi.family.imageselector.view.ImageSelectorActivity.class, selector).setup().get();
        Activity album = opened(com.yanzhenjie.album.AlbumPickActivity.class);
        android.content.ClipData clip = android.content.ClipData.newRawUri("", android.net.Uri.fromFile(png));
        for (int i = 1; i < n; i++) {
            clip.addItem(new android.content.ClipData.Item(android.net.Uri.fromFile(png)));
        }
        Intent chosen = new Intent();
        chosen.setClipData(clip);
        shadowOf(album).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, chosen);
        shadowOf(page).receiveResult(selector, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /**
     * A picture chosen in the editor is uploaded to the file store with the post;
     * in the feed it opens full screen, and saving it writes the picture to the download folder.
     */
    @Test
    public void pictureOfAPostIsUploadedShownAndSaved() throws Exception {
        File png = new File(app.getCacheDir(), "shot.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        PublishInteractiveNewActivity editor = Robolectric.buildActivity(PublishInteractiveNewActivity.class).setup().get();
        tap(editor.findViewById(cn.dalnevel.xiaomi.family.R.id.choose_picture_btn));
        Activity pick = opened(com.yanzhenjie.album.AlbumPickActivity.class);
        shadowOf(pick).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(png)));
        ((EditText) editor.findViewById(cn.dalnevel.xiaomi.family.R.id.content_et)).setText("picture " + mark);
        tap(editor.findViewById(cn.dalnevel.xiaomi.family.R.id.publish_btn));
        StubSession.until(editor::isFinishing);

        MainActivity main = feedShowing("picture " + mark);
        View row = Views.findText(Views.laidOut(main), "picture " + mark);
        while (row.findViewById(cn.dalnevel.xiaomi.family.R.id.big_img_border_layout) == null) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(cn.dalnevel.xiaomi.family.R.id.big_img_border_layout));
        cn.dalnevel.xiaomi.family.activity.ShowBigPictureActivity big = opened(cn.dalnevel.xiaomi.family.activity.ShowBigPictureActivity.class);
        tap(big.findViewById(cn.dalnevel.xiaomi.family.R.id.download_btn));
        File saved = cn.dalnevel.xiaomi.family.utils.fds.PicUtil.getDownloadDir();
        StubSession.until(() -> saved.list() != null && saved.list().length > 0 && saved.listFiles()[0].length() > 0);
        assertTrue(saved.listFiles()[0].length() > 0);
    }

    /**
     * In the older editor's picture viewer, the picture swiped to is the one deleted,
     * and the back key hands the remaining pictures back to the editor.
     */
    @Test
    public void viewerDeletesThePictureSwipedTo() throws Exception {
        Intent open = new Intent(app, cn.dalnevel.xiaomi.family.activity.ShowBigPictureActivity.class).putExtra("picUrl", "a.png")
                .putStringArrayListExtra("ShowPic", new java.util.ArrayList<>(java.util.Arrays.asList("a.png", "b.png", "c.png")));
        Activity big = Robolectric.buildActivity(cn.dalnevel.xiaomi.family.activity.ShowBigPictureActivity.class, open).setup().get();
        ((androidx.viewpager.widget.ViewPager) big.findViewById(cn.dalnevel.xiaomi.family.R.id.vp_pager)).setCurrentItem(1);
        tap(big.findViewById(cn.dalnevel.xiaomi.family.R.id.img_right1));
        Views.clickText(Views.dialogRoot(), app.getString(cn.dalnevel.xiaomi.family.R.string.confirm));
        big.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(java.util.Arrays.asList("a.png", "c.png"), shadowOf(big).getResultIntent().getStringArrayListExtra("dataList"));
    }

    /**
     * The feed module's launcher opens the older editor; typing "@" opens the employee
     * search, where "li" lists the workmates it matches and the one tapped goes into the text,
     * which is then kept as a post.
     */
    @Test
    public void olderEditorMentionsAWorkmateAndPublishes() throws Exception {
        Activity launcher = Robolectric.buildActivity(cn.dalnevel.xiaomi.family.interactive.activity.LauncherActivity.class).setup().get();
        tap(launcher.findViewById(cn.dalnevel.xiaomi.family.R.id.img_right1));
        cn.dalnevel.xiaomi.family.interactive.activity.PublishInteractiveActivity editor =
                opened(cn.dalnevel.xiaomi.family.interactive.activity.PublishInteractiveActivity.class);
        EditText text = editor.findViewById(cn.dalnevel.xiaomi.family.R.id.et_publish_says);
        text.setText("older editor " + mark + " @");
        Intent search = shadowOf(app).getNextStartedActivity();
        cn.dalnevel.xiaomi.family.activity.MEmployeeSearchActivity people =
                Robolectric.buildActivity(cn.dalnevel.xiaomi.family.activity.MEmployeeSearchActivity.class, search).setup().get();
        ((EditText) people.findViewById(cn.dalnevel.xiaomi.family.R.id.et_search)).setText("li");
        shows(people, "李四(lisi)");
        shows(people, "赵六(zhaoliu)");
        android.widget.ListView list = people.findViewById(cn.dalnevel.xiaomi.family.R.id.lv_employee_search_result);
        View row = Views.findText(list, "李四(lisi)");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(editor).receiveResult(search, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        assertTrue(text.getText().toString(), text.getText().toString().contains("李四(lisi)"));
        tap(editor.findViewById(cn.dalnevel.xiaomi.family.R.id.btn_commit));
        StubSession.until(editor::isFinishing);
        assertEquals(1, found("older editor " + mark).size());
    }

    /**
     * On a workmate's card (nothing in this build opens it but its username extra), a tap on
     * the phone row fetches the number and offers to dial it.
     */
    @Test
    public void employeeCardDialsTheFetchedNumber() throws Exception {
        Intent card = new Intent(app, cn.dalnevel.xiaomi.family.activity.AddressBookSearchDetailActivity.class).putExtra("username", "lisi");
        Activity page = Robolectric.buildActivity(cn.dalnevel.xiaomi.family.activity.AddressBookSearchDetailActivity.class, card).setup().get();
        shows(page, "人力资源部");
        tap(page.findViewById(cn.dalnevel.xiaomi.family.R.id.rl_seek_search_friend_phone));
        StubSession.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && Views.findText(Views.dialogRoot(), app.getString(cn.dalnevel.xiaomi.family.R.string.dial_call)) != null);
        Views.clickText(Views.dialogRoot(), app.getString(cn.dalnevel.xiaomi.family.R.string.dial_call));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+8613800000002", dial.getDataString());
    }
}
