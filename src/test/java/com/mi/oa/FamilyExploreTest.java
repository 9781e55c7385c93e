package com.mi.oa;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mi.oa.activity.MainActivity;
import com.mi.oa.business.StubSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.utils.UserCacheManager;

@RunWith(RobolectricTestRunner.class)
public class FamilyExploreTest {
    static void dump(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append('[').append(((TextView) v).getText()).append("] ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb);
    }

    static void tree(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String a = v instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) v).getAdapter() != null ? " count=" + ((android.widget.AdapterView<?>) v).getAdapter().getCount() : "";
        System.out.println("TREE " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t + a);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void explore() throws Exception {
        Application app = Views.signedIn("+8613800000001", "zhangsan");
        MainService s = BaseServiceUtil.createService(MainService.class);
        Map<String, String> m = new HashMap<>();
        m.put("content", "#话题一#first post");
        m.put("picUrl", "");
        m.put("extra", "x");
        System.out.println("SAVE " + s.publishInteractive("family_interactive.app.family.community.save", m).blockingFirst().getCode());
        m.put("content", "#话题二#second post");
        s.publishInteractive("family_interactive.app.family.community.save", m).blockingFirst();
        long id = cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil.createService(MainService.class).getInteractiveList("family_interactive.app.family.community.list", new HashMap<>()).blockingFirst().getData().result.get(0).id;
        Map<String, String> c = new HashMap<>();
        c.put("articleId", String.valueOf(id)); c.put("articleType", "ARTICLE_COMMUNITY"); c.put("comment", "a comment");
        s.addComment("family_interactive.app.family.comment.add", c).blockingFirst();
        Map<String, String> f = new HashMap<>();
        f.put("articleId", String.valueOf(id)); f.put("articleType", "ARTICLE_COMMUNITY"); f.put("up", "true");
        s.favourOrUnfavour("family_interactive.app.family.favour.add", f).blockingFirst();
        android.content.Intent in = new android.content.Intent(app, cn.dalnevel.xiaomi.family.interactive.activity.InteractiveDetailActivity.class).putExtra("articleId", id).putExtra("isShowPraise", "yes");
        Activity d = org.robolectric.Robolectric.buildActivity(cn.dalnevel.xiaomi.family.interactive.activity.InteractiveDetailActivity.class, in).setup().get();
        for (int i = 0; i < 60; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        tree(Views.laidOut(d), "");
        android.content.Intent t = new android.content.Intent(app, cn.dalnevel.xiaomi.family.interactive.activity.TopicDetailActivity.class).putExtra("topic", "话题一").putExtra("backColor", "#336699");
        Activity td = org.robolectric.Robolectric.buildActivity(cn.dalnevel.xiaomi.family.interactive.activity.TopicDetailActivity.class, t).setup().get();
        for (int i = 0; i < 60; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        StringBuilder sb = new StringBuilder();
        dump(Views.laidOut(td), sb);
        System.out.println("SCREEN " + sb);
        System.out.println("USER " + UserCacheManager.getUser(app));
    }
}
