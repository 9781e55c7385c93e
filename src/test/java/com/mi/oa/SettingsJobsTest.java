package com.mi.oa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.mi.oa.activity.ChangeMobileActivity;
import com.mi.oa.activity.MainActivity;
import com.mi.oa.activity.ModuleRootActivity;
import com.mi.oa.activity.PersonalInfoActivity;
import com.mi.oa.activity.PicPlayActivity;
import com.mi.oa.activity.UserInfoActivity;
import com.mi.oa.appUpdate.AppUpdateJobService;
import com.mi.oa.business.StubSession;
import com.mi.oa.fragment.AboutAppFragment;
import com.mi.oa.fragment.HelpAndFeedBackFragment;
import com.mi.oa.fragment.HostSettingsFragment;
import com.mi.oa.fragment.MoreLanguageSetFragment;
import com.mi.oa.fragment.UserFragment;
import com.mi.oa.lib.common.locale.LocaleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Jobs of the "me" tab, the settings screen, About, the update check and feedback,
 * signed in on the stubs/server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Views.signedIn("+8613800000001", "zhangsan");
    }

    /**
     * FileProvider keeps each authority's roots (this test's temporary folders) for the whole JVM;
     * they are forgotten after each test, as a new process would.
     */
    @After
    public void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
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
     * The "me" tab shows the user's name from the server; the header opens the profile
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

    /** The personal info page as the user opens it: the "me" tab's header card, then its edit button. */
    private PersonalInfoActivity personalInfo() throws Exception {
        MainActivity main = meTab();
        main.findViewById(R.id.rl_user_info).performClick();
        UserInfoActivity card = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        card.findViewById(R.id.tv_btn_edit).performClick();
        return Robolectric.buildActivity(PersonalInfoActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
    }

    /** The personal info page's photo row opens the user's photo, from the server, in the picture viewer with its save button. */
    @Test
    public void photoRowOpensThePhotoInTheViewer() throws Exception {
        PersonalInfoActivity info = personalInfo();
        View row = info.findViewById(R.id.ll_photo);
        StubSession.until(() -> row.getVisibility() == View.VISIBLE);
        row.performClick();
        Intent viewer = shadowOf(info).getNextStartedActivity();
        assertEquals(PicPlayActivity.class.getName(), viewer.getComponent().getClassName());
        PicPlayActivity picture = Robolectric.buildActivity(PicPlayActivity.class, viewer).setup().get();
        ImageView photo = picture.findViewById(R.id.pv_view);
        StubSession.until(() -> photo.getDrawable() != null);
        assertEquals(View.VISIBLE, picture.findViewById(R.id.iv_download).getVisibility());
    }

    /** The clothing size is picked from the server's list of sizes and kept by the server. */
    @Test
    public void clothingSizeIsPickedFromTheServersList() throws Exception {
        PersonalInfoActivity info = personalInfo();
        StubSession.until(() -> Views.findText(info.getWindow().getDecorView(), R.id.tv_name, "张三") != null);
        StubSession.until(() -> {
            info.findViewById(R.id.ll_clothes_size).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        ListView sizes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(5, sizes.getAdapter().getCount());
        assertEquals("L", sizes.getAdapter().getItem(2));
        sizes.performItemClick(null, 2, 2);
        TextView size = info.findViewById(R.id.tv_clothes_size);
        StubSession.until(() -> "L".contentEquals(size.getText()));

        PersonalInfoActivity again = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        StubSession.until(() -> Views.findText(again.getWindow().getDecorView(), R.id.tv_clothes_size, "L") != null);
    }

    /** The Taobao account entered on the personal info page is kept by the server. */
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
     * A new work phone is bound with the code sent to it; the app signs the request and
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

    /** Clearing the cache, confirmed, empties the download folder and shows its new size. */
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

    /** The cache size counts the files in the download folder's subfolders too. */
    @Test
    public void cacheSizeCountsSubfolders() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "mioa/download/docs");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "old.pdf"))) {
            out.write(new byte[4096]);
        }

        assertTrue(Views.findText(settings(), "4KB") != null);
    }

    /** Choosing English in settings' language page keeps it and restarts the main screen. */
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
        assertTrue(Views.findText(Views.mainScreen(app, restart), "Me") != null);

        choose = Robolectric.buildActivity(ModuleRootActivity.class, language).setup().get();
        choose.findViewById(R.id.rb_language_simplified_chinese).performClick();
        assertTrue(Views.findText(Views.mainScreen(app, shadowOf(choose).getNextStartedActivity()), "我的") != null);
    }

    /** About as the user opens it from settings. */
    private ModuleRootActivity about() throws Exception {
        ModuleRootActivity screen = settings();
        Views.clickText(screen, app.getString(R.string.string_aboat_miren));
        Intent about = shadowOf(screen).getNextStartedActivity();
        assertEquals(AboutAppFragment.class.getName(), about.getStringExtra("fragmentClass"));
        return Robolectric.buildActivity(ModuleRootActivity.class, about).setup().get();
    }

    /**
     * About shows the installed version and that it is the latest; once a newer
     * release is published, About offers it, its "update" brings the update dialog with the
     * release notes, and "update" there downloads the package, checks its MD5 and hands it to the
     * installer; a release two versions on is downloaded as a patch and applied to the installed package.
     */
    @Test
    @Config(shadows = WorkKeepingJobScheduler.class)
    public void aboutOffersAPublishedReleaseAndInstallsIt() throws Exception {
        ModuleRootActivity current = about();
        assertEquals("V1.0", ((TextView) current.findViewById(R.id.miren_version)).getText().toString());
        TextView state = current.findViewById(R.id.item_version_value);
        StubSession.until(() -> app.getString(R.string.latest_version).contentEquals(state.getText()));

        byte[] apk = "MiOA 2.0 package".getBytes(StandardCharsets.UTF_8);
        assertEquals(1, StubSession.post("/admin/release/publish", "versionCode", "2", "versionName", "2.0",
                "apkUrl", StubSession.serve("/releases/mioa-2.0.apk", apk), "apkMd5", md5(apk),
                "updateLog", "扫码签到更快").getInt("code"));

        ModuleRootActivity newer = about();
        TextView offer = newer.findViewById(R.id.item_version_value);
        StubSession.until(() -> app.getString(R.string.update_to_latest_version).contentEquals(offer.getText()));
        newer.findViewById(R.id.rl_app_update).performClick();
        runEnqueuedJob(AppUpdateJobService.class);
        StubSession.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = Views.dialogRoot();
        assertEquals("1.扫码签到更快", ((TextView) dialog.findViewById(R.id.tv_update_desc)).getText().toString());

        bindDownloadService();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // the downloader hands its progress to the main thread in batches, a few ms apart
        StubSession.until(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.mi.oa.fileprovider", install.getData().getAuthority());
        assertArrayEquals(apk, cached(install));

        // a release two versions on comes as a patch against the installed package
        byte[] installed = java.nio.file.Files.readAllBytes(new File(app.getApplicationInfo().sourceDir).toPath());
        byte[] next = java.util.Arrays.copyOf(installed, installed.length + 9);
        next[0] ^= 0x5a;
        System.arraycopy("MiOA 3.0!".getBytes(StandardCharsets.UTF_8), 0, next, installed.length, 9);
        assertEquals(1, StubSession.post("/admin/release/publish", "versionCode", "3", "versionName", "3.0",
                "apkUrl", StubSession.serve("/releases/mioa-3.0.apk", next), "apkMd5", md5(next),
                "apkUrlDiff2", StubSession.serve("/releases/mioa-1-3.patch", bsdiff(installed, next)),
                "updateLog", "补丁更新").getInt("code"));
        ModuleRootActivity third = about();
        TextView offered = third.findViewById(R.id.item_version_value);
        StubSession.until(() -> app.getString(R.string.update_to_latest_version).contentEquals(offered.getText()));
        third.findViewById(R.id.rl_app_update).performClick();
        runEnqueuedJob(AppUpdateJobService.class);
        StubSession.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Views.findText(Views.dialogRoot(), "1.补丁更新") != null);
        Views.dialogRoot().findViewById(R.id.tv_confirm).performClick();
        StubSession.until(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        assertArrayEquals(next, cached(shadowOf(app).getNextStartedActivity()));
    }

    /** The file a FileProvider URI of the app's cache names. */
    private byte[] cached(Intent install) throws Exception {
        String path = install.getData().getPath().substring("/cache/".length());
        return java.nio.file.Files.readAllBytes(new File(app.getCacheDir(), path).toPath());
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            md5.append(String.format("%02x", b));
        }
        return md5.toString();
    }

    /** A BSDIFF40 patch from one package to the other: the bytes they share as differences, the rest as extra bytes. */
    private static byte[] bsdiff(byte[] from, byte[] to) throws Exception {
        int common = Math.min(from.length, to.length);
        byte[] diff = new byte[common];
        for (int i = 0; i < common; i++) {
            diff[i] = (byte) (to[i] - from[i]);
        }
        byte[] ctrl = bzip2(concat(offt(common), offt(to.length - common), offt(0)));
        byte[] diffBlock = bzip2(diff);
        byte[] extra = bzip2(java.util.Arrays.copyOfRange(to, common, to.length));
        return concat("BSDIFF40".getBytes(StandardCharsets.US_ASCII), offt(ctrl.length), offt(diffBlock.length),
                offt(to.length), ctrl, diffBlock, extra);
    }

    private static byte[] offt(long x) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (x >>> (8 * i));
        }
        return b;
    }

    private static byte[] bzip2(byte[] data) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream bz =
                     new org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream(out)) {
            bz.write(data);
        }
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    /** FileDownloader's download service, bound as the system binds a declared service. */
    private void bindDownloadService() {
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
    }

    /**
     * Runs the work the app enqueued for a job service as the job scheduler does: it binds the
     * service, starts the job and hands out the work item.
     */
    private static void runEnqueuedJob(Class<? extends Service> service) throws Exception {
        assertFalse(WorkKeepingJobScheduler.WORK.isEmpty());
        JobWorkItem work = WorkKeepingJobScheduler.WORK.remove(0);
        IBinder engine = Robolectric.buildService(service).create().get().onBind(new Intent());
        Binder callback = new Binder();
        boolean[] handedOut = {false};
        IJobCallback scheduler = (IJobCallback) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(),
                new Class<?>[]{IJobCallback.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "dequeueWork":
                            if (handedOut[0]) {
                                return null;
                            }
                            handedOut[0] = true;
                            return work;
                        case "completeWork":
                            return true;
                        case "asBinder":
                            return callback;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return null;
                    }
                });
        callback.attachInterface(scheduler, "android.app.job.IJobCallback");
        JobParameters params = new JobParameters(callback, null, AppUpdateJobService.JOB_ID, new PersistableBundle(),
                new Bundle(), null, 0, false, false, false, null, null, null);
        IJobService.Stub.asInterface(engine).startJob(params);
        ShadowLooper.idleMainLooper();
    }

    /** Robolectric's job scheduler keeps only the job; this one also keeps the work enqueued for it. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<JobWorkItem> WORK = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            WORK.add(work);
            return super.enqueue(job, work);
        }
    }

    /** Feedback text is sent to the server and the page closes; empty text is not sent. */
    @Test
    public void feedbackIsSentAndThePageCloses() throws Exception {
        MainActivity main = meTab();
        Views.click(Views.findText(Views.laidOut(main), R.id.tv_top_second, "意见反馈"), "意见反馈");
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpAndFeedBackFragment.class.getName(), feedback.getStringExtra("fragmentClass"));
        ModuleRootActivity page = Robolectric.buildActivity(ModuleRootActivity.class, feedback).setup().get();
        page.findViewById(R.id.cb_feedback).performClick();
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.et_feedback)).setText("登录页的倒计时太长");
        page.findViewById(R.id.cb_feedback).performClick();
        StubSession.until(page::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
