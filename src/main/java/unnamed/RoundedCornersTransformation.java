/*
 * Glide bitmap transformation that center-crops the source to the requested size and then redraws
 * it with rounded corners of this instance's radius.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.security.MessageDigest;

/**
 * 圆角变换
 */
public class RoundedCornersTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    /**
     * Holds the radius from the most recently constructed instance; each instance draws with its own radius.
     */
    public static float radius = 0.0f;

    /**
     * Per-instance corner radius in pixels, used for both the x and the y radius.
     */
    private final float mRadius;

    public RoundedCornersTransformation(int radius) {
        RoundedCornersTransformation.radius = radius;
        this.mRadius = radius;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = com.bumptech.glide.load.resource.bitmap.TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Reuses a bitmap of the cropped size from the pool when the pool returns one; otherwise
        // it allocates a new ARGB_8888 bitmap.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The clamp-mode shader fills the rounded rectangle with the cropped bitmap's pixels;
        // pixels outside the rounded corners are not drawn.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The rectangle covers the whole cropped bitmap; e.g. at 200x100 with radius 16, each
        // corner is rounded by 16 px.
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
