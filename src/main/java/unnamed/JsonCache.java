package unnamed;

import com.bytedance.topgo.TopGoApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class JsonCache {

    public DiskLruCache diskCache;

    /**
     * Returns null when there is no cache, no entry for the key, or any failure while reading or
     * parsing. Failures are logged, not thrown.
     */
    public <T> T loadJson(String str, Type type) {
        DiskLruCache diskLruCache = this.diskCache;
        Object obj = null;
        if (diskLruCache != null) {
            try {
                DiskLruCache.d snapshot = diskLruCache.u(str);
                if (snapshot != null) {
                    Source source = snapshot.g[0];
                    Buffer buffer = new Buffer();
                    // Entry 0 is read into memory 4096 bytes per call until -1 marks the end, so
                    // parsing starts only on the complete text.
                    long read = source.read(buffer, 4096);
                    while (read != -1) {
                        read = source.read(buffer, 4096);
                    }
                    Buffer.a inputStream = new Buffer.a(buffer);
                    Object result = TopGoApplication.getGson().d(TypeToken.get(type)).a(TopGoApplication.getGson().f(new InputStreamReader(inputStream)));
                    source.close();
                    snapshot.close();
                    obj = result;
                }
            } catch (Exception e) {
                AppUtils.logError("JsonCacheStore", "error load json cache", e);
            }
        }
        return (T) obj;
    }

    /**
     * Does nothing for a null cache or null data. Failures are logged, and any editor already
     * obtained is then passed to a().
     */
    public void saveJson(String str, Object data) {
        DiskLruCache diskLruCache = diskCache;
        if (diskLruCache != null && data != null) {
            DiskLruCache.b editor = null;
            try {
                editor = diskLruCache.o(str, -1);
                Sink sink = editor.d(0);
                byte[] bytes = TopGoApplication.getGson().h(data).getBytes();
                Buffer buffer = new Buffer();
                buffer.W(bytes);
                sink.write(buffer, bytes.length);

                sink.flush();
                sink.close();
                editor.b();
            } catch (Exception e) {
                AppUtils.logError("JsonCacheStore", "error json cache", e);
                if (editor != null) {
                    try {
                        editor.a();
                    } catch (IOException e2) {
                        AppUtils.logError("JsonCacheStore", "error json cache", e);
                    }
                }
            }
        }
    }

}
