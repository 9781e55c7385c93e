/*
 * Computes an MD5 hex fingerprint of device identifiers and loads an RSA public key from a PKCS12
 * keystore bundled in the app's assets. getSoftTokenStr builds one string from device values and
 * hashes it through Md5. getPublicKey reports any failure as a null return.
 */
package cn.dalnevel.xiaomi.family.utils;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Enumeration;

public class EncryptUtils {

    /**
     * soft token
     */
    public static String getSoftTokenStr(Context context) {
        // The parts are joined with no separator in a fixed order, so changing the order or any
        // single part changes the resulting token.
        String softtoken = DeviceUtils.getDeviceId(context) +DeviceUtils.getMac(context) + DeviceUtils.getBluetooth() + DeviceUtils.versionCode(context);
        return Md5(softtoken);
    }


    public static RSAPublicKey getPublicKey(Context context) {
        // 从文件中加载密钥仓库
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            String keyPath = "cas-app-pub.dat";/*--- 密钥存放的路径 ---*/
            String keyPassWord = "KEYSTORE_PASSWORD";/* --- 密钥存储器密码 ---*/
            InputStream inputStream = context.getResources().getAssets().open(keyPath);
            // Only a blank or whitespace-only password makes the keystore load with a null
            // password; otherwise its characters are used.
            keyStore.load(inputStream, keyPassWord.trim().equals("") ? null : keyPassWord.toCharArray());
            inputStream.close();
            // 取得密钥仓库的别名
            Enumeration<String> aliasEnumeration = keyStore.aliases();
            String pubKeyAlias = null;
            // Only the first alias is read, so a keystore holding several entries yields just the
            // first certificate.
            if (aliasEnumeration.hasMoreElements()) {
                pubKeyAlias = aliasEnumeration.nextElement();
            }
            Certificate certificate = keyStore.getCertificate(pubKeyAlias);
            // 取得公钥
            return (RSAPublicKey) certificate.getPublicKey();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Any failure ends here with null, including a missing asset, a wrong password or a key
        // that is not RSA.
        return null;
    }

    public static String Md5(String string) {
        // 产生指定算法的摘要
        MessageDigest md;
        StringBuffer buf = null;
        try {
            md = MessageDigest.getInstance("MD5");
            // String.getBytes() uses the platform default charset, so non-ASCII input hashes
            // according to that charset.
            md.update(string.getBytes());
            // 获取产生的摘要
            byte[] bytes = md.digest();
            buf = new StringBuffer("");
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i];
                // Turns the signed byte into the range 0..255, so -1 becomes 255 and prints as
                // "ff".
                if (b < 0) {
                    b += 256;
                }
                // Pads values below 16 with a zero, so 10 prints as "0a" and the 16 digest bytes
                // give 32 hex characters.
                if (b < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(b));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }
}
