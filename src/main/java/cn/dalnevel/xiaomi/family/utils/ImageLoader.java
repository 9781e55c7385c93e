/*
 * Wraps Glide request chains that load an image URL into an ImageView. Each request shows a
 * placeholder, loads a thumbnail pass first, falls back to an error drawable and cross-fades in
 * the result. Some variants crop the image to a circle or to rounded corners. Every request
 * attaches one shared listener that logs failures. Requests are bound to the application context,
 * so they are not tied to an activity's lifecycle.
 */
package cn.dalnevel.xiaomi.family.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.dalnevel.xiaomi.family.base.AppAplication;
import cn.dalnevel.xiaomi.family.view.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mi.oa.lib.common.util.GlideRoundTransform;

public class ImageLoader {

    /**
     * Both callbacks return false, so Glide still runs its default handling, such as showing the
     * error drawable or setting the loaded image.
     */
    private static RequestListener<String, GlideDrawable> mGlideListener = new RequestListener<String, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            // Logs the exception, the requested URL and whether the request is still running.
            AppAplication.logger.e("mGlideListener,onException:%s,model:%s,isRunnig:%s", e, model, target.getRequest().isRunning());
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }
    };

    public static void glideDisplayImage(Context context, String url, ImageView imageView, int defaultRes) {

        // A 10%-size thumbnail is shown first, and the same resource serves as both placeholder
        // and error image. RESULT caches only the final transformed image on disk.
        Glide.with(context.getApplicationContext()).load(url).listener(mGlideListener)
                .thumbnail(0.1f).placeholder(defaultRes)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).error(defaultRes).crossFade().into(imageView);
    }

    public static void glideDisplayImage(Context context, String url, ImageView imageView, int defaultRes, int errorRes) {

        // Same chain as the previous overload, except that failures show errorRes instead of the
        // placeholder.
        Glide.with(context.getApplicationContext()).load(url).listener(mGlideListener)
                .thumbnail(0.1f).placeholder(defaultRes)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).error(errorRes).crossFade().into(imageView);
    }

    public static void glideDisplayCircleImage(Context context, String url, ImageView imageView, int defaultRes) {

        // A null context returns without loading, leaving the view unchanged.
        if (context == null) return;
        // No disk cache is used, so a circle image is fetched again whenever it is not in memory,
        // and the memory cache is kept. The image is center-cropped before the circle is cut.
        Glide.with(context.getApplicationContext()).load(url).listener(mGlideListener)
                .thumbnail(0.1f).placeholder(defaultRes)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).error(defaultRes).crossFade()
                .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideCircleTransform(context)}).into(imageView);
    }

    public static void glideDisplayRoundImage(Context context, String url, ImageView imageView, int defaultRes) {

        if (context == null) return;
        // Uses a half-size thumbnail and a corner radius of 1 dp, converted to pixels by
        // DensityUtil.dip2px, applied after the center crop.
        Glide.with(context.getApplicationContext()).load(url).listener(mGlideListener)
                .thumbnail(0.5f).placeholder(defaultRes)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).error(defaultRes).crossFade()
                .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, DensityUtil.dip2px(context, 1.0f))}).into(imageView);
    }

    /**
     * Same as the previous rounded overload, but with a separate error drawable.
     */
    public static void glideDisplayRoundImage(Context context, String url, ImageView imageView, int defaultRes, int errorRes) {
        if (context == null) return;
        Glide.with(context.getApplicationContext()).load(url).listener(mGlideListener)
                .thumbnail(0.5f).placeholder(defaultRes)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).error(errorRes).crossFade()
                .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, DensityUtil.dip2px(context, 1.0f))}).into(imageView);
    }

}
