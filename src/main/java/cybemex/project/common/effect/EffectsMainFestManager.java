/*
 * Gives one shared access point to many downloadable decoration and effect categories, such as
 * gifts, head, name and seat decorations, emotions, medals and bless cards. A single enum constant
 * owns one key-value store, one ManifestManagerHelper built on that store, and one holder object
 * per category. init must run first. It opens the store and wraps it in the helper. Then, for each
 * category, it asks the helper to create a named disk cache and builds that category's holder from
 * its manifest key, its version key and the same cache name. After that, the instance methods and
 * the capitalized static methods each forward to a single holder, and a separate map of bitmaps
 * keyed by path sits alongside them.
 */
package cybemex.project.common.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nornedex.cache.ACache;
import com.mirezo.ToolKit;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import cybemex.project.common.effect.blesscard.BlessCardItem;
import cybemex.project.common.effect.blesscard.BlessCardManifest;
import cybemex.project.common.effect.carddecor.CardDecorManifest;
import cybemex.project.common.effect.emotion.EmotionManiFest;
import cybemex.project.common.effect.entereffect.EnterEffectManifestBean;
import cybemex.project.common.effect.entereffect.EnterEffectManifestHolder;
import cybemex.project.common.effect.familydecor.FamilyDecorManiFest;
import cybemex.project.common.effect.gifts.CustomGiftAnim;
import cybemex.project.common.effect.gifts.GiftGivingEffectsManiFestBean;
import cybemex.project.common.effect.gifts.GiftGivingManifestHolder;
import cybemex.project.common.effect.headdecor.HeadDecorManiFest;
import cybemex.project.common.effect.label.LabelEffectsManiFestBean;
import cybemex.project.common.effect.like.LikeEffectsManiFestBean;
import cybemex.project.common.effect.manifest.BlessCardManifestHolder;
import cybemex.project.common.effect.manifest.BloodResourceManifestHolder;
import cybemex.project.common.effect.manifest.CardDecorManifestHolder;
import cybemex.project.common.effect.manifest.EmotionManifestHolder;
import cybemex.project.common.effect.manifest.FamilyDecorManifestHolder;
import cybemex.project.common.effect.manifest.FmSeatDecorManifestHolder;
import cybemex.project.common.effect.manifest.GiftsManifestHolder;
import cybemex.project.common.effect.manifest.HeadDecorManifestHolder;
import cybemex.project.common.effect.manifest.LabelEffectsManifestHolder;
import cybemex.project.common.effect.manifest.LikeEffectsManifestHolder;
import cybemex.project.common.effect.manifest.ManifestManagerHelper;
import cybemex.project.common.effect.manifest.MicDecorManifestHolder;
import cybemex.project.common.effect.manifest.MsgDecorManifestHolder;
import cybemex.project.common.effect.manifest.NameDecorManifestHolder;
import cybemex.project.common.effect.manifest.RedPacketCoverManifestHolder;
import cybemex.project.common.effect.manifest.RoomHeadDecorManifestHolder;
import cybemex.project.common.effect.manifest.VoiceSeatDecorManifestHolder;
import cybemex.project.common.effect.manifest.WereWolfManifestHolder;
import cybemex.project.common.effect.manifest.WereWolfResourceManifestHolder;
import cybemex.project.common.effect.medal.MedalManifestBean;
import cybemex.project.common.effect.medal.MedalManifestHolder;
import cybemex.project.common.effect.micdecor.MicDecorManifest;
import cybemex.project.common.effect.msgdecor.MsgDecorManiFest;
import cybemex.project.common.effect.namedecor.NameDecorManiFest;
import cybemex.project.common.effect.redpacketcover.RedPacketCoverManiFest;
import cybemex.project.common.effect.room.RoomDecorateManiFest;
import cybemex.project.common.effect.room.RoomDecorateManifestHolder;
import cybemex.project.common.effect.roomheaddecor.RoomHeadDecorManiFest;
import cybemex.project.common.effect.seat.FmSeatDecorationManifest;
import cybemex.project.common.effect.seat.VoiceSeatDecorationManifest;
import cybemex.project.common.exhibition.gift.model.GiftManifest;
import cybemex.project.common.exhibition.gift.model.GiftManifestItem;

/**
 * An enum with exactly one constant, so the JVM creates a single instance when the class is first
 * used. Every static method below reaches its state through that constant, so all callers share
 * the same store, helper, holders and bitmap map.
 */
public enum EffectsMainFestManager {
    /**
     * The single instance. Its holder fields stay null until init or Init runs. Before that, every
     * forwarding method throws NullPointerException, except getGiftManifestVersion and
     * getGiftManifest, which check for null.
     */
    aManager;

    public static final String TAG = "AnimationMainFest";

