package com.mi.oa.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a Xiaomi account user id into the two opaque ids the app sends instead of it (cookies and
 * plugin extras cUserId and mUserId): stable for one user, different for the two kinds, and not
 * the plain id.
 */
public class UserEncryptionUtil {

    public static String getEncryptCUserId(String userId) {
        return digest("c:" + userId);
    }

    public static String getEncryptMUserId(String userId) {
        return digest("m:" + userId);
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
