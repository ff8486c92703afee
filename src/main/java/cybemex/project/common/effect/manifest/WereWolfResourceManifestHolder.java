/*
 * Creates the disk cache named WereWolfResource and the background manifest holder that uses it.
 * The manifest and its version are stored under hashed forms of fixed labels.
 */
package cybemex.project.common.effect.manifest;

import android.content.Context;

import com.mirezo.ToolKit;

public class WereWolfResourceManifestHolder {

    private static final String WEREWOLF_BACKGROUND_MANIFEST = ToolKit.GetHashKey("WEREWOLF_BACKGROUND_MANIFEST");
    private static final String WEREWOLF_BACKGROUND_MANIFEST_VERSION = ToolKit.GetHashKey("WEREWOLF_BACKGROUND_MANIFEST_VERSION");

    private Context mContext;
    private ManifestManagerHelper mHelper;
    private WereWolfBackGroundManifestHolder mBackGroundManifestHolder;

    public WereWolfResourceManifestHolder(Context context, ManifestManagerHelper helper) {
        mContext = context;
        mHelper = helper;
        // The cache is created before the holder is built, and the same name, WereWolfResource, is
        // passed to both.
        mHelper.createDiskLruCache(mContext, "WereWolfResource");
        mBackGroundManifestHolder = new WereWolfBackGroundManifestHolder(mHelper, WEREWOLF_BACKGROUND_MANIFEST,
                WEREWOLF_BACKGROUND_MANIFEST_VERSION, "WereWolfResource");
    }

    public WereWolfBackGroundManifestHolder getWereWolfBackGroundResourceManager() {
        return mBackGroundManifestHolder;
    }
}
