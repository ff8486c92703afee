/*
 * Looks up app resources by name. Drawable and mipmap ids come from getIdentifier in the app's own
 * package, with 0 meaning not found. Asset streams and paths are built from a folder plus the name
 * and a fixed extension: gif/emotion with .gif, svga with .svga and vap with .mp4. The stream
 * methods return null for an empty name or any failure, and the exist checks open a stream only to
 * close it again.
 */
package cybemex.project.common.effect;

import android.content.Context;
import android.text.TextUtils;

import com.garteria.Environment;
import com.garteria.PLog;

import java.io.IOException;
import java.io.InputStream;

import cybemex.project.MainApplication;

/**
 * 获取apk内部资源
 */

public class ApkResourceManager {

    public static final String TAG = "ApkResourceManager";

    public static int GetApkMipMapResource(String name) {
        return GetApkMipMapResource(Environment.GetAppContext(), name);
    }

    private static int GetApkDrawableResource(String name) {
        return GetApkDrawableResource(Environment.GetAppContext(), name);
    }

    /**
     * getIdentifier returns 0 when nothing matches, and this method also returns 0 for an empty
     * name or an exception, so callers can treat 0 as absent.
     */
    private static int GetApkDrawableResource(Context context, String name) {
        try {
            if (TextUtils.isEmpty(name)) return 0;
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static int GetApkMipMapResource(Context context, String name) {
        try {
            if (TextUtils.isEmpty(name)) return 0;
            return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        } catch (Exception e) {
            PLog.e(TAG, "Resource get failed: " + name);
            return 0;
        }
    }

    /**
     * The drawable lookup wins when a name exists in both folders; the mipmap lookup is tried only
     * when the drawable lookup returns 0, and 0 comes back if neither matches.
     */
    public static int GetApkResourceFromMipMapAndDrawable(String name) {
        int white = 0;

        //先从drawable拿 再从mipmap拿
        white = GetApkDrawableResource(name);
        if (white != 0) {
            return white;
        }
        white = GetApkMipMapResource(name);
        if (white != 0) {
            return white;
        }

        return 0;
    }

    /**
     * The caller owns the returned stream and must close it; for example, "smile" opens
     * gif/emotion/smile.gif from the assets.
     */
    public static InputStream GetApkAssetEmotionInputStream(String name) {
        try {
            if (TextUtils.isEmpty(name)) return null;

            return MainApplication.getInstance().getBaseContext().getAssets().open("gif/emotion/" + name + ".gif");
        } catch (Exception e) {
            PLog.e(TAG, "Resource get failed: " + name);
            return null;
        }
    }

    public static InputStream GetApkAssetSvgaResource(String name) {
        try {
            if (TextUtils.isEmpty(name)) return null;

            return MainApplication.getInstance().getBaseContext().getAssets().open("svga/" + name + ".svga");
        } catch (Exception e) {
            PLog.e(TAG, "Resource get failed: " + name);
            return null;
        }
    }

    /**
     * Existence is tested by actually opening the asset; a close failure is only printed, and the
     * method still returns true.
     */
    public static boolean ApkAssetSvgaInputStreamExist(String key) {
        InputStream inputStream = GetApkAssetSvgaResource(key);
        if (inputStream == null) {
            return false;
        } else {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    //-------vap-------------
    public static String GetApkAssetVapPath(String name) {
        try {
            if (TextUtils.isEmpty(name)) return null;

            return "vap/" + name + ".mp4";
        } catch (Exception e) {
            PLog.e(TAG, "Resource get failed: " + name);
            return null;
        }
    }

    public static InputStream GetApkAssetVapResource(String name) {
        try {
            if (TextUtils.isEmpty(name)) return null;

            return MainApplication.getInstance().getBaseContext().getAssets().open("vap/" + name + ".mp4");
        } catch (Exception e) {
            PLog.e(TAG, "Resource get failed: " + name);
            return null;
        }
    }

    /**
     * This mirrors the svga check against the same vap/name.mp4 asset that GetApkAssetVapPath
     * names.
     */
    public static boolean ApkAssetVapInputStreamExist(String key) {
        InputStream inputStream = GetApkAssetVapResource(key);
        if (inputStream == null) {
            return false;
        } else {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

}
