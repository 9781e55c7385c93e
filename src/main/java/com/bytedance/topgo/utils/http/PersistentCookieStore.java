/*
 * Turns a cookie into a string for storage and back. encodeCookie Java-serializes a
 * SerializableOkHttpCookies wrapper into hex. decodeCookie turns that hex back into bytes,
 * deserializes the wrapper, and returns the okhttp Cookie it holds.
 */
package com.bytedance.topgo.utils.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import okhttp3.Cookie;

import unnamed.Base64Encoder;
import unnamed.Logger2;

public class PersistentCookieStore {

    private static String logTag = "PersistentCookieStore";
    /**
     * 根据十六进制字符串恢复cookie
     */
    public static Cookie decodeCookie(String cookieString) {
        // Any failure, such as null input, a corrupt stream or another class in it, yields null
        // instead of an exception.
        Cookie cookie = null;
        try {
            // Each byte takes two characters, so an odd trailing character is ignored.
            byte[] bytes = new byte[cookieString.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                int index = i * 2;
                // Only upper-case digits are recognized; a lower-case one gives -1 and a wrong
                // byte. Example: "4A" gives m=4 and n=10, so the byte is 0x4A.
                int m = "0123456789ABCDEF".indexOf(cookieString.charAt(index));
                int n = "0123456789ABCDEF".indexOf(cookieString.charAt(index + 1));
                bytes[i] = (byte) (m << 4 | n);
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            SerializableOkHttpCookies serializableOkHttpCookies = (SerializableOkHttpCookies) ois.readObject();
            cookie = serializableOkHttpCookies.getCookies();
        } catch (Exception ignore) {
        }
        return cookie;
    }


    /**
     * 将cookie序列化成字符串
     */
    public static String encodeCookie(SerializableOkHttpCookies cookie) {
        // Returns null for a null cookie or when writing fails. Otherwise it returns the serialized
        // object as upper-case hex (Base64Encoder writes hex), the form decodeCookie reads.
        if (cookie == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (IOException e) {
            Logger2.logError(logTag, "[-] IOException in encodeCookie", e);
            return null;
        }

        return Base64Encoder.encode(os.toByteArray());
    }


}
