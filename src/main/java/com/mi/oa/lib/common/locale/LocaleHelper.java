/*
 * Provides locale helpers for the app: language codes taken from LocaleUtils' stored choice, a
 * small country and language table with a switch that saves the pick, and fixed number and date
 * formatting. The language getters read the current choice on every call and do not cache it. The
 * static APP_LOCALE and APP_LANG hold the selected table row. switchLocale writes them and saves
 * both to preferences, while detectLocale and setLocale read them and apply them to the process
 * default locale and the base resources.
 */
package com.mi.oa.lib.common.locale;

import android.content.res.Configuration;
import android.webkit.CookieManager;

import com.mi.oa.lib.common.BaseApplication;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.Utils;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LocaleHelper {
    public static final String TAG = LocaleHelper.class.getSimpleName();
    private static final String DEFAULT_LOCALE = "cn";
    private static final String DEFAULT_LANG = "zh";
    private static final int BEYOND_CHINA = 0;
    private static final int COUNTRY_INDEX = 0;
    private static final int LANG_INDEX = 1;
    /**
     * Each row is {country code, language code, display name}; COUNTRY_INDEX and LANG_INDEX pick
     * the first two columns, and switchLocale's index picks the row.
     */
    public static final String[][] COUNTRIES_MAP = {
            {"cn", "zh", "中国"},
    };
    /**
     * Both start as null and are set only by detectLocale or switchLocale; getLocaleLang needs
     * APP_LOCALE to be set before it is called.
     */
    private static String APP_LOCALE;
    private static String APP_LANG;

    /**
     * Returns "en" only when the stored choice resolves to English; every other locale gives "zh",
     * including an auto choice that falls back to the saved Chinese system language.
     */
    public static String getAppLang() {
        if ("en".equals(LocaleUtils.getMierCurrentLocale(BaseApplication.getContext()).getLanguage())) {
            return "en";
        }
        return "zh";
    }

    /**
     * Uses the same test as getAppLang, but the non-English value is the script-qualified tag
     * "zh-Hans".
     */
    public static String getAppLanguage() {
        if ("en".equals(LocaleUtils.getMierCurrentLocale(BaseApplication.getContext()).getLanguage())) {
            return "en";
        }
        return "zh-Hans";
    }

    public static boolean isEnglishLanguage() {
        return "en".equals(LocaleUtils.getMierCurrentLocale(BaseApplication.getContext()).getLanguage());
    }

    private static void detectLocale() {
        String countryLocale = null;
        //MIUI: miui.os.Build.getRegion();
        try {
            // Reflection lets this run on devices without the miui.os.Build class: the lookup
            // throws there, the exception is caught and logged, and countryLocale stays null, so
            // the configuration's country is used.
            Class<?> classType = Class.forName("miui.os.Build");
            Method method = classType.getMethod("getRegion");
            countryLocale = (String) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (countryLocale == null) {
            Configuration conf = BaseApplication.getContext().getResources().getConfiguration();
            countryLocale = conf.locale.getCountry();
        }

        LogUtil.d(TAG, " current country is :" + countryLocale);

        // if the current locale is not in china main land,
        // then select the index beyond china
        if (!DEFAULT_LOCALE.equalsIgnoreCase(countryLocale)) {
            // Reached for every country other than "cn", in any case; for "CN" both fields keep
            // their previous values, which may still be null.
            APP_LOCALE = COUNTRIES_MAP[BEYOND_CHINA][COUNTRY_INDEX];
            APP_LANG = COUNTRIES_MAP[BEYOND_CHINA][LANG_INDEX];
        }

    }

    /**
     * APP_LANG and APP_LOCALE must be set beforehand, because Locale's constructor rejects null.
     * Changes both the JVM default locale and the base context's resources, so later resource
     * lookups through that context use the new language.
     */
    private static void setLocale() {
        // Create a locale object from current app languageCode.
        Locale aLocale = new Locale(APP_LANG, APP_LOCALE);
        // Get the current locale configurations.
        Configuration configuration = BaseApplication.getContext().getBaseContext().getResources().getConfiguration();

        Locale.setDefault(aLocale);
        configuration.locale = aLocale;
        LogUtil.d(TAG, " set locale to :" + aLocale.toString());

        // Apply the configuration changes by explicitly updating the resources configuration.
        BaseApplication.getContext().getBaseContext().getResources().updateConfiguration(
                configuration, BaseApplication.getContext().getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Returns false with no side effects when index is past the table or names the row already in
     * use. Otherwise it clears WebView cookies, records the row, saves it under locale_pref_locale
     * and locale_pref_lang, and returns true. It does not apply the locale to resources itself.
     */
    public static boolean switchLocale(int index) {
        if (index >= COUNTRIES_MAP.length) {
            return false;
        }

        if (COUNTRIES_MAP[index][COUNTRY_INDEX].equals(APP_LOCALE)
                && COUNTRIES_MAP[index][LANG_INDEX].equals(APP_LANG)) {
            return false;
        }

        //remove all cookies, on locale change
        CookieManager.getInstance().removeAllCookie();

        APP_LOCALE = COUNTRIES_MAP[index][COUNTRY_INDEX];
        APP_LANG = COUNTRIES_MAP[index][LANG_INDEX];
        Utils.Preference.setStringPref(BaseApplication.getContext(), "locale_pref_locale", APP_LOCALE);
        Utils.Preference.setStringPref(BaseApplication.getContext(), "locale_pref_lang", APP_LANG);

        return true;
    }

    public static TimeZone getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz;
    }

    /**
     * Joins the language with the upper-cased country, so "zh" and "cn" give "zh_CN".
     */
    public static String getLocaleLang() {
        return APP_LANG + "_" + APP_LOCALE.toUpperCase();
    }

    public static String getCurrencySymbol() {
        return "";
    }

    public static String getCurrencyFormat(String amount) {
        // The pattern always shows two decimals and groups thousands, but has no integer zero:
        // "1234.5" gives "1,234.50" and "0.5" gives ".50". Separators follow the default locale,
        // and non-numeric input makes Double.parseDouble throw NumberFormatException.
        DecimalFormat format = new DecimalFormat("#,###.00");
        double dNum = Double.parseDouble(amount);
        String formattedNum = format.format(dNum);
        return formattedNum;
    }

    public static String getDateFormat() {
        return "yyyy-MM-dd HH:mm";
    }

    public static String getDateTime(Long dateTimeInMillis) {
        // Creates a new formatter on each call, using the default time zone and minute precision
        // with seconds dropped; a null argument fails when it is unboxed.
        SimpleDateFormat sdf = new SimpleDateFormat(getDateFormat());
        Date date = new Date(dateTimeInMillis);
        String dateTime = sdf.format(date);
        return dateTime;
    }

    public static boolean isIndia() {
        // Case-insensitive test of the stored country code against "in".
        return "in".equalsIgnoreCase(APP_LOCALE);
    }

    public static void setLocale(String locale){}

    public static void initLocale(){}
}
