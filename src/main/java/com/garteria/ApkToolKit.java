package com.garteria;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.mirezo.ToolKit;

import java.util.Locale;

/**
 * Facts about the installed app, read from the context given to Bind.
 */
public class ApkToolKit {
    private static Context sContext;

    public static void Bind(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Language of the app's resources as "language-COUNTRY", e.g. "zh-CN" or "en-US"; just the
     * language when no country is set.
     */
    public static String GetApkLanguage() {
        Locale locale = sContext != null ? sContext.getResources().getConfiguration().locale : Locale.getDefault();
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static boolean isCN() {
        return GetApkLanguage().startsWith("zh");
    }

    /**
     * MD5 of the first signing certificate in lowercase hex, or "" when it can't be read.
     */
    public static String GetApkVerifyStringByMD5() {
        if (sContext == null) {
            return "";
        }
        try {
            PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            return ToolKit.Encryption(signatures[0].toByteArray(), "MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
