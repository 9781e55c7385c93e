/*
 * Shared base activity that hands a local file path to another app, either through a share chooser
 * or a view intent. Each method builds a content Uri through FileProvider on Android 7.0 and
 * later, or a plain file Uri below that. It then grants read and write Uri permission to the
 * package of each activity that resolves the intent, attaches the Uri with a MIME type from
 * FileUtil, and starts the activity. shareNewFile also routes images through the media store and
 * catches any exception.
 */
package cn.dalnevel.xiaomi.family.onlineDoc.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;

import cn.dalnevel.xiaomi.family.base.BaseActivity;

import com.mi.oa.lib.common.util.Logger;
import com.onlineDoc.FileUtil;

import java.io.File;
import java.util.List;

public class DocBaseActivity extends BaseActivity {

    /**
     * The write and read external-storage permissions, protected so subclasses can reach them.
     */
    protected final String[] permissionArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public void shareFile(String path) {
        File file = new File(path);
        // 创建分享的Intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, this.getPackageName() +".fileprovider", file);
        }else{
            uri = Uri.fromFile(file);
        }
        Logger.getLogger().e("shareFile,uri:%s", uri);
        // The chooser target is unknown in advance, so every package whose activity answers this
        // intent is granted read and write access to the Uri.
        List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            mContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setDataAndType(uri, FileUtil.getFileMimeType(path));

        // The chooser wraps the intent so the user picks the receiving app each time.
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    public void shareNewFile(String path) {
        // Any exception on the way is only printed, and the share then does nothing. Examples are
        // a null MIME type reaching contains, a null return from insertImage reaching Uri.parse,
        // or getUriForFile rejecting the path.
        try {
            File file = new File(path);
            // 创建分享的Intent
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri;
            String mimeType = FileUtil.getFileMimeType(path);
            Logger.getLogger().d("mimeType:%s", mimeType);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 图片先插入系统相册，再分享相册的uri
                if (mimeType.contains("image/")) {
                    String uriStr = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                    uri = Uri.parse(uriStr);
                    Logger.getLogger().e("sdk 7.0及以上，uri:%s", uri);

                } else {
                    uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file);
                }


            } else {
                uri = Uri.fromFile(file);
                Logger.getLogger().d("uri:%s", uri);
            }

            Logger.getLogger().d("shareFile,uri:%s", uri);
            List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                mContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setDataAndType(uri, mimeType);

            startActivity(Intent.createChooser(intent, "分享到"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openFile(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, this.getPackageName() +".fileprovider", file);
        }else{
            uri = Uri.fromFile(file);
        }
        Logger.getLogger().e("shareFile,uri:%s", uri);
        // Data and type are set before the query, so only apps that can view this MIME type are
        // found and granted access.
        intent.setDataAndType(uri, FileUtil.getFileMimeType(path));
        List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            mContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // setFlags replaces all existing flags; FLAG_GRANT_READ_URI_PERMISSION lets whichever
        // viewer starts read the content Uri.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

}
