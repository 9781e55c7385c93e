// Stand-in for the Xiaomi push SDK's LoggerInterface: not served by any registry.
package com.xiaomi.channel.commonutils.logger;

/**
 * A log sink for the push client.
 */
public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
