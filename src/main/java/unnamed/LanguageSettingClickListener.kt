/*
 * Opens the system language settings from the settings fragment.
 */
package unnamed

import android.content.Intent
import android.provider.Settings
import android.view.View
import com.bytedance.topgo.fragment.SettingFragment

class LanguageSettingClickListener constructor(private val fragment: SettingFragment) : View.OnClickListener
{

    override fun onClick(v: View?) {
        // Any exception from startActivity, for example when no activity handles the intent, is
        // logged under the SettingFragment tag instead of being rethrown.
        try {
            fragment.startActivity(Intent(Settings.ACTION_LOCALE_SETTINGS))
        } catch (e: Exception) {
            Logger2.logError("SettingFragment", "[-] failed to jump to setting language page", e)
        }
    }

}
