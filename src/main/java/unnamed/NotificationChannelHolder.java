package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.bytedance.topgo.TopGoApplication;

/**
 * The channel of the client's own notifications (AppConfig.showNotification: the upgrade
 * download). Its id and name are the package name, like ProjectionService's channel.
 */
public final class NotificationChannelHolder {
    public static final NotificationChannelHolder instance = new NotificationChannelHolder();

    public final NotificationChannel channel;

    private NotificationChannelHolder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = TopGoApplication.getInstance().getPackageName();
            channel = new NotificationChannel(id, id, NotificationManager.IMPORTANCE_LOW);
        } else {
            channel = null;
        }
    }
}
