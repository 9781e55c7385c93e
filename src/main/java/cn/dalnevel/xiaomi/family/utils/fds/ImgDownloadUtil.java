/*
 * Downloads a picture from a URL with OkHttp's asynchronous call. The response body is streamed in
 * 8 KB chunks into a file under PicUtil's download folder, named by fileNameOf, and a percentage
 * is reported after each chunk when the length is known. Every outcome the code handles ends in
 * either onDownloadSuccess or onDownloadFailed; a half-written file is deleted on a read or write
 * error.
 */
package cn.dalnevel.xiaomi.family.utils.fds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves a picture from a URL into the family download folder (PicUtil). The listener is called on
 * a background thread.
 */
public class ImgDownloadUtil {

    /**
     * Handed out by getInstance so every caller shares one client and its connection pool.
     */
    private static final ImgDownloadUtil INSTANCE = new ImgDownloadUtil();
    /**
     * The read timeout applies to each wait for body data, not to the whole download.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS).build();

    public static ImgDownloadUtil getInstance() {
        return INSTANCE;
    }

    public void download(final String url, final OnDownloadListener listener) {
        Request request;
        try {
            // Builder.url throws IllegalArgumentException for a string it cannot parse. The
            // failure is then reported synchronously on the calling thread, not on OkHttp's
            // thread.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onDownloadFailed();
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx body is closed before reporting so the connection is freed.
                if (!response.isSuccessful() || body == null) {
                    if (body != null) {
                        body.close();
                    }
                    listener.onDownloadFailed();
                    return;
                }
                File dir = PicUtil.getDownloadDir();
                // The result of mkdirs is not checked. If the folder cannot be made,
                // FileOutputStream throws and the IOException path reports the failure.
                dir.mkdirs();
                // An existing file with the same name is overwritten.
                File file = new File(dir, fileNameOf(url));
                // contentLength is -1 when the server sends no length, and then no progress is
                // reported at all.
                long total = body.contentLength();
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            // Worked in long, so large files do not overflow; e.g. 4096 of 8192
                            // bytes gives 50.
                            listener.onDownloading((int) (done * 100 / total));
                        }
                    }
                } catch (IOException e) {
                    // Removes the partial file so no broken picture is left in the folder.
                    file.delete();
                    listener.onDownloadFailed();
                    return;
                }
                listener.onDownloadSuccess(file);
            }
        });
    }

    /**
     * The last path segment of url without its query, with ".jpg" when it has no extension.
     */
    static String fileNameOf(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            name = String.valueOf(System.currentTimeMillis());
        }
        return name.contains(".") ? name : name + ".jpg";
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