    /**
     * Each constant is ToolKit.GetHashKey applied to a fixed label and is computed once, when the
     * enum class initializes. This first one names the store opened in init. The rest come in
     * pairs: a manifest key and a version key, passed as the second and third constructor
     * arguments of one category's holder.
     */
    private static final String ACACHE_NAME = ToolKit.GetHashKey("giftManifest");
    private static final String HEAD_DECOR_MANIFEST = ToolKit.GetHashKey("HeadDecorManiFest");
    private static final String HEAD_DECOR_MANIFEST_VERSION = ToolKit.GetHashKey("HeadDecorManiFestVersion");
    private static final String FAMILY_DECOR_MANIFEST = ToolKit.GetHashKey("FamilyDecorManiFest");
    private static final String FAMILY_DECOR_MANIFEST_VERSION = ToolKit.GetHashKey("FamilyDecorManiFestVersion");
    private static final String NAME_DECOR_MANIFEST = ToolKit.GetHashKey("NameDecorManiFest");
    private static final String NAME_DECOR_MANIFEST_VERSION = ToolKit.GetHashKey("NameDecorManiFestVersion");
    private static final String ROOM_HEAD_DECOR_MANIFEST = ToolKit.GetHashKey("RoomHeadDecorManiFest");
    private static final String ROOM_HEAD_DECOR_MANIFEST_VERSION = ToolKit.GetHashKey("RoomHeadDecorManiFestVersion");
    /**
     * The gift pair uses labels of its own, separate from the "giftManifest" label behind
     * ACACHE_NAME. The store name and the gift manifest key are therefore two distinct constants,
     * and each is used in exactly one place in init.
     */
    private static final String GIFT_MANIFEST_ALL = ToolKit.GetHashKey("giftAllManifest");
    private static final String GIFT_MANIFEST_VERSION = ToolKit.GetHashKey("giftAllManifestVersion");
    private static final String MSG_DECOR_MANIFEST = ToolKit.GetHashKey("MsgDecorManiFest");
    private static final String MSG_DECOR_MANIFEST_VERSION = ToolKit.GetHashKey("MsgDecorManiFestVersion");
    private static final String EMOTION_MANIFEST = ToolKit.GetHashKey("EmotionManiFest");
    private static final String EMOTION_MANIFEST_VERSION = ToolKit.GetHashKey("EmotionManiFestVersion");
    private static final String WEREWOLF_MANIFEST = ToolKit.GetHashKey("WereWolfManifest");
    private static final String WEREWOLF_MANIFEST_VERSION = ToolKit.GetHashKey("WereWolfManifestVersion");
    private static final String MIC_DECOR_MANIFEST = ToolKit.GetHashKey("MicDecorManiFest");
    private static final String MIC_DECOR_MANIFEST_VERSION = ToolKit.GetHashKey("MicDecorManiFestVersion");
    private static final String CARD_DECOR_MANIFEST = ToolKit.GetHashKey("CardDecorManiFest");
    private static final String CARD_DECOR_MANIFEST_VERSION = ToolKit.GetHashKey("CardDecorManiFestVersion");
    private static final String FM_SEAT_DECOR_MANIFEST = ToolKit.GetHashKey("FmSeatDecorManiFest");
    private static final String FM_SEAT_DECOR_MANIFEST_VERSION = ToolKit.GetHashKey("FmSeatDecorManiFestVersion");
    private static final String VOICE_SEAT_DECOR_MANIFEST = ToolKit.GetHashKey("VoiceSeatDecorManiFest");
    private static final String VOICE_SEAT_DECOR_MANIFEST_VERSION = ToolKit.GetHashKey("VoiceSeatDecorManiFestVersion");
    /**
     * Some labels are upper-case identifiers and others are class-style names. Only the label text
     * feeds GetHashKey, so editing any label changes the key value handed to that category's
     * holder.
     */
    private static final String ENTER_EFFECT_MANIFEST = ToolKit.GetHashKey("ENTER_EFFECT_MANIFEST");
    private static final String ENTER_EFFECT_MANIFEST_VERSION = ToolKit.GetHashKey("ENTER_EFFECT_MANIFEST_VERSION");
    private static final String RED_PACKET_COVER = ToolKit.GetHashKey("RedPacketCoverManiFest");
    private static final String RED_PACKET_COVER_VERSION = ToolKit.GetHashKey("RedPacketCoverManiFestVersion");
    private static final String LIKE_MANIFEST = ToolKit.GetHashKey("LikeManifest");
    private static final String LIKE_MANIFEST_VERSION = ToolKit.GetHashKey("LikeManifestVersion");
    private static final String LABEL_MANIFEST = ToolKit.GetHashKey("LabelManifest");
    private static final String LABEL_MANIFEST_VERSION = ToolKit.GetHashKey("LabelManifestVersion");
    private static final String MEDAL_EFFECT_MANIFEST = ToolKit.GetHashKey("MEDAL_EFFECT_MANIFEST");
    private static final String MEDAL_EFFECT_MANIFEST_VERSION = ToolKit.GetHashKey("MEDAL_EFFECT_MANIFEST_VERSION");
    private static final String ROOM_DECORATE_MANIFEST = ToolKit.GetHashKey("ROOM_DECORATE_MANIFEST");
    private static final String ROOM_DECORATE_MANIFEST_VERSION = ToolKit.GetHashKey("ROOM_DECORATE_MANIFEST_VERSION");
    private static final String GIFT_GIVING_EFFECT_MANIFEST = ToolKit.GetHashKey("GIFT_GIVING_EFFECT_MANIFEST");
    private static final String GIFT_GIVING_EFFECT_MANIFEST_VERSION = ToolKit.GetHashKey("GIFT_GIVING_EFFECT_MANIFEST_VERSION");
    private static final String BLESS_CARD_MANIFEST = ToolKit.GetHashKey("BlessCardManiFest");
    private static final String BLESS_CARD_MANIFEST_VERSION = ToolKit.GetHashKey("BlessCardManiFestVersion");


    /**
     * Store opened in init from the Context and ACACHE_NAME. It is passed only to the helper, and
     * every holder then receives that helper, so all categories work over this one store.
     */
    private ACache mManifest;
    /**
     * Shared by every holder. Each category's disk cache is created on this same helper object,
     * always just before the holder that is given the matching cache name.
     */
    private ManifestManagerHelper mHelper;
    /**
     * Holders are public, non-final fields, so other code can reach a holder directly as well as
     * through the wrappers below. Within this class they are assigned only in init.
     */
    public GiftsManifestHolder mGiftsManifestHolder;
    /**
     * Built from the Context and the helper alone, with no key pair and no cache created for it in
     * init. Callers reach it through getBloodResourceManager.
     */
    public BloodResourceManifestHolder mBloodResourceManifestHolder;

    public HeadDecorManifestHolder mHeadDecorManifestHolder;
    public FamilyDecorManifestHolder mFamilyDecorManifestHolder;
    public NameDecorManifestHolder mNameDecorManifestHolder;
    public MsgDecorManifestHolder mMsgDecorManifestHolder;

    public RoomHeadDecorManifestHolder mRoomHeadDecorManifestHolder;
    public RedPacketCoverManifestHolder mRedPacketCoverManifestHolder;
    public EmotionManifestHolder mEmotionManifestHolder;
    /**
     * Constructed against the "WereWolf" cache, the only cache in init given an explicit size
     * argument. No wrapper method in this class forwards to this holder, so it is reached through
     * the public field.
     */
    public WereWolfManifestHolder mWereWolfManifestHolder;
    /**
     * Like the blood holder, this one takes the Context and the helper with no key pair. It is
     * returned as-is by getWereWolfResourceManager.
     */
    public WereWolfResourceManifestHolder mWereWolfResourceManifestHolder;
    public MicDecorManifestHolder mMicDecorManifestHolder;
    public CardDecorManifestHolder mCardDecorManifestHolder;
    public FmSeatDecorManifestHolder mFmSeatDecorManifestHolder;
    public VoiceSeatDecorManifestHolder mVoiceSeatDecorManifestHolder;
    public EnterEffectManifestHolder mEnterEffectManifestHolder;
    public LikeEffectsManifestHolder mLikeEffectsManifestHolder;
    public LabelEffectsManifestHolder mLabelEffectsManifestHolder;
    public MedalManifestHolder mMedalManifestHolder;
    public RoomDecorateManifestHolder mRoomDecorateManifestHolder;
    public GiftGivingManifestHolder mGiftGivingManifestHolder;
    public BlessCardManifestHolder mBlessCardManifestHolder;

