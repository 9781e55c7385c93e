/*
 * Lazily builds one shared holder of two MMKV stores opened in multi-process mode, so the app's
 * processes share their data; both put methods write only to the login store.
 */
package unnamed;

import com.tencent.mmkv.MMKV;

/** The signed-in user's data (login store) and the session cookies (cookie store). */
public class LoginPreferenceHelper {
    private static volatile LoginPreferenceHelper instance;

    public final MMKV loginStore = MMKV.mmkvWithID("usrlgn", MMKV.MULTI_PROCESS_MODE);
    public final MMKV cookieStore = MMKV.mmkvWithID("usrcookie", MMKV.MULTI_PROCESS_MODE);

    public static LoginPreferenceHelper getInstance() {
        if (instance == null) {
            synchronized (LoginPreferenceHelper.class) {
                // Checked again under the lock, so two threads that both passed the first check
                // still build only one instance.
                if (instance == null) {
                    instance = new LoginPreferenceHelper();
                }
            }
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        loginStore.encode(key, value);
    }

    public void putString(String key, String value) {
        loginStore.encode(key, value);
    }
}
