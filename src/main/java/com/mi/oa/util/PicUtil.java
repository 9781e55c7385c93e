/*
 * Broadcasts a media-scanner scan request for a named file in the IM download directory, so the
 * system media index can pick up that file.
 */
package com.mi.oa.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.mi.oa.config.IMConstants;

import java.io.File;

public class PicUtil {
	private static final String TAG = PicUtil.class.getName();
	private static MediaScannerConnection mConnection;

	/**
	 * The fileName is appended after a separator, so it should be a bare name relative to the
	 * download directory.
	 */
	public static void refreshMedia(Context context, String fileName) {
		File file = new File(IMConstants.APP_IM_DOWNLOAD_DIR + File.separator + fileName);
		Uri uri = Uri.fromFile(file);
		
		Log.i(TAG, "发送广播，file=" + file.getAbsolutePath() + ",uri=" + uri);
		
		Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		context.sendBroadcast(i);
	}
}
