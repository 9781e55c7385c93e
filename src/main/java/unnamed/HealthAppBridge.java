package unnamed;

import android.content.Context;

/**
 * Fake mode's stand-in for the health app: what it needs to start the simulated app screens.
 */
public class HealthAppBridge {
    public final Context context;

    public HealthAppBridge(Context context) {
        this.context = context;
    }
}
