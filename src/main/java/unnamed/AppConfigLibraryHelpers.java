/*
 * Static helpers across several libraries, sharing no state. Image header probing makes a stream
 * markable and asks each header parser in turn for the orientation or type. Keyframe parsing wraps
 * KeyframeParser results in typed keyframe values. request performs an HttpURLConnection call and
 * returns the status, one value per header and the body, gunzipped when needed; fetchBytes is a
 * GET wrapper over it. The rest build image-loading options from a scale type and corner radius,
 * blend two ARGB colours, set owner-only file permissions and remove matching elements from a
 * collection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.image.load.options.ImageScaleType;

import com.airbnb.lottie.parser.moshi.JsonReader;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bytedance.framwork.core.sdkmonitor.HttpResponseException;
import com.bytedance.services.apm.api.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import static unnamed.AppConfig.isCollectionEmpty;
import static unnamed.AppConfig.readAllBytes;
import static unnamed.AppConfig.toLinear;
import static unnamed.AppConfig.toSrgb;

/**
 * The sixteen static helpers of the first commit's AppConfig that nothing calls: Glide header
 * parsing, Lottie keyframe parsing, the APM HTTP request, image loading, colour blending, file
 * permissions and a collection filter. They need classes that neither the tree nor the served
 * libraries have (MarkableInputStream, the keyframe parsers, HttpResponse, ImageRequestOptions,
 * Comparator2, OidUtils.lerp/formatMessage...), so this file stays out of the build
 * (build-excluded.txt); AppConfig keeps the rest.
 */
public class AppConfigLibraryHelpers {
    /**
     * Returns -1 for a null stream, the same value parseOrientation uses for no answer.
     */
    public static int getImageOrientation(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream imageStream, @NonNull ObjectStore byteArrayPool) throws IOException {
        if (imageStream == null) {
            return -1;
        } else {
            // Parsers read the header and the stream must be rewound afterwards, so a stream that
            // cannot mark is wrapped in one that can.
            if (!imageStream.markSupported()) {
                imageStream = new MarkableInputStream(imageStream, byteArrayPool);
            }

            // The read limit is 5,242,880 bytes (5 × 1024 × 1024); by the InputStream contract a
            // reset is only guaranteed within that many bytes after the mark.
            imageStream.mark(5242880);
            return parseOrientation(parsers, new StreamImageReader((InputStream)imageStream, byteArrayPool));
        }
    }

    /**
     * Tries the parsers in list order and returns the first orientation other than -1, so earlier
     * parsers take precedence; an empty list or no answer gives -1.
     */
    public static int parseOrientation(@NonNull List<ImageHeaderParser> parsers, OrientationParser orientation) throws IOException {
        int size = parsers.size();

        for(int i = 0; i < size; ++i) {
            int orientationInt = orientation.parse(parsers.get(i));
            if (orientationInt != -1) {
                return orientationInt;
            }
        }

        return -1;
    }

    /**
     * Returns null when urlPath is all digits; otherwise a plain GET with no body, content type or
     * token, with extractHeaders passed as request's refreshIfExpired, returning only the response
     * bytes.
     */
    public static byte[] fetchBytes(String urlPath, String header, boolean extractHeaders) throws Throwable {
        return TextUtils.isDigitsOnly(urlPath)
                ? null
                : request(urlPath, (byte[])null, (String)null, (String)null, "GET", false, extractHeaders).getResponseBytes();
    }

    /**
     * Same flow as getImageOrientation but yields an image type: UNKNOWN for a null stream,
     * otherwise the mark-limited stream goes to parseImageType.
     */
    @NonNull
    public static ImageHeaderParser.ImageType getImageType(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream imageStream, @NonNull ObjectStore byteArrayPool) throws IOException {
        if (imageStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        } else {
            if (!imageStream.markSupported()) {
                imageStream = new MarkableInputStream(imageStream, byteArrayPool);
            }

            imageStream.mark(5242880);
            return parseImageType(parsers, new StreamTypeReader((InputStream)imageStream));
        }
    }

