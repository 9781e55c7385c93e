package unnamed

import java.io.File
import java.security.MessageDigest

/** MD5 helpers: cache keys, password digests and APK checks. */
object DigestUtils {
    /** MD5 of the text's UTF-8 bytes. */
    @JvmStatic
    fun md5(text: String): ByteArray = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))

    /** MD5 of the text as upper-case hex. */
    @JvmStatic
    fun getStringMd5(text: String): String = toHex(md5(text))

    /** MD5 of a file as lower-case hex, or null when it cannot be read. */
    @JvmStatic
    fun fileMd5(path: String?): String? {
        if (path == null) return null
        return try {
            val digest = MessageDigest.getInstance("MD5")
            File(path).inputStream().use { input ->
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read != -1) {
                    digest.update(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
            toHex(digest.digest()).lowercase()
        } catch (e: Exception) {
            Logger2.logError("DigestUtils", "fileMd5 failed", e)
            null
        }
    }

    private fun toHex(bytes: ByteArray): String = bytes.joinToString("") { String.format("%02X", it) }
}
