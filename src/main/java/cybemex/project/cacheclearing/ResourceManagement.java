/*
 * Fills caller-supplied maps with per-resource actions keyed by fixed request strings, and builds
 * a label-to-key map for repair choices. setRequest stores one refresh runnable per key.
 * setCleanRequest stores clean runnables that drop a cached manifest and its version, delete
 * stored files only when isLocalities is true, clear verify state and reset the matching manager's
 * checking flag. setCleanRequestKey maps localized labels to the same key strings, so a chosen
 * label resolves to a key that indexes the action maps. Clean runnables capture this instance, so
 * they read isLocalities when they run, not when they are registered.
 */
package cybemex.project.cacheclearing;

import com.R;
import com.garteria.FileToolKit;
import com.garteria.PLog;
import com.garteria.StorageToolKit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cybemex.project.MainApplication;
import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.VoiceSeatDecorEffectManager;
import cybemex.project.common.effect.blesscard.BlessCardEffectManager;
import cybemex.project.common.effect.seat.FmSeatDecorEffectManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.emotion.EmotionPackageManager;
import cybemex.project.gdx.manifest.pet.download.PetNetworkManager;
import cybemex.project.gdx.manifest.skin.download.PetSkinNetworkManager;

public class ResourceManagement {

    private static final String TAG = "ResourceManagement";

    /**
     * Lists the 22 keys that setRequest registers, one refresh runnable each.
     * REQUEST_RED_ROOM_BACKGROUND is not in it, because that key has only a clean action. The
     * entries are literals rather than references to the constants below, so renaming a constant
     * also means editing its entry here to keep lookups matching.
     */
    private final List<String> requestActionKey = new ArrayList(Arrays.asList(
            "REQUEST_NAME_DECOR", "REQUEST_VOICE_SEAT_DECOR",
            "REQUEST_FM_SEAT_DECOR", "REQUEST_MSG_DECOR",
            "REQUEST_LIKE_EFFECT", "GIFT_GIVING_SPECIAL_EFFECTS",
            "REQUEST_RED_PACKET_COVER", "REQUEST_ENTER_EFFECT",
            "REQUEST_MEDAL_EFFECT", "REQUEST_HEAD_DECOR",
            "REQUEST_ROOM_DECORATE", "REQUEST_PET",
            "REQUEST_PET_SKIN", "REQUEST_GIFT", "REQUEST_CARD_DECOR", "REQUEST_ROOM_HEAD_DECOR",
            "REQUEST_MIC_DECOR", "REQUEST_EMOTION", "REQUEST_BIRTHDAY_CARD", "REQUEST_FAMILY_DECOR",
            "REQUEST_ROOM_LABEL", "REQUEST_FIGHT_EMOTION"
    ));

    /**
     * These key strings are shared by setRequest, setCleanRequest and setCleanRequestKey. Their
     * values must stay identical to the literals in requestActionKey, or a key from the list will
     * find no runnable in the maps.
     */
    private final String REQUEST_NAME_DECOR = "REQUEST_NAME_DECOR";
    private final String REQUEST_VOICE_SEAT_DECOR = "REQUEST_VOICE_SEAT_DECOR";
    private final String REQUEST_FM_SEAT_DECOR = "REQUEST_FM_SEAT_DECOR";
    private final String REQUEST_MSG_DECOR = "REQUEST_MSG_DECOR";
    private final String REQUEST_LIKE_EFFECT = "REQUEST_LIKE_EFFECT";
    private final String GIFT_GIVING_SPECIAL_EFFECTS = "GIFT_GIVING_SPECIAL_EFFECTS";
    private final String REQUEST_RED_PACKET_COVER = "REQUEST_RED_PACKET_COVER";
    private final String REQUEST_RED_ROOM_BACKGROUND = "REQUEST_RED_ROOM_BACKGROUND";
    private final String REQUEST_ENTER_EFFECT = "REQUEST_ENTER_EFFECT";
    private final String REQUEST_MEDAL_EFFECT = "REQUEST_MEDAL_EFFECT";
    private final String REQUEST_PET = "REQUEST_PET";
    private final String REQUEST_PET_SKIN = "REQUEST_PET_SKIN";
    private final String REQUEST_ROOM_HEAD_DECOR = "REQUEST_ROOM_HEAD_DECOR";
    private final String REQUEST_HEAD_DECOR = "REQUEST_HEAD_DECOR";
    private final String REQUEST_ROOM_DECORATE = "REQUEST_ROOM_DECORATE";
    private final String REQUEST_GIFT = "REQUEST_GIFT";
    private final String REQUEST_CARD_DECOR = "REQUEST_CARD_DECOR";
    private final String REQUEST_EMOTION = "REQUEST_EMOTION";
    private final String REQUEST_MIC_DECOR = "REQUEST_MIC_DECOR";
    private final String REQUEST_BIRTHDAY_CARD = "REQUEST_BIRTHDAY_CARD";
    private final String REQUEST_FAMILY_DECOR = "REQUEST_FAMILY_DECOR";
    private final String REQUEST_ROOM_LABEL = "REQUEST_ROOM_LABEL";
    private final String REQUEST_FIGHT_EMOTION = "REQUEST_FIGHT_EMOTION";

