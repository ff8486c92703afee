/*
 * Keeps the bless-card effect manifest. It parses stored JSON into a BlessCardManifest, saves new
 * manifests with their rev as the version, checks that each theme's files are present and fetches
 * the ones that are missing. verifyManifest and downloadManifestResource walk the same themes
 * list. Both skip any type already recorded as successful for the current rev, so a theme that
 * passed once is not rechecked or downloaded again until rev changes. The type lookups read the
 * in-memory manifest from getManifestData.
 */
package cybemex.project.common.effect.manifest;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.mirezo.ToolKit;

import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.blesscard.BlessCardItem;
import cybemex.project.common.effect.blesscard.BlessCardManifest;
import cybemex.project.common.tool.GsonTurnToolKit;

public class BlessCardManifestHolder extends EffectsManifestHolder<BlessCardManifest> {

    private static final String TAG = "BlessCardManifestHolder";

    public BlessCardManifestHolder(ManifestManagerHelper helper, String manifestKey, String keyVersion, String diskName) {
        super(helper, manifestKey, keyVersion, diskName);
    }

    @Override
    protected BlessCardManifest transformData(String data) {
        // An empty or null string yields null without a parse attempt, so a missing cache entry
        // reads as no manifest.
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return GsonTurnToolKit.turn(data, BlessCardManifest.class);
        }
    }
    
    @Override
    protected void deleteAll() {
    }

    @Override
    public void saveManifest(BlessCardManifest blessCardManifest) {
        try {
            // The JSON is written to the cache file first, then the version, then the in-memory
            // copy. An exception at any step is logged and swallowed, so the steps that already
            // ran stay in place.
            String data = GsonHelper.getGson().toJson(blessCardManifest);
            mHelper.putString(mCacheManifestFile, data);
            putVersion(blessCardManifest.rev);
            updateManifest(blessCardManifest);
            PLog.i(TAG, "save BlessCard: success");
        } catch (Exception e) {
            e.printStackTrace();
            PLog.i(TAG, "save BlessCard failed");
        }
    }

    @Override
    public Set<String> verifyManifest(BlessCardManifest blessCardManifest) {
        Set<String> failedItems = new HashSet<>();
        if (blessCardManifest == null) {
            return failedItems;
        }
        List<BlessCardItem> blessCardManiFestItems = blessCardManifest.themes;
        // Each theme is checked in the order image, background, opened, animate, then frames.
        // Empty fields are skipped rather than counted as failures. The first missing resource
        // adds the type to the result and moves on to the next theme.
        for (BlessCardItem blessCardManiFestItem : blessCardManiFestItems) {
            if (blessCardManiFestItem == null) {
                continue;
            }
            if (checkSuccessItem(blessCardManifest.rev, blessCardManiFestItem.type)) {
                continue;
            }
            if (!TextUtils.isEmpty(blessCardManiFestItem.image) && !verifyUrlData(blessCardManiFestItem.image)) {
                failedItems.add(blessCardManiFestItem.type);
                continue;
            }
            if (!TextUtils.isEmpty(blessCardManiFestItem.background) && !verifyUrlData(blessCardManiFestItem.background)) {
                failedItems.add(blessCardManiFestItem.type);
                continue;
            }
            if (!TextUtils.isEmpty(blessCardManiFestItem.opened) && !verifyUrlData(blessCardManiFestItem.opened)) {
                failedItems.add(blessCardManiFestItem.type);
                continue;
            }
            if (!TextUtils.isEmpty(blessCardManiFestItem.animate) && !verifyBlessCardMp4AnimData(blessCardManiFestItem.animate)) {
                failedItems.add(blessCardManiFestItem.type);
                continue;
            }
            if (!ToolKit.isEmpty(blessCardManiFestItem.frames)) {
                boolean fail = false;
                // Blank frame entries are ignored, and one missing frame fails the whole theme.
                for (String frame : blessCardManiFestItem.frames) {
                    if (!TextUtils.isEmpty(frame)) {
                        if (!verifyUrlData(frame)) {
                            failedItems.add(blessCardManiFestItem.type);
                            fail = true;
                            break;
                        }
                    }
                }
                if (fail) {
                    continue;
                }
            }
            // This is reached only when every non-empty resource was found, so a later call with
            // the same rev skips this theme.
            recordSuccessItem(blessCardManifest.rev, blessCardManiFestItem.type);
        }
        return failedItems;
    }

    private boolean verifyBlessCardMp4AnimData(String remote) {
        // The animation counts as present if a stream can be opened for it. The stream is closed
        // at once because only its existence matters, and an error while closing still returns
        // true.
        InputStream stream = EffectsMainFestManager.GetBlessCardInputStream(remote);
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    public String getCacheFileDirByType(String type) {
        // The type is first resolved to its animate URL, so an empty type or a missing manifest
        // passes "" on.
        return getCacheFileDir(getBlessCardMP4Url(type));
    }

    @Override
    public void downloadManifestResource(BlessCardManifest blessCardManifest, boolean removeCache) {
        if (blessCardManifest == null) {
            return;
        }
        List<BlessCardItem> themes = blessCardManifest.themes;
        // Themes already verified for this rev are skipped. For the others, every non-empty
        // resource is requested with an empty local name, frames first, and removeCache is passed
        // through unchanged.
        for (BlessCardItem blessCardManiFestItem : themes) {
            if (blessCardManiFestItem == null) {
                continue;
            }
            if (checkSuccessItem(blessCardManifest.rev, blessCardManiFestItem.type)) {
                continue;
            }
            if (!ToolKit.isEmpty(blessCardManiFestItem.frames)) {
                for (String frame : blessCardManiFestItem.frames) {
                    if (!TextUtils.isEmpty(frame)) {
                        downloadAndSaveIfNeed("", frame, removeCache);
                    }
                }
            }
            if (!TextUtils.isEmpty(blessCardManiFestItem.image)) {
                downloadAndSaveIfNeed("", blessCardManiFestItem.image, removeCache);
            }
            if (!TextUtils.isEmpty(blessCardManiFestItem.background)) {
                downloadAndSaveIfNeed("", blessCardManiFestItem.background, removeCache);
            }
            if (!TextUtils.isEmpty(blessCardManiFestItem.opened)) {
                downloadAndSaveIfNeed("", blessCardManiFestItem.opened, removeCache);
            }
            if (!TextUtils.isEmpty(blessCardManiFestItem.animate)) {
                downloadAndSaveIfNeed("", blessCardManiFestItem.animate, removeCache);
            }
        }
    }

    public BlessCardItem getManiFestItem(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        BlessCardManifest blessCardManifest = getManifestData();
        if (blessCardManifest == null) {
            return null;
        }
        return blessCardManifest.getItem(type);
    }

    public String getBlessCardMP4Url(String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        BlessCardManifest blessCardManifest = getManifestData();
        if (blessCardManifest == null) {
            return "";
        }
        // Returns the animate URL of the matching item. An empty type or no manifest gives ""
        // rather than null.
        return blessCardManifest.getItem(type).animate;
    }

}
