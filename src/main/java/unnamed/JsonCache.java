package unnamed;

import com.bytedance.topgo.TopGoApplication;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

public class JsonCache {

    public DiskLruCache diskCache;

    /** Opens (or creates) the JSON cache in the folder; without a usable folder there is no cache. */
    public JsonCache(File dir) {
        try {
            diskCache = DiskLruCache.open(dir, 1, 1, 10L * 1024 * 1024);
        } catch (IOException e) {
            Logger2.logError("JsonCacheStore", "error open json cache", e);
        }
    }

    /**
     * Returns null when there is no cache, no entry for the key, or any failure while reading or
     * parsing. Failures are logged, not thrown.
     */
    public <T> T loadJson(String key, Type type) {
        DiskLruCache diskLruCache = this.diskCache;
        Object value = null;
        if (diskLruCache != null) {
            try {
                DiskLruCache.Value snapshot = diskLruCache.get(key);
                if (snapshot != null) {
                    // Entry 0 holds the whole JSON text.
                    value = TopGoApplication.getGson().fromJson(snapshot.getString(0), type);
                }
            } catch (Exception e) {
                Logger2.logError("JsonCacheStore", "error load json cache", e);
            }
        }
        return (T) value;
    }

    /**
     * Does nothing for a null cache or null data. Failures are logged, and any editor already
     * obtained is then aborted.
     */
    public void saveJson(String key, Object data) {
        DiskLruCache diskLruCache = diskCache;
        if (diskLruCache != null && data != null) {
            DiskLruCache.Editor editor = null;
            try {
                editor = diskLruCache.edit(key);
                editor.set(0, TopGoApplication.getGson().toJson(data));
                editor.commit();
            } catch (Exception e) {
                Logger2.logError("JsonCacheStore", "error json cache", e);
                if (editor != null) {
                    try {
                        editor.abort();
                    } catch (IOException e2) {
                        Logger2.logError("JsonCacheStore", "error json cache", e);
                    }
                }
            }
        }
    }


    /** Drops the entry under key (no-op without a cache or entry). */
    public void remove(String key) {
        DiskLruCache diskLruCache = diskCache;
        if (diskLruCache == null) {
            return;
        }
        try {
            diskLruCache.remove(key);
        } catch (Exception e) {
            Logger2.logError("JsonCache", "remove " + key + " failed", e);
        }
    }
}