    // When true, the clean actions also delete the locally stored resource files.
    private Boolean isLocalities = false;

    /**
     * Returns the live mutable list rather than a copy, so any change a caller makes is seen by
     * every later caller of this instance.
     */
    public List<String> getRequestActionKey() {
        return requestActionKey;
    }

    public Boolean getLocalities() {
        return isLocalities;
    }

    /**
     * Takes effect for clean runnables that were already registered, because each one reads the
     * field at run time. Passing null makes every clean action that checks the flag fail with a
     * NullPointerException when it unboxes the value, right after its log line.
     */
    public void setLocalities(Boolean blocalities) {
        isLocalities = blocalities;
    }

    /**
     * Puts 22 refresh runnables into the given map, matching requestActionKey one to one, and
     * replaces any runnable already stored under those keys. Registering does not run anything:
     * each manifest refresh starts only when the caller runs the entry. A null map is ignored.
     * Most entries call an EffectsManager refresh with a null argument, while the seat decor, pet,
     * pet skin, birthday card and fight emotion entries go through their own singleton managers.
     */
    public void setRequest(Map<String, Runnable> request) {
        if (request == null) return;
        request.put(REQUEST_GIFT, () -> {
            EffectsManager.RefreshGiftsManifest(null);
        });

        request.put(REQUEST_HEAD_DECOR, () -> {
            EffectsManager.RefreshHeadDecorManiFest(null);
        });

        request.put(REQUEST_ROOM_DECORATE, () -> {
            EffectsManager.RefreshRoomDecorate(null);
        });

        request.put(REQUEST_FAMILY_DECOR, () -> {
            EffectsManager.RefreshFamilyDecorManiFest(null);
        });

        request.put(REQUEST_MIC_DECOR, () -> {
            EffectsManager.RefreshMicDecorManiFest(null);
        });

        request.put(REQUEST_CARD_DECOR, () -> {
            EffectsManager.RefreshCardDecorManiFest(null);
        });

        request.put(REQUEST_MSG_DECOR, () -> {
            EffectsManager.RefreshMsgDecorManifest(null);
        });
        request.put(REQUEST_EMOTION, () -> {
            EffectsManager.RefreshEmotionManiFest(null);
        });

        request.put(REQUEST_ROOM_HEAD_DECOR, () -> {
            EffectsManager.RefreshRoomHeadDecorManiFest(null);
        });

        request.put(REQUEST_ROOM_LABEL, () -> {
            EffectsManager.RefreshLabelEffectsManiFest(null);
        });

        request.put(REQUEST_ENTER_EFFECT, () -> {
            EffectsManager.RefreshEnterEffectManiFest(null);
        });

        request.put(REQUEST_RED_PACKET_COVER, () -> {
            EffectsManager.RefreshRedPacketCoverManiFest(null);
        });

        request.put(REQUEST_LIKE_EFFECT, () -> {
            EffectsManager.RefreshLikeEffectsManiFest(null);
        });

        request.put(REQUEST_MEDAL_EFFECT, () -> {
            EffectsManager.RefreshMedalEffectManiFest(null);
        });

        request.put(REQUEST_FM_SEAT_DECOR, () -> {
            FmSeatDecorEffectManager.INSTANCE.refreshSeatDecorationManifest(null);
        });

        request.put(REQUEST_VOICE_SEAT_DECOR, () -> {
            VoiceSeatDecorEffectManager.INSTANCE.refreshSeatDecorationManifest(null);
        });

        // The pet and pet skin refreshes take no argument, unlike the EffectsManager calls above.
        request.put(REQUEST_PET, () -> {
            PetNetworkManager.INSTANCE.refreshPetManifest();
        });

        request.put(REQUEST_PET_SKIN, () -> {
            PetSkinNetworkManager.INSTANCE.refreshSkinManifest();
        });

        // This key runs emoji initialization instead of a manifest refresh.
        request.put(REQUEST_FIGHT_EMOTION, () -> {
            EmotionPackageManager.INSTANCE.initEmoji();
        });

        request.put(GIFT_GIVING_SPECIAL_EFFECTS, () -> {
            EffectsManager.RefreshGiftGivingEffectManiFest(null);
        });

        request.put(REQUEST_BIRTHDAY_CARD, () -> {
            BlessCardEffectManager.INSTANCE.refreshBirthdayManifest(null);
        });

        request.put(REQUEST_NAME_DECOR, () -> {
            EffectsManager.RefreshNameDecorManiFest(null);
        });
    }

