/*
 * Downloads a file through Retrofit, saves it to a given path and reports the outcome to a
 * listener on the main thread. downloadFile subscribes and observes on the io scheduler, so onNext
 * runs off the main thread, and it hands a non-empty body to an AsyncTask that streams it to disk
 * with writeResponseBodyToDisk. Every outcome, whether from the body check, the disk write or the
 * error callback, goes through notifyDownloadSuccess or notifyDownloadFailed, which post to the
 * main looper. One listener is fixed at construction and shared by every download on the instance.
 */
package cn.dalnevel.xiaomi.family.http.fileModule;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.OnErrorListener;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;

import com.mi.oa.lib.common.util.Logger;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class FileDownloadUtil {

    private DownloadListener downloadListener;

    public FileDownloadUtil(@NonNull DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public interface DownloadListener {
        void onLoadSuccess(@NonNull File path);

        void onLoadFailed(@NonNull String errorMsg);

    }

    /**
     * @param url      下载地址
     * @param filePath 文件路径
     * @param fileKey  key值
     */
    public void downloadFile(Context context, String url, String filePath, String fileKey) {

        final Observable<Response<ResponseBody>> observable = BaseServiceUtil.
                createService(MainService.class).downloadFile(url, fileKey);

        final BaseSubscriber subscriber = new BaseSubscriber<>(new SubscriberOnNextListener<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                final ResponseBody responseBody = response.body();
                // A body length of 0, or -1 when OkHttp does not know the length, counts as a
                // failure, so bodies of unknown length are never saved.
                if (responseBody != null && responseBody.contentLength() > 0) {
                    Logger.getLogger().d("fileLen:%d", responseBody.contentLength());
                    // The stream is read inside doInBackground, so the disk write runs on the
                    // AsyncTask executor rather than on the RxJava io thread.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            File file = writeResponseBodyToDisk(responseBody, filePath);
                            if (file != null) {
                                notifyDownloadSuccess(file);
                            } else {
                                notifyDownloadFailed(context.getString(R.string.file_loaded_failed));
                            }
                            return null;
                        }
                    }.execute();
                } else {
                    Logger.getLogger().e("文件加载失败");
                    notifyDownloadFailed(context.getString(R.string.file_loaded_failed));
                }
            }
        }, context);


        // Errors raised by the observable arrive here instead of at onNext and report the same
        // localized failure message.
        subscriber.setOnErrorListener(new OnErrorListener() {
            @Override
            public void onError(Throwable e) {
                notifyDownloadFailed(context.getString(R.string.file_loaded_failed));
                e.printStackTrace();
            }
        });


        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(subscriber);
    }

    private File writeResponseBodyToDisk(ResponseBody body, String destFilePath) {
        try {
            File futureStudioIconFile = new File(destFilePath);

            // Any existing file at the destination is removed first, so a failed download leaves
            // neither a stale copy nor a partial file behind.
            if (futureStudioIconFile.exists()) {
                futureStudioIconFile.delete();
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                // This copies the body in chunks of up to 4096 bytes until read returns -1. For
                // example, a 10000-byte body may arrive as reads of 4096, 4096 and 1808 bytes.
                // fileSizeDownloaded is only logged.
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Logger.getLogger().d("file download:%s", fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                return futureStudioIconFile;
            } catch (IOException e) {
                // 写入失败时删除不完整的文件
                if (futureStudioIconFile.exists()) {
                    futureStudioIconFile.delete();
                }
                return null;
            } finally {
                // An IOException thrown while closing replaces the pending return value, so the
                // outer catch then returns null even after a complete write.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A new Handler on the main looper makes the listener run on the UI thread, whatever thread
     * calls this.
     */
    public void notifyDownloadSuccess(final File file) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                downloadListener.onLoadSuccess(file);
            }
        });

    }

    public void notifyDownloadFailed(final String errorMsg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                downloadListener.onLoadFailed(errorMsg);
            }
        });
    }
}
