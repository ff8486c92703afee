/*
 * Keeps the voice-seat decoration manifest, with one entry per bean in seat_d_s, keyed by type at
 * the manifest's au_dc_v. Parsing here never returns null: empty JSON or a failed parse gives a
 * fresh default manifest. Each bean has at most one file, its path URL; verifyManifest checks it
 * and downloadManifestResource fetches it.
 */
package cybemex.project.common.effect.manifest;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;

import java.util.HashSet;
import java.util.Set;

import cybemex.project.common.effect.seat.SeatDecorationBean;
import cybemex.project.common.effect.seat.VoiceSeatDecorationManifest;
import cybemex.project.common.tool.GsonTurnToolKit;

public class VoiceSeatDecorManifestHolder extends EffectsManifestHolder<VoiceSeatDecorationManifest> {


    private static final String TAG = "VoiceSeatDecorManifestHolder";

    public VoiceSeatDecorManifestHolder(ManifestManagerHelper helper, String url, String store, String version) {
        super(helper, url, store, version);
    }

    @Override
    protected VoiceSeatDecorationManifest transformData(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            // Both empty input and a null parse result return a new default manifest, so callers
            // of transformData here never get null.
            return new VoiceSeatDecorationManifest();
        }
        VoiceSeatDecorationManifest manifest = GsonTurnToolKit.turn(jsonData, VoiceSeatDecorationManifest.class);
        if (manifest == null) {
            return new VoiceSeatDecorationManifest();
        }
        return manifest;
    }

    @Override
    public void saveManifest(VoiceSeatDecorationManifest manifest) {
        try {
            // After the JSON copy, au_dc_v is stored as the version. Any exception is only
            // printed, with no log line.
            String future = GsonHelper.getGson().toJson(manifest);
            mHelper.putString(mCacheManifestFile, future);
            putVersion(manifest.au_dc_v);
            updateManifest(manifest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Set<String> verifyManifest(VoiceSeatDecorationManifest manifest) {
        Set<String> needUpdateTypes = new HashSet<>();
        if (manifest == null) return needUpdateTypes;
        boolean verifySuccessItem;
        int minVersion = manifest.au_dc_v;
        for (SeatDecorationBean bean : manifest.seat_d_s) {
            if (bean == null) continue;
            if (checkSuccessItem(minVersion, bean.type)) continue;
            verifySuccessItem = true;
            String auType = bean.type;
            // A bean with an empty path has nothing to check and is recorded as passing. Example:
            // bean "s1" with a failing path and bean "s2" with no path give {"s1"}, and only "s2"
            // is recorded.
            if (!TextUtils.isEmpty(bean.path)) {
                if (!verifyUrlData(bean.path)) {
                    verifySuccessItem = false;
                    needUpdateTypes.add(auType);
                }
            }
            if (!verifySuccessItem) continue;
            recordSuccessItem(minVersion, bean.type);
        }
        PLog.i(TAG, "FMSeat verify finish " + needUpdateTypes);
        return needUpdateTypes;
    }

    @Override
    public void downloadManifestResource(VoiceSeatDecorationManifest manifest, boolean forceUpdate) {
        if (manifest == null) return;
        int minVersion = manifest.au_dc_v;
        for (SeatDecorationBean bean : manifest.seat_d_s) {
            if (checkSuccessItem(minVersion, bean.type)) continue;
            // Beans with an empty path are skipped, and the path is the only URL handed to
            // downloadAndSaveIfNeed.
            if (!TextUtils.isEmpty(bean.path)) {
                downloadAndSaveIfNeed("", bean.path, forceUpdate);
            }
        }
    }

    @Override
    protected void deleteAll() {
    }
}
