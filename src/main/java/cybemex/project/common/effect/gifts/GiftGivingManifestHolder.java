/*
 * Manages the manifest of gift-sending effects. transformData parses cached JSON text into the
 * bean, and saveManifest writes the bean back as JSON together with its revision. verifyManifest
 * collects the effect types whose remote animation fails verifyUrlData. downloadManifestResource
 * downloads the effects that are not yet marked done for the revision. deleteAll clears the cache
 * entry of every effect's animation URL. checkSuccessItem and recordSuccessItem, keyed by revision
 * and effect type, let verification and download skip effects that have already passed.
 */
package cybemex.project.common.effect.gifts;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.mirezo.ToolKit;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cybemex.project.common.effect.manifest.EffectsManifestHolder;
import cybemex.project.common.effect.manifest.ManifestManagerHelper;
import cybemex.project.common.tool.GsonTurnToolKit;

public class GiftGivingManifestHolder extends EffectsManifestHolder<GiftGivingEffectsManiFestBean> {

    private static final String TAG = "LikeEffectsManifestHolder";

    public GiftGivingManifestHolder(ManifestManagerHelper helper, String cacheManifestFile, String mVersionFiled, String cacheImageDir) {
        super(helper, cacheManifestFile, mVersionFiled, cacheImageDir);
    }

    @Override
    protected GiftGivingEffectsManiFestBean transformData(String text) {
        // Null or empty text gives null instead of a parse attempt, so a missing cache entry reads
        // as no manifest.
        if (TextUtils.isEmpty(text)) {
            return null;
        } else {
            return GsonTurnToolKit.turn(text, GiftGivingEffectsManiFestBean.class);
        }
    }

    @Override
    public void saveManifest(GiftGivingEffectsManiFestBean info) {
        try {
            String infoText = GsonHelper.getGson().toJson(info);
            // The JSON is stored before putVersion and updateManifest run, so if serialization or
            // the write throws, neither of them runs and the failure is only logged.
            mHelper.putString(mCacheManifestFile, infoText);
            putVersion(info.getRev());
            updateManifest(info);
            PLog.i(TAG, "saveLikeEffects: success");
        } catch (Exception e) {
            e.printStackTrace();
            PLog.i(TAG, "saveLikeEffects: failed");
        }
    }

    @Override
    public Set<String> verifyManifest(GiftGivingEffectsManiFestBean bean) {
        Set<String> lists = new HashSet<>();
        // A null bean or an empty effect list gives an empty set, never null.
        if (bean == null) return lists;
        List<GivingEffect> effects = bean.getSend_effects();
        if (ToolKit.isEmpty(effects)) return lists;
        for (GivingEffect effect : effects) {
            if (effect == null) continue;
            // A type that checkSuccessItem reports for this revision is neither checked again nor
            // added to the result. A type that passes is recorded, so later calls skip it.
            if (checkSuccessItem(bean.getRev(), effect.getSend_effect_type())) continue;
            if (!verifyUrlData(effect.getAnimate().getRemote())) {
                lists.add(effect.getSend_effect_type());
            } else {
                recordSuccessItem(bean.getRev(), effect.getSend_effect_type());
            }
        }
        PLog.i(TAG, "LikeEffects verify finish " + lists);
        return lists;
    }

    @Override
    public void downloadManifestResource(GiftGivingEffectsManiFestBean bean, boolean ignoreMd5) {
        if (bean == null) return;
        List<GivingEffect> effects = bean.getSend_effects();
        for (GivingEffect effect : effects) {
            if (effect == null) continue;
            if (checkSuccessItem(bean.getRev(), effect.getSend_effect_type())) continue;
            // ignoreMd5 is passed through unchanged. The effect's local image and remote animation
            // URL go to downloadAndSaveIfNeed together.
            downloadAndSaveIfNeed(effect.getLocalImage(), effect.getAnimate().getRemote(), ignoreMd5);
        }
    }

    @Override
    public void deleteAll() {
        try {
            GiftGivingEffectsManiFestBean bean = getManifestData();
            if (bean != null) {
                List<GivingEffect> list = bean.getSend_effects();
                for (int i = 0; i < list.size(); i++) {
                    // An exception on any entry ends the loop, is caught below, and leaves the
                    // caches of the entries after it in place.
                    deleteCacheByUrl(list.get(i).getAnimate().getRemote());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
