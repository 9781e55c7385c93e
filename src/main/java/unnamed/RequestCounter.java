/*
 * Static holder for two caches and a pending-request count; decrementCounter lowers the count,
 * never below zero, and returns 0 whatever the type argument.
 */
package unnamed;

import androidx.annotation.RestrictTo;

@RestrictTo(value = RestrictTo.Scope.LIBRARY)
public class RequestCounter {
    public static volatile DeviceCache primaryCache;
    public static volatile CardCache secondaryCache;
    public static int pending = 0;

    public static float decrementCounter(String type) {
        if (pending > 0) {
            --pending;
        }
        return 0.0f;
    }
}
