package cn.dalnevel.xiaomi.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dalnevel.xiaomi.family.interactive.InteractiveSPManager;

/**
 * Rules of the family module that its jobs rest on; the jobs themselves are taken from the host's
 * screens in com.mi.oa.FamilyFeedJobsTest and FamilyDocsJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {

    /** The search history keeps the newest keyword first, once, and at most ten. */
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
}
