// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.utils;

import java.util.Locale;

public class XMPassportUtil {
    /**
     * "zh_CN" style: language, underscore, country.
     */
    public static String getISOLocaleString(Locale locale) {
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }
}
