package unnamed

import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date

/** The upgrade prompt's record ("upgrade.xml"): the day and the version last prompted. */
object UpgradePreference {
    var isPromptedToday = false

    fun savePromptRecord(version: String?) {
        MMKV.mmkvWithID("upgrade.xml").edit()
            .putString("date", SimpleDateFormat("yyyyMMdd").format(Date()))
            .putString("version", version)
            .apply()
        isPromptedToday = true
    }
}
