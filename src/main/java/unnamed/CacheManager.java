/*
 * Holds app-wide state, login data and cookies across an in-memory attributes map, an in-memory
 * cookie map, "Global" ConfigStore preferences, LoginPreferenceHelper's MMKV stores and several
 * named MMKV instances. Cookies pass through saveCookie into both memory and the encoded
 * cookieStore, and loadAllCookies reads that store back to refill memory. migrateLegacyData copies
 * older SharedPreferences, encrypted preferences and a SQLite table into MMKV, guarded by a flag.
 * openEncryptedPrefs, and so the migration, needs an Application stored under the "instance"
 * attribute first. clearAllCaches extends clearSpaCache with the log folder, while clearAllStorage
 * separately empties cookies, login, settings, VPN and certificate stores.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import kotlin.jvm.internal.Intrinsics;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.bytedance.topgo.TopGoApplication;
import com.bytedance.topgo.bean.UserInfo;
import com.bytedance.topgo.utils.http.PersistentCookieStore;
import com.bytedance.topgo.utils.http.SerializableOkHttpCookies;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

// 所有业务相关操作，在这里剥离出来。
public class CacheManager {
    /**
     * Set once by getInstance; volatile so a thread that sees it non-null also sees the maps the
     * constructor built.
     */
    public static volatile CacheManager instance;
    /**
     * In-memory values keyed by string and never persisted; getApplication reads "instance" from
     * here, clearSpaCache empties it all and clearAllStorage drops only five keys.
     */
    public Map<String, Object> attributes;
    /**
     * One cookie per host key, so a later save for the same host replaces the earlier one; updated
     * under this instance's monitor by saveCookie, loadAllCookies and clearAllStorage.
     */
    public Map<String, Cookie> cookies;

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    public CacheManager() {
        // 非懒加载
        attributes = new HashMap<>();
        cookies = new HashMap<>();
    }

    // ==================================== Global ========================================//
    public void putGlobalBoolean(String key, Boolean value) {
        // Each Global accessor reopens the "Global" ConfigStore by name in multi-process mode on
        // every call instead of keeping it; booleans and ints are edited on prefs directly.
        ConfigStore.open("Global", Context.MODE_MULTI_PROCESS).prefs.edit().putBoolean(key, value).apply();
    }

    public Boolean getGlobalBoolean(String key, Boolean defValue) {
        return ConfigStore.open("Global", Context.MODE_MULTI_PROCESS).prefs.getBoolean(key, defValue);
    }

    public void putGlobalString(String key, String value) {
        // Strings go through ConfigStore.putString with a false flag rather than editing prefs
        // directly; clearSpaCache passes true to the same method.
        ConfigStore.open("Global", Context.MODE_MULTI_PROCESS).putString(key, value, false);
    }

    public String getGlobalString(String key, String defValue) {
        return ConfigStore.open("Global", Context.MODE_MULTI_PROCESS).prefs.getString(key, defValue);
    }

    public void putGlobalInt(String key, int value) {
        ConfigStore.open("Global", Context.MODE_MULTI_PROCESS).prefs.edit().putInt(key, value).apply();

    }

    // ==================================== Login ========================================//
    public void saveLoginBoolean(String key, boolean value) {
        // Login writes go through LoginPreferenceHelper's put methods while reads go straight to
        // its loginStore, so both sides must use the same key names.
        LoginPreferenceHelper.getInstance().putBoolean(key, value);
    }

    public boolean getLoginBoolean(String key, boolean defValue) {
        return LoginPreferenceHelper.getInstance().loginStore.decodeBool(key, defValue);
    }

    public void saveLoginString(String key, String value) {
        LoginPreferenceHelper.getInstance().putString(key, value);
    }

    public String getLoginString(String key, String defValue) {
        return LoginPreferenceHelper.getInstance().loginStore.decodeString(key, defValue);
    }

    /**
     * A null userInfo writes nothing and leaves earlier login values in place. Otherwise email,
     * full name and mobile are trimmed, so a null in any of them throws NullPointerException after
     * the keys before it are already written.
     */
    public void saveUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            // user logged in
            saveLoginBoolean("lgn", true);
            saveLoginBoolean("use_start_password", userInfo.useStartPassword);
            saveLoginString("ur_email", userInfo.email.trim());
            saveLoginString("ur_full", userInfo.fullName.trim());
            saveLoginString("ur_mobile", userInfo.mobile.trim());
            // The numeric id is stored in string form, for example 42 becomes "42", and must be
            // parsed back by readers.
            saveLoginString("ur_id", String.valueOf(userInfo.id));
            saveLoginString("avatar_link", userInfo.avatar);
        }
    }

    // ===================================== cookies ======================================//
    public synchronized void saveCookie(String host, Cookie cookie, boolean saveToStore) {
        cookies.put(host, cookie);
        // save to store
        if (saveToStore) {
            cookie.value();
            Logger2.logTrace("CacheManager");
            LoginPreferenceHelper helper = LoginPreferenceHelper.getInstance();
            // The cookie is wrapped in SerializableOkHttpCookies and encoded to a string;
            // loadAllCookies reverses this with decodeCookie, so both sides must stay matched.
            String encoded = PersistentCookieStore.encodeCookie(new SerializableOkHttpCookies(cookie));
            helper.cookieStore.encode(host, encoded);
        }
    }

    /**
     * Rebuilds cookies from cookieStore. An entry that fails to decode is logged and skipped, so
     * one bad entry does not stop the rest. A null key list gives an empty result. It holds the same
     * lock as saveCookie, so a load on a request thread never puts back a cookie older than one just saved.
     */
    public synchronized List<Cookie> loadAllCookies() {
        LoginPreferenceHelper helper = LoginPreferenceHelper.getInstance();
        Map<String, Cookie> val = new HashMap<>();
        // Keys are the host names saveCookie stored under, so each decoded cookie goes back under
        // its own host.
        String[] keys = helper.cookieStore.allKeys();
        if (keys != null) {
            for (String key : keys) {
                String encoded = helper.cookieStore.decodeString(key);
                Cookie cookie = null;
                try {
                    cookie = PersistentCookieStore.decodeCookie(encoded);
                } catch (Exception e) {
                    StringUtils2.logError("loadAllCookie decode cookie error key = ", key, "LoginPreferenceHelper", e);
                }
                if (cookie != null) {
                    val.put(key, cookie);
                }
            }
        }
        // The returned order follows HashMap iteration, not the order the store held the keys.
        List<Cookie> cookies = new ArrayList<>();
        if (!val.isEmpty()) {
            for (Map.Entry<String, Cookie> stringCookieEntry: val.entrySet()) {
                cookies.add(stringCookieEntry.getValue());
                // 这一步不能少，否则加载到的数据不会写回内存。
                saveCookie(stringCookieEntry.getKey(), stringCookieEntry.getValue(), false);
                String TAG = "CacheManager";
                Logger2.logTrace(TAG);
            }
        }
        return cookies;
    }

    /**
     * Logs the stored email, or null if none is saved, then refills the in-memory cookie map; the
     * returned list is dropped.
     */
    public void logAndLoadCookies() {
        String email = getLoginString("ur_email", null);
        Logger2.logInfo("CacheManager", "[+] email = " + email);

        loadAllCookies();
    }

    // =========================== migrate from old spp ==================================//
    public void migrateLegacyData() {
        MMKV store = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        boolean imported = store.decodeBool("already_import_old_data", false);
        if (!imported) {
            LoginPreferenceHelper instance = LoginPreferenceHelper.getInstance();
            {
                // Legacy login and cookie preferences are copied into loginStore and cookieStore,
                // then cleared with commit(), which writes synchronously before later steps run.
                SharedPreferences old = getInstance().openEncryptedPrefs("usrlgn", Context.MODE_PRIVATE);
                if (!old.getAll().isEmpty()) {
                    instance.loginStore.importFromSharedPreferences(old);
                    old.edit().clear().commit();
                }


                SharedPreferences old1 = getInstance().openEncryptedPrefs("usrcookie", Context.MODE_PRIVATE);
                if (!old1.getAll().isEmpty()) {
                    instance.cookieStore.importFromSharedPreferences(old1);
                    old1.edit().clear().commit();
                }
            }

            Context application1 = TopGoApplication.instance;
            // The legacy Global file, read in private mode, is imported into a multi-process MMKV
            // instance with the same name.
            SharedPreferences old = application1.getSharedPreferences("Global", Context.MODE_PRIVATE);
            MMKV new_ = MMKV.mmkvWithID("Global", MMKV.MULTI_PROCESS_MODE);
            if (!old.getAll().isEmpty()) {
                new_.importFromSharedPreferences(old);
                SharedPreferences.Editor editor = old.edit();
                editor.clear().commit();
            }

            {
                Context application = TopGoApplication.instance;
                String name = "setting_pfs";
                SharedPreferences old1 = application.getSharedPreferences(name, Context.MODE_PRIVATE);
                // setting_pfs here and upgrade.xml below go into MMKV instances named after the
                // old files, opened without a mode and so single-process.
                MMKV new_1 = MMKV.mmkvWithID(name);
                if (!old1.getAll().isEmpty()) {
                    new_1.importFromSharedPreferences(old1);
                    old1.edit().clear().commit();
                }
            }
            {
                Context application = TopGoApplication.instance;
                String name = "upgrade.xml";
                SharedPreferences old1 = application.getSharedPreferences(name, Context.MODE_PRIVATE);
                MMKV new_1 = MMKV.mmkvWithID(name);
                if (!old1.getAll().isEmpty()) {
                    new_1.importFromSharedPreferences(old1);
                    old1.edit().clear().commit();
                }
            }
            // migrate vpn_selected data
            {
                // triggers class initialization
                String tag = VpnSelectedPreference.TAG;

                MMKV selectedStore = MMKV.mmkvWithID("vpn_selected", MMKV.MULTI_PROCESS_MODE);
                // The legacy VPN selection is stored as key/value rows in a SQLite table named
                // sharedpreference, opened through SharedPrefsDbHelper.
                SQLiteOpenHelper helper = new SharedPrefsDbHelper(TopGoApplication.instance);

                Map<String, Object> keyValues = new HashMap<>();
                {

                    SQLiteDatabase database = null;
                    Cursor cursor = null;
                    try {
                        database = helper.getReadableDatabase();
                        final String[] COLUMNS = {"id", "key", "value"};
                        cursor = database.query("sharedpreference", COLUMNS, null, null, null, null, null);
                        // An empty table skips the loop, leaving keyValues empty so nothing is
                        // encoded below.
                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                // A key appearing in more than one row keeps the value from the
                                // row read last.
                                keyValues.put(cursor.getString(cursor.getColumnIndex("key")), cursor.getString(cursor.getColumnIndex("value")));
                            }
                        }
                    } catch (Exception e) {
                        Logger2.logError(SharedPrefsDbHelper.TAG, "[-] failed to get all", e);
                    } finally {
                        // Cursor and database are closed in separate try blocks, so a failure
                        // closing the cursor still lets the database close.
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e) {

                            }
                        }
                        if (database != null) {
                            try {
                                database.close();
                            } catch (Exception e) {

                            }
                        }
                    }

                }
                if (keyValues.size() > 0) {
                    for (Map.Entry<String, Object> entry : keyValues.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        // Entries with a null key or value are skipped, and values that are
                        // neither Integer nor String are not written.
                        if (key != null && value != null) {
                            if (value instanceof Integer) {
                                selectedStore.encode(key, (Integer) value);
                            } else if (value instanceof String) {
                                selectedStore.encode(key, (String) value);
                            }
                        }
                    }
                }


                {
                    SQLiteDatabase database = null;
                    try {
                        database = helper.getWritableDatabase();
                        // A delete error is only logged and does not stop the flag below from
                        // being set.
                        database.delete("sharedpreference", null, null);
                    } catch (Exception e) {
                        Logger2.logError(SharedPrefsDbHelper.TAG, "[-] failed to clear", e);
                    } finally {
                        if (database != null) {
                            try {
                                database.close();
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
            store.encode("already_import_old_data", true);
        }
    }

    /**
     * On API 23 and above it tries encrypted preferences; the mode argument only affects the plain
     * fallback, since EncryptedSharedPreferences.create takes no mode.
     */
    public SharedPreferences openEncryptedPrefs(String prefsName, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String key = null;
            try {
                // MasterKeys.getOrCreate returns the alias of an AES-256-GCM key in the Android
                // Keystore, creating the key on first use.
                key = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                return EncryptedSharedPreferences.create(
                        prefsName,
                        key,
                        getApplication(),
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            } catch (Exception e) {
                // Any failure while getting the key or opening the file falls back to unencrypted
                // preferences under the same name.
                e.printStackTrace();
                return getApplication().getSharedPreferences(prefsName, mode);
            }
        } else {
            // Below API 23 the Keystore-backed master key is not available, so plain preferences
            // are used.
            return getApplication().getSharedPreferences(prefsName, mode);
        }
    }

    public Application getApplication() {
        // Returns null when nothing is stored under "instance"; any other type stored there makes
        // the cast throw ClassCastException.
        return (Application) attributes.get("instance");
    }

    // ==================================== 数据清楚 到这里 ========================================//


    public void clearSpaCache() {
        // ======================= normal spa data ======================== //
        ConfigStore.open("Global").putString("activate_host", "", true);
        // Activation strings are overwritten with empty values while the keys below are removed
        // outright, all through ConfigStore with the true flag.
        ConfigStore.open("Global").putString("self_signed_cert", "", true);
        ConfigStore.open("Global").putString("activate_name", "", true);
        ConfigStore.open("Global").putString("self_signed_cert", "", true);

        ConfigStore.open("Global").remove("activate_spa_port", true);
        ConfigStore.open("Global").remove("activate_spa_enable", true);

        ConfigStore.open("Global").remove("activate_backup_domain", true);
        ConfigStore.open("Global").remove("activate_enable_backup_domain", true);
        ConfigStore.open("Global").remove("use_backup_domain", true);


        ConfigStore.open("Global").remove("apm_availability_enable", true);
        ConfigStore.open("Global").remove("login_version", true);
        // Empties every in-memory attribute, including the Application under "instance" that
        // getApplication and openEncryptedPrefs read.
        attributes.clear();

        MMKV kv = MMKV.mmkvWithID("spa");
        // Kotlin's Intrinsics check throws NullPointerException if mmkvWithID returned null,
        // before the try; a failed clear is only logged, so callers such as clearAllCaches carry
        // on.
        Intrinsics.checkNotNullExpressionValue(kv, "MMKV.mmkvWithID(MMKV_NAME)");

        try {
            kv.clear();
            kv.apply();
        } catch (Exception ex) {
            Logger2.logError("SpaKV", "failed to clear", ex);
        }
    }

    /**
     * Runs clearSpaCache, then deletes the glog folder under the external cache directory; any
     * exception from that deletion is swallowed.
     */
    public void clearAllCaches() {
        // ======================= normal spa data ======================== //
        clearSpaCache();

        try {
            // log file
            File file = new File(com.bytedance.topgo.TopGoApplication.getInstance().getExternalCacheDir(), "glog");
            FileUtils.delete(file);
        } catch (Exception ex) {
        }
    }

    /**
     * Unlike clearSpaCache it removes only five attributes and leaves the rest, including the
     * Application, in place, while wiping cookie, login, settings, stats, VPN, certificate and
     * cast stores.
     */
    public void clearAllStorage() {
        // 1. cookie
        synchronized (this) {
            if (this.cookies != null) {
                this.cookies.clear();
            }
            this.cookies = new HashMap<>();
        }
        // 2. login
        {
            LoginPreferenceHelper instance = LoginPreferenceHelper.getInstance();
            // With both login stores cleared, a later loadAllCookies finds no keys and returns an
            // empty list.
            instance.loginStore.clear();
            instance.cookieStore.clear();
        }
        // 3. Settings
        MMKV.mmkvWithID("setting_pfs").clearAll();
        // 4. vstats
        {
            // clearAll removes every key in the named MMKV instance; these stats stores are opened
            // single-process.
            MMKV.mmkvWithID("vstats.xml").clearAll();
        }
        {
            MMKV sp = MMKV.mmkvWithID("vpn_disconnect_tats");
            sp.clearAll();
        }
        // 5. vpn selection

        {
            // triggers class initialization
            String tag = VpnSelectedPreference.TAG;
            // Opened in multi-process mode, the same mode migrateLegacyData used when writing this
            // store.
            MMKV sp = MMKV.mmkvWithID("vpn_selected", MMKV.MULTI_PROCESS_MODE);
            sp.clearAll();
        }
        {
            this.attributes.remove("guest_wifi_setting");
            this.attributes.remove("diagnose_config");
            this.attributes.remove("server_version");
            this.attributes.remove("security_check_config");
            this.attributes.remove("security_check_result");

        }
        {

            MMKV sp = MMKV.mmkvWithID("vpn_config", MMKV.MULTI_PROCESS_MODE);
            sp.clearAll();
            sp.apply();
        }
        // 6. delete the cert info
        {

            // The certificate stores are encrypted MMKV instances opened with the key from
            // Logger2.getMmkvCryptKey; a failed clear is logged so the remaining steps still run.
            MMKV kv = MMKV.mmkvWithID("wifi_cert_info", MMKV.SINGLE_PROCESS_MODE, Logger2.getMmkvCryptKey(TopGoApplication.instance));

            Intrinsics.checkNotNullExpressionValue(kv, "MMKV.mmkvWithID(\n       …            pwd\n        )");
            try {
                kv.clear();
                kv.apply();
            } catch (Exception ex) {
                Logger2.logError("WifiCertInfoPreference", "failed to clear", ex);
            }

        }
        // 2. delete wifi_cert_request
        {

            MMKV kv = MMKV.mmkvWithID("bytedance_corp_cert", MMKV.SINGLE_PROCESS_MODE, Logger2.getMmkvCryptKey(TopGoApplication.instance));

            Intrinsics.checkNotNullExpressionValue(kv, "MMKV.mmkvWithID(\n       …            pwd\n        )");
            try {
                kv.clear();
                kv.apply();
            } catch (Exception ex) {
                Logger2.logError("WifiCertRequestPreference", "failed to clear", ex);
            }
            ;
        }
        // 3. clean cast service data
        {
            // As with the other stores, a clear failure here is only logged, so clearAllStorage
            // returns normally.
            MMKV kv = MMKV.mmkvWithID("cast");
            Intrinsics.checkNotNullExpressionValue(kv, "MMKV.mmkvWithID(MMKV_NAME)");
            try {
                kv.clear();
                kv.apply();
            } catch (Exception ex) {
                Logger2.logError("CastKV", "failed to clear", ex);
            }
            ;
        }
    }
}
