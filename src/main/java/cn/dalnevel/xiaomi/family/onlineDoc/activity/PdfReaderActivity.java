/*
 * Shows a PDF inside the activity as either a scrolling list or a paged view, chosen by the stored
 * "previewMode" preference. The views are set up first, then storage permission is requested, and
 * only on success does parsing start. Parsing looks for the file under the document folder by its
 * local name, downloads it by its remote name when it is missing (asking first when Wi-Fi is off),
 * and then hands the path to the chosen view. A progress dialog opens when parsing starts and
 * closes on success or on download failure.
 */
package cn.dalnevel.xiaomi.family.onlineDoc.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.http.fileModule.FileDownloadUtil;
import cn.dalnevel.xiaomi.family.utils.DialogUtils;
import cn.dalnevel.xiaomi.family.utils.PhoneStatHelper;

import com.mi.oa.lib.common.util.DialogDoubleCallback;
import com.mi.oa.lib.common.util.Logger;
import com.mi.oa.lib.common.util.ToastUtils;
import com.mi.oa.lib.common.util.permission.PermissionCallbackListener;
import com.mi.oa.lib.common.util.permission.PermissionHelper;
import com.onlineDoc.DocConfig;
import com.onlineDoc.PdfAdapter;
import com.onlineDoc.office.system.SysKit;
import com.onlineDoc.pdfReader.adapter.PDFViewPager;
import com.onlineDoc.view.ZoomListView;

import java.io.File;

public class PdfReaderActivity extends DocBaseActivity {
    private TextView tvPageIndex;
    private PDFViewPager pdfViewPager;
    private ZoomListView lvPdf;
    private String remoteFileName;
    private String localFileName;
    private SharedPreferences preferences;
    /**
     * Set when parsing starts to the document folder plus the local name, and cleared to null if
     * the download fails; the share button does nothing while it is empty.
     */
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_reader);
        init();
    }

    private void init() {
        remoteFileName = getIntent().getStringExtra("remoteFileName");
        localFileName = getIntent().getStringExtra("localFileName");

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(localFileName);
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView ivShare = findViewById(R.id.iv_right);
        ivShare.setImageResource(R.mipmap.ic_share_gray);
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(filePath)) {
                    shareNewFile(filePath);
                }
            }
        });

        // Must run before the permission request, because setFilePath reads preferences and the
        // list or pager views assigned here.
        initPdfContainer();
        PermissionHelper.getInstance().requestPermission(this, new PermissionCallbackListener() {
            @Override
            public void onRequestPermissionSuccess() {
                startParseFile();
                Logger.getLogger().e("授权成功");
            }

            @Override
            public void onRequestPermissionFail() {
                // After a denial parsing never starts, so the page stays empty until the
                // permission dialog leads somewhere else.
                PermissionHelper.getInstance().showRequestPermissionDialog(permissionArray, PdfReaderActivity.this);
                Logger.getLogger().e("授权失败");
            }
        }, permissionArray);
    }

    private void initPdfContainer() {
        preferences = getSharedPreferences("onlineDocPreference", MODE_PRIVATE);
        // A value of 0, which is also the default when the key is missing, selects the list; any
        // other value selects the pager. tvPageIndex is only assigned in the pager branch, and
        // drawPageNo is only reached from that mode.
        if (preferences.getInt("previewMode", 0) == 0) {
            lvPdf = findViewById(R.id.lv_pdf);
        } else {
            // 显示页码
            tvPageIndex = findViewById(R.id.tv_page_index);
            findViewById(R.id.lv_pdf).setVisibility(View.GONE);
            pdfViewPager = findViewById(R.id.pdf_view_pager);
            pdfViewPager.setVisibility(View.VISIBLE);
            pdfViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // The pager index is zero-based, so selecting index 2 of a 12-page file shows
                    // "3/12".
                    drawPageNo(i + 1);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }
    }

    private void startParseFile() {
        showDialog("");
        filePath = DocConfig.DOC_DIR + localFileName;
        File file = new File(filePath);
        // An existing local copy is reused as is, with no download.
        if (file.exists()) {
            setFilePath(filePath);
        } else {
            if (PhoneStatHelper.isWifiConnected(this)) {
                loadFile();
            } else {
                // Off Wi-Fi the user must confirm mobile-data use: confirming downloads the file,
                // and cancelling closes the activity.
                DialogUtils.showDialog(this, getString(R.string.wifi_not_connected), getString(R.string.consume_data_traffic), getString(R.string.cancel),
                        getString(R.string.confirm), false, new DialogDoubleCallback() {
                            @Override
                            public void onSure() {
                                loadFile();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        });
            }
        }
    }

    private void loadFile() {
        // The documents folder may not exist yet before the first download.
        new File(filePath).getParentFile().mkdirs();
        FileDownloadUtil downloadUtil = new FileDownloadUtil(new FileDownloadUtil.DownloadListener() {
            @Override
            public void onLoadSuccess(@NonNull File file) {
                setFilePath(file.getAbsolutePath());
            }

            @Override
            public void onLoadFailed(@NonNull String msg) {
                // Clearing the path makes the share button a no-op after a failed download.
                filePath = null;
                finishDialog();
                ToastUtils.showToast(mContext, msg);
            }
        });
        // Saves the remote file to filePath and reports the saved file or an error message to the
        // listener above.
        downloadUtil.downloadFile(this, "family_online_doc.app.family.document.download?", filePath, remoteFileName);
    }

    private void setFilePath(final String filePath) {
        if (preferences.getInt("previewMode", 0) == 0) {
            lvPdf.setAdapter(new PdfAdapter(this, filePath));
            finishDialog();
        } else {
            // In pager mode the path is applied after a 30 ms delay on the UI thread; the dialog
            // is closed whether or not the file has pages.
            pdfViewPager.postDelayed(new Runnable() {
                public void run() {
                    pdfViewPager.setPdfPath(filePath);
                    // The counter is drawn only when there is at least one page, so an empty
                    // document shows no "1/0".
                    if (pdfViewPager.getAdapter().getCount() > 0) {
                        drawPageNo(1);
                    }
                    finishDialog();
                }
            }, 30);
        }
    }

    /* 显示页码 */
    private void drawPageNo(int position) {
        // For example, position 1 in a 12-page file gives "1/12".
        String pageInfo = position + "/" + pdfViewPager.getAdapter().getCount();
        tvPageIndex.setText(pageInfo);
        tvPageIndex.setBackground(SysKit.getPageNubmerDrawable());
    }
}
