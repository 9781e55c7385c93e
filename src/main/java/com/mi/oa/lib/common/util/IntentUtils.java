package com.mi.oa.lib.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;

import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class IntentUtils {
    public static Uri getFileUri(Context context, File file) {
        if(context == null || file == null) return null;
        String type = FileUtil.getFileMimeType(file.getPath());
        if(TextUtil.isEmpty(type)) {
            return  null;
        }
        Uri fileUri = null;
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the paths configured for the chosen authority, and nothing here catches it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过fileProvider访问媒体
            fileUri = FileProvider.getUriForFile(context,
                    BaseApplication.isUserDebug()?"com.mi.oa.test.fileprovider":"com.mi.oa.fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * 图片通过MediaStore插入后返回Uri，其他文件使用FileProvider
     * @param context
     * @param file
     * @return
     */
    public static Uri getFileUri2(Context context, File file) {
        Uri fileUri = null;
        if (context == null || file == null) return null;
        String type = FileUtil.getFileMimeType(file.getPath());
        if (TextUtil.isEmpty(type)){
            return null;
        }
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    if (type.contains("image/")){
                        String filePath = file.getAbsolutePath();
                        String fileName = file.getName();
                        // insertImage adds a new gallery entry on every call, so two calls for one
                        // file give two entries. A path that cannot be read makes it throw
                        // FileNotFoundException, which the catch turns into null.
                        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(),filePath,fileName,null);
                        if (url == null) return null;
                        fileUri = Uri.parse(url);
                        return fileUri;
                    }
                    //通过fileProvider访问媒体
                    fileUri = FileProvider.getUriForFile(context,
                            BaseApplication.isUserDebug()?"com.mi.oa.test.fileprovider":"com.mi.oa.fileprovider", file);
                } else {
                    fileUri = Uri.fromFile(file);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        return fileUri;
    }
}
