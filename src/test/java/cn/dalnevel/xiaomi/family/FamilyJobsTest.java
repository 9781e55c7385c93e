package cn.dalnevel.xiaomi.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mi.oa.lib.common.activity.BaseModuleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import cn.dalnevel.xiaomi.family.entity.CommonListEntity;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.interactive.InteractiveEntity;
import cn.dalnevel.xiaomi.family.interactive.InteractiveSPManager;
import cn.dalnevel.xiaomi.family.interactive.activity.PublishFeedbackOrInteractiveActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.PublishInteractiveNewActivity;
import cn.dalnevel.xiaomi.family.interactive.activity.TopicInteractiveListActivity;
import cn.dalnevel.xiaomi.family.interactive.fragment.InteractiveListFragment;

/**
 * Jobs of the family module, opened the way the host opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {

    /** F1: the feed tab shows the topic strip and one row per post of the page that arrives. */
    @Test
    public void feedShowsPostsOfAPage() {
        Intent intent = new Intent().putExtra(BaseModuleActivity.EXTRA_FRAGMENT_CLASS, InteractiveListFragment.class.getName())
                .putExtra("pluginId", "family_interactive");
        BaseModuleActivity host = Robolectric.buildActivity(BaseModuleActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        InteractiveListFragment feed = null;
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InteractiveListFragment) {
                feed = (InteractiveListFragment) fragment;
            }
        }
        assertNotNull(feed);

        InteractiveEntity post = new InteractiveEntity();
        post.id = 7;
        post.content = "#t1# hello";
        post.picUrl = "a.jpg,b.jpg";
        post.favours = new HashMap<>();
        CommonListEntity<InteractiveEntity> page = new CommonListEntity<>();
        page.result = new ArrayList<>(Arrays.asList(post));
        page.totalPages = 1;
        HttpResult<CommonListEntity<InteractiveEntity>> result = new HttpResult<>();
        result.setCode("1");
        result.setData(page);
        feed.update2LoadListData(result);

        ListView list = feed.getView().findViewById(R.id.xlist_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        // the topic strip, then the post
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertNotNull(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list));
    }

    /** F5, F7, F8: the publish page, the feedback page and the feedback list the host opens. */
    @Test
    public void hostEntriesOpen() {
        assertOpens(PublishInteractiveNewActivity.class, new Intent());
        assertOpens(PublishFeedbackOrInteractiveActivity.class, new Intent().putExtra("dataType", "1"));
        assertOpens(TopicInteractiveListActivity.class, new Intent().putExtra("dataType", "1"));
        assertOpens(cn.dalnevel.xiaomi.family.onlineDoc.activity.LauncherActivity.class, new Intent());
    }

    /** F14: the search history keeps the newest keyword first, once, and at most ten. */
    @Test
    public void searchHistoryKeepsNewestFirst() {
        InteractiveSPManager manager = InteractiveSPManager.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 12; i++) {
            manager.saveSearchHistory("u", "k" + i);
        }
        manager.saveSearchHistory("u", "k5");
        assertEquals("k5", manager.getSearchHistory("u").get(0));
        assertEquals(10, manager.getSearchHistory("u").size());
        assertFalse(manager.getSearchHistory("u").subList(1, 10).contains("k5"));
        assertTrue(manager.getSearchHistory("other").isEmpty());
    }

    private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.getSimpleName(), activity.isFinishing());
    }
}
