/*
 * Holds the card-decoration manifest. It parses stored JSON into a CardDecorManifest, saves new
 * manifests with rev as the version, and checks that each card effect's top, bottom, title and
 * dialog frames have downloaded files. It downloads what is missing and can delete the cached
 * files. Results are recorded per rev and card_effect_type, and verifyManifest, verifyManifestItem
 * and downloadManifestResource all check these records first. An effect that passed once is
 * skipped by all three until rev changes. getManiFestItem reads the in-memory manifest from
 * getManifestData.
 */
package cybemex.project.common.effect.manifest;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.mirezo.ToolKit;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cybemex.project.common.effect.carddecor.CardDecorAnimData;
import cybemex.project.common.effect.carddecor.CardDecorManifest;
import cybemex.project.common.tool.GsonTurnToolKit;

public class CardDecorManifestHolder extends EffectsManifestHolder<CardDecorManifest> {

    private static final String TAG = "CardDecorManifestHolder";

    public CardDecorManifestHolder(ManifestManagerHelper helper, String manifestKey, String keyVersion, String diskName) {
        super(helper, manifestKey, keyVersion, diskName);
    }

    @Override
    protected CardDecorManifest transformData(String data) {
        // An empty or null string yields null without a parse attempt.
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return GsonTurnToolKit.turn(data, CardDecorManifest.class);
        }
    }

    public CardDecorManifest.CardDecorManiFestItem getManiFestItem(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        CardDecorManifest manifest = getManifestData();
        if (manifest == null) {
            return null;
        }
        // Gives null for an empty type or when no manifest is loaded; otherwise it returns
        // whatever the manifest's lookup returns for the type.
        return manifest.getItem(type);
    }

    @Override
    public void saveManifest(CardDecorManifest manifest) {
        try {
            // Saves in the same order: JSON to the cache file, then version, then memory. A
            // failure is logged and the steps already done stay.
            String data = GsonHelper.getGson().toJson(manifest);
            mHelper.putString(mCacheManifestFile, data);
            putVersion(manifest.rev);
            updateManifest(manifest);
            PLog.i(TAG, "saveCardDecor: success");
        } catch (Exception e) {
            e.printStackTrace();
            PLog.i(TAG, "saveCardDecor failed");
        }
    }

    @Override
    public Set<String> verifyManifest(CardDecorManifest cardDecorManifest) {
        Set<String> failedItem = new HashSet<>();
        if (cardDecorManifest == null) {
            return failedItem;
        }
        List<CardDecorManifest.CardDecorManiFestItem> card_effects = cardDecorManifest.card_effects;
        // A null or empty effects list reports nothing as failed.
        if (ToolKit.isEmpty(card_effects)) {
            return failedItem;
        }
        for (CardDecorManifest.CardDecorManiFestItem item : card_effects) {
            if (item == null) {
                continue;
            }
            if (checkSuccessItem(cardDecorManifest.rev, item.card_effect_type)) {
                continue;
            }
            CardDecorAnimData animate = item.animate;
            // An effect with no animation has nothing to fetch, so it is recorded as successful at
            // once.
            if (animate == null) {
                recordSuccessItem(cardDecorManifest.rev, item.card_effect_type);
                continue;
            }
            boolean fail = false;
            List<CardDecorAnimData.CardDecorFrame> topFrames = animate.topFrames;
            if (!ToolKit.isEmpty(topFrames)) {
                // Frames are checked top, bottom, title background, dialog background. The first
                // missing remote file marks the type failed and moves on to the next effect.
                for (CardDecorAnimData.CardDecorFrame topFrame : topFrames) {
                    if (!verifyUrlData(topFrame.remote)) {
                        //没有下载好
                        failedItem.add(item.card_effect_type);
                        fail = true;
                        break;
                    }
                }
            }
            if (fail) {
                continue;
            }
            List<CardDecorAnimData.CardDecorFrame> bottomFrames = animate.bottomFrames;
            if (!ToolKit.isEmpty(bottomFrames)) {
                for (CardDecorAnimData.CardDecorFrame bottomFrame : bottomFrames) {
                    if (!verifyUrlData(bottomFrame.remote)) {
                        //如果有一个没有下载好那么就走下流程吧
                        failedItem.add(item.card_effect_type);
                        fail = true;
                        break;
                    }
                }
            }
            if (fail) {
                continue;
            }
            if (animate.titleBgFrame != null) {
                if (!verifyUrlData(animate.titleBgFrame.remote)) {
                    failedItem.add(item.card_effect_type);
                    continue;
                }
            }
            if (animate.dialogBgFrame != null) {
                if (!verifyUrlData(animate.dialogBgFrame.remote)) {
                    failedItem.add(item.card_effect_type);
                    continue;
                }
            }
            // This is reached only when every frame that is present was found.
            recordSuccessItem(cardDecorManifest.rev, item.card_effect_type);
        }
        PLog.i(TAG, "CardDecor verify finish " + failedItem);
        return failedItem;
    }

    /**
     * Checks a single effect for the given rev. It returns true if the effect is already recorded,
     * or if all frames are present, in which case success is recorded. It returns false for a null
     * item or on the first missing file. Example: for rev 7, an effect with two top frames where
     * the second is missing returns false and records nothing.
     */
    public boolean verifyManifestItem(int rev, CardDecorManifest.CardDecorManiFestItem item) {
        if (item == null) {
            return false;
        }
        if (checkSuccessItem(rev, item.card_effect_type)) {
            return true;
        }
        CardDecorAnimData animate = item.animate;
        if (animate == null) {
            recordSuccessItem(rev, item.card_effect_type);
            return true;
        }
        boolean fail = false;
        List<CardDecorAnimData.CardDecorFrame> topFrames = animate.topFrames;
        if (!ToolKit.isEmpty(topFrames)) {
            for (CardDecorAnimData.CardDecorFrame topFrame : topFrames) {
                if (!verifyUrlData(topFrame.remote)) {
                    //没有下载好
                    fail = true;
                    break;
                }
            }
        }
        if (fail) {
            return false;
        }
        List<CardDecorAnimData.CardDecorFrame> bottomFrames = animate.bottomFrames;
        if (!ToolKit.isEmpty(bottomFrames)) {
            for (CardDecorAnimData.CardDecorFrame bottomFrame : bottomFrames) {
                if (!verifyUrlData(bottomFrame.remote)) {
                    //如果有一个没有下载好那么就走下流程吧
                    fail = true;
                    break;
                }
            }
        }
        if (fail) {
            return false;
        }
        if (animate.titleBgFrame != null) {
            if (!verifyUrlData(animate.titleBgFrame.remote)) {
                return false;
            }
        }
        if (animate.dialogBgFrame != null) {
            if (!verifyUrlData(animate.dialogBgFrame.remote)) {
                return false;
            }
        }
        recordSuccessItem(rev, item.card_effect_type);
        return true;
    }

    @Override
    public void downloadManifestResource(CardDecorManifest manifest, boolean remove) {
        if (manifest == null) {
            return;
        }
        List<CardDecorManifest.CardDecorManiFestItem> card_effects = manifest.card_effects;
        if (card_effects == null) {
            return;
        }
        for (CardDecorManifest.CardDecorManiFestItem item : card_effects) {
            if (item == null) {
                continue;
            }
            // Effects already recorded for this rev are not downloaded again.
            if (checkSuccessItem(manifest.rev, item.card_effect_type)) {
                continue;
            }
            CardDecorAnimData animate = item.animate;
            // Effects without an animation are skipped here, matching verification, which treats
            // them as complete.
            if (animate == null) {
                continue;
            }
            List<CardDecorAnimData.CardDecorFrame> topFrames = animate.topFrames;
            if (!ToolKit.isEmpty(topFrames)) {
                for (CardDecorAnimData.CardDecorFrame topFrame : topFrames) {
                    // Each frame passes its own local name with the remote URL, and remove is
                    // passed through unchanged.
                    downloadAndSaveIfNeed(topFrame.local, topFrame.remote, remove);
                }
            }
            List<CardDecorAnimData.CardDecorFrame> bottomFrames = animate.bottomFrames;
            if (!ToolKit.isEmpty(bottomFrames)) {
                for (CardDecorAnimData.CardDecorFrame bottomFrame : bottomFrames) {
                    downloadAndSaveIfNeed(bottomFrame.local, bottomFrame.remote, remove);
                }
            }
            if (animate.titleBgFrame != null) {
                downloadAndSaveIfNeed(animate.titleBgFrame.local, animate.titleBgFrame.remote, remove);
            }
            if (animate.dialogBgFrame != null) {
                downloadAndSaveIfNeed(animate.dialogBgFrame.local, animate.dialogBgFrame.remote, remove);
            }
        }
    }

    @Override
    public void deleteAll() {
        try {
            // Walks the stored manifest and deletes the cached file of every frame by its remote
            // URL, in the order bottom, top, dialog, title. Null effects and missing animations
            // are skipped. Any exception stops the pass and is only logged.
            CardDecorManifest data = getManifestData();
            if (data != null) {
                List<CardDecorManifest.CardDecorManiFestItem> card_effects = data.card_effects;
                for (int i = 0; i < card_effects.size(); i++) {
                    if (card_effects.get(i) == null || card_effects.get(i).animate == null) {
                        continue;
                    }
                    List<CardDecorAnimData.CardDecorFrame> bottomFrames = card_effects.get(i).animate.bottomFrames;
                    for (int k = 0; bottomFrames != null && k < bottomFrames.size(); k++) {
                        deleteCacheByUrl(bottomFrames.get(k).remote);
                    }
                    List<CardDecorAnimData.CardDecorFrame> topFrames = card_effects.get(i).animate.topFrames;
                    for (int k = 0; topFrames != null && k < topFrames.size(); k++) {
                        deleteCacheByUrl(topFrames.get(k).remote);
                    }
                    if (card_effects.get(i).animate.dialogBgFrame != null) {
                        deleteCacheByUrl(card_effects.get(i).animate.dialogBgFrame.remote);
                    }
                    if (card_effects.get(i).animate.titleBgFrame != null) {
                        deleteCacheByUrl(card_effects.get(i).animate.titleBgFrame.remote);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