    /**
     * Puts 16 clean runnables into the given map, replacing existing ones under the same keys; a
     * null map is ignored. The voice seat, FM seat, pet, pet skin, emotion, birthday card and
     * fight emotion keys get no clean runnable here, so looking them up returns null. Every
     * manifest-based entry repeats one sequence: log, remove the manifest, remove its version,
     * delete the holder's files only if isLocalities is true, clear the holder's verify success,
     * then set the manager's checking flag to false.
     */
    public void setCleanRequest(Map<String, Runnable> cleanRequest) {
        if (cleanRequest == null) return;
        // With isLocalities false, a run drops only the cached gift manifest and version, the
        // verify state and the checking flag, and leaves stored files in place. With it true, it
        // also calls deleteAll on the gifts holder.
        cleanRequest.put(REQUEST_GIFT, () -> {
            PLog.d(TAG, "cleanRequestAction " + REQUEST_GIFT + " " + isLocalities);
            EffectsMainFestManager.aManager.removeGiftManifest();
            EffectsMainFestManager.aManager.removeGiftsManifestVersion();
            // File deletion is the only step gated by the flag. The steps before and after it run
            // on every call.
            if (isLocalities) {
                EffectsMainFestManager.aManager.mGiftsManifestHolder.deleteAll();
            }
            // Verify success is cleared whether or not files were deleted, so both modes leave the
            // holder in the same unverified state.
            EffectsMainFestManager.aManager.mGiftsManifestHolder.cleanVerifySuccess();
            EffectsManager.INSTANCE.getGiftsEffectsManager()
                    .setChecking(false);
        });

        cleanRequest.put(REQUEST_HEAD_DECOR, () -> {
            PLog.d(TAG, "cleanRequestAction " + REQUEST_HEAD_DECOR + " " + isLocalities);
            EffectsMainFestManager.aManager.removeHeadDecorManifest();
            EffectsMainFestManager.aManager.removeHeadDecorVersion();
            if (isLocalities) {
                EffectsMainFestManager.aManager.mHeadDecorManifestHolder.deleteAll();
            }
            EffectsMainFestManager.aManager.mHeadDecorManifestHolder.cleanVerifySuccess();
            EffectsManager.INSTANCE.getHeadDecorEffectsManager()
                    .setChecking(false);
        });

        cleanRequest.put(REQUEST_ROOM_DECORATE, () -> {
            PLog.d(TAG, "cleanRequestAction " + REQUEST_ROOM_DECORATE + " " + isLocalities);
            EffectsMainFestManager.aManager.removeRoomDecorateManifest();
            EffectsMainFestManager.aManager.removeRoomDecorateVersion();
            if (isLocalities) {
                EffectsMainFestManager.aManager.mRoomDecorateManifestHolder.deleteAll();
            }
            EffectsMainFestManager.aManager.mRoomDecorateManifestHolder.cleanVerifySuccess();
            EffectsManager.INSTANCE.getRoomDecorateManager()
                    .setChecking(false);
        });

        cleanRequest.put(REQUEST_FAMILY_DECOR, () -> {
            PLog.d(TAG, "cleanRequestAction " + REQUEST_FAMILY_DECOR + " " + isLocalities);
            EffectsMainFestManager.aManager.removeFamilyDecorManifest();
            EffectsMainFestManager.aManager.removeFamilyDecorVersion();
            if (isLocalities) {
                EffectsMainFestManager.aManager.mFamilyDecorManifestHolder.deleteAll();
            }
            EffectsMainFestManager.aManager.mFamilyDecorManifestHolder.cleanVerifySuccess();
            EffectsManager.INSTANCE.getFamilyDecorEffectsManager()
                    .setChecking(false);
        });

        cleanRequest.put(REQUEST_MIC_DECOR, () -> {
            PLog.d(TAG, "cleanRequestAction " + REQUEST_MIC_DECOR + " " + isLocalities);
            EffectsMainFestManager.aManager.removeMicDecorManifest();
            EffectsMainFestManager.aManager.removeMicDecorVersion();
            if (isLocalities) {
                EffectsMainFestManager.aManager.mMicDecorManifestHolder.deleteAll();
            }
            EffectsMainFestManager.aManager.mMicDecorManifestHolder.cleanVerifySuccess();
            EffectsManager.INSTANCE.getMicDecorEffectManager()
                    .setChecking(false);
        });

        cleanRequest.put(REQUEST_CARD_DECOR, () -> {
            PLog.d(TAG, "cleanRequestAction " + REQUEST_CARD_DECOR + " " + isLocalities);
            EffectsMainFestManager.aManager.removeCardDecorManifest();
            EffectsMainFestManager.aManager.removeCardDecorVersion();
            if (isLocalities) {
                EffectsMainFestManager.aManager.mCardDecorManifestHolder.deleteAll();
            }
            EffectsMainFestManager.aManager.mCardDecorManifestHolder.cleanVerifySuccess();
            EffectsManager.INSTANCE.getCardDecorEffectManager()
                    .setChecking(false);
        });

        cleanRequest.put(REQUEST_MSG_DECOR, () -> {
            PLog.d(TAG, "cleanRequestAction " + REQUEST_MSG_DECOR + " " + isLocalities);
            EffectsMainFestManager.aManager.removeMsgDecorManifest();
            EffectsMainFestManager.aManager.removeMsgDecorVersion();
            if (isLocalities) {
                EffectsMainFestManager.aManager.mMsgDecorManifestHolder.deleteAll();
            }
            EffectsMainFestManager.aManager.mMsgDecorManifestHolder.cleanVerifySuccess();
            EffectsManager.INSTANCE.getMsgDecorEffectsManager()
                    .setChecking(false);
        });

        cleanRequest.put(REQUEST_ROOM_HEAD_DECOR, () -> {
            PLog.d(TAG, "cleanRequestAction " + REQUEST_ROOM_HEAD_DECOR + " " + isLocalities);
            EffectsMainFestManager.aManager.removeRoomHeadDecorManifest();
            EffectsMainFestManager.aManager.removeRoomHeadDecorVersion();
            if (isLocalities) {
                EffectsMainFestManager.aManager.mRoomHeadDecorManifestHolder.deleteAll();
            }
            EffectsMainFestManager.aManager.mRoomHeadDecorManifestHolder.cleanVerifySuccess();
            EffectsManager.INSTANCE.getRoomHeadDecorEffectsManager()
                    .setChecking(false);
        });

        cleanRequest.put(REQUEST_ROOM_LABEL, () -> {
            PLog.d(TAG, "cleanRequestAction " + REQUEST_ROOM_LABEL + " " + isLocalities);
            EffectsMainFestManager.aManager.removeLabelEffectsManifest();
            EffectsMainFestManager.aManager.removeLabelEffectsVersion();
            if (isLocalities) {
                EffectsMainFestManager.aManager.mLabelEffectsManifestHolder.deleteAll();
            }
            EffectsMainFestManager.aManager.mLabelEffectsManifestHolder.cleanVerifySuccess();
            EffectsManager.INSTANCE.getLabelEffectsManager()
                    .setChecking(false);
        });

        cleanRequest.put(REQUEST_ENTER_EFFECT, () -> {
            PLog.d(TAG, "cleanRequestAction " + REQUEST_ENTER_EFFECT + " " + isLocalities);
            EffectsMainFestManager.aManager.removeEnterEffectManifest();
            EffectsMainFestManager.aManager.removeEnterEffectVersion();
            if (isLocalities) {
                EffectsMainFestManager.aManager.mEnterEffectManifestHolder.deleteAll();
            }
            EffectsMainFestManager.aManager.mEnterEffectManifestHolder.cleanVerifySuccess();
            EffectsManager.INSTANCE.getEnterEffectsManager()
                    .setChecking(false);
        });

        cleanRequest.put(REQUEST_RED_PACKET_COVER, () -> {
            PLog.d(TAG, "cleanRequestAction " + REQUEST_RED_PACKET_COVER + " " + isLocalities);
            EffectsMainFestManager.aManager.removeRedPacketCoverManifest();
            EffectsMainFestManager.aManager.removeRedPacketCoverVersion();
            if (isLocalities) {
                EffectsMainFestManager.aManager.mRedPacketCoverManifestHolder.deleteAll();
            }
            EffectsMainFestManager.aManager.mRedPacketCoverManifestHolder.cleanVerifySuccess();
            EffectsManager.INSTANCE.getRedPacketCoverEffectsManager()
                    .setChecking(false);
        });

        cleanRequest.put(REQUEST_LIKE_EFFECT, () -> {
            PLog.d(TAG, "cleanRequestAction " + REQUEST_LIKE_EFFECT + " " + isLocalities);
            EffectsMainFestManager.aManager.removeLikeEffectsManifest();
            EffectsMainFestManager.aManager.removeLikeEffectsVersion();
            if (isLocalities) {
                EffectsMainFestManager.aManager.mLikeEffectsManifestHolder.deleteAll();
            }
            EffectsMainFestManager.aManager.mLikeEffectsManifestHolder.cleanVerifySuccess();
            EffectsManager.INSTANCE.getLikeEffectsManager()
                    .setChecking(false);
        });

        // For this kind the holder is mMedalManifestHolder and the manager is getMedalManager, not
        // names built from MedalEffect like the two remove calls. Copying this block for a new
        // kind needs each name checked.
        cleanRequest.put(REQUEST_MEDAL_EFFECT, () -> {
            PLog.d(TAG, "cleanRequestAction " + REQUEST_MEDAL_EFFECT + " " + isLocalities);
            EffectsMainFestManager.aManager.removeMedalEffectManifest();
            EffectsMainFestManager.aManager.removeMedalEffectVersion();
            if (isLocalities) {
                EffectsMainFestManager.aManager.mMedalManifestHolder.deleteAll();
            }
            EffectsMainFestManager.aManager.mMedalManifestHolder.cleanVerifySuccess();
            EffectsManager.INSTANCE.getMedalManager()
                    .setChecking(false);
        });

        // Follows the same sequence, using removGiftGivingEffectsManifest as spelled, with
        // mGiftGivingManifestHolder and the gift giving effects manager.
        cleanRequest.put(GIFT_GIVING_SPECIAL_EFFECTS, () -> {
            PLog.d(TAG, "cleanRequestAction " + GIFT_GIVING_SPECIAL_EFFECTS + " " + isLocalities);
            EffectsMainFestManager.aManager.removGiftGivingEffectsManifest();
            EffectsMainFestManager.aManager.removeGiftGivingEffectsVersion();
            if (isLocalities) {
                EffectsMainFestManager.aManager.mGiftGivingManifestHolder.deleteAll();
            }
            EffectsMainFestManager.aManager.mGiftGivingManifestHolder.cleanVerifySuccess();
            EffectsManager.INSTANCE.getGiftGivingEffectsManager()
                    .setChecking(false);
        });

        cleanRequest.put(REQUEST_NAME_DECOR, () -> {
            PLog.d(TAG, "cleanRequestAction " + REQUEST_NAME_DECOR + " " + isLocalities);
            EffectsMainFestManager.aManager.removeNameDecorManifest();
            EffectsMainFestManager.aManager.removeNameDecorVersion();
            if (isLocalities) {
                EffectsMainFestManager.aManager.mNameDecorManifestHolder.deleteAll();
            }
            EffectsMainFestManager.aManager.mNameDecorManifestHolder.cleanVerifySuccess();
            EffectsManager.INSTANCE.getNameDecorEffectsManager()
                    .setChecking(false);
        });

        // Unlike the other entries, this one has no manifest, version, verify or checking step. It
        // logs isLocalities but ignores it, so the background directory is deleted on every run,
        // whatever the flag says.
        cleanRequest.put(REQUEST_RED_ROOM_BACKGROUND, () -> {
            PLog.d(TAG, "cleanRequestAction " + REQUEST_RED_ROOM_BACKGROUND + " " + isLocalities);
            // Resolves a storage path from the application instance and a fixed folder name, then
            // removes that directory through FileToolKit.
            FileToolKit.deleteDir(new File(StorageToolKit.GetStoragePath(MainApplication.getInstance(), "orange_wolf_file_background")));
        });
    }

