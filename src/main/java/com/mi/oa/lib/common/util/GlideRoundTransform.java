/*
 * Glide bitmap transformation that rounds corners through TransformationUtils.roundedCorners with
 * a fixed pixel radius. equals, hashCode and updateDiskCacheKey all depend on ID plus radius. So
 * Glide treats two instances with the same radius as one transformation in both its memory cache
 * and its disk cache.
 */
package com.mi.oa.lib.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of an image by radius pixels.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.mi.oa.lib.common.util.GlideRoundTransform";

    private final int radius;

    public GlideRoundTransform(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the result keeps the incoming bitmap's size.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Radius 8, for example, gives ID.hashCode() + 8; this must stay consistent with equals.
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Changing ID or these bytes changes the disk cache key, so images cached under the old
        // key are no longer found.
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
