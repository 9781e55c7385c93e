/*
 * Produces one-time codes for the accounts in the account database and stores their display order.
 * generateCode reads one account and fixes the time. It passes the secret, algorithm, digit count
 * and period to computeCode, which decodes the secret with decodeBase32, signs the period counter
 * and cuts the hash down to the requested digits.
 */
package com.bytedance.topgo.otp

import android.content.ContentValues
import com.bytedance.topgo.base.otp.AccountDb
import com.bytedance.topgo.base.otp.OtpSourceException
import com.bytedance.topgo.bean.OTPBean
import com.bytedance.topgo.viewmodel.HomeViewModel
import java.nio.ByteBuffer
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Time-based codes (RFC 6238) of the stored accounts, on the server's clock
 * (local time + HomeViewModel.timeDiff).
 */
class TotpProvider(private val accountDb: AccountDb) : OtpProvider {

    @Throws(OtpSourceException::class)
    override fun generateCode(id: Int): String {
        // The cursor is closed in finally whether the account is found, missing
        // (OtpSourceException) or fails to read.
        val cursor = accountDb.queryAccount(id)
        val account = try {
            if (AccountDb.isCursorEmpty(cursor)) throw OtpSourceException("no OTP account $id")
            cursor.moveToFirst()
            accountDb.readAccount(cursor)
        } finally {
            AccountDb.closeCursor(cursor)
        }
        val now = System.currentTimeMillis() + HomeViewModel.timeDiff
        return computeCode(account.secret, account.algorithm, account.digits.toIntOrNull() ?: 6, account.period, now)
    }

    override fun getAllOtp(): List<OTPBean> {
        val cursor = accountDb.queryAll()
        try {
            val list = ArrayList<OTPBean>()
            while (cursor.moveToNext()) {
                list.add(accountDb.readAccount(cursor))
            }
            return list
        } finally {
            AccountDb.closeCursor(cursor)
        }
    }

    override fun updateOtpOrders(list: List<OTPBean>) {
        list.forEachIndexed { index, bean ->
            val values = ContentValues()
            // The list position becomes the odr value of the row with the bean's id, so ids 7 then
            // 3 get 0 and 1.
            values.put("odr", index)
            accountDb.database.update(AccountDb.TABLE, values, "_id = ?", arrayOf(bean.id.toString()))
        }
    }

    companion object {
        /** The code of a Base32 secret at a time (ms): HMAC over the period counter, truncated. */
        @JvmStatic
        @Throws(OtpSourceException::class)
        fun computeCode(secret: String, algorithm: String?, digits: Int, periodSeconds: Int, timeMillis: Long): String {
            // A null algorithm and any other name, SHA1 included, use HmacSHA1.
            val macName = when (algorithm?.uppercase(Locale.US)) {
                "SHA256" -> "HmacSHA256"
                "SHA512" -> "HmacSHA512"
                "MD5" -> "HmacMD5"
                else -> "HmacSHA1"
            }
            val key = decodeBase32(secret)
            if (key.isEmpty()) throw OtpSourceException("empty OTP secret")
            // Whole seconds are divided by the period, or by 30 when the period is not positive.
            // For example, 59,000 ms with a 30 s period gives counter 1, signed as 8 big-endian
            // bytes.
            val counter = timeMillis / 1000 / (if (periodSeconds > 0) periodSeconds else 30)
            val hash = try {
                val mac = Mac.getInstance(macName)
                mac.init(SecretKeySpec(key, macName))
                mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array())
            } catch (e: Exception) {
                throw OtpSourceException("OTP signing failed", e)
            }
            // The low four bits of the last hash byte choose where 4 bytes are read. The top bit
            // is masked off so the value is never negative.
            val offset = hash[hash.size - 1].toInt() and 0x0f
            val binary = ((hash[offset].toInt() and 0x7f) shl 24) or ((hash[offset + 1].toInt() and 0xff) shl 16) or
                ((hash[offset + 2].toInt() and 0xff) shl 8) or (hash[offset + 3].toInt() and 0xff)
            var modulus = 1
            // Six digits give a modulus of 1,000,000, so 123,456,789 becomes 456789, and 1,000,042
            // is zero-padded to 000042.
            repeat(digits) { modulus *= 10 }
            return String.format(Locale.US, "%0${digits}d", binary % modulus)
        }

        /** RFC 4648 Base32; case, spaces, dashes and padding are ignored. */
        @JvmStatic
        @Throws(OtpSourceException::class)
        fun decodeBase32(secret: String): ByteArray {
            val clean = secret.replace(" ", "").replace("-", "").replace("=", "").uppercase(Locale.US)
            val out = java.io.ByteArrayOutputStream()
            var buffer = 0
            var bits = 0
            for (c in clean) {
                val value = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(c)
                if (value < 0) throw OtpSourceException("invalid Base32 secret")
                // Each character adds 5 bits, and once 8 bits are buffered the top 8 are written.
                // For MY, 12 then 24 give buffer 408 with 10 bits, so 102 is written and 2 bits
                // remain. Bits left over at the end are dropped.
                buffer = (buffer shl 5) or value
                bits += 5
                if (bits >= 8) {
                    out.write((buffer shr (bits - 8)) and 0xff)
                    bits -= 8
                }
            }
            return out.toByteArray()
        }
    }
}
