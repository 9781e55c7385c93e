/*
 * Shows an Office file named by a remote name and a local name passed in the intent. A file
 * already under DocConfig.DOC_DIR is opened at once; otherwise it is downloaded to that path
 * first, behind a progress dialog. Both paths end in openAndFinish, which hands the file to
 * openFile from DocBaseActivity and closes this activity. A failed download shows the error text
 * and finishes.
 */
package cn.dalnevel.xiaomi.family.onlineDoc.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.mi.oa.lib.common.util.ToastUtils;
import com.onlineDoc.DocConfig;

import java.io.File;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.http.fileModule.FileDownloadUtil;

/**
 * Opens an Office document (extras remoteFileName and localFileName, like the PDF reader): from
 * the cache in DocConfig.DOC_DIR or downloaded there first, then shown by an app that reads it.
 */
public class OfficeReaderActivity extends DocBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String remoteFileName = getIntent().getStringExtra("remoteFileName");
        String localFileName = getIntent().getStringExtra("localFileName");
        // DOC_DIR and the local name are concatenated without a separator being added.
        File file = new File(DocConfig.DOC_DIR + localFileName);
        if (file.exists()) {
            openAndFinish(file);
            return;
        }
        // The folder is created first, since the download writes straight to this file's path.
        file.getParentFile().mkdirs();
        showDialog("");
        // Each callback closes the progress dialog before it opens the file or finishes the
        // activity.
        new FileDownloadUtil(new FileDownloadUtil.DownloadListener() {
            @Override
            public void onLoadSuccess(@NonNull File path) {
                finishDialog();
                openAndFinish(path);
            }

            @Override
            public void onLoadFailed(@NonNull String errorMsg) {
                finishDialog();
                ToastUtils.showToast(mContext, errorMsg);
                finish();
            }
        }).downloadFile(this, "family_online_doc.app.family.document.download?", file.getAbsolutePath(), remoteFileName);
    }

    private void openAndFinish(File file) {
        // Any RuntimeException from openFile becomes a not-supported toast, and the activity
        // finishes in both cases.
        try {
            openFile(file.getAbsolutePath());
        } catch (RuntimeException e) {
            ToastUtils.showToast(mContext, getString(R.string.not_support_file));
        }
        finish();
    }
}
