/*
 * Downloads one URL into a file over HTTPS with OkHttp and reports the outcome to an optional
 * DownloadListener. run() reports onStart, builds a GET request that carries the application's own
 * User-Agent, and enqueues it, so run() returns before any data arrives and the response callbacks
 * run on OkHttp's threads. The response callback rejects any status other than 200 and a missing
 * or non-positive Content-Length. It then streams the body to filePath, reports progress in whole
 * percent and checks the shared cancelled flag, and reports onDownloaded only when the task was
 * not cancelled.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.utils.http.HttpsClientUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDownloadTask extends DownloadTaskBase {
    public HttpDownloadTask(Context context, String url, String filePath, DownloadListener downloadListener) {
        super(context, url, filePath, downloadListener);
    }

    @Override
    public void run() {
        DownloadListener downloadListener = this.listener;
        if (downloadListener != null) {
            downloadListener.onStart();
        }
        OkHttpClient httpsClient = HttpsClientUtil.getHttpsClient(true);
        Request.Builder builder = new Request.Builder();
        try {
            // Removing before adding leaves exactly one User-Agent header. Only errors raised
            // while building or enqueuing the call, such as a malformed URL, reach the catch
            // below; failures during the transfer arrive in onFailure instead.
            httpsClient.newCall(builder.url(this.url).removeHeader("User-Agent").addHeader("User-Agent", TopGoApplication.userAgent).build()).enqueue(new Callback() {
                @Override // okhttp3.Callback
                public void onFailure(Call request, IOException e) {
                    DownloadListener failureListener = HttpDownloadTask.this.listener;
                    if (failureListener != null) {
                        failureListener.onFailed(-1, e.toString());
                    }
                }

                @Override // okhttp3.Callback
                public void onResponse(Call request, Response response) throws IOException {
                    // Any status other than 200, including other 2xx codes, counts as a failure,
                    // and the response body text becomes the message.
                    if (response.code() != 200) {
                        DownloadListener statusListener = HttpDownloadTask.this.listener;
                        if (statusListener != null) {
                            statusListener.onFailed(response.code(), response.body().string());
                        }
                        HttpsClientUtil.close(response);
                        return;
                    }
                    long contentLength = -1;
                    try {
                        // A missing header makes parseLong throw, which leaves contentLength at -1
                        // and sends the download into the failure branch below, so a response
                        // without a length is rejected.
                        contentLength = Long.parseLong(response.header("Content-Length"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (contentLength <= 0) {
                        DownloadListener lengthListener = HttpDownloadTask.this.listener;
                        if (lengthListener != null) {
                            lengthListener.onFailed(-1, new RuntimeException("content length == 0"));
                        }
                        HttpsClientUtil.close(response);
                        return;
                    }
                    InputStream byteStream = response.body().byteStream();
                    String filePath = HttpDownloadTask.this.filePath;
                    Objects.requireNonNull(HttpDownloadTask.this);
                    // With an empty path, nothing is read or written and control goes straight to
                    // the completion report.
                    if (!TextUtils.isEmpty(filePath)) {
                        FileOutputStream fileOutputStream = null;
                        // both streams are flushed and closed on every path
                        try {
                            byte[] buffer = new byte[2048];
                            fileOutputStream = new FileOutputStream(filePath);
                            long downloaded = 0;
                            int progress = 0;
                            while (true) {
                                int read = byteStream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, read);
                                downloaded += read;
                                DownloadListener progressListener = HttpDownloadTask.this.listener;
                                if (progressListener != null) {
                                    // The cancelled flag is checked only when a listener is set.
                                    // On cancel the loop stops, the finally block closes both
                                    // streams, and the check below skips onDownloaded.
                                    if (!HttpDownloadTask.this.cancelled) {
                                        // A progress call happens only when the whole percentage
                                        // rises. With contentLength 10000, the first 2048 bytes
                                        // give 20 and the next read gives 40; reads that leave the
                                        // percentage unchanged report nothing.
                                        long percent = (100 * downloaded) / contentLength;
                                        if (percent > progress) {
                                            progress = (int) ((downloaded * 100) / contentLength);
                                            progressListener.onProgress(progress);
                                        }
                                    } else {
                                        progressListener.onCancel();
                                        break;
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // A read or write error is reported as 603 with the file path, and the
                            // finally block still runs before this return.
                            DownloadListener writeListener = HttpDownloadTask.this.listener;
                            if (writeListener != null) {
                                writeListener.onFailed(603, filePath);
                            }
                            Logger2.logInfo("download", "[603]" + filePath);
                            HttpsClientUtil.close(response);
                            return;
                        } finally {
                            if (fileOutputStream != null) {
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            }
                            if (byteStream != null) {
                                byteStream.close();
                            }
                        }
                    }
                    DownloadListener completeListener = HttpDownloadTask.this.listener;
                    // Completion is reported only if the task was not cancelled, and the response
                    // is closed in either case.
                    if (completeListener != null && !HttpDownloadTask.this.cancelled) {
                        completeListener.onDownloaded(HttpDownloadTask.this.filePath);
                    }
                    HttpsClientUtil.close(response);
                }
            });
        } catch (Exception e) {
            Logger2.logError("HttpDownloadTask", "download file error ", e);
            DownloadListener failureListener = this.listener;
            if (failureListener != null) {
                failureListener.onFailed(-1, e);
            }
        }
    }
}
