/*
 * Downloads a file over HTTP into the app's IM download directory on OkHttp's background thread,
 * and reports progress and the outcome to a listener the caller supplies. One lazily created
 * instance owns a single OkHttpClient, so all downloads share its connection pool. download only
 * enqueues the request. The callback then prepares the directory, checks the status, names the
 * file after the URL's last path segment, replaces any earlier copy and streams the body in 2 KB
 * chunks.
 */
package com.mi.oa.util;

import androidx.annotation.NonNull;

import com.mi.oa.config.IMConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImgDownloadUtil {
    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static ImgDownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static ImgDownloadUtil getInstance() {
        if (downloadUtil == null) {
            downloadUtil = new ImgDownloadUtil();
        }
        return downloadUtil;
    }

    private ImgDownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * Returns at once. Every listener method runs on OkHttp's callback thread, not the caller's,
     * so a listener that touches views must switch threads itself.
     */
    public void download(final String url, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Reached when no response arrives at all, for example on a connection or timeout
                // error.
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                // The directory is prepared before the status check, so it exists even when the
                // response turns out to be unsuccessful.
                String savePath = isExistDir(IMConstants.APP_IM_DOWNLOAD_DIR);
                try {
                    // A non-2xx response closes the body and reports failure without creating any
                    // file.
                    if (!response.isSuccessful()) {
                        response.close();
                        listener.onDownloadFailed();
                        return;
                    }
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    // The name is everything after the last '/': ".../a/b.png" gives "b.png", and
                    // a query string stays part of the name.
                    File file = new File(savePath, getNameFromUrl(url));
                    // Replaces an earlier download that has the same name.
                    if (file.exists()) {
                        file.delete();
                    }
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // contentLength is -1 when the length is unknown, which gives 0. For
                        // example, 1024 of 4096 bytes gives 1024/4096 × 100 = 25.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        listener.onDownloading(progress);
                    }
                    // The file is fully written and flushed before success is reported. The output
                    // stream itself is closed only afterwards, in finally.
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Also covers a missing body or a write error partway through, so a partial
                    // file may remain on disk.
                    listener.onDownloadFailed();
                } finally {
                    // Each close has its own try, so a failure closing the input still lets the
                    // output close.
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * mkdirs returns false when the directory already exists. createNewFile on that existing path
     * then does nothing, and the absolute path is returned either way.
     */
    private String isExistDir(String saveDir) throws IOException {
        File downloadFile = new File(saveDir);
        boolean mkdirs = downloadFile.mkdirs();
        if (!mkdirs) {
            downloadFile.createNewFile();
        }
        String savePath = downloadFile.getAbsolutePath();
        return savePath;
    }

    @NonNull
    private String getNameFromUrl(String url) {
        // Without any '/', lastIndexOf gives -1 and the whole string is used as the name.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);
        void onDownloading(int progress);
        void onDownloadFailed();
    }
}