    /**
     * Despite its name, this method both fills the given map and returns a new list. The map gets
     * 13 entries from localized label to key. The list holds the same labels in the order they
     * were put, which a map's own iteration order need not match. A null map yields an empty list
     * and resolves no strings. Each label is resolved twice, once for the map and once for the
     * list.
     */
    public List<String> setCleanRequestKey(Map<String, String> cleanRequestKey) {
        List<String> key = new ArrayList<>();
        if (cleanRequestKey != null) {
            // Every key mapped here has a clean runnable from setCleanRequest, so a label resolves
            // to a runnable in that map. Room decorate, family decor and room label have clean
            // runnables but no label. If two resources resolve to the same text, the later put
            // replaces the earlier key.
            cleanRequestKey.put(MessageUtils.getString(R.string.res_repair_gift), REQUEST_GIFT);
            cleanRequestKey.put(MessageUtils.getString(R.string.res_repair_head), REQUEST_HEAD_DECOR);
            cleanRequestKey.put(MessageUtils.getString(R.string.res_repair_mic), REQUEST_MIC_DECOR);
            cleanRequestKey.put(MessageUtils.getString(R.string.res_repair_card), REQUEST_CARD_DECOR);
            // The res_repair_room label maps to REQUEST_ROOM_HEAD_DECOR, not to
            // REQUEST_ROOM_DECORATE.
            cleanRequestKey.put(MessageUtils.getString(R.string.res_repair_room), REQUEST_ROOM_HEAD_DECOR);
            cleanRequestKey.put(MessageUtils.getString(R.string.res_repair_like), REQUEST_LIKE_EFFECT);
            cleanRequestKey.put(MessageUtils.getString(R.string.res_repair_msg), REQUEST_MSG_DECOR);
            cleanRequestKey.put(MessageUtils.getString(R.string.res_repair_enter), REQUEST_ENTER_EFFECT);
            cleanRequestKey.put(MessageUtils.getString(R.string.res_repair_red), REQUEST_RED_PACKET_COVER);
            cleanRequestKey.put(MessageUtils.getString(R.string.res_repair_medal), REQUEST_MEDAL_EFFECT);
            cleanRequestKey.put(MessageUtils.getString(R.string.res_repair_send), GIFT_GIVING_SPECIAL_EFFECTS);
            // This is the one labeled key with no refresh runnable, because it is in neither
            // requestActionKey nor setRequest.
            cleanRequestKey.put(MessageUtils.getString(R.string.res_repair_room_background), REQUEST_RED_ROOM_BACKGROUND);
            cleanRequestKey.put(MessageUtils.getString(R.string.res_repair_request_name_decor), REQUEST_NAME_DECOR);

            // The list must be kept in step with the puts above: a label added to only one of them
            // would be shown with no key, or mapped but never listed.
            key.add(MessageUtils.getString(R.string.res_repair_gift));
            key.add(MessageUtils.getString(R.string.res_repair_head));
            key.add(MessageUtils.getString(R.string.res_repair_mic));
            key.add(MessageUtils.getString(R.string.res_repair_card));
            key.add(MessageUtils.getString(R.string.res_repair_room));
            key.add(MessageUtils.getString(R.string.res_repair_like));
            key.add(MessageUtils.getString(R.string.res_repair_msg));
            key.add(MessageUtils.getString(R.string.res_repair_enter));
            key.add(MessageUtils.getString(R.string.res_repair_red));
            key.add(MessageUtils.getString(R.string.res_repair_medal));
            key.add(MessageUtils.getString(R.string.res_repair_send));
            key.add(MessageUtils.getString(R.string.res_repair_room_background));
            key.add(MessageUtils.getString(R.string.res_repair_request_name_decor));
        }
        // A new list is built on each call, so callers may change it without touching this
        // object's state.
        return key;
    }
}
