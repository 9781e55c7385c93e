/*
 * Manages the app's language choice, stored in a multi-process preference file named mier_language
 * under two keys. One key holds the user's pick ("auto", "english" or "simplified_chinese"); the
 * other holds the last seen system language, limited to "zh" or "en". changeMierSystemLocale
 * records the system language, and only the host process writes it. getMierCurrentLocale turns the
 * pick into a Locale and falls back to the saved system language for "auto" or unknown values.
 * changeLocale and changeLocaleDefault apply a Locale to a context's resources or to the process
 * defaults.
 */
package com.mi.oa.lib.common.locale;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mi.oa.lib.common.util.ProcessUtils;
import com.mi.oa.lib.common.util.multisp.SPMultiProcessImpl;

import java.util.Locale;

public class LocaleUtils {
    private static final String SP_NAME_MIER_LANGUAGE = "mier_language";
    private static final String SP_KEY_APP_LANGUAGE = "sp.key.app.language";
    private static final String SP_KEY_SYSTEM_LANGUAGE = "sp.key.system.language";

    public static final String LANGUAGE_AUTO = "auto";
    public static final String LANGUAGE_ENGLISH = "english";
    public static final String LANGUAGE_SIMPLIFIED_CHINESE = "simplified_chinese";
    /**
     * Resolves the stored pick through getLocaleByLanguage and applies it only to this context's
     * resources; process defaults are left unchanged.
     */
    public static void changeMierAPPLocale(Context context) {
        String currentLanguage = getCurrentLanguage(context);
        Locale currentLocale = getLocaleByLanguage(context, currentLanguage);
        changeLocale(context, currentLocale);
    }

    /**
     * Any system language other than zh or en becomes English: a French device returns
     * Locale.ENGLISH and saves "en". A zh_TW system returns its own zh_TW locale but is saved as
     * "zh", which getCurrentSystemLocale later maps to Simplified Chinese.
     */
    public static Locale changeMierSystemLocale(Application application) {
        Locale currentLocale = getSystemLocale();
        if (!currentLocale.getLanguage().equals("zh") && !currentLocale.getLanguage().equals("en")) {
            currentLocale = Locale.ENGLISH;
        }
        if (ProcessUtils.isHostProcess(application)) {
            saveCurrentSystemLocale(application, currentLocale.getLanguage());
        }
        return currentLocale;
    }

    public static String getCurrentLanguage(Context context) {
        // Builds a new preference wrapper on each call; an unset key reads as "auto".
        SPMultiProcessImpl pref = new SPMultiProcessImpl(context, SP_NAME_MIER_LANGUAGE);
        return pref.getString(SP_KEY_APP_LANGUAGE, LANGUAGE_AUTO);
    }

    public static void saveCurrentLanguage(Context context, String language) {
        SPMultiProcessImpl pref = new SPMultiProcessImpl(context, SP_NAME_MIER_LANGUAGE);
        // Null or empty input is stored as "auto", so the system-language fallback applies.
        pref.edit().putString(SP_KEY_APP_LANGUAGE, TextUtils.isEmpty(language) ? LANGUAGE_AUTO : language).apply();

    }

    public static void changeLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // On N and later, setLocale is used in place of writing the locale field directly; older
        // versions have only the field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        // Pushes the edited configuration and the current display metrics back into this
        // Resources, so later lookups through it use the new locale.
        resources.updateConfiguration(configuration, displayMetrics);
    }

    public static void changeLocaleDefault(Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later, the default list holds just this one locale.
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
        } else {
            Locale.setDefault(locale);
        }
    }

    /**
     * Unknown values, including "auto", fall through to the saved system language.
     */
    public static Locale getLocaleByLanguage(Context context, String language) {
        if (LANGUAGE_SIMPLIFIED_CHINESE.equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (LANGUAGE_ENGLISH.equals(language)) {
            return Locale.ENGLISH;
        }
        return getCurrentSystemLocale(context);
    }

    public static Locale getMierCurrentLocale(Context context) {
        String currentLanguage = getCurrentLanguage(context);
        Locale currentLocale = getLocaleByLanguage(context, currentLanguage);
        return currentLocale;
    }

    private static void saveCurrentSystemLocale(Context context, String language) {
        SPMultiProcessImpl pref = new SPMultiProcessImpl(context, SP_NAME_MIER_LANGUAGE);
        // Empty input is stored as the language of Locale.SIMPLIFIED_CHINESE, that is "zh".
        pref.edit().putString(SP_KEY_SYSTEM_LANGUAGE, TextUtils.isEmpty(language) ? Locale.SIMPLIFIED_CHINESE.getLanguage() : language).apply();
    }

    private static Locale getCurrentSystemLocale(Context context) {
        SPMultiProcessImpl pref = new SPMultiProcessImpl(context, SP_NAME_MIER_LANGUAGE);
        // An unset key and any value other than "zh" or "en" resolve to Simplified Chinese.
        String language = pref.getString(SP_KEY_SYSTEM_LANGUAGE, Locale.SIMPLIFIED_CHINESE.getLanguage());
        if ("zh".equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if ("en".equals(language)) {
            return Locale.ENGLISH;
        }
        return Locale.SIMPLIFIED_CHINESE;
    }

    public static Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later, uses the first entry of the default locale list.
            return LocaleList.getDefault().get(0);
        } else {
            return Locale.getDefault();
        }
    }
}
