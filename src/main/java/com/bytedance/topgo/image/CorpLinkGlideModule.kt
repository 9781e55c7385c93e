/*
 * Configures Glide for the app. applyOptions sizes the memory and disk caches, makes RGB_565 the
 * default decode format for bitmaps and GIFs, and installs two two-thread executors whose error
 * strategy clears the memory cache on the main thread after an OutOfMemoryError.
 * registerComponents replaces the URL loader with an OkHttp client only when a certificate string
 * is cached under self_signed_cert, so that image downloads trust that certificate.
 */
package com.bytedance.topgo.image

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.engine.executor.GlideExecutor
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.bytedance.topgo.utils.http.HttpsClientUtil
import okhttp3.OkHttpClient
import unnamed.CacheManager
import java.io.InputStream

/**
 * Glide configuration: caches, decode format, executors and loading over OkHttp with a self-signed certificate
 */
class CorpLinkGlideModule : AppGlideModule() {
    /**
     * The throwable strategy runs on executor threads, but Glide.clearMemory must run on the main
     * thread, so the call is posted through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun applyOptions(
        context: Context,
        builder: GlideBuilder
    ) {
        // 只输出错误日志
        builder.setLogLevel(Log.ERROR)
        // 定义内存大小
        val calculatorBuilder = MemorySizeCalculator.Builder(context)
        // Memory cache screens. This is a measure of how many screens of pixels
        // the app will keep in memory. Higher numbers mean more memory usage,
        // but fewer re-fetches.
        calculatorBuilder.setMemoryCacheScreens(2f)
        // The calculator derives memoryCacheSize from the screen's pixel size multiplied by the 2
        // screens set above, bounded by the device's memory class.
        val calculator = calculatorBuilder.build()
        // The LRU cache takes that byte size. The disk cache below is a 100 MiB (104,857,600
        // bytes) folder named image in the app's internal cache directory.
        builder.setMemoryCache(LruResourceCache(calculator.memoryCacheSize.toLong()))
        // 本地磁盘缓存
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, "image", 100L * 1024 * 1024))
        // Set globalRequestOptions
        val decodeFormat = DecodeFormat.PREFER_RGB_565
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000x1000 image needs
        // about 2 MB rather than 4 MB. PREFER lets Glide still pick ARGB_8888 for images with
        // alpha.
        val appImageOptions = RequestOptions()
        appImageOptions.set(Downsampler.DECODE_FORMAT, decodeFormat)
            .set(GifOptions.DECODE_FORMAT, decodeFormat)
        // These options become the defaults for every request, and a single request can override
        // them.
        builder.setDefaultRequestOptions(appImageOptions)
        // custom error handle
        val uncaughtThrowableStrategy = GlideExecutor.UncaughtThrowableStrategy { throwable ->
            if (throwable is OutOfMemoryError) {
                // Only OutOfMemoryError gets a response; this strategy ignores any other
                // throwable.
                mainHandler.post { Glide.get(context).clearMemory() }
            }
        }
        // disk cache executor
        builder.setDiskCacheExecutor(
            GlideExecutor.newSourceExecutor(2, "diskcache", uncaughtThrowableStrategy)
        )
        // Both executors come from newSourceExecutor with 2 threads and share the same strategy.
        builder.setSourceExecutor(
            GlideExecutor.newSourceExecutor(2, "Resize", uncaughtThrowableStrategy)
        )
    }

    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry
    ) {
        val builder = OkHttpClient.Builder()
        // 添加自签证书到glide
        val cert = CacheManager.getInstance().getGlobalString("self_signed_cert", "")
        // Without a cached certificate nothing is registered, so Glide keeps its default GlideUrl
        // loader.
        if (!TextUtils.isEmpty(cert)) {
            builder.sslSocketFactory(
                HttpsClientUtil.createSSLSocketFactory(
                    HttpsClientUtil.createCustomTrustManager(
                        HttpsClientUtil.getCertFromString(cert)
                    )
                )
            )
            // replace drops the existing GlideUrl-to-InputStream loaders and puts this OkHttp
            // client in their place.
            registry.replace(
                GlideUrl::class.java,
                InputStream::class.java,
                OkHttpUrlLoader.Factory(builder.build())
            )
        }
    }

    /**
     * Returning false skips scanning the manifest for GlideModule entries.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
