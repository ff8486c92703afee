/*
 * Checks whether particular sharing apps are installed on the device. Two static lookup tables,
 * filled once in the class initializer, map identifiers to package names: packageNames is keyed by
 * the SHARE_* strings, and simpleMap by the short names. Each check resolves its identifier
 * through one table, then asks PackageManager for that package's ApplicationInfo, and treats any
 * exception as not installed.
 */
package cn.sytarex.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;

public class ShareTools {

    /**
     * Short names used as simpleMap keys. Callers should pass these constants, because lookups
     * match their exact string values.
     */
    public static final String FACEBOOK = "facebook";
    public static final String QQ = "qq";
    public static final String WEIXIN = "wexin";
    public static final String LINE = "line";
    public static final String WHATSAPP = "whatsapp";

    /**
     * Package names of the target apps, used as the values in both maps.
     */
    public static final String PACKAGENAME_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGENAME_QQ = "com.tencent.mobileqq";
    public static final String PACKAGENAME_WEIXIN = "com.tencent.mm";
    public static final String PACKAGENAME_WEIBO = "com.sina.weibo";
    public static final String PACKAGENAME_MMS = "com.android.mms";
    public static final String PACKAGENAME_LINE = "jp.naver.line.android";
    public static final String PACKAGENAME_WHATSAPP = "com.whatsapp";
    public static final String PACKAGENAME_INSTAGRAM = "com.instagram.android";
    public static final String PACKAGENAME_MESSENGER = "com.facebook.orca";

    /**
     * Identifiers accepted by existsApp. Twitter, Google Plus and Talk have no packageNames entry,
     * so they always report false. SHARE_OTHERS is answered without any lookup.
     */
    public static final String SHARE_FACEBOOK = "share_through_facebook";
    public static final String SHARE_QQ = "share_through_qq";
    public static final String SHARE_WEIXIN = "share_through_weixin";
    public static final String SHARE_WEIBO = "share_through_weibo";
    public static final String SHARE_MMS = "share_through_mms";
    public static final String SHARE_LINE = "share_through_line";
    public static final String SHARE_WHATSAPP = "share_through_whatsapp";
    public static final String SHARE_TWITTER = "share_through_twitter";
    public static final String SHARE_INSTAGRAM = "share_through_instagram";
    public static final String SHARE_GOOGLEPLUS = "share_through_googleplus";
    public static final String SHARE_MESSENGER = "share_through_messenger";
    public static final String SHARE_TALK = "share_through_talk";
    public static final String SHARE_OTHERS = "share_through_others";

    /**
     * Both tables are public, non-final in content and filled only in the static block below.
     * Entries put in at runtime elsewhere would change what the checks return.
     */
    public static final HashMap<String, String> simpleMap = new HashMap<String, String>();
    public static final HashMap<String, String> packageNames = new HashMap<String, String>();
    static{
        packageNames.put(SHARE_QQ, PACKAGENAME_QQ);
        packageNames.put(SHARE_WEIXIN, PACKAGENAME_WEIXIN);
        packageNames.put(SHARE_WEIBO, PACKAGENAME_WEIBO);
        packageNames.put(SHARE_MMS, PACKAGENAME_MMS);
        packageNames.put(SHARE_FACEBOOK, PACKAGENAME_FACEBOOK);
        packageNames.put(SHARE_LINE, PACKAGENAME_LINE);
        packageNames.put(SHARE_WHATSAPP,PACKAGENAME_WHATSAPP);
        packageNames.put(SHARE_INSTAGRAM, PACKAGENAME_INSTAGRAM);
        packageNames.put(SHARE_MESSENGER, PACKAGENAME_MESSENGER);

        simpleMap.put(QQ, PACKAGENAME_QQ);
        simpleMap.put(WEIXIN, PACKAGENAME_WEIXIN);
        simpleMap.put(LINE, PACKAGENAME_LINE);
        simpleMap.put(FACEBOOK, PACKAGENAME_FACEBOOK);
        simpleMap.put(WHATSAPP, PACKAGENAME_WHATSAPP);
    }

    public static boolean existsApp(Context ctx, String pckge) {
        // SHARE_OTHERS needs no specific app, so it is reported as available without querying
        // PackageManager.
        if (TextUtils.equals(pckge, SHARE_OTHERS)) {
            return true;
        }

        // An unmapped identifier, including null, yields null here and so returns false.
        String packageName = packageNames.get(pckge);
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // getApplicationInfo throws NameNotFoundException for an absent package.
        // GET_UNINSTALLED_PACKAGES also lets it match packages uninstalled with their data kept.
        try {
            ctx.getPackageManager()
                    .getApplicationInfo(
                            packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same check keyed by short names. For example, "qq" resolves to com.tencent.mobileqq, and any
     * name outside the five simpleMap keys returns false.
     */
    public static boolean exitsAppSimple(Context context, String appName) {
        String packageNames = simpleMap.get(appName);
        if (TextUtils.isEmpty(packageNames)) {
            return false;
        }
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageNames,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
