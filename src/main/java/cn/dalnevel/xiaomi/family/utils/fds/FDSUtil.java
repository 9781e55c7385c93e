/*
 * Uploads a list of picture files on one new background thread, one file after another in list
 * order. For each file it asks the server for a presigned entry (a blocking call through
 * MainService), PUTs the file bytes to that entry's url with the shared OkHttpClient, and appends
 * the entry's fileName to the result. The batch is all or nothing: the first failure of any kind
 * stops the loop, drops the paths gathered so far and reports onFail. Both outcomes are posted
 * through a main-looper Handler.
 */
package cn.dalnevel.xiaomi.family.utils.fds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads pictures to the file store (FDS): for each file a presigned upload URL is asked for,
 * the file is PUT there, and the picture's path is collected. The result comes on the main
 * thread, with one path per file in their order.
 */
public class FDSUtil {

    /**
     * Shared instance; the constructor is private, so callers go through this field.
     */
    public static final FDSUtil INSTANCE = new FDSUtil();
    /**
     * One client for every upload. The write timeout bounds the sending of the whole file body in
     * a single PUT, which is why it is longer than the connect timeout.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS).build();

    private FDSUtil() {
    }

    /**
     * folder, when given, is the store folder to put the pictures in.
     */
    public void uploadFile(Context context, final List<File> files, final OnFDSPicUploadResult<List<String>> result, final String folder) {
        // Bound to the main looper, so both callbacks run on the main thread whichever thread
        // called uploadFile.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled only by the worker thread and handed to onSuccess through the posted
                // Runnable after the loop ends.
                final List<String> paths = new ArrayList<>();
                try {
                    MainService service = BaseServiceUtil.createService(MainService.class);
                    // Each path is appended at its file's index, so paths.get(i) belongs to
                    // files.get(i). An empty list makes no requests and reports onSuccess with an
                    // empty list.
                    for (File file : files) {
                        Map<String, String> params = new HashMap<>();
                        params.put("fileName", file.getName());
                        // The same type is sent to the presign request and used as the PUT body's
                        // media type, e.g. "a.PNG" gives image/png for both.
                        params.put("contentType", mimeOf(file));
                        // Without a folder the parameter is left out of the request entirely.
                        if (folder != null) {
                            params.put("folder", folder);
                        }
                        // blockingFirst holds this worker thread until the server answers. An
                        // error from the observable is thrown here and ends up in the catch below.
                        HttpResult<UploadPicEntity> presign = service.uploadFile(ApiConstants.FLEA_UPLOAD_PIC_SIGN, params).blockingFirst();
                        // Only code "1" with data counts as a usable presign. Anything else aborts
                        // the batch, including files that were already uploaded.
                        if (presign == null || !"1".equals(presign.getCode()) || presign.getData() == null) {
                            throw new IllegalStateException("no upload url");
                        }
                        Request request = new Request.Builder().url(presign.getData().url)
                                .put(RequestBody.create(MediaType.parse(mimeOf(file)), file))
                                .build();
                        // try-with-resources closes the response so its connection is released
                        // even when the status check throws.
                        try (Response response = client.newCall(request).execute()) {
                            if (!response.isSuccessful()) {
                                throw new IllegalStateException("upload failed: " + response.code());
                            }
                        }
                        // The path is recorded only after the PUT has succeeded.
                        paths.add(presign.getData().fileName);
                    }
                } catch (Exception e) {
                    // A single failure reports onFail once, and the return keeps onSuccess from
                    // also being posted.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            result.onFail();
                        }
                    });
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onSuccess(paths);
                    }
                });
            }
        }).start();
    }

    /**
     * Looks up the text after the last dot, lowercased. A name without a dot makes lastIndexOf
     * return -1, so the whole name is used as the extension, e.g. "IMG_1" looks up "img_1", gets
     * null and falls back to image/jpeg.
     */
    private static String mimeOf(File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type == null ? "image/jpeg" : type;
    }

    /**
     * uploadFile delivers one of these two calls per batch, on the main thread.
     */
    public interface OnFDSPicUploadResult<T> {
        void onSuccess(T t);

        void onFail();
    }
}
