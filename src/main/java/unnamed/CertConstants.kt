package unnamed

/** Names in a user-installed CA certificate that mark it as an interception (capture) proxy. */
object CertConstants {
    const val TAG = "CertCheck"

    @JvmField
    val keywords = arrayOf("charles", "fiddler", "mitmproxy", "burp", "proxyman", "whistle", "packet capture", "httpcanary")
}
