/*
 * Reads the device's primary locale to build a language-country tag or to cache its country code.
 * It also supplies the fixed network-failure message that RequestTask passes to callbacks.
 * initSystemCountry stores the country in a static field and getSystemCountry reads it back, so
 * the country stays empty until initSystemCountry has run.
 */
package com.norvenex.transport;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class LanguageUtils {
    /**
     * Returned by getSystemLang when the locale has no country or reading it throws.
     */
    private static final String DEFAULT_LANGUAGE = "in";
    private static final String TAG = "LanguageUtils";
    public static final String LANGUAGE_HK = "hk";

    public static final String LANGUAGE_IN = "in";
    public static final String LANGUAGE_MS = "ms";
    public static final String LANGUAGE_TH = "th";
    public static final String LANGUAGE_CH = "cn";
    public static final String LANGUAGE_ZH = "zh";
    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_VI = "vi";

    private static String systemDefaultCountry = "";

    public static Context setLocale(final Context context, final String language) {
        return context;
    }

    public static String getFailedMsg (){
        return "Terrible network, please check your network connection";
    }

    /**
     * Joins language and country with a hyphen, so a locale with language "en" and country "US"
     * gives "en-US". A locale without a country falls back to "in" rather than to its bare
     * language.
     */
    public static String getSystemLang(Context context) {
        String lang = DEFAULT_LANGUAGE;
        try {
            Locale locale;
            // From Android N the configuration holds a LocaleList, so its first, preferred entry
            // is used; older releases expose a single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)){
                lang = locale.getLanguage() + "-" + locale.getCountry();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        Log.e(TAG, "getSystemLang: " + lang);
        return lang;
    }

    /**
     * Returns a new context from createConfigurationContext whose configuration holds only the
     * given language. It also sets that single-entry list as the process default LocaleList.
     */
    private static Context createConfiguration(final Context context, final String language) {
        final Resources resources = context.getResources();
        final Locale locale = new Locale(language);
        final Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        final LocaleList localeList = new LocaleList(locale);
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Changes the JVM default locale and rewrites the existing resources' configuration in place,
     * so it alters the given context instead of returning a new one.
     */
    private static void updateConfiguration(final Context context, final String language) {
        final Resources resources = context.getResources();
        final Locale locale = new Locale(language);
        Locale.setDefault(locale);

        final Configuration configuration = resources.getConfiguration();

        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Caches the country of the primary locale for getSystemCountry; if reading it throws, the
     * previous value, initially empty, is kept.
     */
    public static void initSystemCountry(Context context) {
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            Log.e(TAG, "initSystemCountry, locale: " + locale);
            systemDefaultCountry = locale.getCountry();
            Log.e(TAG, "initSystemCountry: country: " + systemDefaultCountry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSystemCountry() {
        return systemDefaultCountry;
    }
}
