/*
 * Handles the FM seat decoration manifest, which holds three lists of seat decorations,
 * audience_d_s, guest_d_s and seat, each entry with a type and a path url. Each entry is keyed as
 * its type plus a suffix for its list, "_audience", "_guest" or "_vip", and the manifest's fm_dc_v
 * field serves as version. Unlike the emotion and family holders, parsing an empty string yields
 * an empty manifest object rather than null.
 */
package cybemex.project.common.effect.manifest;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;

import java.util.HashSet;
import java.util.Set;

import cybemex.project.common.effect.seat.FmSeatDecorationManifest;
import cybemex.project.common.effect.seat.SeatDecorationBean;
import cybemex.project.common.tool.GsonTurnToolKit;

public class FmSeatDecorManifestHolder extends EffectsManifestHolder<FmSeatDecorationManifest> {
    private static final String TAG = "FmSeatDecorManifestHolder";

    public FmSeatDecorManifestHolder(ManifestManagerHelper helper, String manifestFile, String manifestVersionFile, String diskLruType) {
        super(helper, manifestFile, manifestVersionFile, diskLruType);
    }

    @Override
    protected FmSeatDecorationManifest transformData(String data) {
        // When the string is empty or turn returns null, an empty manifest is returned, so
        // getManifestData holds a non-null object after parsing.
        if (TextUtils.isEmpty(data)) {
            return new FmSeatDecorationManifest();
        } else {
            FmSeatDecorationManifest fmSeatDecorationManifest = GsonTurnToolKit.turn(data, FmSeatDecorationManifest.class);
            return fmSeatDecorationManifest == null ? new FmSeatDecorationManifest() : fmSeatDecorationManifest;
        }
    }

    @Override
    public void saveManifest(FmSeatDecorationManifest data) {
        try {
            String dataToString = GsonHelper.getGson().toJson(data);
            mHelper.putString(mCacheManifestFile, dataToString);
            // fm_dc_v is both the stored version and the version under which entries are recorded
            // as verified.
            putVersion(data.fm_dc_v);
            updateManifest(data);
            PLog.i(TAG, "saveHeadDecor: success");
        } catch (Exception e) {
            e.printStackTrace();
            PLog.i(TAG, "save HeadDecor failed");
        }
    }

    @Override
    protected void deleteAll() {

    }

    @Override
    public Set<String> verifyManifest(FmSeatDecorationManifest data) {
        Set<String> failSets = new HashSet<>();
        if (data == null) {
            return failSets;
        }

        // The three lists are iterated directly, so each must be non-null; null entries inside
        // them are skipped.
        for (SeatDecorationBean seat : data.audience_d_s) {
            if (seat == null) {
                continue;
            }

            // The suffix keeps one type distinct across lists: type 5 in audience_d_s and in seat
            // gives keys "5_audience" and "5_vip", verified separately.
            String key = seat.type + "_" + "audience";
            if (checkSuccessItem(data.fm_dc_v, key)) {
                continue;
            }

            // An entry with an empty path has nothing to fetch and is recorded as verified; only a
            // non-empty path with no cached file fails.
            if (!TextUtils.isEmpty(seat.path) && !verifyUrlData(seat.path)) {
                failSets.add(key);
            } else {
                recordSuccessItem(data.fm_dc_v, key);
            }
        }

        for (SeatDecorationBean seat : data.guest_d_s) {
            if (seat == null) {
                continue;
            }

            String key = seat.type + "_" + "guest";
            if (checkSuccessItem(data.fm_dc_v, key)) {
                continue;
            }

            if (!TextUtils.isEmpty(seat.path) && !verifyUrlData(seat.path)) {
                failSets.add(key);
            } else {
                recordSuccessItem(data.fm_dc_v, key);
            }
        }

        for (SeatDecorationBean seat : data.seat) {
            if (seat == null) {
                continue;
            }

            String key = seat.type + "_" + "vip";
            if (checkSuccessItem(data.fm_dc_v, key)) {
                continue;
            }

            if (!TextUtils.isEmpty(seat.path) && !verifyUrlData(seat.path)) {
                failSets.add(key);
            } else {
                recordSuccessItem(data.fm_dc_v, key);
            }
        }
        PLog.i(TAG, "FMSeat verify finish " + failSets);
        return failSets;
    }

    @Override
    public void downloadManifestResource(FmSeatDecorationManifest data, boolean forceRefresh) {
        if (data == null) {
            return;
        }

        // Download visits seat first, then audience_d_s and guest_d_s, and skips the same verified
        // keys that verification records.
        for (SeatDecorationBean seat : data.seat) {
            String key = seat.type + "_" + "vip";
            if (checkSuccessItem(data.fm_dc_v, key)) {
                continue;
            }
            if (!TextUtils.isEmpty(seat.path)) {
                // The empty key is not used by this overload, so every non-empty path is passed to
                // the downloader.
                downloadAndSaveIfNeed("", seat.path, forceRefresh);
            }
        }

        for (SeatDecorationBean seat : data.audience_d_s) {
            String key = seat.type + "_" + "audience";
            if (checkSuccessItem(data.fm_dc_v, key)) {
                continue;
            }
            if (!TextUtils.isEmpty(seat.path)) {
                downloadAndSaveIfNeed("", seat.path, forceRefresh);
            }
        }

        for (SeatDecorationBean seat : data.guest_d_s) {
            String key = seat.type + "_" + "guest";
            if (checkSuccessItem(data.fm_dc_v, key)) {
                continue;
            }
            if (!TextUtils.isEmpty(seat.path)) {
                downloadAndSaveIfNeed("", seat.path, forceRefresh);
            }
        }
    }
}
