/*
 * Downloads a splash picture in the background from an advertisement config given as JSON.
 * onHandleIntent parses the "mier_configdata_showadvinfo" extra into ShowAdvInfo and builds the
 * target path from the welcome picture directory and _picName. It refuses any path that resolves
 * outside that directory, and starts DownLoadFileTask only when no file exists there yet. The task
 * streams the URL into a ".tmp" file, records the name in the "pref_splash_pic_name" preference
 * and renames the temp file to the final name; on failure onPostExecute deletes the final file.
 */
package com.mi.oa.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.model.MierConfigData;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.MierHelper;
import com.mi.oa.lib.common.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SplashIntentService extends IntentService{
    public static final String MIER_CONFIGDATA_SHOWADVINFO = "mier_configdata_showadvinfo";
    private final String TAG = SplashIntentService.class.getSimpleName();

    public SplashIntentService() {
        super(SplashIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A missing intent, extras, JSON string or parsed info each end the call quietly, with
        // nothing downloaded.
        if(intent == null){
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null){
            return;
        }
        final String showAdvInfo = bundle.getString(MIER_CONFIGDATA_SHOWADVINFO);
        if (TextUtil.isEmpty(showAdvInfo)){
            return;
        }
        final MierConfigData.ShowAdvInfo  advInfo = MierConfigData.ShowAdvInfo.getFromJson(MierConfigData.ShowAdvInfo.class,showAdvInfo);
        if(advInfo == null ){
            return;
        }
        final String welcomePicUrl = advInfo._showUrl;
        LogUtil.d(TAG, "welcomePicName = " + welcomePicUrl);

        // An empty _showUrl means there is no picture, so nothing is checked or fetched.
        if (!TextUtils.isEmpty(welcomePicUrl)) {
            File dirWelcomePic = MierHelper.getInstance().getWelcomePicPath(this);
            String welcomePicName = advInfo._picName;
            String picFullPath = dirWelcomePic.getAbsolutePath() + File.separator + welcomePicName;
            LogUtil.d(TAG, "picFullDir = " + picFullPath + ", welcomePicName = " + welcomePicName);
            // Rejects a _picName such as "../x" that would put the file outside dirWelcomePic.
            if (!isInsideDir(dirWelcomePic, new File(picFullPath))) {
                return;
            }
            boolean isDownloadWelcomePic = false;
            // A file that already exists under this name counts as downloaded, and its content is
            // not checked.
            if (new File(picFullPath).exists()) {
                isDownloadWelcomePic = true;
                LogUtil.d(TAG, welcomePicUrl + "已经下载过了");
            } else {
                LogUtil.d(TAG, welcomePicUrl + "准备下载>>");
            }

            if (!isDownloadWelcomePic) {
                DownLoadFileTask downLoadFileTask = new DownLoadFileTask(welcomePicUrl, picFullPath, welcomePicName);
                //执行下载
                downLoadFileTask.execute();
            }
        }
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // Canonical paths resolve ".." and symbolic links before the comparison. Requiring
            // base plus a separator rejects the directory itself (an empty name gives "dir/",
            // whose canonical form is "dir") and siblings that share a prefix, such as "dir2/x"
            // against base "dir". An IOException counts as outside.
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Does the HTTP download off the calling thread, using the URL, path and name given to the
     * constructor.
     */
    public class DownLoadFileTask extends AsyncTask<String, Integer, Boolean> {

        private String fileUrl;
        private String saveFilePath;
        private String picName;

        public DownLoadFileTask(String fileUrl, String saveFilePath, String picName) {
            this.fileUrl = fileUrl;
            this.saveFilePath = saveFilePath;
            this.picName = picName;
        }

        @Override
        protected Boolean doInBackground(String... param) {
            try {
                // An exception while opening the URL, the connection or the temp file goes
                // straight to the catch and returns false, without reaching the rename.
                URL url = new URL(fileUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                InputStream in = conn.getInputStream();
                FileOutputStream out = new FileOutputStream(saveFilePath + ".tmp");
                try {
                    // Copies in 10 KB chunks until read returns -1 at the end of the stream.
                    byte[] bytes = new byte[1024 * 10];
                    int c;
                    while ((c = in.read(bytes)) != -1) {
                        out.write(bytes, 0, c);
                    }
                    // The preference is written once the copy finishes, before the streams close
                    // and before the temp file is renamed in finally.
                    Utils.Preference.setStringPref(SplashIntentService.this, "pref_splash_pic_name", picName);
                    return true;
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    out.close();
                    if (conn != null) {
                        conn.disconnect();
                    }
                    //下载完成后将临时文件改为正式文件名
                    new File(saveFilePath + ".tmp").renameTo(new File(saveFilePath));
                    LogUtil.d(TAG, "fileUrl=" + fileUrl + "    savePath=" + saveFilePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A copy that fails partway still has its ".tmp" file renamed in finally before the
            // catch returns false, so deleting the final-named file here removes that partial
            // download.
            if (!result) {
                LogUtil.d(TAG,"首页图片下载失败!!!");
                File file = new File(saveFilePath);
                if (file.exists()) {
                    file.delete();
                }
            } else {
                LogUtil.d(TAG,"首页图片下载成功.");
            }
        }
    }
}
