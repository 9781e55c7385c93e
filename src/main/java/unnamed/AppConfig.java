/*
 * Static helpers that resolve the server address, lay out the app's on-disk SDK directories and
 * bundle small device, file, network, crypto and UI utilities. The URL getters chain together:
 * getActiveUrl picks getBackupDomain when the global backup flags allow it, else getDefaultUrl,
 * and the host getters parse whichever string they get. The directory getters share lazily filled
 * static File fields, are synchronized on the class, and hang their folders under getSdkDir in the
 * app's files directory. The remaining methods are independent and hold no state, except
 * showToastText, which keeps the last Toast in a static field.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.util.Consumer;


import com.airbnb.lottie.parser.moshi.JsonReader;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bytedance.topgo.TopGoApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class AppConfig {
    public static String cachedValue;
    /**
     * Root folder for the persistent, flush, header and log folders; set once by getSdkDir and
     * read under the class lock like the other lazily filled File fields.
     */
    public static File sdkDir;
    public static File persistentDir;
    public static File persistentFile;
    public static File flushDir;
    /**
     * Last toast shown by showToastText, kept so the next call can cancel it before showing a new
     * one.
     */
    public static Toast toast;
    public static File headerDir;
    public static File logDir;
    public static String cachedHost;
    /** The ROM name RealDeviceAdapter probes once ("MIUI" or the manufacturer), kept for later checks. */
    public static String romName;
    public static String cachedPath;

    /**
     * Host part of getActiveUrl, with scheme, port and path dropped; an empty URL gives "" instead
     * of a parse result.
     */
    public static String getEffectiveHost() {
        String url = getActiveUrl();
        return TextUtils.isEmpty(url) ? "" : Uri.parse(url).getHost();
    }

    /** The server base URL in use (getActiveUrl); Kotlin reads it as AppConfig.baseUrl. */
    public static String getBaseUrl() {
        return getActiveUrl();
    }

    /**
     * The backup domain wins only when use_backup_domain is true, activate_enable_backup_domain is
     * true (checked inside getBackupDomain) and activate_backup_domain is non-empty; any other
     * combination falls back to getDefaultUrl.
     */
    public static String getActiveUrl() {
        if (!isBackupDomainEnabled()) {
            return getDefaultUrl();
        }
        String backupDomain = getBackupDomain();
        return !TextUtils.isEmpty(backupDomain)
                ? backupDomain
                : getDefaultUrl();
    }

    /**
     * requireNonNull only makes the call fail early with a NullPointerException when CacheManager
     * has no instance; the port itself comes from the multi-process "Global" store, 10404 when the
     * key is unset.
     */
    public static int getSpaPort() {
        Objects.requireNonNull(CacheManager.getInstance());
        return ConfigStore.open("Global", Context.MODE_MULTI_PROCESS).prefs.getInt("activate_spa_port", 10404);
    }

    /**
     * Created lazily under getSdkDir; the mkdirs result is not checked, so the field is cached
     * even if the folder could not be made.
     */
    public static synchronized File getPersistentDir() {
        if (persistentDir == null) {
            File dir = new File(getSdkDir(), "persistent");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            persistentDir = dir;
        }
        return persistentDir;
    }

    /**
     * The file name comes from the package name with '.' turned into '_' and ':' into '-', plus
     * ".bin", so "a.b:c" becomes "a_b-c.bin". On any exception the failure is logged and null is
     * returned, leaving the field null so a later call tries again.
     */
    public static synchronized File getPersistentFile() {
        if (persistentFile == null) {
            try {
                String packageName = TopGoApplication.getInstance().getPackageName();
                String fileName = packageName.replace(".", "_").replace(":", "-") + ".bin";
                File file = new File(getPersistentDir(), fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                persistentFile = file;
            } catch (Exception e) {
                Logger2.logError("APM-SDK", "prepare PersistentFile fail.", e);
            }
        }
        return persistentFile;
    }

    /**
     * The login-scoped vpn_domain value takes priority; only when it is empty does the
     * selected-VPN preference supply the domain.
     */
    public static String getVpnDomain() {
        String vpndomain = CacheManager.getInstance().getLoginString("vpn_domain", "");
        if (TextUtils.isEmpty(vpndomain)) {
            vpndomain = VpnSelectedPreference.getDomain();
        }

        Logger2.logInfo("TopGoHost", "vpndomain = " + vpndomain);
        return vpndomain;
    }

    /**
     * The field is assigned before mkdirs runs, so later calls return the cached File without
     * checking that the folder exists.
     */
    public static synchronized File getSdkDir() {
        if (sdkDir == null) {
            File dir = new File(TopGoApplication.getInstance().getFilesDir(), "apm6_sdk");
            sdkDir = dir;

            if (!dir.exists()) {
                sdkDir.mkdirs();
            }
        }
        return sdkDir;
    }

    /**
     * An activity counts as alive only if it is non-null, not finishing and not destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        return !activity.isDestroyed();
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    public static boolean isCollectionEmpty(List<?> collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    /**
     * A null context returns false before any lookup; failures from the connectivity service are
     * printed and also reported as not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        } else {
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Unlike isNetworkConnected, there is no explicit null check: a null context throws inside the
     * try and ends in the catch, which likewise yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * On Android O and later the channel from NotificationChannelHolder is registered on every
     * call, which the system treats as a create-or-update of the same id. The builder is tied to
     * that channel before the consumer runs, so the consumer can still override channel or any
     * other field.
     */
    public static void showNotification(int notificationId, Consumer<NotificationCompat.Builder> consumer) {
        NotificationChannelHolder instance = NotificationChannelHolder.instance;
        NotificationManagerCompat compat = NotificationManagerCompat.from(TopGoApplication.n);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager systemService = (NotificationManager)TopGoApplication.n.getSystemService(Context.NOTIFICATION_SERVICE);
            systemService.createNotificationChannel(instance.channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(TopGoApplication.n);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(instance.channel.getId());
        }

        if (consumer != null) {
            consumer.accept(builder);
        }

        // Posting with a null tag means a later call with the same notificationId replaces this
        // notification rather than adding another.
        compat.notify((String) null, notificationId, builder.build());
    }

    /**
     * The first argument is decoded as Base64 keystore bytes, not opened as a file. The same
     * password unlocks both the store and the key. The first alias holding a key entry, in
     * keystore alias order, is returned; null is returned when no alias holds a key.
     */
    public static KeyCertPair loadPkcs12Certificate(String p12Path, String password)
            throws KeyStoreException, NoSuchAlgorithmException, IOException, CertificateException, UnrecoverableKeyException {
        byte[] decodedData = Base64.decode(p12Path, Base64.DEFAULT);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(decodedData), password.toCharArray());

        for (String alias : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(alias)) {
                PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, password.toCharArray());
                X509Certificate commomCerts = (X509Certificate) keyStore.getCertificate(alias);
                Certificate[] certificateChain = keyStore.getCertificateChain(alias);
                List<X509Certificate> certList = new ArrayList<>();

                // Only X509 entries of the chain are kept; other certificate types are dropped
                // silently.
                for (Certificate cert : certificateChain) {
                    if (cert instanceof X509Certificate) {
                        certList.add((X509Certificate) cert);
                    }
                }

                X509Certificate[] caChains = new X509Certificate[certList.size()];
                caChains = certList.toArray(caChains);
                return new KeyCertPair(alias, privateKey, commomCerts, caChains);
            }
        }
        return null;
    }

    /**
     * sRGB transfer function from encoded to linear light: values up to 0.04045 use the linear
     * segment, higher ones the 2.4 power curve. For example 0.5 gives ((0.5+0.055)/1.055)^2.4,
     * about 0.214.
     */
    public static float toLinear(float value) {
        return value <= 0.04045F ? value / 12.92F : (float)Math.pow((double)((value + 0.055F) / 1.055F), 2.4000000953674316D);
    }

    /**
     * Inverse of toLinear: the linear segment holds up to 0.0031308, above that 1.055 * x^(1/2.4)
     * - 0.055, so 0.214 maps back to about 0.5.
     */
    public static float toSrgb(float linear) {
        return linear <= 0.0031308F ? linear * 12.92F : (float)(1.0549999475479126D * Math.pow((double)linear, 0.4166666567325592D) - 0.054999999701976776D);
    }

    /**
     * Returns null for a null or missing file and for any IO failure; the buffer size is
     * file.length() cast to int and filled by a single read call.
     */
    public static byte[] readFileBytes(File file) {
        if (file != null && file.exists()) {
            int fileLength = (int) file.length();
            byte[] fileBytes = new byte[fileLength];

            BufferedInputStream reader = null;
            try {
                reader = new BufferedInputStream(new FileInputStream(file));
                reader.read(fileBytes, 0, fileLength);
                reader.close();
                return fileBytes;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Finds this package's launcher activity by querying MAIN/LAUNCHER intents limited to the own
     * package and takes the first match. If none resolves, it only logs and the app keeps running.
     */
    public static void restartApp(boolean killProcess) {
        String restartActivityName = "";

        PackageManager packageManager;
        String packageName = TopGoApplication.n.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            Intent intent = new Intent("android.intent.action.MAIN", (Uri) null);
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setPackage(packageName);
            packageManager = TopGoApplication.n.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            if (list != null && list.size() != 0) {
                ResolveInfo resolveInfo = list.get(0);
                restartActivityName = resolveInfo.activityInfo.name;
            }
        }

        Intent restartIntent = null;
        if (!TextUtils.isEmpty(restartActivityName)) {
            restartIntent = new Intent("android.intent.action.MAIN");
            restartIntent.addCategory("android.intent.category.LAUNCHER");
            restartIntent.setClassName(packageName, restartActivityName);
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (restartIntent == null) {
            Log.e("AppUtils", "Didn't exist launcher activity.");
        } else {
            // The relaunch replaces the existing task.
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TopGoApplication.n.startActivity(restartIntent);
            // Killing the process after startActivity makes the relaunched task start in a fresh
            // process; without the flag the current process stays alive.
            if (killProcess) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

        }
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, always 32 characters. Each byte is masked to 0..255
     * and bytes below 16 get a leading zero, so 0x0a becomes "0a", not "a". Missing UTF-8 or MD5
     * support is turned into a RuntimeException.
     */
    public static String md5(String str) {
        Object bytes;
        try {
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException err) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", err);
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            bytes = digest.digest((byte[]) bytes);
        } catch (NoSuchAlgorithmException err) {
            throw new RuntimeException("Huh, MD5 should be supported?", err);
        }

        StringBuilder hex = new StringBuilder(((byte[]) bytes).length * 2);
        byte[] digestBytes = (byte[]) bytes;
        int length = digestBytes.length;

        for (int index = 0; index < length; ++index) {
            int b = digestBytes[index] & 255;
            if (b < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b));
        }
        return hex.toString();
    }

    /**
     * Reads in 8192-byte chunks until read returns -1, then closes the stream. If a read throws,
     * the stream is left open, so closing it is then up to the caller.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];

        int len;
        do {
            len = inputStream.read(buffer);
            if (-1 == len) {
                inputStream.close();
                return output.toByteArray();
            }

            output.write(buffer, 0, len);
        } while (true);
    }

    public static boolean isBackupDomainEnabled() {
        return CacheManager.getInstance().getGlobalBoolean("use_backup_domain", Boolean.valueOf(false));
    }

    public static void checkArgument(boolean expression, @NonNull String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Only bodies longer than 128 bytes are gzipped, and only then is Content-Encoding: gzip added
     * to requestProperty; shorter bodies come back unchanged with the map untouched.
     */
    public static byte[] compressBody(byte[] body, Map<String, String> requestProperty) throws IOException {
        if (body.length > 128) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(8192);
            GZIPOutputStream gos = new GZIPOutputStream(bos);
            try {
                gos.write(body);
            } catch (IOException e) {
                throw e;
            } finally {
                // The stream must be closed before toByteArray so the gzip trailer is written;
                // reading bos earlier would yield a truncated archive.
                gos.close();
            }

            body = bos.toByteArray();
            requestProperty.put("Content-Encoding", "gzip");
        }
        return body;
    }

    /**
     * Deep copy made by serializing and re-parsing. If parsing fails, the same instance is
     * returned, so callers cannot rely on getting a separate object.
     */
    public static JSONObject copyJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            return new JSONObject(jsonObject.toString());
        } catch (Exception ignored) {
            return jsonObject;
        }
    }

    /**
     * The delete result is ignored and any throwable swallowed, so a file that could not be
     * removed goes unnoticed.
     */
    public static void deleteQuietly(File file) {
        if (file != null && file.exists()) {
            try {
                file.delete();
            } catch (Throwable ignored) {
            }
        }
    }


    public static String getBackupHost() {
        String url = getBackupDomain();
        return TextUtils.isEmpty(url) ? "" : Uri.parse(url).getHost();
    }

    /**
     * Returns "" unless activate_enable_backup_domain is true; the stored activate_backup_domain
     * value is ignored while that flag is off.
     */
    public static String getBackupDomain() {
        return !CacheManager.getInstance().getGlobalBoolean("activate_enable_backup_domain", Boolean.valueOf(false))
                ? ""
                : CacheManager.getInstance().getGlobalString("activate_backup_domain", "");
    }

    /**
     * Returns the text after the first colon of the first /proc/cpuinfo line containing
     * "Hardware", untrimmed, so "Hardware\t: X" gives " X". Null when no such line exists or
     * reading fails.
     */
    public static String getCpuName() {
        try (FileReader fileReader = new FileReader("/proc/cpuinfo");
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            String text;
            while ((text = bufferedReader.readLine()) != null) {
                if (text.contains("Hardware")) {
                    String[] arrayOfString = text.split(":");
                    return arrayOfString[1];
                }
            }
            return null;
        } catch (IOException ex) {
            Logger2.logError("DeviceUtils", "getCpuName error", ex);
        }
        return null;
    }

    public static synchronized File getFlushDir() {
        if (flushDir == null) {
            File dir = new File(getSdkDir(), "flush");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            flushDir = dir;
        }
        return flushDir;
    }

    /**
     * Unlike the other folder getters, exceptions are caught and logged here, so the result can be
     * null if the folder could not be set up.
     */
    public static synchronized File getHeaderDir() {
        try {
            if (headerDir == null) {
                File dir = new File(getSdkDir(), "header");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                headerDir = dir;
            }
        } catch (Exception e) {
            Logger2.logError("APM-SDK", "header", e);
        }
        return headerDir;
    }

    public static synchronized File getLogDir() {
        if (logDir == null) {
            File dir = new File(getSdkDir(), "log");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            logDir = dir;
        }
        return logDir;
    }

    /** The device's id (Settings.Secure.ANDROID_ID), sent as the device_id cookie and in SPA knocks. */
    public static String getDeviceId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Host part of getDefaultUrl, or "" when that URL is empty.
     */
    public static String getDefaultHost() {
        String url = getDefaultUrl();
        return TextUtils.isEmpty(url) ? "" : Uri.parse(url).getHost();
    }

    /**
     * activate_host from the global store is used only when the system property is set to an empty
     * value; otherwise the property or its built-in default wins.
     */
    public static String getDefaultUrl() {
        // The build's server, or the one named by the system property mioa.corp (the setting that points the app at a test server).
        String url = System.getProperty("mioa.corp", "https://gateway.example:10443");
        return !TextUtils.isEmpty(url)
                ? url
                : CacheManager.getInstance().getGlobalString("activate_host", "");
    }

    /**
     * Integer.MIN_VALUE is treated as an unknown size and rejected. Both limits are inclusive, so
     * 512x384 passes and 513x1 fails; other negative values are not rejected.
     */
    public static boolean isValidSize(int nWidth, int height) {
        int MAX_WIDTH = 512;
        int MAX_HEIGHT = 384;
        return nWidth != Integer.MIN_VALUE && height != Integer.MIN_VALUE && nWidth <= MAX_WIDTH && height <= MAX_HEIGHT;
    }

    /**
     * Adding 0.5 before the int cast rounds positive results half up: 10dp at density 2.75 is 27.5
     * + 0.5 = 28px.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5F);
    }

    /**
     * Returns 0 when the package is not installed, so callers can compare versions without a
     * separate install check.
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        int versionCode = 0;

        try {
            versionCode = manager.getPackageInfo(packageName, 0).versionCode;
            return versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            return versionCode;
        }
    }

    /**
     * A missing resource or any toast failure is logged, never thrown to the caller.
     */
    public static void showToast(Context context, int textResId, int duration) {
        try {
            CharSequence text = context.getText(textResId);
            showToastText(context, text, duration);
        } catch (Exception ex) {
            Logger2.logError("MiToast", "", ex);
        }

    }

    /**
     * Cancelling the previous toast makes a new message replace it at once instead of queueing
     * behind it. The application context keeps the toast from holding on to an activity.
     */
    public static void showToastText(Context context, CharSequence text, int duration) {
        try {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }

            toast = Toast.makeText(context.getApplicationContext(), text, duration);
            toast.show();
        } catch (Exception ex) {
            Logger2.logError("MiToast", "", ex);
        }

    }

    /**
     * Each check is OR-ed in, so one matching build property is enough to report an emulator.
     */
    public static boolean isEmulator() {
        boolean isEmulator = Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
        isEmulator |= Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown");
        isEmulator |= Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
        isEmulator |= Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86");
        isEmulator |= Build.MANUFACTURER.contains("Genymotion");
        isEmulator |= Build.PRODUCT.contains("sdk_google") || Build.PRODUCT.contains("google_sdk") || Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("sdk_x86") || Build.PRODUCT.contains("sdk_gphone64_arm64") || Build.PRODUCT.contains("vbox86p") || Build.PRODUCT.contains("emulator") || Build.PRODUCT.contains("simulator");
        return isEmulator;
    }

    /**
     * Both the install check and a version code above 300000 are required; an absent package
     * yields version code 0, which fails the second check as well.
     */
    public static boolean isMiHealthInstalled(Context context) {
        boolean installedApp = isPackageInstalled(context, "com.mi.health");
        int versionCode = getVersionCode(context, "com.mi.health");
        boolean isVersionEnough = versionCode > 300000;
        return installedApp && isVersionEnough;
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities that accept the DEFAULT category, so an implicit
     * intent that would fail startActivity is not reported as handled.
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();
        // Only activities that startActivity could resolve are counted.
        List<ResolveInfo> list = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Scans the whole installed-package list linearly and stops at the first exact name match. On
     * recent Android versions that list holds only packages visible to this app.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> packages = manager.getInstalledPackages(0);

        for (int i = 0; i < packages.size(); ++i) {
            PackageInfo packageInfo = packages.get(i);
            if (packageName.equals(packageInfo.packageName)) {
                installed = true;
                break;
            }
        }
        return installed;
    }
}
