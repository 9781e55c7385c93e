/*
 * Turns picture files into compressed base64 JPEG strings. Each file is decoded twice: first for
 * its size only, to pick a power-of-two sample size, then at that sample size. The decoded bitmap
 * is then re-encoded and base64'd.
 */
package cn.dalnevel.xiaomi.family.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageUtil {

    /** Longest side of an uploaded picture, in pixels. */
    private static final int MAX_SIDE = 1280;
    /**
     * Quality on the 0 to 100 scale of Bitmap.compress.
     */
    private static final int JPEG_QUALITY = 80;

    /**
     * Each picture file scaled down to at most MAX_SIDE pixels, as base64 JPEG; files that cannot
     * be read are left out.
     */
    public static List<String> getImgBase64ListAfterCompress(Context context, List<String> paths) {
        List<String> result = new ArrayList<>();
        for (String path : paths) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // Reads only the dimensions, with no pixels. For an unreadable file they stay at most
            // zero, so the loop below ends at once and the second decode returns null.
            BitmapFactory.decodeFile(path, bounds);
            int sample = 1;
            // Halves until the longest side fits, e.g. 4000x3000: 4000, 2000, then 1000 ≤ 1280, so
            // sample 4 and a 1000x750 bitmap. A result can end up as small as about half of
            // MAX_SIDE.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                continue;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            // Frees the pixels right away, since only the encoded bytes are kept.
            bitmap.recycle();
            // NO_WRAP yields one line without newline characters.
            result.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        }
        return result;
    }
}