    /**
     * A plain LinkedHashMap keyed by path. It keeps insertion order, applies no size limit or
     * eviction here, and is not synchronized. Entries stay until ClearCache empties it, and init
     * neither creates nor clears it.
     */
    public Map<String, Bitmap> mMsgDecorCache = new LinkedHashMap<>();

    /**
     * Opens the store and wraps it in one helper. Then, category by category, it creates a named
     * disk cache on that helper and constructs the holder with its key pair and that same name. A
     * second call replaces the store, the helper and every holder with new objects, while
     * mMsgDecorCache is left untouched.
     */
    public void init(Context context) {
        // ACache.get receives the Context and the hashed store name. The returned store is the
        // only one this class ever passes to the helper.
        mManifest = ACache.get(context, ACACHE_NAME);
        mHelper = new ManifestManagerHelper(mManifest);
        // Throughout init, the literal given to createDiskLruCache is repeated as the last
        // constructor argument of the next holder. For example, "Gift" here is also the fourth
        // argument of GiftsManifestHolder, so each holder is paired with the cache created just
        // before it.
        mHelper.createDiskLruCache(context, "Gift");
        mGiftsManifestHolder = new GiftsManifestHolder(mHelper, GIFT_MANIFEST_ALL, GIFT_MANIFEST_VERSION, "Gift");
        mHelper.createDiskLruCache(context, "HeadDecor");
        mHeadDecorManifestHolder = new HeadDecorManifestHolder(mHelper, HEAD_DECOR_MANIFEST, HEAD_DECOR_MANIFEST_VERSION, "HeadDecor");
        mHelper.createDiskLruCache(context, "FamilyDecor");
        mFamilyDecorManifestHolder = new FamilyDecorManifestHolder(mHelper, FAMILY_DECOR_MANIFEST, FAMILY_DECOR_MANIFEST_VERSION, "FamilyDecor");
        mHelper.createDiskLruCache(context, "NameDecor");
        mNameDecorManifestHolder = new NameDecorManifestHolder(mHelper, NAME_DECOR_MANIFEST, NAME_DECOR_MANIFEST_VERSION, "NameDecor");
        mHelper.createDiskLruCache(context, "RoomHeadDecor");
        mRoomHeadDecorManifestHolder = new RoomHeadDecorManifestHolder(mHelper, ROOM_HEAD_DECOR_MANIFEST, ROOM_HEAD_DECOR_MANIFEST_VERSION, "RoomHeadDecor");
        mHelper.createDiskLruCache(context, "MsgDecor");
        mMsgDecorManifestHolder = new MsgDecorManifestHolder(mHelper, MSG_DECOR_MANIFEST, MSG_DECOR_MANIFEST_VERSION, "MsgDecor");
        mHelper.createDiskLruCache(context, "Emotion");
        mEmotionManifestHolder = new EmotionManifestHolder(mHelper, EMOTION_MANIFEST, EMOTION_MANIFEST_VERSION, "Emotion");
        // The only cache created with a third argument. 1024L * 1024 * 512 evaluates to
        // 536,870,912 and is computed in long arithmetic because the first factor is a long
        // literal. The other categories use the helper's two-argument form.
        mHelper.createDiskLruCache(context, "WereWolf", 1024L * 1024 * 512);
        mWereWolfManifestHolder = new WereWolfManifestHolder(mHelper, WEREWOLF_MANIFEST, WEREWOLF_MANIFEST_VERSION, "WereWolf");
        // These two holders get the Context and the helper instead of keys and a cache name. They
        // are built after the WereWolf cache and holder already exist on the helper.
        mWereWolfResourceManifestHolder = new WereWolfResourceManifestHolder(context, mHelper);
        mBloodResourceManifestHolder = new BloodResourceManifestHolder(context, mHelper);
        mHelper.createDiskLruCache(context, "MicDecor");
        mMicDecorManifestHolder = new MicDecorManifestHolder(mHelper, MIC_DECOR_MANIFEST, MIC_DECOR_MANIFEST_VERSION, "MicDecor");
        mHelper.createDiskLruCache(context, "CardDecor");
        mCardDecorManifestHolder = new CardDecorManifestHolder(mHelper, CARD_DECOR_MANIFEST, CARD_DECOR_MANIFEST_VERSION, "CardDecor");
        // Cache names need not match the key labels. Here the cache is "FmDecoration" while the
        // keys come from "FmSeatDecorManiFest" labels, and the seat-decoration holder receives the
        // cache literal.
        mHelper.createDiskLruCache(context, "FmDecoration");
        mFmSeatDecorManifestHolder = new FmSeatDecorManifestHolder(mHelper, FM_SEAT_DECOR_MANIFEST, FM_SEAT_DECOR_MANIFEST_VERSION, "FmDecoration");
        mHelper.createDiskLruCache(context, "VoiceDecoration");
        mVoiceSeatDecorManifestHolder = new VoiceSeatDecorManifestHolder(mHelper, VOICE_SEAT_DECOR_MANIFEST, VOICE_SEAT_DECOR_MANIFEST_VERSION, "VoiceDecoration");
        // Enter effect, medal, gift giving, bless card and room decorate use upper-case cache
        // names. Whatever the style, each name is written once for createDiskLruCache and once for
        // its holder.
        mHelper.createDiskLruCache(context, "ENTER_EFFECT_CACHE");
        mEnterEffectManifestHolder = new EnterEffectManifestHolder(mHelper, ENTER_EFFECT_MANIFEST, ENTER_EFFECT_MANIFEST_VERSION, "ENTER_EFFECT_CACHE");
        mHelper.createDiskLruCache(context, "RedPacketCover");
        mRedPacketCoverManifestHolder = new RedPacketCoverManifestHolder(mHelper, RED_PACKET_COVER, RED_PACKET_COVER_VERSION, "RedPacketCover");
        mHelper.createDiskLruCache(context, "LikeEffects");
        mLikeEffectsManifestHolder = new LikeEffectsManifestHolder(mHelper, LIKE_MANIFEST, LIKE_MANIFEST_VERSION, "LikeEffects");
        mHelper.createDiskLruCache(context, "LabelEffects");
        mLabelEffectsManifestHolder = new LabelEffectsManifestHolder(mHelper, LABEL_MANIFEST, LABEL_MANIFEST_VERSION, "LabelEffects");
        mHelper.createDiskLruCache(context, "MEDAL_EFFECT_CACHE");
        mMedalManifestHolder = new MedalManifestHolder(mHelper, MEDAL_EFFECT_MANIFEST, MEDAL_EFFECT_MANIFEST_VERSION, "MEDAL_EFFECT_CACHE");
        mHelper.createDiskLruCache(context, "GIFT_GIVING_SPECIAL_EFFECTS");
        mGiftGivingManifestHolder = new GiftGivingManifestHolder(mHelper, GIFT_GIVING_EFFECT_MANIFEST, GIFT_GIVING_EFFECT_MANIFEST_VERSION, "GIFT_GIVING_SPECIAL_EFFECTS");
        mHelper.createDiskLruCache(context, "BLESS_CARD_CACHE");
        // Bless card is set up before room decorate, even though the fields are declared in the
        // other order. The order here only fixes the sequence in which caches and holders are
        // created.
        mBlessCardManifestHolder = new BlessCardManifestHolder(mHelper, BLESS_CARD_MANIFEST, BLESS_CARD_MANIFEST_VERSION, "BLESS_CARD_CACHE");
        mHelper.createDiskLruCache(context, "ROOM_DECORATE_CACHE");
        mRoomDecorateManifestHolder = new RoomDecorateManifestHolder(mHelper, ROOM_DECORATE_MANIFEST, ROOM_DECORATE_MANIFEST_VERSION, "ROOM_DECORATE_CACHE");
    }

