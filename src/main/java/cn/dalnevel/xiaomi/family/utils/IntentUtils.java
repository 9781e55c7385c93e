/*
 * Starts other apps from the family pages. It opens the dialer for a number, optionally after a
 * confirm dialog, and starts an installed app's launcher activity by package name. When no target
 * activity is found, the not-installed toast is shown instead.
 */
package cn.dalnevel.xiaomi.family.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.mi.oa.lib.common.util.DialogCallback;

import cn.dalnevel.xiaomi.family.R;

public class IntentUtils {

    /**
     * Opens the dialer with the number filled in.
     */
    public static void dialPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets the dialer start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no activity on the device handles the dial intent.
            Toast.makeText(context, R.string.app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks whether to call name, then dials phone.
     */
    public static void dialogPhoneCall(final Activity activity, String name, final String phone) {
        // The name and number are filled into the sure_to_call message; only onSure dials.
        DialogUtils.showDialog(activity, activity.getString(R.string.sure_to_call, name, phone), new DialogCallback() {
            @Override
            public void onSure() {
                dialPhone(activity, phone);
            }
        });
    }

    /**
     * Starts the launcher activity of the app with this package, or says it is not installed.
     */
    public static void doStartApplicationWithPackageName(Context context, String packageName) {
        // Null when no app with this package offers a launcher activity, which includes an app
        // that is not installed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(context, R.string.app_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
