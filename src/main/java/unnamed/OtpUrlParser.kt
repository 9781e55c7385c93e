package unnamed

import android.net.Uri

/** Reads the label of an otpauth URL: otpauth://totp/Issuer:name?secret=...&issuer=Issuer. */
object OtpUrlParser {
    private fun label(url: String): String {
        val path = Uri.parse(url).path ?: return ""
        return Uri.decode(path.removePrefix("/"))
    }

    /** The account name: the label after "Issuer:", or the whole label. */
    @JvmStatic
    fun getName(url: String): String {
        val label = label(url)
        val colon = label.indexOf(':')
        return (if (colon >= 0) label.substring(colon + 1) else label).trim()
    }

    /** The issuer parameter, else the label's prefix before ':', else null. */
    @JvmStatic
    fun getIssuer(url: String): String? {
        val issuer = Uri.parse(url).getQueryParameter("issuer")
        if (!issuer.isNullOrEmpty()) return issuer
        val label = label(url)
        val colon = label.indexOf(':')
        return if (colon > 0) label.substring(0, colon) else null
    }
}
