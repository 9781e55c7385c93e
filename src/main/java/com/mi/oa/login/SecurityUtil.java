/*
 * Keeps CAS login values encrypted in storage and encrypts data bound for the CAS server.
 * saveCASInfo AES-encrypts a string, Base64-encodes it and merges it into UserAuthService under a
 * type key; getCasLoginInfo reads that entry and reverses the steps. Both build the key from the
 * device's Android ID and use one fixed IV, so both must stay unchanged for stored values to
 * remain readable. encryptByCASPublicKey RSA-encrypts with the embedded public key.
 */
package com.mi.oa.login;

import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Base64;

import com.mi.oa.MainApplication;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.util.RsaUtils;
import com.mi.oa.util.StringUtil;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {

    private static final String CAS_PUB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCW8XIsF4Ss6fpP2dh7xDAalAQd5ofwPf/CPt+ghwCZMM5+CHvUnMHguU9jxTY8Y4trOh0imThZ3FkBhKeKm3NBLh8FoDVW9p4BpMUaeddfqDn7EhWnMaz8cCBiIc13fXsO9glkgDQPn8yX270lCjBmKRzEyqfvgyfNacFyuDPuvwIDAQAB";
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String KEY_ALGORITHM = "AES";

    public static void saveCASInfo(String value, String type) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), generateIvParam());
            byte[] encryptBuffer = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // DEFAULT Base64 output may contain line breaks, and decoding also uses DEFAULT, so
            // the round trip matches.
            byte[] encryptTokenInfo = Base64.encode(encryptBuffer, Base64.DEFAULT);
            String temp = new String(encryptTokenInfo);
            // This replaces any earlier value for the type. If a step fails, the exception is only
            // printed and nothing is stored.
            UserAuthService.getInstance().merge(type, temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCasLoginInfo(String type) {
        String info = UserAuthService.getInstance().getUserAuth().get(type);
        // A missing or empty entry returns null before any cipher work.
        if(StringUtil.isEmpty(info)) return null;
        byte[] buffer = Base64.decode(info, Base64.DEFAULT);
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), generateIvParam());
            byte[] resultBuffer = cipher.doFinal(buffer);
            return new String(resultBuffer, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when decryption fails, for example when the value was written under a different
        // Android ID.
        return null;
    }

    private static Key getKey() {
        ContentResolver contentResolver = MainApplication.getMainApplication().getContentResolver();
        String androidId = Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID);
        StringBuilder aesSeed = new StringBuilder(androidId);
        // setLength(16) cuts a longer ID and pads a shorter one with NUL chars. An ASCII ID
        // therefore gives 16 bytes, an AES-128 key; a 10-char ID becomes the ID plus six zero
        // chars.
        aesSeed.setLength(16);
        return new SecretKeySpec(aesSeed.toString().getBytes(), KEY_ALGORITHM);
    }

    private static IvParameterSpec generateIvParam() {
        // The same IV is used on every call, which is what lets getCasLoginInfo decrypt what
        // saveCASInfo wrote.
        return new IvParameterSpec("mioa111011191120".getBytes());
    }

    public static String encryptByCASPublicKey(String data) {
        try {
            byte[] enBuffer = RsaUtils.encryptByPublicKey(data.getBytes(),
                    RsaUtils.loadPublicKey(CAS_PUB_KEY));
            // NO_WRAP keeps the result on one line for the form field. Any failure yields an empty
            // string instead of an exception.
            return Base64.encodeToString(enBuffer, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
