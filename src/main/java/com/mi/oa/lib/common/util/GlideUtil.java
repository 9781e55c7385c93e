/*
 * Builds Glide RequestOptions from a scale type, placeholder and error drawables, a corner radius
 * and an optional fixed size, then loads a URL into an ImageView or a custom Target. The short
 * ImageView overloads pass width and height of 0, so no size override is applied. The first
 * overload also reuses the placeholder as the error drawable.
 */
package com.mi.oa.lib.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Image loading through Glide.
 */
public class GlideUtil {

    public enum SCALE_TYPE {
        NONE, CENTER_CROP, CIRCLE_CROP
    }

    public static void loadImage(Context context, String url, SCALE_TYPE scaleType, int placeholder,
                                 ImageView imageView, int radius) {
        // The placeholder also appears when loading fails.
        loadImage(context, url, scaleType, placeholder, placeholder, imageView, radius, 0, 0);
    }

    public static void loadImage(Context context, String url, SCALE_TYPE scaleType, int placeholder, int error,
                                 ImageView imageView, int radius) {
        loadImage(context, url, scaleType, placeholder, error, imageView, radius, 0, 0);
    }

    /**
     * Loads url into a Glide target (for a caller that wants to know when the image is set).
     */
    public static void loadImage(Context context, String url, SCALE_TYPE scaleType, int placeholder, int error,
                                 Target<Drawable> target, int radius) {
        // With a null context or target nothing is loaded and the target receives no callbacks.
        if (context == null || target == null) {
            return;
        }
        // The Target overload never fixes the decoded size.
        Glide.with(context).load(url).apply(options(scaleType, placeholder, error, radius, 0, 0)).into(target);
    }

    /**
     * Loads url into imageView (see options for the values).
     */
    public static void loadImage(Context context, String url, SCALE_TYPE scaleType, int placeholder, int error,
                                 ImageView imageView, int radius, int width, int height) {
        if (context == null || imageView == null) {
            return;
        }
        RequestOptions options = options(scaleType, placeholder, error, radius, width, height);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * A resource id of 0 means none; radius rounds the corners (px); width and height, when above
     * 0, fix the decoded size.
     */
    @SuppressWarnings("unchecked")
    private static RequestOptions options(SCALE_TYPE scaleType, int placeholder, int error, int radius, int width, int height) {
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        if (error != 0) {
            options = options.error(error);
        }
        // Transformations run in list order, crop first and corner rounding second. CENTER_CROP
        // with radius 12 crops to the view and then rounds the corners by 12px; CIRCLE_CROP with a
        // radius rounds an image that is already circular.
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (scaleType == SCALE_TYPE.CENTER_CROP) {
            transformations.add(new CenterCrop());
        } else if (scaleType == SCALE_TYPE.CIRCLE_CROP) {
            transformations.add(new CircleCrop());
        }
        // A radius of 0 or below adds no rounding.
        if (radius > 0) {
            transformations.add(new RoundedCorners(radius));
        }
        if (!transformations.isEmpty()) {
            // Glide combines several transformations into one multi-step transformation that
            // applies them in array order. The call is skipped when the list is empty.
            options = options.transform(transformations.toArray(new Transformation[0]));
        }
        // Both sizes must be positive: width 100 with height 0 sets no override, and Glide sizes
        // the image to the view instead.
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        return options;
    }
}
