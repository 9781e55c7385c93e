/*
 * Gives MD5 hex digests and DES ciphers whose output is Base64. md5(String) encodes its input as
 * UTF-8 and delegates to md5(byte[]). Every DES method derives its key from the key string's UTF-8
 * bytes through DESKeySpec. The CBC pair also takes its IV from the first eight of those bytes, so
 * decryptDES only reverses encryptDES when given the same key string.
 */
package com.mi.oa.lib.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Digests and the DES cipher of the data caches.
 */
public class Coder {

    public static String md5(String data) {
        return md5(data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Lower-case hex MD5 of data.
     */
    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff makes each byte non-negative, and %02x pads it to two digits:
                // byte -1 becomes 255 and then "ff", and a 16-byte digest becomes 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one, so callers need no handling for a
            // missing MD5 provider.
            throw new IllegalStateException(e);
        }
    }

    /**
     * DES with a key of at least 8 characters (the first 8 are used); ciphertext in Base64.
     * encryptDES/decryptDES use CBC with the key as IV, encryptDES_ECB uses ECB.
     */
    public static class DES {

        private static SecretKey key(String key) throws Exception {
            // DESKeySpec uses the first 8 bytes and throws InvalidKeyException when there are
            // fewer. Length counts UTF-8 bytes, not characters.
            return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8)));
        }

        private static IvParameterSpec iv(String key) {
            byte[] iv = new byte[8];
            // The IV is the key's first 8 UTF-8 bytes. arraycopy throws IndexOutOfBoundsException
            // if the key encodes to fewer than 8 bytes.
            System.arraycopy(key.getBytes(StandardCharsets.UTF_8), 0, iv, 0, 8);
            return new IvParameterSpec(iv);
        }

        public static String encryptDES(String data, String key) throws Exception {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(key), iv(key));
            // NO_WRAP keeps the Base64 text on one line with no trailing newline.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        }

        public static String decryptDES(String data, String key) throws Exception {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(key), iv(key));
            // Any failure propagates to the caller, including a wrong key or non-Base64 input;
            // encryptDES_ECB, by contrast, catches its exceptions.
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        }

        /**
         * Returns null when the key is unusable.
         */
        public static String encryptDES_ECB(String data, String key) {
            try {
                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                // ECB takes no IV, so the result depends only on data and key.
                cipher.init(Cipher.ENCRYPT_MODE, key(key));
                return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            } catch (Exception e) {
                LogUtil.e("Coder", "DES/ECB failed: " + e);
                return null;
            }
        }
    }
}
