package unnamed

/** Wi-Fi SSIDs as WifiConfiguration stores them. */
object SSIDUtils {
    /** Wraps the SSID in double quotes unless it already is quoted. */
    @JvmStatic
    fun convertToQuotedString(ssid: String?): String {
        if (ssid.isNullOrEmpty()) return ""
        return if (ssid.length > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) ssid else "\"" + ssid + "\""
    }
}
