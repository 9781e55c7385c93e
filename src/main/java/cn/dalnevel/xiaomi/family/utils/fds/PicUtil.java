package cn.dalnevel.xiaomi.family.utils.fds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import cn.dalnevel.xiaomi.family.global.FamilyConstant;

/**
 * Where the family pages save pictures, and telling the gallery about a saved one.
 */
public class PicUtil {

    public static File getDownloadDir() {
        return new File(Environment.getExternalStorageDirectory(), FamilyConstant.ROOT_DIR_PATH + File.separator + "download");
    }

    /**
     * Asks the media scanner to index fileName in the download folder, so gallery apps show it.
     */
    public static void refreshMedia(Context context, String fileName) {
        File file = new File(getDownloadDir(), fileName);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
