package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/** "Change company" confirmed on the login page: every cached preference is wiped and the app restarts. */
public final class ChangeCorpConfirmListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public ChangeCorpConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CacheManager.getInstance().clearAllCaches();
        AppConfig.restartApp(true);
    }
}
