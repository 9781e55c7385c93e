/*
 * Checks a request signature. It rejects an empty signature or a timestamp more than one minute
 * from the current time, rebuilds the expected value from sorted, URL-encoded parameters and a
 * secret, and compares the two in constant time.
 */
package unnamed

import android.text.TextUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.TimeUnit

object SignUtils {
    @JvmStatic
    fun verifySign(params: Map<String, String>, signature: String, secret: String, timestamp: Long): Boolean {
        if (TextUtils.isEmpty(signature)) {
            return false
        }
        // The window is symmetric: 61000 ms behind or ahead of the clock fails, while exactly
        // 60000 ms passes.
        if (Math.abs(System.currentTimeMillis() - timestamp) > TimeUnit.MINUTES.toMillis(1L)) {
            return false
        }
        val stringBuffer = StringBuffer()
        var i = 0
        val list = ArrayList(params.keys)
        // Sorting the keys makes the canonical string independent of map order; for example {b=2,
        // a=1} gives a=1&b=2.
        Collections.sort(list)
        list.forEach { key ->
            val value = params[key]
            var encodedValue = ""
            // i counts the pairs already appended, so only pairs after the first get a leading
            // ampersand.
            stringBuffer.append(if (i == 0) "" else "&")
            var encodedKey: String
            try {
                encodedKey = URLEncoder.encode(key, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                encodedKey = ""
            }
            stringBuffer.append(encodedKey)
            stringBuffer.append("=")
            try {
                encodedValue = URLEncoder.encode(value, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            stringBuffer.append(encodedValue)
            i++
        }
        // Expected is md5(lowercase md5(canonical) + secret), lowercased. The signature itself is
        // not lowercased, so it must already be lowercase to match.
        val expected = DigestUtils.getStringMd5(DigestUtils.getStringMd5(stringBuffer.toString()).lowercase() + secret).lowercase()
        return MessageDigest.isEqual(signature.toByteArray(Charsets.UTF_8), expected.toByteArray(Charsets.UTF_8))
    }
}
