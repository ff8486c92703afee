/*
 * Static helpers for this app package: the build channel, version name and code, whether another
 * package is installed, opening the installer on an apk, the MD5 of a file and ending the process.
 * Each package-manager lookup catches NameNotFoundException and returns "", 0 or false instead.
 */
package cn.sytarex.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppUtil {

    /**
     * The channel the apk was built for, from its "UMENG_CHANNEL" meta-data; "" when it has none.
     */
    public static String getApkChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // info.metaData is null when the manifest declares no meta-data; the value is read as
            // an Object, since a numeric value comes back as a number, and toString turns it into
            // text.
            Object channel = metaData == null ? null : metaData.get("UMENG_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A manifest without versionName gives null; "" spares callers the null check.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean hasInstallApp(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; flags 0 asks for nothing extra.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the system installer on the apk; from Android 7 on through this package's
     * "&lt;package&gt;.provider" FileProvider.
     */
    public static void installApk(Context context, String filePath) {
        File apk = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed to start an activity from a context that is not an activity, such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 a file URI handed to another app throws FileUriExposedException, so a
            // content URI is built; the authority must match the one the FileProvider is
            // registered under.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apk);
            // Without this grant the installer can't read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * The lower-case hex MD5 of the file; null when it can't be read.
     */
    public static String getFileMd5(File file) {
        return Encode.digest(file, "MD5");
    }

    /**
     * Ends the app's process.
     */
    public static void exitApp() {
        Process.killProcess(Process.myPid());
        // Stops the VM should the process still be running after killProcess.
        System.exit(0);
    }
}
