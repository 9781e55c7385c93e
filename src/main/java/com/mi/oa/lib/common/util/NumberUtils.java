package com.mi.oa.lib.common.util;

import java.security.SecureRandom;

/**
 * Number parsing and random digits.
 */
public class NumberUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Returns 0 for a value that is not an int.
     */
    public static int toInt(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String generateRandomNumString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
