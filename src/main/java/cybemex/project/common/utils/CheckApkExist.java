/*
 * Static helpers that hand a Context and a package name to ShareTools.exitsAppSimple and return
 * its boolean unchanged, adding no checks of their own.
 */
package cybemex.project.common.utils;

import android.content.Context;

public class CheckApkExist {
    private static String facebookPkgName = "com.facebook.katana";

    public static boolean checkApkExist(Context context, String packageName) {
        return
                cn.sytarex.support.ShareTools.exitsAppSimple(context, packageName);
    }

    public static boolean checkFacebookExist(Context context) {
        return checkApkExist(context, "facebook");
    }
}
