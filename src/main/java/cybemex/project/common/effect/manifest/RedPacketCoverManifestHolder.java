/*
 * Keeps the red-packet cover manifest, whose resources sit in collections under data. Each
 * collection holds items keyed by resouce_type at the manifest's version field. Verification
 * counts an item as present if ApkResourceManager finds a packaged resource for its local name, or
 * else if verifyUrlData accepts its image URL. Download and delete work on the image URL. Both
 * verification and download skip types that checkSuccessItem reports as already passed at that
 * version.
 */
package cybemex.project.common.effect.manifest;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.mirezo.ToolKit;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cybemex.project.common.effect.ApkResourceManager;
import cybemex.project.common.effect.redpacketcover.RedPacketCoverManiFest;
import cybemex.project.common.tool.GsonTurnToolKit;

public class RedPacketCoverManifestHolder extends EffectsManifestHolder<RedPacketCoverManiFest> {

    private static final String TAG = "RedPacketCoverManifestHolder";

    public RedPacketCoverManifestHolder(ManifestManagerHelper helper, String url, String manifestCacheFile, String store) {
        super(helper, url, manifestCacheFile, store);
    }

    @Override
    protected RedPacketCoverManiFest transformData(String jsonData) {
        // Empty or null JSON yields null without parsing.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        RedPacketCoverManiFest manifest = null;
        manifest = GsonTurnToolKit.turn(jsonData, RedPacketCoverManiFest.class);
        return manifest;
    }

    @Override
    public void saveManifest(RedPacketCoverManiFest manifest) {
        // The version comes from the version field, not a rev. The JSON copy is written first; any
        // exception is printed, logged as failed, and skips the remaining steps.
        try {
            String future = GsonHelper.getGson().toJson(manifest);
            mHelper.putString(mCacheManifestFile, future);
            putVersion(manifest.version);
            updateManifest(manifest);
            PLog.i(TAG, "saveRedPacketCover: success");
        } catch (Exception e) {
            e.printStackTrace();
            PLog.i(TAG, "saveRedPacketCover: failed");
        }
    }

    @Override
    public Set<String> verifyManifest(RedPacketCoverManiFest manifest) {
        Set<String> needUpdateTypes = new HashSet<>();
        if (manifest == null) return needUpdateTypes;
        List<RedPacketCoverManiFest.Data> collections = manifest.data;
        if (ToolKit.isEmpty(collections)) return needUpdateTypes;
        int minVersion = manifest.version;
        for (RedPacketCoverManiFest.Data collection : collections) {
            List<RedPacketCoverManiFest.RedPacketCoverManiFestItem> items = collection.resouces;
            for (RedPacketCoverManiFest.RedPacketCoverManiFestItem item : items) {
                if (item == null) continue;
                if (checkSuccessItem(minVersion, item.resouce_type)) continue;
                // A nonzero id means a packaged resource exists for the local name, so nothing
                // needs fetching and the type is recorded at once.
                if (ApkResourceManager.GetApkResourceFromMipMapAndDrawable(item.local) != 0) {
                    //have local resource
                    recordSuccessItem(minVersion, item.resouce_type);
                    continue;
                }
                String auType = item.resouce_type;
                // The first failing item ends the loop for that collection through break, so later
                // items in it stay unchecked until another pass; other collections still run.
                // Example: items x (passes), y (fails), z in one collection give {y}, record x and
                // leave z untouched.
                if (!verifyUrlData(item.image)) {
                    needUpdateTypes.add(auType);
                    break;
                }
                recordSuccessItem(minVersion, item.resouce_type);
            }
        }
        PLog.i(TAG, "RedPacketCover verify finish " + needUpdateTypes);
        return needUpdateTypes;
    }

    @Override
    public void downloadManifestResource(RedPacketCoverManiFest manifest, boolean forceUpdate) {
        if (manifest == null) {
            PLog.i(TAG, "RedPacketCoverManiFest is null");
            return;
        }
        List<RedPacketCoverManiFest.Data> collections = manifest.data;
        // Each item's image is requested under its local name with forceUpdate passed through; a
        // null collection or item is skipped.
        int minVersion = manifest.version;
        for (RedPacketCoverManiFest.Data collection : collections) {
            if (collection == null) continue;
            List<RedPacketCoverManiFest.RedPacketCoverManiFestItem> items = collection.resouces;
            for (RedPacketCoverManiFest.RedPacketCoverManiFestItem item : items) {
                if (item == null) continue;
                if (checkSuccessItem(minVersion, item.resouce_type)) continue;
                downloadAndSaveIfNeed(item.local, item.image, forceUpdate);
            }
        }
    }

    @Override
    public void deleteAll() {
        // Only image URLs are deleted. Any exception, such as a null list or item, stops deletion
        // where it happens and is only printed.
        try {
            RedPacketCoverManiFest manifest = getManifestData();
            if (manifest != null) {
                List<RedPacketCoverManiFest.Data> collections = manifest.data;
                for (int i = 0; i < collections.size(); i++) {
                    RedPacketCoverManiFest.Data finalCollection = collections.get(i);
                    List<RedPacketCoverManiFest.RedPacketCoverManiFestItem> resources = finalCollection.resouces;
                    for (int j = 0; j < resources.size(); j++) {
                        deleteCacheByUrl(resources.get(j).image);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
