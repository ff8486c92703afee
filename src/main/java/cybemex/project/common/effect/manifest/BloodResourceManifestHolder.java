/*
 * Sets up the blood-game resource cache. The constructor creates the helper's disk LRU cache named
 * "BloodResource" and builds the one background holder on it, keyed by hashes of fixed names.
 * getBloodBackGroundResourceManager hands that holder out.
 */
package cybemex.project.common.effect.manifest;

import android.content.Context;

import com.mirezo.ToolKit;

public class BloodResourceManifestHolder {

    private static final String BLOOD_BACKGROUND_MANIFEST = ToolKit.GetHashKey("BLOOD_BACKGROUND_MANIFEST");
    private static final String BLOOD_BACKGROUND_MANIFEST_VERSION = ToolKit.GetHashKey("BLOOD_BACKGROUND_MANIFEST_VERSION");

    private Context mContext;

    private ManifestManagerHelper mHelper;

    private BloodBackGroundManifestHolder mBackGroundManifestHolder;

    public BloodResourceManifestHolder(Context context, ManifestManagerHelper helper) {
        this.mContext = context;
        this.mHelper = helper;
        // The disk cache is created before the holder, which uses the same disk name, is built.
        this.mHelper.createDiskLruCache(context, "BloodResource");
        mBackGroundManifestHolder = new BloodBackGroundManifestHolder(mHelper, BLOOD_BACKGROUND_MANIFEST, BLOOD_BACKGROUND_MANIFEST_VERSION, "BloodResource");
    }

    public BloodBackGroundManifestHolder getBloodBackGroundResourceManager() {
        return mBackGroundManifestHolder;
    }

}
