/*
 * Downloads remote images for banners, plugin icons, events and news into per-category folders
 * under a "miren" directory on external storage, and reports each result through a callback. Each
 * Cache*Img or CacheNewsData method hands its list to ThreadPool and calls saveImageToLocal once
 * for each non-empty URL. For banners, events and news it then deletes the files in that folder
 * whose names match none of the URLs just handled. saveImageToLocal names each file after the
 * URL's last path segment, reuses an existing file, or else fetches a Bitmap through Glide
 * synchronously and writes it as JPEG. The folders are set only when the two-argument constructor
 * runs while storage is mounted; the one-argument constructor sets neither the folders nor the
 * callback.
 */
package com.mi.oa.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.mi.oa.lib.common.model.BannerEntity;
import com.mi.oa.lib.common.model.BaseBoardEntity;
import com.mi.oa.lib.common.model.EnevtEntity;
import com.mi.oa.lib.common.model.NewsEntity;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.ThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CacheImgUtils {
    private String TAG = CacheImgUtils.class.getName();
    private String bannerDir = "bannerImg";
    private String pluginsDir = "pluginsImg";
    private String enevtsDir = "enevtsImg";
    private String newsDir = "newsImg";
    //存储类型
    public final static int TYPE_PLUGINS = 0; //应用
    /**
     * The type values choose the target folder in saveImageToLocal and come back unchanged as the
     * type argument of both callback methods.
     */
    public final static int TYPE_ENEVTS = 1; //活动
    public final static int TYPE_BANANER = 3; //轮播图
    public final static int TYPE_NEWS = 4; //新闻

    private Context mContext;
    private ImageCacheCallBack callBack;
    /**
     * These four folders stay null unless the two-argument constructor found a mounted external
     * storage root.
     */
    private File bannerFile;
    private File pluginsFile;
    private File enevtsFile;
    private File newsFile;


    /**
     * Both methods run on a ThreadPool thread, not the caller's. isLast is true when the URL sits
     * at the last index of the input list, so if that last entry has an empty URL it is skipped
     * and no call carries isLast true.
     */
    public interface ImageCacheCallBack {
        void onCacheSuccess(String url, int type, String filePath, boolean isLast);

        void onCacheFailed(String url, int type, boolean isLast);
    }

    public CacheImgUtils(Context mContext) {
        this.mContext = mContext;
    }

    public CacheImgUtils(Context mContext, ImageCacheCallBack callBack) {
        this.callBack = callBack;
        this.mContext = mContext;
        File rootFile;
        // getSDCardBaseDir returns null when storage is not mounted; TextUtils.isEmpty treats null
        // as empty, so no folder is created and all four fields remain null.
        String rootDir = getSDCardBaseDir();
        String rootPath = "";
        if (!(TextUtils.isEmpty(rootDir))) {
            LogUtil.d(TAG , "rootDir: " + rootDir);
            rootPath = rootDir + "/miren";
            rootFile = new File(rootPath);
            // mkdir creates a single level, so the root must exist before the subfolders below;
            // mkdir's boolean result is not checked.
            if(!isFolderExists(rootPath)) {
                rootFile.mkdir();
            }
            bannerFile = new File(rootPath + "/" + bannerDir);
            if(!isFolderExists(bannerFile.getPath())) {
                bannerFile.mkdir();
            }
            pluginsFile = new File(rootPath + "/" + pluginsDir);
            if(!isFolderExists(rootPath + "/" + pluginsDir)) {
                pluginsFile.mkdir();
            }
            enevtsFile = new File(rootPath + "/" + enevtsDir);
            if(!isFolderExists(rootPath + "/" + enevtsDir)) {
                enevtsFile.mkdir();
            }
            newsFile = new File(rootPath + "/" + newsDir);
            if(!isFolderExists(rootPath + "/" + newsDir)) {
                newsFile.mkdir();
            }
        }
    }

    /**
     * 遍历文件夹,获取文件夹大小   递归实现
     *
     * @param fileDir 文件名
     * @return size
     * @throws Exception
     */
    public long getFolderSize(File fileDir) throws Exception {
        // A missing folder is created first, so it reports 0 instead of failing; getDirFiles
        // returns null when the folder cannot be listed, which also gives 0.
        if(!isFolderExists(fileDir.getPath())) {
            fileDir.mkdir();
        }
        long size = 0;
        List<String> dirs = getDirFiles(fileDir.getPath());
        if (dirs != null && dirs.size() > 0) {
            for (int i = 0; i < dirs.size(); i++) {
                // Subfolders are summed recursively; plain files add the available() count of a
                // newly opened stream.
                if(new File(fileDir, dirs.get(i)).isDirectory()){
                    File tempFile = new File(fileDir, dirs.get(i));
                    size = size + getFolderSize(tempFile);
                } else {
                    FileInputStream fis = new FileInputStream(new File(fileDir.getPath() + "/" + dirs.get(i)));
                    try {
                        size = size + fis.available();
                    } finally {
                        fis.close();
                    }
                }
            }
        }
        return size;
    }


    //字节大小格式化
    public static String getFileSize(long size) {
        // Below 1 MB the size is shown in KB, else in M, with at most two decimals: 524288 gives f
        // = 0.5, so "512KB"; 1572864 gives "1.5M".
        DecimalFormat df = new DecimalFormat("###.##");
        float f = ((float) size / (float) (1024 * 1024));
        if (f < 1.0) {
            float f2 = ((float) size / (float) 1024);
            return df.format(new Float(f2).doubleValue()) + "KB";
        } else {
            return df.format(new Float(f).doubleValue()) + "M";
        }
    }

    public void CacheBannerImg(final List<BannerEntity> bannerList) {
        if(bannerList == null || bannerList.size() <= 0) {
            return;
        }
        // The list is read later on a pool thread, so the caller should not change it after this
        // call.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<String> bannerUrlList = new ArrayList<>(); //记录本次需要保留的图片地址
                for (int i = 0; i < bannerList.size(); i++) {
                    BannerEntity item = bannerList.get(i);
                    if(TextUtils.isEmpty(item.getBannerUrl())) {
                        continue;
                    }
                    bannerUrlList.add(item.getBannerUrl());
                    // isLast is measured against the full list, including entries skipped for an
                    // empty URL.
                    saveImageToLocal(TYPE_BANANER, item.getBannerUrl(), i == (bannerList.size() - 1));
                }
                // saveImageToLocal runs synchronously on this same thread, so pruning starts only
                // after every download in the loop has finished.
                if(bannerFile != null) deleteOldImfs(bannerFile.getPath(), bannerUrlList); //删除过期文件
            }
        });
    }

    /**
     * Unlike the other three methods, plugin icons are never pruned, so their folder keeps every
     * icon ever saved.
     */
    public void CachePluginsImg(final List<BaseBoardEntity> boardList) {
        if(boardList == null || boardList.size() <= 0) {
            return;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < boardList.size(); i++) {
                    BaseBoardEntity item = boardList.get(i);
                    if(TextUtils.isEmpty(item.getIcon())) {
                        continue;
                    }
                    saveImageToLocal(TYPE_PLUGINS, item.getIcon(), i == (boardList.size() - 1));
                }
            }
        });
    }

    public void CacheNewsData(final List<NewsEntity> getNewData) {
        if(getNewData == null || getNewData.size() <= 0) {
            return;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<String> newsList = new ArrayList<>(); //记录本次需要保留的图片地址
                for (int i = 0; i < getNewData.size(); i++) {
                    NewsEntity item = getNewData.get(i);
                    if(TextUtils.isEmpty(item.getHomePhotoUrl())) {
                        continue;
                    }
                    saveImageToLocal(TYPE_NEWS, item.getHomePhotoUrl(), i == (getNewData.size() - 1));
                    newsList.add(item.getHomePhotoUrl());
                }
                if(newsFile != null) deleteOldImfs(newsFile.getPath(), newsList); //删除过期文件
            }
        });
    }

    public void CacheEnevtsImg(final List<EnevtEntity> enevtsListData) {
        if(enevtsListData == null || enevtsListData.size() <= 0) {
            return;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<String> enevtsList = new ArrayList<>(); //记录本次需要保留的图片地址
                for (int i = 0; i < enevtsListData.size(); i++) {
                    final EnevtEntity item = enevtsListData.get(i);
                    if(TextUtils.isEmpty(item.getPhotoUrl())) {
                        continue;
                    }
                    saveImageToLocal(TYPE_ENEVTS, item.getPhotoUrl(), i == (enevtsListData.size() - 1));
                    enevtsList.add(item.getPhotoUrl());
                }
                if(enevtsFile != null) deleteOldImfs(enevtsFile.getPath(), enevtsList); //删除过期文件
            }
        });
    }

	/**
     * 判断是否有sd卡
     */
    private boolean isSDCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取根目录
     */
    private String getSDCardBaseDir() {
        // Returns null, not an empty string, when storage is not mounted.
        String sdDir = null;
        if (isSDCardMounted()) {
            sdDir = Environment.getExternalStorageDirectory().toString();
        }
        return sdDir;
    }

    /**
     * 文件夹是否存在
     * @param dir
     * @return
     */
    private boolean isFolderExists(String dir) {
        File file = new File(dir);
        if(!file.exists()) {
            return false;
        }
        return true;
    }

    private boolean isFileExist(String url) {
        File file = new File(url);
        return file.isFile();
    }

    /**
     * 删除文件夹内文件（不删除文件夹）
     * @param dir
     * @return
     */
    public boolean deleteDirFile(String dir) {
        // Recurses into subfolders and deletes only their files, so the folder tree stays in
        // place. It stops at the first failure. A missing or empty folder returns true.
        boolean ret = true;
        File file = new File(dir);
        File[] files = file.listFiles();
        if(files == null || files.length <= 0) {
            return ret;
        }
        for(int i = 0; i < files.length; i++) {
            if(files[i].isDirectory()) {
                ret = deleteDirFile(files[i].getPath());
            } else {
                ret = removeFileFromSDCard(files[i].getPath());
            }
            if(!ret) {
                break;
            }
        }
        return ret;
    }

    /**
     * 删除文件
     */
    private static boolean removeFileFromSDCard(String filePath) {
        File file = new File(filePath);
        // Returns true whenever the path existed, because delete's own boolean result is not
        // checked; false only when the path is missing or delete throws.
        if (file.exists()) {
            try {
                file.delete();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private String getUrlToName(String url) {
        int index = url.lastIndexOf("/");
        if(index >= 0) {
           return url.substring(index + 1);
        }
        return url;
    }

    /**
     * 删除过期文件
     * @param path
     * @param curFileList
     */
    private void deleteOldImfs(String path, List<String> curFileList) {
        // Compares each file name in the folder with the last segment of every kept URL, skipping
        // empty URLs. For example, a folder holding a.jpg and b.jpg with kept URL ".../a.jpg"
        // loses b.jpg. A missing folder returns without deleting anything.
        List<String> fileList = getDirFiles(path);

        if(fileList == null || curFileList == null) {
            return;
        }
        for(int i = 0; i < fileList.size(); i++) {
            boolean isDelete = true;
            for(String fileUrl : curFileList) {
                if(TextUtils.isEmpty(fileUrl)) {
                    continue;
                }
                if(getUrlToName(fileUrl).equals(fileList.get(i))) {
                    isDelete = false;
                    break;
                }
            }
            if(isDelete) {
                removeFileFromSDCard(path + "/" + fileList.get(i));
            }
        }
    }

    /**
     * Returns null for a missing or unlistable folder but an empty list for an empty one; callers
     * check for null before looping.
     */
    private List<String> getDirFiles(String dir) {
        List<String> dirFiles = new ArrayList<>();
        File file = new File(dir);

        if(!file.exists()) {
            return null;
        }
        File[] files = file.listFiles();
        if(files == null) {
            return null;
        }
        for(File f : files) {
            dirFiles.add(f.getName());
        }
        return dirFiles;
    }

    private Bitmap getUrlToBpm(String url) {
        Bitmap myBitmap = null;
        try {
            if(TextUtils.isEmpty(url)) {
                return myBitmap;
            }
            // submit().get() blocks the calling thread until Glide finishes, which is why it is
            // called only from ThreadPool work here. An interruption or a failed load returns
            // null.
            myBitmap = Glide.with(mContext)
                    .asBitmap()
                    .load(url)
                    .submit()
                    .get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return myBitmap;
    }

    private void saveImageToLocal(int type, String url, boolean isLast) {
        // bannerFile stands for all four folders because the constructor assigns them together.
        if (bannerFile == null) {
            callBack.onCacheFailed(url, type, isLast);
            return;
        }
        // Any type outside the four constants falls back to the banner folder.
        String filePath = bannerFile.getPath();
        if(type == TYPE_BANANER) {
            filePath = bannerFile.getPath();
        } else if (type == TYPE_PLUGINS) {
            filePath = pluginsFile.getPath();
        } else if (type == TYPE_ENEVTS) {
            filePath = enevtsFile.getPath();
        } else if (type == TYPE_NEWS) {
            filePath = newsFile.getPath();
        }

        // An empty URL returns with no callback at all; the Cache* callers already filter these
        // out.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        LogUtil.e(TAG, "url: " + url);
        String fileName = getUrlToName(url);
        // The check is a substring match anywhere in the URL, so any URL without "http" in it
        // fails at once without a download.
        if (url.indexOf("http") >= 0) {
            File file = new File(filePath, fileName);
            // An existing file is reused as is, so an image that changes at the same URL is not
            // fetched again until pruning or deleteDirFile removes the file.
            if (file.exists()) {
                callBack.onCacheSuccess(url, type, file.getPath(), isLast);
                return;
            }
            Bitmap myBitmap = getUrlToBpm(url);
            if (myBitmap != null) {
                FileOutputStream out = null;
                boolean saved = false;
                try {
                    out = new FileOutputStream(file);
                    // Always JPEG at quality 100, whatever the source format; the file name keeps
                    // the URL's extension, such as ".png".
                    saved = myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    saved = false;
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            saved = false;
                            e.printStackTrace();
                        }
                    }
                    // If the stream could not be opened, no file exists, and then neither callback
                    // is called for this URL.
                    if (file.exists()) {
                        if (saved) {
                            callBack.onCacheSuccess(url, type, file.getPath(), isLast);
                        } else {
                            // A partly written file is deleted so the exists check above does not
                            // treat it as a cached image on the next run.
                            file.delete();
                            callBack.onCacheFailed(url, type, isLast);
                        }
                    }
                }
            } else {
                callBack.onCacheFailed(url, type, isLast);
                //带上url，方便判断缓存失败失败的是那个图片
            }
        } else {
            callBack.onCacheFailed(url, type, isLast);
        }
    }
}
