/*
 * Keeps the message-box decoration manifest. It parses the manifest's JSON, caches it, checks and
 * fetches each item's animation file, and deletes those cached files. Work is keyed by the
 * manifest's rev and each item's message_box_type. verifyManifest and downloadManifestResource
 * both skip any type for which checkSuccessItem returns true at that rev. verifyManifest records a
 * type once its file passes, so later passes at the same rev skip it. Items with no animate
 * resource have nothing to check, fetch or delete.
 */
package cybemex.project.common.effect.manifest;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cybemex.project.common.effect.msgdecor.MsgDecorManiFest;
import cybemex.project.common.tool.GsonTurnToolKit;

public class MsgDecorManifestHolder extends EffectsManifestHolder<MsgDecorManiFest> {

    private static final String TAG = "MsgDecorManifestHolder";

    public MsgDecorManifestHolder(ManifestManagerHelper helper, String url, String manifestCacheFile, String store) {
        super(helper, url, manifestCacheFile, store);
    }

    @Override
    protected MsgDecorManiFest transformData(String jsonData) {
        // Empty or null JSON returns null without parsing; otherwise the result is whatever
        // GsonTurnToolKit.turn gives back.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        MsgDecorManiFest manifest = null;
        manifest = GsonTurnToolKit.turn(jsonData, MsgDecorManiFest.class);
        return manifest;
    }

    /**
     * Looks up one item by name through find on the current manifest, and returns null while no
     * manifest data is held.
     */
    public MsgDecorManiFest.MsgDecorManiFestItem getManifestItem(String name) {
        MsgDecorManiFest data = getManifestData();
        if (data != null) {
            return data.find(name);
        }
        return null;
    }

    @Override
    public void deleteAll() {
        // Any exception in the loop, such as a null list, ends deletion at that item and is only
        // printed.
        try {
            MsgDecorManiFest manifest = getManifestData();
            if (manifest != null) {
                List<MsgDecorManiFest.MsgDecorManiFestItem> data = manifest.message_boxs;
                for (int i = 0; i < data.size(); i++) {
                    MsgDecorManiFest.MsgDecorManiFestItem finalItem = data.get(i);
                    MsgDecorManiFest.MsgDecorManiFestItemResource normal = finalItem.animate;
                    if (normal == null) continue;
                    deleteCacheByUrl(normal.remote);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveManifest(MsgDecorManiFest manifest) {
        // A null manifest writes nothing. The version is stored before the JSON copy, and
        // updateManifest runs last; an exception at any step is printed and the steps after it are
        // skipped.
        if (manifest == null) return;
        try {
            String future = GsonHelper.getGson().toJson(manifest);
            putVersion(manifest.rev);
            mHelper.putString(mCacheManifestFile, future);
            updateManifest(manifest);
            PLog.i(TAG, "Msg Decor Save Success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Set<String> verifyManifest(MsgDecorManiFest manifest) {
        Set<String> needUpdateTypes = new HashSet<>();
        // A missing manifest or item list gives an empty set rather than null, so callers can
        // iterate the result directly.
        if (manifest == null) return needUpdateTypes;
        List<MsgDecorManiFest.MsgDecorManiFestItem> items = manifest.message_boxs;
        if (items == null) return needUpdateTypes;
        int minVersion = manifest.rev;
        for (MsgDecorManiFest.MsgDecorManiFestItem item : items) {
            if (item == null) continue;
            if (checkSuccessItem(minVersion, item.message_box_type)) continue;
            String auType = item.message_box_type;
            MsgDecorManiFest.MsgDecorManiFestItemResource normal = item.animate;
            // An item without animate has nothing to check and is recorded as passing. Example:
            // types "a" (remote fails verifyUrlData) and "b" (passes) at rev 5 give {"a"}, and
            // only "b" is recorded for rev 5.
            if (normal != null) {
                if (!verifyUrlData(normal.remote)) {
                    needUpdateTypes.add(auType);
                    continue;
                }
            }
            recordSuccessItem(minVersion, item.message_box_type);
        }
        return needUpdateTypes;
    }

    @Override
    public void downloadManifestResource(MsgDecorManiFest manifest, boolean forceUpdate) {
        if (manifest == null) return;
        List<MsgDecorManiFest.MsgDecorManiFestItem> items = manifest.message_boxs;
        if (items == null) return;
        int minVersion = manifest.rev;
        for (MsgDecorManiFest.MsgDecorManiFestItem item : items) {
            if (item == null) continue;
            if (checkSuccessItem(minVersion, item.message_box_type)) continue;
            MsgDecorManiFest.MsgDecorManiFestItemResource normal = item.animate;
            if (normal == null) continue;
            // Items whose remote is empty are skipped, and forceUpdate is passed on unchanged to
            // downloadAndSaveIfNeed.
            if (!TextUtils.isEmpty(normal.remote)) {
                downloadAndSaveIfNeed(normal.local, normal.remote, forceUpdate);
            }
        }
    }
}
