/*
 * Abstract base for asking for runtime permissions and showing a rationale dialog on behalf of a
 * target such as an activity; create picks the subclass that fits the platform level and the
 * activity type.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatActivity;

public abstract class PermissionRequester<T> {
    public T target;

    public PermissionRequester(@NonNull T target) {
        this.target = target;
    }

    @NonNull
    public static PermissionRequester<? extends Activity> create(Activity activity) {
        // Below API 23 (Android M) the legacy requester is used whatever the activity type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LegacyPermissionRequester<>(activity);
        } else if (activity instanceof AppCompatActivity) {
            return new AppCompatPermissionRequester((AppCompatActivity) activity);
        } else {
            return new ActivityPermissionRequester(activity);
        }
    }

    public abstract void requestPermissions(int requestCode, @NonNull String... permissions);

    public abstract boolean hasPermission(@NonNull String permission);

    public abstract void showRationaleDialog(@NonNull String title, @NonNull String content,
                                             @NonNull String settingsText, @StyleRes int settingsTheme,
                                             int requestCode, @NonNull String... permissionsToRequest);

    public abstract Context getContext();
}
