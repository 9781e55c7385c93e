/*
 * Keeps app settings in a Java Properties file named config inside the app-private directory also
 * named config, next to helpers for the default SharedPreferences and fixed external-storage
 * paths. Every read goes through get(), which reloads the whole file. Each set or remove reads the
 * current file, changes that copy and rewrites the file through setProps, so changes persist. A
 * single instance is created lazily and holds the Context from the first call.
 */
package cn.dalnevel.xiaomi.family.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class AppConfig {

    private static AppConfig appConfig = null;
    private Context mContext = null;
    private static final String APP_CONFIG = "config";
    /**
     * These paths are built once at class load from the external storage root. The image and
     * portrait paths end with a separator; the download path does not.
     */
    public static final String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + "mifamily" + File.separator + "mifamily_img" + File.separator;
    public static final String DEFAULT_SAVE_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + "mifamily" + File.separator + "download";
    public static final String DEFAULT_SAVE_PORTRAIT_PATH = Environment.getExternalStorageDirectory() + File.separator + "mifamily" + File.separator + "portrait" + File.separator;

    public static AppConfig getAppConfig(Context context) {
        // Only the first caller's context is stored; later calls return the same instance and
        // ignore the context they pass.
        if (appConfig == null) {
            appConfig = new AppConfig();
            appConfig.mContext = context;
        }
        return appConfig;
    }

    /**
     * 获取 {@link SharedPreferences}
     */
    public static SharedPreferences getSharedPreferences(Context activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public String get(String key) {
        Properties props = get();
        return (props != null) ? props.getProperty(key) : null;
    }

    public Properties get() {
        FileInputStream fis = null;
        Properties props = new Properties();
        try {
            // getDir creates the directory if it is absent, and the properties file inside it has
            // the same name.
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);

            props.load(fis);
        } catch (Exception e) {
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        // This returns an empty Properties when the file is missing or unreadable, because errors
        // from opening, loading and closing are all ignored.
        return props;
    }

    private void setProps(Properties p) {
        FileOutputStream fos = null;
        try {
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            File conf = new File(dirConf, APP_CONFIG);
            fos = new FileOutputStream(conf);

            p.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    public void set(Properties ps) {
        Properties props = get();
        props.putAll(ps);
        setProps(props);
    }

    public void set(String key, String value) {
        Properties props = get();
        props.setProperty(key, value);
        setProps(props);
    }

    public void remove(String... key) {
        Properties props = get();
        for (String k : key)
            props.remove(k);
        setProps(props);
    }
}
