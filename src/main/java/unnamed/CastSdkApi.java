/*
 * Contract for a casting SDK entry point: binding a context to a key, reading status, sending
 * keyed requests, and setting logging and the server name.
 */
package unnamed;

import com.byted.cast.common.ContextManager;

public interface CastSdkApi {
    void bindContext(ContextManager.CastContext castContext, String key);

    int getStatus();

    String sendRequest(ContextManager.CastContext castContext, String key, String value, CastParams params);

    void setLogEnabled(boolean enabled);

    void setLogLevel(int level);

    void setServerName(String serverName);
}