    /**
     * First parser whose answer is not UNKNOWN wins; with no parsers or no answer the result is
     * UNKNOWN.
     */
    @NonNull
    public static ImageHeaderParser.ImageType parseImageType(@NonNull List<ImageHeaderParser> parsers, TypeParser type) throws IOException {
        int i = 0;

        for(int size = parsers.size(); i < size; ++i) {
            ImageHeaderParser.ImageType imageType = type.parse(parsers.get(i));
            if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
                return imageType;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Generic keyframe list at scale 1.0 with KeyframeParser's final flag false.
     */
    public static <T> List<Keyframe<T>> parseKeyframes(JsonReader reader, JsonParseContext context, ValueParser<T> parser) throws IOException {
        return KeyframeParser.parseKeyframes(reader, context, 1.0F, parser, false);
    }

    public static FloatKeyframeValue parseFloatKeyframes(JsonReader reader, JsonParseContext context) throws IOException {
        return new FloatKeyframeValue(parseKeyframes(reader, context, FloatValueParser.parser));
    }

    /**
     * Scalar keyframes scaled by ParserScale's default.
     */
    public static ScalarKeyframeValue parseScalar(JsonReader reader, JsonParseContext context) throws IOException {
        return parseScaledScalar(reader, context, true);
    }

    /**
     * useParserScale picks the scale: true gives ParserScale.getDefault(), false gives 1.0; for
     * example, false leaves the parsed values at scale 1.0.
     */
    public static ScalarKeyframeValue parseScaledScalar(JsonReader reader, JsonParseContext context, boolean useParserScale) throws IOException {
        return new ScalarKeyframeValue(KeyframeParser.parseKeyframes(reader, context, useParserScale ? ParserScale.getDefault() : 1.0F, ScalarValueParser.parser, false));
    }

    public static ShapeKeyframeValue parseVectorKeyframes(JsonReader reader, JsonParseContext context) throws IOException {
        return new ShapeKeyframeValue(parseKeyframes(reader, context, ShapeValueParser.parser));
    }

    /**
     * Unlike the other wrappers, text keyframes pass true as KeyframeParser's final flag, with the
     * default scale.
     */
    public static TextKeyframeValue parseTextKeyframes(JsonReader reader, JsonParseContext context) throws IOException {
        return new TextKeyframeValue(KeyframeParser.parseKeyframes(reader, context, ParserScale.getDefault(), TextValueParser.parser, true));
    }

    /**
     * Removes every element for which comparator.equals(element, other) holds, not just the first,
     * and returns true if at least one was removed.
     */
    public static <L, O> boolean removeMatching(Collection<L> collection, O other, Comparator2<? super L, O> comparator) {
        boolean wasRemoved = false;
        Iterator<L> it = collection.iterator();

        while (it.hasNext()) {
            L obj = it.next();
            if (comparator.equals(obj, other)) {
                // Removing through the iterator keeps the traversal valid; calling
                // collection.remove here would break the loop on most JDK collections.
                it.remove();
                wasRemoved = true;
            }
        }
        return wasRemoved;
    }

    public static void setFilePermissions(String path) throws IOException {
        // 448 is octal 0700: read, write and execute for the owner only
        final int ownerOnlyMode = 448;
        int chmodExitCode;
        try {
            // android.os.FileUtils is a hidden API, so it is reached through reflection
            Class fileUtils = Class.forName("android.os.FileUtils");
            Method setPermissions = fileUtils.getMethod("setPermissions", String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE);
            // The reflected call returns a boxed Integer, unboxed here; any reflection failure
            // lands in the catch and becomes an IOException.
            chmodExitCode = (Integer) setPermissions.invoke((Object) null, path, ownerOnlyMode, -1, -1);
        } catch (Exception ex) {
            throw new IOException("Failed to set permissions: " + ex);
        }
        // A zero result counts as success; any other code is reported in the IOException message.
        if (chmodExitCode != 0) {
            throw new IOException(OidUtils.formatMessage("FileUtils.setPermissions failed with error code ", chmodExitCode));
        }
    }

    public static void loadImage(Context context, String url, ImageScaleType scaleType, int placeholderResId,
                                 ImageView view, int cornerRadius) {
        // instanceof is false for null, so a null view, like a null context, makes the method
        // return without loading.
        boolean isImageTarget = view instanceof TargetImageView || view instanceof ImageView;
        if (isImageTarget && context != null) {
            // A finishing or destroyed activity gets no request.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
                if (activity.isDestroyed()) {
                    return;
                }
            }

            ImageRequestOptions options = new ImageRequestOptions();
            // The case is chosen by the enum's ordinal, so reordering ImageScaleType changes which
            // option each value gets; ordinals above 3 fall to downsampling.
            switch (scaleType.ordinal()) {
                case 0:
                    options = options.centerInside();
                    break;
                case 1:
                    options = options.centerCrop();
                    // With a radius, centre-crop and rounded corners go in one combined
                    // transformation; the radius is turned into pixels by DimensionUtils.toPixels.
                    if (cornerRadius > 0) {
                        RoundedCornersTransform roundedCorners = new RoundedCornersTransform(DimensionUtils.toPixels(cornerRadius));
                        options = (ImageRequestOptions) options.transform(new CombinedTransformation<>(new CenterCropTransform(), roundedCorners));
                    } else {
                        options = (ImageRequestOptions) options.centerCrop();
                    }
                    break;
                case 2:
                    options = options.fitCenter();
                    break;
                case 3:
                    options = options.circleCrop();
                    break;
                default:
                    options = options.downsample(DownsampleStrategy.d);
                    break;
            }

            // A nonzero resource id serves as both placeholder and error image.
            if (placeholderResId != 0) {
                options = options.placeholder(placeholderResId);
                if (placeholderResId <= 0) {
                    options = (ImageRequestOptions) options.error(placeholderResId);
                }
            }

            if (placeholderResId != 0) {
                options = options.error(placeholderResId);
            }

            // CENTER_CROP is skipped here so its corners are not applied a second time; other
            // scale types get the rounded corners as a separate transform.
            if (cornerRadius > 0 && scaleType != ImageScaleType.CENTER_CROP) {
                RoundedCornersTransform roundedCorners = new RoundedCornersTransform(DimensionUtils.toPixels(cornerRadius));
                options = options.transform(roundedCorners);
            }

            ImageRequest requestBuilder = ImageLoaderManager.with(context).load(url).apply(options);
            // A TargetImageView is loaded through the target path with the default executor; any
            // other ImageView gets a plain view load.
            if (view instanceof TargetImageView) {
                TargetImageView target = (TargetImageView) view;
                requestBuilder.intoTarget(target, null, requestBuilder, TargetExecutors.defaultExecutor);
            } else {
                requestBuilder.intoView(view);
            }
        }
    }

    /**
     * Identical colours return at once. Otherwise each channel is unpacked to 0..1: for
     * 0x80FF0000, alpha is 128/255 ≈ 0.502 and red 255/255 = 1.0. Red, green and blue pass through
     * toLinear before OidUtils.lerp combines them with ratio, then through toSrgb when repacked;
     * alpha is combined directly.
     */
    public static int blendColors(float ratio, int color1, int color2) {
        if (color1 == color2) {
            return color1;
        } else {
            float a1 = (float)(color1 >> 24 & 255) / 255.0F;
            float r1 = toLinear((float)(color1 >> 16 & 255) / 255.0F);
            float g1 = toLinear((float)(color1 >> 8 & 255) / 255.0F);
            float b1 = toLinear((float)(color1 & 255) / 255.0F);
            float r2 = toLinear((float)(color2 >> 16 & 255) / 255.0F);
            float g2 = toLinear((float)(color2 >> 8 & 255) / 255.0F);
            float b2 = toLinear((float)(color2 & 255) / 255.0F);
            float a = OidUtils.lerp((float)(color2 >> 24 & 255) / 255.0F, a1, ratio, a1);
            float r = OidUtils.lerp(r2, r1, ratio, r1);
            float g = OidUtils.lerp(g2, g1, ratio, g1);
            float b = OidUtils.lerp(b2, b1, ratio, b1);
            // Each channel is scaled back to 0..255, rounded and shifted into place: alpha to bits
            // 24-31, red 16-23, green 8-15, blue 0-7.
            return Math.round(a * 255.0F) << 24 | Math.round(toSrgb(r) * 255.0F) << 16 | Math.round(toSrgb(g) * 255.0F) << 8 | Math.round(toSrgb(b) * 255.0F);
        }
    }

    /**
     * Opens the connection, sets output mode, content type, gzip acceptance and method, writes the
     * body, then requires status 200. The body is read and gunzipped if the server says so, and
     * the headers are flattened into the returned HttpResponse.
     */
    public static HttpResponse request(String urlPath, byte[] requestBody, String contentType, String appToken,
                                       String requestMethod, boolean doOutput, boolean refreshIfExpired) throws Throwable {
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        HttpResponse response;
        try {
            List<Pair<String, String>> requestProperties = new LinkedList<>();
            URL url;
            if (refreshIfExpired) {
                TextUtils.isEmpty(urlPath);
                url = new URL(urlPath);
            } else {
                url = new URL(urlPath);
            }

            connection = (HttpURLConnection) url.openConnection();
            if (refreshIfExpired && !requestProperties.isEmpty()) {
                for (Pair<String, String> property : requestProperties) {
                    if (property == null) {
                        continue;
                    }
                    connection.setRequestProperty((String) property.first, (String) property.second);
                }
            }

            if (doOutput) {
                connection.setDoOutput(true);
            } else {
                connection.setDoOutput(false);
            }

            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }

            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestMethod(requestMethod);
            // A body is written only when doOutput is set and the array is non-null; the output
            // stream is closed even if the write fails.
            if (doOutput && requestBody != null) {
                OutputStream outputStream = connection.getOutputStream();
                try {
                    outputStream.write(requestBody);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            }
            int status = connection.getResponseCode();
            // Only 200 passes; any other status, 204 or 404 alike, throws HttpResponseException
            // with the code and the server's message.
            if (status != 200) {
                String message = connection.getResponseMessage();
                throw new HttpResponseException(status, message);
            }
            inputStream = connection.getInputStream();
            String encoding = connection.getContentEncoding();
            byte[] bytes;
            // Content-Encoding is compared case-insensitively, so "GZIP" also triggers
            // decompression; any other or missing encoding is read as-is.
            if (!TextUtils.isEmpty(encoding) && encoding.equalsIgnoreCase("gzip")) {
                InputStream gzipStream = null;
                try {
                    gzipStream = new GZIPInputStream(inputStream);
                    bytes = readAllBytes(gzipStream);
                } finally {
                    if (gzipStream != null) {
                        try {
                            gzipStream.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
            } else {
                bytes = readAllBytes(inputStream);
            }

            // only the first value of each response header is kept
            Map<String, List<String>> headers = connection.getHeaderFields();
            HashMap<String, String> headerMap = new HashMap<>();
            Set<String> keySet = headers.keySet();
            Iterator<String> it = keySet.iterator();

            // The nested loops skip headers whose value list is null or empty; the only exit is
            // the return once the iterator is exhausted.
            while (true) {
                String key;
                List value;
                do {
                    do {
                        if (!it.hasNext()) {
                            response = new HttpResponse(status, headerMap, bytes);
                            return response;
                        }

                        key = it.next();
                        value = (List) headers.get(key);
                    } while (value == null);
                } while (isCollectionEmpty(value));

                headerMap.put(key, (String) value.get(0));
            }
        } finally {
            // Cleanup runs on success and on every exception; close and disconnect errors are
            // swallowed so they cannot hide the original outcome.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignored) {
                }
            }

            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }

        }
    }
}
