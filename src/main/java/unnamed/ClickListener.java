/*
 * One click listener shared by three login-screen actions, chosen by kind: 0 asks for confirmation
 * before changing the corp, 1 opens the system language settings, and 2 opens SpaKnockActivity.
 * For every kind the target is cast to LoginV2Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.topgo.activity.SpaKnockActivity;
import com.bytedance.topgo.loginv2.activity.LoginV2Activity;
import com.mi.oa.R;

public final class ClickListener implements View.OnClickListener {
  public final Object target; public final int kind;
  public ClickListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }
  @Override public final void onClick(View view) {
    switch(kind) {
      case 0: {
        LoginV2Activity activity = (LoginV2Activity) target;
        // Reads the stored activation name, or an empty string if none is stored. A non-empty name
        // is wrapped in double quotes before it is formatted into the message, so ABC becomes
        // "ABC", while an empty name is passed through unchanged.
        String corpName = ConfigStore.open("Global").prefs.getString("activate_name", "");
        Logger2.showConfirmDialog(activity,
            activity.getString(R.string.login_change_corp_dialog_msg,
                !TextUtils.isEmpty(corpName) ? "\"" + corpName + "\"" : corpName), null,
            activity.getString(R.string.login_change_corp_dialog_confirm), false,
            new ChangeCorpConfirmListener(activity));
        break;
      }
      case 1: {
        Activity activity = (LoginV2Activity) target;
        try {
          // Starting the settings intent can throw if no activity handles it; the failure is
          // logged and the click otherwise does nothing.
          activity.startActivity(new Intent("android.settings.LOCALE_SETTINGS"));
        } catch (Exception e) {
          Logger2.logError("RpigerManager", "[-] failed to jump to setting language page", e);
        }
        break;
      }
      case 2: {
        Context context = (LoginV2Activity) target;
        Intent intent = new Intent(context, SpaKnockActivity.class);
        // Marks the login page as the origin for the started activity.
        intent.putExtra("from_page", "page_login");
        context.startActivity(intent);
        break;
      }
      default:throw null;
    }
  }
}
