/*
 * Compresses a list of images to base64 strings, uploads each one as a separate request, and
 * reports the collected URLs once every request has finished. uploadImgAfterCompress compresses
 * the images and builds one upload observable per image on the io scheduler;
 * handleUploadObservables then sends them all. Each success or error bumps uploadCount and calls
 * checkUpload, which fires the listener when uploadCount reaches fileCount. fileCount, uploadCount
 * and fileUrls are instance state reset at the start of each call, so one instance handles one
 * batch at a time.
 */
package cn.dalnevel.xiaomi.family.http.fileModule;

import android.content.Context;

import cn.dalnevel.xiaomi.family.http.itemInfo.FileEntity;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.OnErrorListener;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.utils.image.ImageUtil;

import com.mi.oa.lib.common.util.Logger;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：单独的图片上传模块，压缩过程耗时，在io线程中进行
 */

public class FileUploadUtil {

    private UploadFilesListener uploadFilesListener; // 全部上传结束的回调

    private int fileCount;// 文件数量
    private int uploadCount;// 上传的文件数量

    /**
     * Holds only the URLs from successful responses, in the order their callbacks arrive, so it
     * can be shorter than fileCount. The listener receives this same list, which the next call
     * clears.
     */
    private List<String> fileUrls = new ArrayList<>();// 图片集合

    public interface UploadFilesListener {
        /**
         * 图片上传完毕
         */
        void onUploadFinish(List<String> fileUrls);
    }

    public FileUploadUtil(UploadFilesListener uploadFilesListener) {
        this.uploadFilesListener = uploadFilesListener;
    }

    /**
     * 上传图片之前，需要先压缩（压缩工具类在utils里有）
     */
    public void uploadImgAfterCompress(final Context context,List<String> uriList) {
        Flowable.just(uriList)
                .observeOn(Schedulers.io())
                .map(new Function<List<String>, List<Observable<HttpResult<FileEntity>>>>() {
                    @Override
                    public List<Observable<HttpResult<FileEntity>>> apply(@NonNull List<String> uriList) throws Exception {
                        List<String> base64Img = ImageUtil.getImgBase64ListAfterCompress(context, uriList);
                        // The counters and results are reset just before the new requests are
                        // built, so counts left from an earlier batch cannot satisfy checkUpload.
                        fileCount = base64Img.size();
                        uploadCount = 0;
                        fileUrls.clear();
                        List<Observable<HttpResult<FileEntity>>> observables = new ArrayList<>();
                        for (String fileStr : base64Img) {
                            observables.add(
                                    BaseServiceUtil.createService(MainService.class).uploadFile("family_flea_street.app.family.uploadimg", fileStr));
                        }
                        return observables;
                    }
                })
                .subscribe(new Consumer<List<Observable<HttpResult<FileEntity>>>>() {
                    @Override
                    public void accept(@NonNull List<Observable<HttpResult<FileEntity>>> observables) throws Exception {
                        // The Retrofit observables are cold, so no request goes out until each one
                        // is sent in handleUploadObservables.
                        handleUploadObservables(context,observables);
                    }
                });
    }

    /**
     * If the compressed list is empty, no request is sent, and the listener is called at once with
     * no URLs.
     */
    private void handleUploadObservables(Context context, List<Observable<HttpResult<FileEntity>>> observables) {
        if (observables.isEmpty()) {
            checkUpload();
        }
        for (Observable<HttpResult<FileEntity>> observable : observables) {
            BaseSubscriber subscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<FileEntity>>() {
                @Override
                public void onNext(HttpResult<FileEntity> subscribeResult) {
                    // The count goes up before the result is checked, so a response with a code
                    // other than "1" or with null data still finishes its slot without adding a
                    // URL.
                    uploadCount = uploadCount + 1;
                    //上传成功返回状态码为1
                    if (subscribeResult != null && subscribeResult.getData() != null && "1".equals(subscribeResult.getCode())) {
                        fileUrls.add(subscribeResult.getData().getUrl());
                        Logger.getLogger().d("fileUrl:%s", subscribeResult.getData().getUrl());
                    }

                    checkUpload();
                }
            }, context);


            subscriber.setOnErrorListener(new OnErrorListener() {
                @Override
                public void onError(Throwable e) {
                    // Errors also count toward uploadCount; otherwise a single failed upload would
                    // stop the listener from ever firing.
                    uploadCount = uploadCount + 1;
                    Logger.getLogger().d("uploadCount:%d", uploadCount);

                    checkUpload();
                }
            });

            BaseModel.sendRequest(subscriber, observable);
        }
    }

    private void checkUpload(){
        // Example: three images with one error raise uploadCount to 1, 2 and 3, and the listener
        // fires once, at 3, with two URLs.
        if (fileCount == uploadCount && uploadFilesListener != null) {
            uploadFilesListener.onUploadFinish(fileUrls);
        }
    }

}
