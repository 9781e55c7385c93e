package com.mi.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mi.oa.activity.MainActivity;
import com.mi.oa.business.StubSession;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.util.CommonConstants;
import com.onlineDoc.DocConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import cn.dalnevel.xiaomi.family.onlineDoc.activity.DocumentActivity;
import cn.dalnevel.xiaomi.family.onlineDoc.activity.LauncherActivity;
import cn.dalnevel.xiaomi.family.onlineDoc.activity.OfficeReaderActivity;
import cn.dalnevel.xiaomi.family.onlineDoc.activity.PdfReaderActivity;
import cn.dalnevel.xiaomi.family.onlineDoc.fileSelector.SelectFileActivity;

/**
 * Jobs of the online documents, from the "在线文档" board of the host's work
 * tab, against the stubs/server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyDocsJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Views.signedIn("+8613800000001", "zhangsan");
        UserAuthService.getInstance().merge("user_type", CommonConstants.USER_TYPE.TYPE_EMP.name());
    }

    /**
     * FileProvider keeps the roots it resolved per authority in a static cache; each Robolectric
     * test has its own storage folders, so the roots resolved here are dropped for the next test.
     */
    @After
    public void tearDown() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Taps the row of the list that shows the text, once it shows. */
    private static void tapRow(android.app.Activity activity, int listId, String text) throws InterruptedException {
        FamilyFeedJobsTest.shows(activity, text);
        ListView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Views.findText(list.getChildAt(i), text) != null) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private LauncherActivity folders() throws InterruptedException {
        MainActivity main = Views.mainScreen(app);
        StubSession.until(() -> Views.findText(main.getWindow().getDecorView(), R.id.base_board_item_name, "在线文档") != null);
        Views.click(Views.findText(main.getWindow().getDecorView(), R.id.base_board_item_name, "在线文档"), "在线文档");
        return FamilyFeedJobsTest.opened(LauncherActivity.class);
    }

    /**
     * The folder tree opens a sub folder, a leaf folder lists its documents; an
     * Office document is downloaded and handed to an app that reads it, a PDF is downloaded into
     * the documents folder (after the question asked off Wi-Fi) and handed to the list of pages.
     */
    @Test
    public void foldersListDocumentsThatOpen() throws Exception {
        LauncherActivity launcher = folders();
        tapRow(launcher, cn.dalnevel.xiaomi.family.R.id.lv_folder, "规章制度");
        tapRow(launcher, cn.dalnevel.xiaomi.family.R.id.lv_folder, "人事制度");
        DocumentActivity docs = FamilyFeedJobsTest.opened(DocumentActivity.class);
        tapRow(docs, cn.dalnevel.xiaomi.family.R.id.xlist_view, "请假流程");
        FamilyFeedJobsTest.opened(OfficeReaderActivity.class);
        File word = new File(DocConfig.DOC_DIR + "请假流程.docx");
        StubSession.until(() -> {
            Intent view = shadowOf(app).peekNextStartedActivity();
            return view != null && Intent.ACTION_VIEW.equals(view.getAction());
        });
        assertTrue(word.length() > 0);

        PdfReaderActivity reader = openPdf(docs);
        // The list is handed the downloaded file's pages. The platform's PDF renderer draws them;
        // its native part is not on this JVM, so the job is followed up to it.
        ListView pages = reader.findViewById(cn.dalnevel.xiaomi.family.R.id.lv_pdf);
        StubSession.until(() -> Views.laidOut(reader) != null && pages.getAdapter() instanceof com.onlineDoc.PdfAdapter);
        File pdf = new File(DocConfig.DOC_DIR + "考勤管理办法.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    /** Opens the PDF 考勤管理办法 of the document list, after the question asked off Wi-Fi. */
    private static PdfReaderActivity openPdf(DocumentActivity docs) throws InterruptedException {
        new File(DocConfig.DOC_DIR + "考勤管理办法.pdf").delete();
        tapRow(docs, cn.dalnevel.xiaomi.family.R.id.xlist_view, "考勤管理办法");
        PdfReaderActivity reader = FamilyFeedJobsTest.opened(PdfReaderActivity.class);
        StubSession.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && Views.findText(Views.dialogRoot(), reader.getString(cn.dalnevel.xiaomi.family.R.string.confirm)) != null);
        Views.clickText(Views.dialogRoot(), reader.getString(cn.dalnevel.xiaomi.family.R.string.confirm));
        return reader;
    }

    /**
     * The settings icon of the folder page keeps the chosen PDF preview mode; in page mode
     * a PDF opens in the pager instead of the list.
     */
    @Test
    public void previewModeIsKept() throws Exception {
        LauncherActivity launcher = folders();
        launcher.findViewById(cn.dalnevel.xiaomi.family.R.id.iv_setting).performClick();
        Views.findText(Views.dialogRoot(), app.getString(cn.dalnevel.xiaomi.family.R.string.preview_mode_page)).performClick();
        assertEquals(1, app.getSharedPreferences("onlineDocPreference", Context.MODE_PRIVATE).getInt("previewMode", 0));

        tapRow(launcher, cn.dalnevel.xiaomi.family.R.id.lv_folder, "规章制度");
        tapRow(launcher, cn.dalnevel.xiaomi.family.R.id.lv_folder, "人事制度");
        PdfReaderActivity reader = openPdf(FamilyFeedJobsTest.opened(DocumentActivity.class));
        androidx.viewpager.widget.ViewPager pager = reader.findViewById(cn.dalnevel.xiaomi.family.R.id.pdf_view_pager);
        StubSession.until(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            return pager.getAdapter() != null;
        });
        assertEquals(View.GONE, reader.findViewById(cn.dalnevel.xiaomi.family.R.id.lv_pdf).getVisibility());
    }

    /**
     * The folder icon of the folder page lists the downloaded documents; a long press offers
     * to share or delete one, and deleting it after the confirmation removes the file.
     */
    @Test
    public void downloadedDocumentIsDeleted() throws Exception {
        File doc = new File(DocConfig.DOC_DIR + "报销指南.pdf");
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), new byte[]{'%', 'P', 'D', 'F'});
        LauncherActivity launcher = folders();
        launcher.findViewById(cn.dalnevel.xiaomi.family.R.id.iv_right).performClick();
        SelectFileActivity files = FamilyFeedJobsTest.opened(SelectFileActivity.class);
        FamilyFeedJobsTest.shows(files, "报销指南.pdf");
        ListView list = files.findViewById(cn.dalnevel.xiaomi.family.R.id.list_files);
        View row = Views.findText(list, "报销指南.pdf");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        Views.clickText(Views.dialogRoot(), app.getString(cn.dalnevel.xiaomi.family.R.string.delete));
        Views.clickText(Views.dialogRoot(), app.getString(cn.dalnevel.xiaomi.family.R.string.confirm));
        assertFalse(doc.exists());
    }
}
