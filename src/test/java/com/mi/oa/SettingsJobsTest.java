package com.mi.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mi.oa.activity.ChangeMobileActivity;
import com.mi.oa.activity.MainActivity;
import com.mi.oa.activity.ModuleRootActivity;
import com.mi.oa.activity.PersonalInfoActivity;
import com.mi.oa.activity.UserInfoActivity;
import com.mi.oa.appUpdate.AppUpdateBackService;
import com.mi.oa.business.StubSession;
import com.mi.oa.fragment.AboutAppFragment;
import com.mi.oa.fragment.HostSettingsFragment;
import com.mi.oa.fragment.UserFragment;
import com.mi.oa.fragment.MoreLanguageSetFragment;
import com.mi.oa.lib.common.locale.LocaleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Jobs of the "me" tab, the settings screen, About, the update check and feedback (host.md
 * jobs 44, 45, 47, 48, 49, 50), signed in on the stubs/server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Views.signedIn("+8613800000001", "zhangsan");
    }

    private ModuleRootActivity open(String fragmentClass) {
        Intent intent = new Intent(app, ModuleRootActivity.class).putExtra("pluginId", "main")
                .putExtra("fragmentClass", fragmentClass);
        return Robolectric.buildActivity(ModuleRootActivity.class, intent).setup().get();
    }

    /** The "me" tab, once the user's name and details have arrived. */
    private MainActivity meTab() throws Exception {
        MainActivity main = Views.mainScreen(app);
        Views.clickText(main, "我的");
        StubSession.until(() -> Views.findText(main.getWindow().getDecorView(), R.id.tv_name, "张三") != null
                && detailsShown(main));
        return main;
    }

    /** The "me" tab has the user's details (the profile card's email, phone...) from the server. */
    private static boolean detailsShown(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) {
                return ReflectionHelpers.getField(f, "mEmployeeDetailInfo") != null;
            }
        }
        return false;
    }

    /** Settings as the user reaches them: the "me" tab's settings entry. */
    private ModuleRootActivity settings() throws Exception {
        MainActivity main = meTab();
        StubSession.until(() -> Views.findText(Views.laidOut(main), R.id.user_item_name, "设置") != null);
        Views.click(Views.findText(Views.laidOut(main), R.id.user_item_name, "设置"), "设置");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HostSettingsFragment.class.getName(), intent.getStringExtra("fragmentClass"));
        return Robolectric.buildActivity(ModuleRootActivity.class, intent).setup().get();
    }

    /**
     * Job 44: the "me" tab shows the user's name from the server; the header opens the profile
     * card with the account's details, and its edit button the personal info page.
     */
    @Test
    public void meTabShowsTheUserAndOpensTheProfile() throws Exception {
        MainActivity main = meTab();
        main.findViewById(R.id.rl_user_info).performClick();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("zhangsan@company.example", card.getStringExtra("email"));

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, card).setup().get();
        assertEquals("张三", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        info.findViewById(R.id.tv_btn_edit).performClick();
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 44: the Taobao account entered on the personal info page is kept by the server. */
    @Test
    public void taobaoAccountIsSaved() throws Exception {
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        StubSession.until(() -> Views.findText(info.getWindow().getDecorView(), R.id.tv_name, "张三") != null);
        info.findViewById(R.id.ll_taobao_account).performClick();
        View dialog = Views.dialogRoot();
        ((EditText) dialog.findViewById(R.id.et_edit)).setText("zhangsan_tb");
        dialog.findViewById(R.id.tv_confirm).performClick();
        TextView account = info.findViewById(R.id.tv_taobao_account);
        StubSession.until(() -> "zhangsan_tb".contentEquals(account.getText()));

        PersonalInfoActivity again = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        StubSession.until(() -> Views.findText(again.getWindow().getDecorView(), R.id.tv_taobao_account, "zhangsan_tb") != null);
    }

    /**
     * Job 45: a new work phone is bound with the code sent to it; the app signs the request and
     * the session goes with it.
     */
    @Test
    public void newWorkPhoneIsBoundWithItsCode() throws Exception {
        StubSession.signIn("+8613800000003", "wangwu");
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.et_new_mobile)).setText("13900000005");
        String code = LoginJobsTest.sendSmsCode(change.findViewById(R.id.tv_get_security_code), "13900000005");
        ((EditText) change.findViewById(R.id.et_security_code)).setText(code);
        change.findViewById(R.id.tv_change_mobile).performClick();
        StubSession.until(change::isFinishing);
        assertEquals("13900000005", shadowOf(change).getResultIntent().getStringExtra(ChangeMobileActivity.NEW_WORK_MOBILE));
    }

    /** Job 47: clearing the cache, confirmed, empties the download folder and shows its new size. */
    @Test
    public void clearCacheEmptiesTheDownloadFolder() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "mioa/download");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File file = new File(dir, "old.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }

        ModuleRootActivity screen = settings();
        Views.clickText(screen, app.getString(R.string.string_clear_cache));
        Views.clickText(Views.dialogRoot(), app.getString(R.string.host_clear_cache_confirm));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertFalse(file.exists());
        assertTrue(Views.findText(screen, "0.0KB") != null);
    }

    /** Job 47: choosing English in settings' language page keeps it and restarts the main screen. */
    @Test
    public void languageChoiceIsKeptAndRestartsTheMainScreen() throws Exception {
        ModuleRootActivity screen = settings();
        Views.clickText(screen, app.getString(R.string.more_language));
        Intent language = shadowOf(screen).getNextStartedActivity();
        assertEquals(MoreLanguageSetFragment.class.getName(), language.getStringExtra("fragmentClass"));

        ModuleRootActivity choose = Robolectric.buildActivity(ModuleRootActivity.class, language).setup().get();
        choose.findViewById(R.id.rb_language_english).performClick();
        assertEquals(LocaleUtils.LANGUAGE_ENGLISH, LocaleUtils.getCurrentLanguage(app));
        Intent restart = shadowOf(choose).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    /**
     * Jobs 48 and 49: About shows the installed version; asking for an update when the server
     * publishes nothing newer says so.
     */
    @Test
    public void aboutShowsTheVersionAndAManualCheckFindsNothingNewer() throws Exception {
        ModuleRootActivity screen = settings();
        Views.clickText(screen, app.getString(R.string.string_aboat_miren));
        Intent about = shadowOf(screen).getNextStartedActivity();
        assertEquals(AboutAppFragment.class.getName(), about.getStringExtra("fragmentClass"));
        ModuleRootActivity aboutScreen = Robolectric.buildActivity(ModuleRootActivity.class, about).setup().get();
        assertEquals("V1.0", ((TextView) aboutScreen.findViewById(R.id.miren_version)).getText().toString());

        Intent check = new Intent(app, AppUpdateBackService.class).putExtra("isTriggeredByUser", true);
        Robolectric.buildService(AppUpdateBackService.class, check).create().startCommand(0, 1);
        StubSession.until(() -> app.getString(R.string.no_update).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 50: feedback text is sent to the server and the page closes; empty text is not sent. */
    @Test
    public void feedbackIsSentAndThePageCloses() throws Exception {
        ModuleRootActivity page = open("com.mi.oa.fragment.HelpAndFeedBackFragment");
        page.findViewById(R.id.cb_feedback).performClick();
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.et_feedback)).setText("登录页的倒计时太长");
        page.findViewById(R.id.cb_feedback).performClick();
        StubSession.until(page::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