    /**
     * The like, gift-giving and label categories keep all their wrappers grouped together. Each
     * wrapper passes its argument to that category's holder and returns the holder's result
     * unchanged.
     */
    public int getLikeEffectsVersion() {
        return mLikeEffectsManifestHolder.getVersion();
    }

    /**
     * Removing the version and removing the manifest are separate calls. This class never makes
     * one trigger the other, so a caller wanting both must call both.
     */
    public void removeLikeEffectsVersion() {
        mLikeEffectsManifestHolder.removeVersion();
    }

    public void saveLikeEffectsManifest(LikeEffectsManiFestBean manifestData) {
        mLikeEffectsManifestHolder.saveManifest(manifestData);
    }

    public LikeEffectsManiFestBean getLikeEffectsManiFest() {
        return mLikeEffectsManifestHolder.getManifestData();
    }

    public void removeLikeEffectsManifest() {
        mLikeEffectsManifestHolder.removeManifest();
    }

    /**
     * Returns the holder's Set exactly as produced. This class neither inspects nor filters it.
     */
    public Set<String> verifyLikeEffectsManifestData(LikeEffectsManiFestBean fest) {
        return mLikeEffectsManifestHolder.verifyManifest(fest);
    }

    /**
     * The manifest and isBackUp are passed straight through. This class adds no threading, retries
     * or error handling around the download.
     */
    public void downloadAndSaveLikeEffectsManifestResource(LikeEffectsManiFestBean fest, boolean isBackUp) {
        mLikeEffectsManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    /**
     * A static shortcut through aManager. Like every static forwarder here, it needs Init to have
     * run, or the holder field is null and the call throws.
     */
    public static InputStream GetLikeEffectsInputStream(String key) {
        return aManager.mLikeEffectsManifestHolder.getInputStream(key);
    }

    public int getGiftGivingEffectsVersion() {
        return mGiftGivingManifestHolder.getVersion();
    }

    public void removeGiftGivingEffectsVersion() {
        mGiftGivingManifestHolder.removeVersion();
    }

    public void saveGiftGivingEffectsManifest(GiftGivingEffectsManiFestBean manifestData) {
        mGiftGivingManifestHolder.saveManifest(manifestData);
    }

    public GiftGivingEffectsManiFestBean getGiftGivingEffectsManiFest() {
        return mGiftGivingManifestHolder.getManifestData();
    }

    /**
     * Forwards to removeManifest on the gift-giving holder. The version entry is left for
     * removeGiftGivingEffectsVersion.
     */
    public void removGiftGivingEffectsManifest() {
        mGiftGivingManifestHolder.removeManifest();
    }

    public Set<String> verifyGiftGivingEffectsManifestData(GiftGivingEffectsManiFestBean fest) {
        return mGiftGivingManifestHolder.verifyManifest(fest);
    }

    public void downloadAndSaveGiftGivingEffectsManifestResource(GiftGivingEffectsManiFestBean fest, boolean isBackUp) {
        mGiftGivingManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    /**
     * Has no Get prefix, unlike the other stream accessors, but works the same way: it reads from
     * the gift-giving holder of the single instance.
     */
    public static InputStream GiftGivingEffectsInputStream(String key) {
        return aManager.mGiftGivingManifestHolder.getInputStream(key);
    }

    /**
     * Returns the same result as getGiftGivingEffectsManiFest, since both call getManifestData on
     * the same holder.
     */
    public GiftGivingEffectsManiFestBean getGiftGivingDecorManiFest() {
        return mGiftGivingManifestHolder.getManifestData();
    }

    /**
     * The label category follows the same pattern as like: version, save, get, remove, verify,
     * download and stream wrappers, all over one holder.
     */
    public int getLabelEffectsVersion() {
        return mLabelEffectsManifestHolder.getVersion();
    }

    public void removeLabelEffectsVersion() {
        mLabelEffectsManifestHolder.removeVersion();
    }

    public void saveLabelEffectsManifest(LabelEffectsManiFestBean manifestData) {
        mLabelEffectsManifestHolder.saveManifest(manifestData);
    }

    public LabelEffectsManiFestBean getLabelEffectsManiFest() {
        return mLabelEffectsManifestHolder.getManifestData();
    }

    public void removeLabelEffectsManifest() {
        mLabelEffectsManifestHolder.removeManifest();
    }

    public Set<String> verifyLabelEffectsManifestData(LabelEffectsManiFestBean fest) {
        return mLabelEffectsManifestHolder.verifyManifest(fest);
    }

    public void downloadAndSaveLabelEffectsManifestResource(LabelEffectsManiFestBean fest, boolean isBackUp) {
        mLabelEffectsManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    public static InputStream GetLabelEffectsInputStream(String key) {
        return aManager.mLabelEffectsManifestHolder.getInputStream(key);
    }

    /**
     * From here on, operations are grouped by kind rather than by category. Each version getter
     * reads one holder's getVersion and throws NullPointerException before init, except the gift
     * getter.
     */
    public int getEmotionVersion() {
        return mEmotionManifestHolder.getVersion();
    }

    public int getMsgDecorVersion() {
        return mMsgDecorManifestHolder.getVersion();
    }

    public int getHeadDecorVersion() {
        return mHeadDecorManifestHolder.getVersion();
    }

    public int getFamilyDecorVersion() {
        return mFamilyDecorManifestHolder.getVersion();
    }

    public int getNameDecorVersion() {
        return mNameDecorManifestHolder.getVersion();
    }

    public int getRoomHeadDecorVersion() {
        return mRoomHeadDecorManifestHolder.getVersion();
    }

    public int getRedPacketCoverVersion() {
        return mRedPacketCoverManifestHolder.getVersion();
    }

    /**
     * The null check lets the gift version be asked for before init. For example, calling this
     * before Init finds mGiftsManifestHolder null and returns 0 instead of throwing.
     */
    public int getGiftManifestVersion() {
        if (mGiftsManifestHolder != null) {
            return mGiftsManifestHolder.getVersion();
        } else {
            return 0;
        }
    }

    public int getMicDecorVersion() {
        return mMicDecorManifestHolder.getVersion();
    }

    public int getEnterEffectVersion() {
        return mEnterEffectManifestHolder.getVersion();
    }

    public int getMedalEffectVersion() {
        return mMedalManifestHolder.getVersion();
    }

    public int getRoomDecorateVersion() {
        return mRoomDecorateManifestHolder.getVersion();
    }

    public int getCardDecorVersion() {
        return mCardDecorManifestHolder.getVersion();
    }

    public int getFmSeatDecorVersion() {
        return mFmSeatDecorManifestHolder.getVersion();
    }


    public int getBlessCardVersion() {
        return mBlessCardManifestHolder.getVersion();
    }

    public int getVoiceSeatDecorVersion() {
        return mVoiceSeatDecorManifestHolder.getVersion();
    }

    /**
     * Version removals forward to removeVersion on one holder each. Manifest removals are separate
     * methods further down, and neither kind calls the other.
     */
    public void removeHeadDecorVersion() {
        mHeadDecorManifestHolder.removeVersion();
    }

    public void removeFamilyDecorVersion() {
        mFamilyDecorManifestHolder.removeVersion();
    }

    public void removeNameDecorVersion() {
        mNameDecorManifestHolder.removeVersion();
    }

    public void removeFmSeatDecorVersion() {
        mFmSeatDecorManifestHolder.removeVersion();
    }

    public void removeVoiceSeatDecorVersion() {
        mVoiceSeatDecorManifestHolder.removeVersion();
    }

    /**
     * Seat-decoration manifest removals sit next to their version removals. Both forward only to
     * the FM or voice seat holder named.
     */
    public void removeFmSeatDecorManifest() {
        mFmSeatDecorManifestHolder.removeManifest();
    }

    public void removeVoiceSeatDecorManifest() {
        mVoiceSeatDecorManifestHolder.removeManifest();
    }

    public void removeMsgDecorVersion() {
        mMsgDecorManifestHolder.removeVersion();
    }

    public void removeHeadDecorManifest() {
        mHeadDecorManifestHolder.removeManifest();
    }

    public void removeFamilyDecorManifest() {
        mFamilyDecorManifestHolder.removeManifest();
    }

    public void removeNameDecorManifest() {
        mNameDecorManifestHolder.removeManifest();
    }

    public void removeMsgDecorManifest() {
        mMsgDecorManifestHolder.removeManifest();
    }

    public void removeRoomHeadDecorVersion() {
        mRoomHeadDecorManifestHolder.removeVersion();
    }

    public void removeRoomHeadDecorManifest() {
        mRoomHeadDecorManifestHolder.removeManifest();
    }

    public void removeRedPacketCoverVersion() {
        mRedPacketCoverManifestHolder.removeVersion();
    }

    public void removeRedPacketCoverManifest() {
        mRedPacketCoverManifestHolder.removeManifest();
    }

    public void removeMicDecorVersion() {
        mMicDecorManifestHolder.removeVersion();
    }

    public void removeEnterEffectVersion() {
        mEnterEffectManifestHolder.removeVersion();
    }

    public void removeMedalEffectVersion() {
        mMedalManifestHolder.removeVersion();
    }

    public void removeRoomDecorateVersion() {
        mRoomDecorateManifestHolder.removeVersion();
    }

    public void removeCardDecorVersion() {
        mCardDecorManifestHolder.removeVersion();
    }

    public void removeMicDecorManifest() {
        mMicDecorManifestHolder.removeManifest();
    }

    public void removeEnterEffectManifest() {
        mEnterEffectManifestHolder.removeManifest();
    }

    public void removeMedalEffectManifest() {
        mMedalManifestHolder.removeManifest();
    }

    public void removeRoomDecorateManifest() {
        mRoomDecorateManifestHolder.removeManifest();
    }

    public void removeCardDecorManifest() {
        mCardDecorManifestHolder.removeManifest();
    }

    /**
     * Unlike the gift getters above, the gift removals do not check for a null holder, so they
     * throw if init has not run.
     */
    public void removeGiftsManifestVersion() {
        mGiftsManifestHolder.removeVersion();
    }

    public void removeGiftManifest() {
        mGiftsManifestHolder.removeManifest();
    }

    public void removeEmotionManifestVersion() {
        mEmotionManifestHolder.removeVersion();
    }

    public void removeEmotionManifest() {
        mEmotionManifestHolder.removeManifest();
    }


    public void removeBlessCardVersion() {
        mBlessCardManifestHolder.removeVersion();
    }

    public void removeBlessCardManifest() {
        mBlessCardManifestHolder.removeManifest();
    }


    /**
     * Update wrappers exist for gift, head, family, name, message, room-head, mic, enter-effect,
     * card, emotion, FM seat, voice seat and bless card. Red packet cover, medal, room decorate,
     * like, label and gift giving have no update wrapper in this class.
     */
    public void updateGiftManifest(GiftManifest manifest) {
        mGiftsManifestHolder.updateManifest(manifest);
    }

    public void updateHeadDecorManifest(HeadDecorManiFest fest) {
        mHeadDecorManifestHolder.updateManifest(fest);
    }

    public void updateFamilyDecorManifest(FamilyDecorManiFest fest) {
        mFamilyDecorManifestHolder.updateManifest(fest);
    }

    public void updateNameDecorManifest(NameDecorManiFest fest) {
        mNameDecorManifestHolder.updateManifest(fest);
    }

    public void updateMsgDecorManifest(MsgDecorManiFest fest) {
        mMsgDecorManifestHolder.updateManifest(fest);
    }

    public void updateRoomHeadDecorManifest(RoomHeadDecorManiFest fest) {
        mRoomHeadDecorManifestHolder.updateManifest(fest);
    }

    public void updateMicDecorManifest(MicDecorManifest fest) {
        mMicDecorManifestHolder.updateManifest(fest);
    }

    public void updateEnterEffectManifest(EnterEffectManifestBean fest) {
        mEnterEffectManifestHolder.updateManifest(fest);
    }

    public void updateCardDecorManifest(CardDecorManifest fest) {
        mCardDecorManifestHolder.updateManifest(fest);
    }

    public void updateEmotionManifest(EmotionManiFest fest) {
        mEmotionManifestHolder.updateManifest(fest);
    }

    public void updateFmSeatDecorManifest(FmSeatDecorationManifest fest) {
        mFmSeatDecorManifestHolder.updateManifest(fest);
    }

    public void updateVoiceSeatDecorManifest(VoiceSeatDecorationManifest fest) {
        mVoiceSeatDecorManifestHolder.updateManifest(fest);
    }

    public void updateBlessCardManifest(BlessCardManifest fest) {
        mBlessCardManifestHolder.updateManifest(fest);
    }

    /**
     * Each getter returns the object from its holder's getManifestData directly. This class makes
     * no copy of its own.
     */
    public HeadDecorManiFest getHeadDecorManiFest() {
        return mHeadDecorManifestHolder.getManifestData();
    }

    public FamilyDecorManiFest getFamilyDecorManiFest() {
        return mFamilyDecorManifestHolder.getManifestData();
    }

    public NameDecorManiFest getNameDecorManiFest() {
        return mNameDecorManifestHolder.getManifestData();
    }

    public MsgDecorManiFest getMsgDecorManiFest() {
        return mMsgDecorManifestHolder.getManifestData();
    }

    public RoomHeadDecorManiFest getRoomHeadDecorManiFest() {
        return mRoomHeadDecorManifestHolder.getManifestData();
    }

    public RedPacketCoverManiFest getRedPacketCoverManiFest() {
        return mRedPacketCoverManifestHolder.getManifestData();
    }

    public MicDecorManifest getMicDecorManiFest() {
        return mMicDecorManifestHolder.getManifestData();
    }

    public EnterEffectManifestBean getEnterEffectManiFest() {
        return mEnterEffectManifestHolder.getManifestData();
    }

    public MedalManifestBean getMedalEffectManiFest() {
        return mMedalManifestHolder.getManifestData();
    }

    public RoomDecorateManiFest getRoomDecorateManiFest() {
        return mRoomDecorateManifestHolder.getManifestData();
    }

    public CardDecorManifest getCardDecorManiFest() {
        return mCardDecorManifestHolder.getManifestData();
    }

    /**
     * Mirrors getGiftManifestVersion by returning null before init instead of throwing. Callers
     * that may run before Init therefore have to handle a null result.
     */
    public GiftManifest getGiftManifest() {
        if (mGiftsManifestHolder != null) {
            return mGiftsManifestHolder.getManifestData();
        } else {
            return null;
        }
    }

    public EmotionManiFest getEmotionManiFest() {
        return mEmotionManifestHolder.getManifestData();
    }

    public FmSeatDecorationManifest getFmSeatDecorationManifest() {
        return mFmSeatDecorManifestHolder.getManifestData();
    }

    public VoiceSeatDecorationManifest getVoiceSeatDecorationManifest() {
        return mVoiceSeatDecorManifestHolder.getManifestData();
    }

    public BlessCardManifest getBlessCardManifest() {
        return mBlessCardManifestHolder.getManifestData();
    }


    /**
     * Download wrappers hand the manifest and the isBackUp flag unchanged to one holder. Every
     * category's download goes through the same holder that stores its version and manifest.
     */
    public void downloadAndSaveHeadDecorManifestResource(HeadDecorManiFest fest, boolean isBackUp) {
        mHeadDecorManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    public void downloadAndSaveFamilyDecorManifestResource(FamilyDecorManiFest fest, boolean isBackUp) {
        mFamilyDecorManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    public void downloadAndSaveNameDecorManifestResource(NameDecorManiFest fest, boolean isBackUp) {
        mNameDecorManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    public void downloadAndSaveMsgDecorManifestResource(MsgDecorManiFest fest, boolean isBackUp) {
        mMsgDecorManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    public void downloadAndSaveRoomHeadDecorManifestResource(RoomHeadDecorManiFest fest, boolean isBackUp) {
        mRoomHeadDecorManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    public void downloadAndSaveRedPacketCoverManifestResource(RedPacketCoverManiFest fest, boolean isBackUp) {
        mRedPacketCoverManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    public void downloadAndSaveMicDecorManifestResource(MicDecorManifest fest, boolean isBackUp) {
        mMicDecorManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    public void downloadAndSaveEnterEffectManifestResource(EnterEffectManifestBean fest, boolean isBackUp) {
        mEnterEffectManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    public void downloadAndSaveMedalEffectManifestResource(MedalManifestBean fest, boolean isBackUp) {
        mMedalManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    /**
     * Forwards to the room-decorate holder, the holder the RoomDecorateManiFest argument belongs
     * to, not to the medal holder.
     */
    public void downloadRoomDecorateMedalEffectManifestResource(RoomDecorateManiFest fest, boolean isBackUp) {
        mRoomDecorateManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    public void downloadAndSaveCardDecorManifestResource(CardDecorManifest fest, boolean isBackUp) {
        mCardDecorManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    /**
     * The gift download uses the same holder as the gift save, verify and stream methods, the one
     * paired with the "Gift" cache in init.
     */
    public void downloadAndSaveGiftsManifestResource(GiftManifest manifest, boolean isBackUp) {
        mGiftsManifestHolder.downloadManifestResource(manifest, isBackUp);
    }

    public void downloadAndSaveEmotionManifestResource(EmotionManiFest fest, boolean isBackUp) {
        mEmotionManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    public void downloadAndSaveFmSeatManifestResource(FmSeatDecorationManifest fest, boolean isBackUp) {
        mFmSeatDecorManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    public void downloadAndSaveVoiceSeatManifestResource(VoiceSeatDecorationManifest fest, boolean isBackUp) {
        mVoiceSeatDecorManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    public void downloadAndSaveBlessCardManifestResource(BlessCardManifest fest, boolean isBackUp) {
        mBlessCardManifestHolder.downloadManifestResource(fest, isBackUp);
    }

    /**
     * Verify wrappers return the holder's Set unchanged. This class does not interpret its
     * contents.
     */
    public Set<String> verifyHeadDecorManifestData(HeadDecorManiFest fest) {
        return mHeadDecorManifestHolder.verifyManifest(fest);
    }

    public Set<String> verifyFamilyDecorManifestData(FamilyDecorManiFest fest) {
        return mFamilyDecorManifestHolder.verifyManifest(fest);
    }

    public Set<String> verifyNameDecorManifestData(NameDecorManiFest fest) {
        return mNameDecorManifestHolder.verifyManifest(fest);
    }

    public Set<String> verifyMsgDecorManifestData(MsgDecorManiFest fest) {
        return mMsgDecorManifestHolder.verifyManifest(fest);
    }

    public Set<String> verifyRoomHeadDecorManifestData(RoomHeadDecorManiFest fest) {
        return mRoomHeadDecorManifestHolder.verifyManifest(fest);
    }

    public Set<String> verifyRedPacketCoverManifestData(RedPacketCoverManiFest fest) {
        return mRedPacketCoverManifestHolder.verifyManifest(fest);
    }

    public Set<String> verifyMicDecorManifestData(MicDecorManifest fest) {
        return mMicDecorManifestHolder.verifyManifest(fest);
    }

    public Set<String> verifyEnterEffectManifestData(EnterEffectManifestBean fest) {
        return mEnterEffectManifestHolder.verifyManifest(fest);
    }

    public Set<String> verifyMedalEffectManifestData(MedalManifestBean fest) {
        return mMedalManifestHolder.verifyManifest(fest);
    }

    public Set<String> verifyRoomDecorateData(RoomDecorateManiFest fest) {
        return mRoomDecorateManifestHolder.verifyManifest(fest);
    }

    public Set<String> verifyFmSeatDecorManifestData(FmSeatDecorationManifest fest) {
        return mFmSeatDecorManifestHolder.verifyManifest(fest);
    }

    public Set<String> verifyVoiceSeatDecorManifestData(VoiceSeatDecorationManifest fest) {
        return mVoiceSeatDecorManifestHolder.verifyManifest(fest);
    }

    public Set<String> verifyCardDecorManifestData(CardDecorManifest fest) {
        return mCardDecorManifestHolder.verifyManifest(fest);
    }

    /**
     * Item-level checks exist only for mic, enter-effect, card and gift categories. The caller
     * supplies manifestVersion, so the caller decides which version the item is checked against.
     */
    public boolean verifyMicDecorManifestItemData(int manifestVersion, MicDecorManifest.MicDecorManiFestItem item) {
        return mMicDecorManifestHolder.verifyManifestItem(manifestVersion, item);
    }

    public boolean verifyEnterEffectManifestItemData(int manifestVersion, EnterEffectManifestBean.EnterEffectManiFestItem item) {
        return mEnterEffectManifestHolder.verifyManifestItem(manifestVersion, item);
    }

    public boolean verifyCardDecorManifestItemData(int manifestVersion, CardDecorManifest.CardDecorManiFestItem item) {
        return mCardDecorManifestHolder.verifyManifestItem(manifestVersion, item);
    }

    public boolean verifyGiftDecorManifestItemData(int manifestVersion, GiftManifestItem item) {
        return mGiftsManifestHolder.verifyManifestItem(manifestVersion, item);
    }

    /**
     * Whole-manifest verification for gifts also goes through the gifts holder, unlike the item
     * check above, which takes a single GiftManifestItem.
     */
    public Set<String> verifyGiftDecorManifestData(GiftManifest fest) {
        return mGiftsManifestHolder.verifyManifest(fest);
    }

    public Set<String> verifyEmotionManifestData(EmotionManiFest fest) {
        return mEmotionManifestHolder.verifyManifest(fest);
    }

    public Set<String> verifyBlessCardManifestData(BlessCardManifest fest) {
        return mBlessCardManifestHolder.verifyManifest(fest);
    }


    /**
     * Save wrappers pass the manifest object to the holder's saveManifest. The keys it saves under
     * were fixed when init built the holder.
     */
    public void saveGiftManifest(GiftManifest manifest) {
        mGiftsManifestHolder.saveManifest(manifest);
    }

    public void saveHeadDecorManifest(HeadDecorManiFest fest) {
        mHeadDecorManifestHolder.saveManifest(fest);
    }

    public void saveFamilyDecorManifest(FamilyDecorManiFest fest) {
        mFamilyDecorManifestHolder.saveManifest(fest);
    }

    public void saveNameDecorManifest(NameDecorManiFest fest) {
        mNameDecorManifestHolder.saveManifest(fest);
    }

    public void saveMsgDecorManifest(MsgDecorManiFest fest) {
        mMsgDecorManifestHolder.saveManifest(fest);
    }

    public void saveRoomHeadDecorManifest(RoomHeadDecorManiFest fest) {
        mRoomHeadDecorManifestHolder.saveManifest(fest);
    }

    public void saveRedPacketCoverManifest(RedPacketCoverManiFest fest) {
        mRedPacketCoverManifestHolder.saveManifest(fest);
    }

    public void saveMicDecorManifest(MicDecorManifest fest) {
        mMicDecorManifestHolder.saveManifest(fest);
    }

    public void saveEnterEffectManifest(EnterEffectManifestBean fest) {
        mEnterEffectManifestHolder.saveManifest(fest);
    }

    public void saveMedalEffectManifest(MedalManifestBean manifest) {
        mMedalManifestHolder.saveManifest(manifest);
    }

    public void saveRoomDecorateManifest(RoomDecorateManiFest fest) {
        mRoomDecorateManifestHolder.saveManifest(fest);
    }

    public void saveCardDecorManifest(CardDecorManifest fest) {
        mCardDecorManifestHolder.saveManifest(fest);
    }

    public void saveEmotionManifest(EmotionManiFest fest) {
        mEmotionManifestHolder.saveManifest(fest);
    }

    public void saveFmSeatManifest(FmSeatDecorationManifest fest) {
        mFmSeatDecorManifestHolder.saveManifest(fest);
    }

    public void saveVoiceSeatManifest(VoiceSeatDecorationManifest fest) {
        mVoiceSeatDecorManifestHolder.saveManifest(fest);
    }

    public void saveBlessCardManifest(BlessCardManifest fest) {
        mBlessCardManifestHolder.saveManifest(fest);
    }

    /**
     * Static stream lookups go through aManager to the holder named in each method and return
     * whatever stream the holder gives. This class does not close the returned stream.
     */
    public static InputStream GetGiftImageInputStream(String fileName) {
        return aManager.mGiftsManifestHolder.getInputStream(fileName);
    }

    public static InputStream GetHeadDecorImageInputStream(String fileName) {
        return aManager.mHeadDecorManifestHolder.getInputStream(fileName);
    }

    public static InputStream GetFamilyDecorImageInputStream(String fileName) {
        return aManager.mFamilyDecorManifestHolder.getInputStream(fileName);
    }

    public static InputStream GetNameDecorImageInputStream(String fileName) {
        return aManager.mNameDecorManifestHolder.getInputStream(fileName);
    }

    public static InputStream GetRoomHeadDecorImageInputStream(String fileName) {
        return aManager.mRoomHeadDecorManifestHolder.getInputStream(fileName);
    }

    public static InputStream GetRedPacketCoverInputStream(String fileName) {
        return aManager.mRedPacketCoverManifestHolder.getInputStream(fileName);
    }

    public static InputStream GetMicDecorImageInputStream(String fileName) {
        return aManager.mMicDecorManifestHolder.getInputStream(fileName);
    }

    public static InputStream GetEnterEffectImageInputStream(String fileName) {
        return aManager.mEnterEffectManifestHolder.getInputStream(fileName);
    }

    public static InputStream GetMedalEffectImageInputStream(String fileName) {
        return aManager.mMedalManifestHolder.getInputStream(fileName);
    }

    public static InputStream GetRoomDecorateImageInputStream(String fileName) {
        return aManager.mRoomDecorateManifestHolder.getInputStream(fileName);
    }

    public static InputStream GetCardDecorImageInputStream(String fileName) {
        return aManager.mCardDecorManifestHolder.getInputStream(fileName);
    }

    public static InputStream GetEmotionInputStream(String fileName) {
        return aManager.mEmotionManifestHolder.getInputStream(fileName);
    }

    /**
     * The message-decoration stream comes from its holder's disk-backed lookup. It does not
     * consult mMsgDecorCache, which only PutIntoCache fills.
     */
    public static InputStream GetMsgDecorInputStream(String fileName) {
        return aManager.mMsgDecorManifestHolder.getInputStream(fileName);
    }

    public static InputStream GetBlessCardInputStream(String fileName) {
        return aManager.mBlessCardManifestHolder.getInputStream(fileName);
    }


    /**
     * Passes the view, url and fileName to the gift holder's fillImageView. How the image is
     * obtained and set is decided there.
     */
    public static void FillImageViewByGiftImageCacheUrl(ImageView view, String url, String fileName) {
        aManager.mGiftsManifestHolder.fillImageView(view, url, fileName);
    }

    /**
     * Static entry point to init. It must run before the other methods here, because they reach
     * holders that only init assigns.
     */
    public static void Init(Context context) {
        aManager.init(context);
    }


    /**
     * Item lookups hand the string key unchanged to one holder's getManiFestItem and return its
     * result.
     */
    public static HeadDecorManiFest.HeadDecorManiFestItem FindHeadDecorManiFestItem(String fileName) {
        return aManager.mHeadDecorManifestHolder.getManiFestItem(fileName);
    }

    public static FamilyDecorManiFest.FamilyDecorManiFestItem FindFamilyDecorManiFestItem(String fileName) {
        return aManager.mFamilyDecorManifestHolder.getManiFestItem(fileName);
    }

    public static NameDecorManiFest.NameDecorManiFestItem FindNameDecorManiFestItem(String fileName) {
        return aManager.mNameDecorManifestHolder.getManiFestItem(fileName);
    }

    public static RoomHeadDecorManiFest.RoomHeadDecorManiFestItem FindRoomHeadDecorManiFestItem(String fileName) {
        return aManager.mRoomHeadDecorManifestHolder.getManiFestItem(fileName);
    }

    /**
     * Takes a URL rather than a file name and passes it unchanged as the lookup key for the
     * mic-decoration holder.
     */
    public static MicDecorManifest.MicDecorManiFestItem FindMicDecorManiFestItem(String fileUrl) {
        return aManager.mMicDecorManifestHolder.getManiFestItem(fileUrl);
    }

    public static EnterEffectManifestBean.EnterEffectManiFestItem FindEnterEffectManiFestItem(String fileName) {
        return aManager.mEnterEffectManifestHolder.getManiFestItem(fileName);
    }

    /**
     * Returns a path string from getCacheFileDirByType on the enter-effect holder, not a manifest
     * item.
     */
    public static String GetFindEnterEffectManiFilePathByType(String fileName) {
        return aManager.mEnterEffectManifestHolder.getCacheFileDirByType(fileName);
    }

    public static MedalManifestBean.MedalManiFestItem FindMedalEffectManiFestItem(String fileName) {
        return aManager.mMedalManifestHolder.getManiFestItem(fileName);
    }

    /**
     * Shares its name with the nested RoomDecorateFestItem type. It looks up an item by a type
     * string in the room-decorate holder.
     */
    public static RoomDecorateManiFest.RoomDecorateFestItem RoomDecorateFestItem(String type) {
        return aManager.mRoomDecorateManifestHolder.getManiFestItem(type);
    }

    public static CardDecorManifest.CardDecorManiFestItem FindCardDecorManiFestItem(String fileName) {
        return aManager.mCardDecorManifestHolder.getManiFestItem(fileName);
    }

    public static BlessCardItem FindBlessCardManiFestItem(String type) {
        return aManager.mBlessCardManifestHolder.getManiFestItem(type);
    }

    /**
     * The two bless-card path helpers differ only in the holder method they call: getCacheFileDir
     * for a name, or getCacheFileDirByType for a type.
     */
    public static String GetBlessCardCacheFilePath(String name) {
        return aManager.mBlessCardManifestHolder.getCacheFileDir(name);
    }

    public static String GetBlessCardCacheFilePathByType(String name) {
        return aManager.mBlessCardManifestHolder.getCacheFileDirByType(name);
    }

    /**
     * Gift lookups by id: this one returns the animation object, and the next returns the whole
     * GiftManifestItem from the same holder.
     */
    public static CustomGiftAnim FindGiftAnimFromGiftManifest(String id) {
        return aManager.mGiftsManifestHolder.getManifestItemAnim(id);
    }

    public static GiftManifestItem FindGiftFromGiftManifest(String id) {
        return aManager.mGiftsManifestHolder.getManifestItem(id);
    }

    /**
     * Both gift path helpers resolve paths in the gift holder. The Exist variant calls the
     * separate getExistCacheFileDir method.
     */
    public static String GetImageCacheFilePath(String name) {
        return aManager.mGiftsManifestHolder.getCacheFileDir(name);
    }

    public static String GetExistImageCacheFilePath(String name) {
        return aManager.mGiftsManifestHolder.getExistCacheFileDir(name);
    }

    /**
     * put replaces any bitmap already stored under the same path and keeps that key's original
     * position. For example, putting a, then b, then a again leaves the order a, b, with a mapped
     * to the third bitmap.
     */
    public static void PutIntoCache(String path, Bitmap bitmap) {
        aManager.mMsgDecorCache.put(path, bitmap);
    }

    /**
     * Returns null both when no bitmap is stored for the path and when null was stored for it. The
     * two cases cannot be told apart from the result alone.
     */
    public static Bitmap GetDrawableFromCache(String path) {
        return aManager.mMsgDecorCache.get(path);
    }

    /**
     * Removes every entry at once. The bitmaps themselves are not recycled here, only released
     * from the map.
     */
    public static void ClearCache() {
        aManager.mMsgDecorCache.clear();
    }

    /**
     * Returns the holder field itself, which is null until Init has run.
     */
    public static WereWolfResourceManifestHolder getWereWolfResourceManager() {
        return aManager.mWereWolfResourceManifestHolder;
    }

    /**
     * Returns the blood resource holder built in init, which is also null before Init.
     */
    public static BloodResourceManifestHolder getBloodResourceManager() {
        return aManager.mBloodResourceManifestHolder;
    }

}
