/*
 * Central static entry point for visual effects. It owns one sub-manager per effect kind (gifts,
 * decorations, emotions, enter effects, medals and others) inside a single enum instance, and its
 * static methods pass refresh, lookup and stream requests on to them. Some refresh calls first run
 * a one-time purge of a stored manifest, guarded by a boolean kept in shared preferences, and then
 * reset the sub-manager's fetch time and refresh. Gift and card checks decide whether a type can
 * be shown, named or animated. Animation requests are packed into a CustomGiftAnimPayload, wrapped
 * in an AnimationEvent.CreateAnimationEvent with a numeric type code and emitted through
 * RxToolKit, while graffiti JSON is parsed into point lists that are posted on EventBus.
 */
package cybemex.project.common.effect;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.sytarex.support.SharePreStoreUtils;

import com.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.mirezo.action.Action;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.common.effect.blesscard.BlessCardEffectManager;
import cybemex.project.common.effect.carddecor.CardDecorEffectsManager;
import cybemex.project.common.effect.emotion.EmotionEffectsManager;
import cybemex.project.common.effect.emotion.EmotionManiFest;
import cybemex.project.common.effect.entereffect.EnterEffectsManager;
import cybemex.project.common.effect.familydecor.FamilyDecorEffectsManager;
import cybemex.project.common.effect.gifts.CurveType;
import cybemex.project.common.effect.gifts.CustomGiftAnimPayload;
import cybemex.project.common.effect.gifts.GiftGivingEffectsManager;
import cybemex.project.common.effect.gifts.GiftsEffectsManager;
import cybemex.project.common.effect.gifts.GivingEffect;
import cybemex.project.common.effect.headdecor.HeadDecorEffectsManager;
import cybemex.project.common.effect.label.LabelEffectsManager;
import cybemex.project.common.effect.label.LabelEffectsManiFestBean;
import cybemex.project.common.effect.like.LikeEffectsManager;
import cybemex.project.common.effect.medal.MedalManager;
import cybemex.project.common.effect.micdecor.MicDecorEffectsManager;
import cybemex.project.common.effect.msgdecor.MsgDecorEffectsManager;
import cybemex.project.common.effect.msgdecor.MsgDecorManiFest;
import cybemex.project.common.effect.namedecor.NameDecorEffectsManager;
import cybemex.project.common.effect.redpacketcover.RedPacketCoverEffectsManager;
import cybemex.project.common.effect.redpacketcover.RedPacketCoverManiFest;
import cybemex.project.common.effect.room.RoomDecorateManager;
import cybemex.project.common.effect.roomheaddecor.RoomHeadDecorEffectsManager;
import cybemex.project.common.exhibition.ExhibitionsUtils;
import cybemex.project.common.exhibition.IExhibition;
import cybemex.project.common.exhibition.gift.Gift;
import cybemex.project.common.exhibition.gift.giftboard.GiftBoardEvent;
import cybemex.project.common.exhibition.gift.model.GiftManifest;
import cybemex.project.common.exhibition.gift.model.GiftManifestItem;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.dialog.graffiti.GraffitiBean;
import cybemex.project.dialog.graffiti.locationBean;
import cybemex.project.gdx.manifest.pet.download.GdxMainFestManager;
import cybemex.project.voice.event.VoiceEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Enum with a single constant, used as a singleton: the JVM builds INSTANCE and all of its
 * sub-manager fields once, on first use of the enum, and the static methods below reach that state
 * only through INSTANCE.
 */
public enum EffectsManager {
    INSTANCE;


    /******************************************************/
    //domain
    private GiftsEffectsManager mGiftsEffectsManager = new GiftsEffectsManager();
    /**
     * Each sub-manager is created eagerly together with INSTANCE and is not reassigned in this
     * class, so the getters hand out the same objects that the static Refresh, Get and query
     * methods act on.
     */
    private HeadDecorEffectsManager mHeadDecorEffectsManager = new HeadDecorEffectsManager();
    private FamilyDecorEffectsManager mFamilyDecorEffectsManager = new FamilyDecorEffectsManager();
    private NameDecorEffectsManager mNameDecorEffectsManager = new NameDecorEffectsManager();
    private MsgDecorEffectsManager mMsgDecorEffectsManager = new MsgDecorEffectsManager();
    private EmotionEffectsManager mEmotionEffectsManager = new EmotionEffectsManager();
    private MicDecorEffectsManager mMicDecorEffectManager = new MicDecorEffectsManager();
    private CardDecorEffectsManager mCardDecorEffectManager = new CardDecorEffectsManager();
    private RoomHeadDecorEffectsManager mRoomHeadDecorEffectsManager = new RoomHeadDecorEffectsManager();
    private EnterEffectsManager mEnterEffectsManager = new EnterEffectsManager();
    private RedPacketCoverEffectsManager mRedPacketCoverEffectsManager = new RedPacketCoverEffectsManager();
    private LikeEffectsManager mLikeEffectsManager = new LikeEffectsManager();
    private MedalManager mMedalEffectsManager = new MedalManager();
    private LabelEffectsManager mLabelEffectsManager = new LabelEffectsManager();
    private GiftGivingEffectsManager mGiftGivingEffectsManager = new GiftGivingEffectsManager();
    private RoomDecorateManager mRoomDecorateManager = new RoomDecorateManager();

    /**
     * Getters give callers direct access to the sub-managers for members that have no static
     * wrapper here.
     */
    public GiftsEffectsManager getGiftsEffectsManager() {
        return mGiftsEffectsManager;
    }

    public HeadDecorEffectsManager getHeadDecorEffectsManager() {
        return mHeadDecorEffectsManager;
    }

    public FamilyDecorEffectsManager getFamilyDecorEffectsManager() {
        return mFamilyDecorEffectsManager;
    }

    public NameDecorEffectsManager getNameDecorEffectsManager() {
        return mNameDecorEffectsManager;
    }
    /**
     * The room decorate manager is refreshed through RefreshRoomDecorate, which calls its
     * refreshHeadDecorManifest method.
     */
    public RoomDecorateManager getRoomDecorateManager(){ return mRoomDecorateManager;}
    public MsgDecorEffectsManager getMsgDecorEffectsManager() {
        return mMsgDecorEffectsManager;
    }

    public EmotionEffectsManager getEmotionEffectsManager() {
        return mEmotionEffectsManager;
    }

    public MicDecorEffectsManager getMicDecorEffectManager() {
        return mMicDecorEffectManager;
    }

    public CardDecorEffectsManager getCardDecorEffectManager() {
        return mCardDecorEffectManager;
    }

    public RoomHeadDecorEffectsManager getRoomHeadDecorEffectsManager() {
        return mRoomHeadDecorEffectsManager;
    }

    public RedPacketCoverEffectsManager getRedPacketCoverEffectsManager() {
        return mRedPacketCoverEffectsManager;
    }

    public LikeEffectsManager getLikeEffectsManager() {
        return mLikeEffectsManager;
    }

    public LabelEffectsManager getLabelEffectsManager() {
        return mLabelEffectsManager;
    }

    public EnterEffectsManager getEnterEffectsManager() {
        return mEnterEffectsManager;
    }

    public MedalManager getMedalManager() {
        return mMedalEffectsManager;
    }

    private static final String TAG = "EffectsManager";

    /******************************************************/
    //manifest
    private static final String MANIFEST_FORCE_UPDATE_FLAG = "MANIFEST_FORCE_UPDATE_FLAG";
    private static final String MANIFEST_FORCE_UPDATE_FLAG_1 = "MANIFEST_FORCE_UPDATE_FLAG_1";
    private static final String MANIFEST_FORCE_UPDATE_FLAG_2 = "MANIFEST_FORCE_UPDATE_FLAG_2";
    private static final String MANIFEST_FORCE_UPDATE_FLAG_3 = "MANIFEST_FORCE_UPDATE_FLAG_3";
    private static final String MANIFEST_FORCE_UPDATE_FLAG_4 = "MANIFEST_FORCE_UPDATE_FLAG_4";
    private static final String MANIFEST_FORCE_UPDATE_FLAG_5 = "MANIFEST_FORCE_UPDATE_FLAG_5";
    private static final String MANIFEST_FORCE_UPDATE_FLAG_6 = "MANIFEST_FORCE_UPDATE_FLAG_6";
    private static final String MANIFEST_FORCE_UPDATE_FLAG_7 = "MANIFEST_FORCE_UPDATE_FLAG_7";
    private static final String MANIFEST_FORCE_UPDATE_FLAG_8 = "MANIFEST_FORCE_UPDATE_FLAG_8";
    private static final String MANIFEST_FORCE_UPDATE_FLAG_9 = "MANIFEST_FORCE_UPDATE_FLAG_9";
    private static final String MANIFEST_FORCE_UPDATE_EMOTION_FLAG = "MANIFEST_FORCE_UPDATE_EMOTION_FLAG";
    private static final String MANIFEST_FORCE_UPDATE_EMOTION_FLAG1 = "MANIFEST_FORCE_UPDATE_EMOTION_FLAG1";
    private static final String MANIFEST_FORCE_UPDATE_EMOTION_FLAG3 = "MANIFEST_FORCE_UPDATE_EMOTION_FLAG3";
    private static final String MANIFEST_FORCE_UPDATE_ENTER_FLAG = "MANIFEST_FORCE_UPDATE_ENTER_FLAG";
    private static final String MANIFEST_FORCE_UPDATE_ENTER_FLAG_1 = "MANIFEST_FORCE_UPDATE_ENTER_FLAG_1";
    /**
     * Name of the preference store that holds every force-update flag above. Each one-time purge
     * reads its own key from this store with a default of false.
     */
    private static final String MANIFEST_FORCE_UPDATE = "MANIFEST_FORCE_UPDATE";

    /**
     * Initializes the effect manifest manager first and then the Gdx manifest manager, both with
     * the same context. Several refresh methods below, and GetGiftManifestVersion, read
     * EffectsMainFestManager.aManager.
     */
    public static void Init(Context context) {
        EffectsMainFestManager.Init(context);
        GdxMainFestManager.Init(context);
    }

    /**
     * Refreshes the emotion manifest, first purging the stored manifest once per device under the
     * EMOTION_FLAG3 key.
     */
    public static void RefreshEmotionManiFest(Action<Integer> call) {
        try {
            // The flag defaults to false, so the first call on a device purges. Moving this check
            // to a new key name would make the purge run once more on devices that already stored
            // the old key.
            boolean clean = SharePreStoreUtils.getBoolean(MANIFEST_FORCE_UPDATE, MainApplication.getInstance(), MANIFEST_FORCE_UPDATE_EMOTION_FLAG3, false);
            if (!clean) {
                // The removal happens before the flag is saved. If the removal throws, the flag
                // stays false and the purge is tried again on the next refresh.
                EffectsMainFestManager.aManager.removeEmotionManifest();
                SharePreStoreUtils.save(MANIFEST_FORCE_UPDATE, MainApplication.getInstance(), MANIFEST_FORCE_UPDATE_EMOTION_FLAG3, true);
                PLog.i(TAG, "force update emotion Manifest");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs whether or not the purge succeeded, because any exception above is caught and
        // only printed.
        INSTANCE.mEmotionEffectsManager.resetFetchTime();
        // The callback is handed to the sub-manager unchanged; this class does not invoke it
        // itself.
        INSTANCE.mEmotionEffectsManager.refreshEmotionManifest(call);
    }

    /**
     * Plain refresh pattern with no purge step: reset the sub-manager's fetch time, then ask it to
     * refresh. The other decoration refreshes below follow the same pattern.
     */
    public static void RefreshHeadDecorManiFest(Action<Integer> call) {
        INSTANCE.mHeadDecorEffectsManager.resetFetchTime();
        INSTANCE.mHeadDecorEffectsManager.refreshHeadDecorManifest(call);
    }

    /**
     * Resets and refreshes the room decorate manager through its refreshHeadDecorManifest method.
     */
    public static void RefreshRoomDecorate(Action<Integer> call) {
        INSTANCE.mRoomDecorateManager.resetFetchTime();
        INSTANCE.mRoomDecorateManager.refreshHeadDecorManifest(call);
    }

    public static void RefreshFamilyDecorManiFest(Action<Integer> call) {
        INSTANCE.mFamilyDecorEffectsManager.resetFetchTime();
        INSTANCE.mFamilyDecorEffectsManager.refreshFamilyDecorManifest(call);
    }

    public static void RefreshNameDecorManiFest(Action<Integer> call) {
        INSTANCE.mNameDecorEffectsManager.resetFetchTime();
        INSTANCE.mNameDecorEffectsManager.refreshNameDecorManifest(call);
    }

    public static void RefreshMicDecorManiFest(Action<Integer> call) {
        INSTANCE.mMicDecorEffectManager.resetFetchTime();
        INSTANCE.mMicDecorEffectManager.refreshMicDecorManifest(call);
    }

    /**
     * Refreshes enter effects using the same one-time purge as emotions, guarded by the
     * ENTER_FLAG_1 key instead.
     */
    public static void RefreshEnterEffectManiFest(Action<Integer> call) {
        try {
            boolean clean = SharePreStoreUtils.getBoolean(MANIFEST_FORCE_UPDATE, MainApplication.getInstance(), MANIFEST_FORCE_UPDATE_ENTER_FLAG_1, false);
            if (!clean) {
                // The ordering matches the emotion purge: the flag is saved only after the removal
                // returns, so a removal that throws leaves the flag false and the purge is
                // retried.
                EffectsMainFestManager.aManager.removeEnterEffectManifest();
                SharePreStoreUtils.save(MANIFEST_FORCE_UPDATE, MainApplication.getInstance(), MANIFEST_FORCE_UPDATE_ENTER_FLAG_1, true);
                PLog.i(TAG, "force update emotion Manifest");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even when the purge failed, since the exception was swallowed above.
        INSTANCE.mEnterEffectsManager.resetFetchTime();
        INSTANCE.mEnterEffectsManager.refreshEnterEffectManifest(call);
    }

    public static void RefreshMedalEffectManiFest(Action<Integer> call) {
        INSTANCE.mMedalEffectsManager.resetFetchTime();
        INSTANCE.mMedalEffectsManager.refreshMedalEffectManifest(call);
    }
    /**
     * Gift giving effects have no purge step, only the reset followed by the refresh.
     */
    public static void RefreshGiftGivingEffectManiFest(Action<Integer> call) {
        INSTANCE.mGiftGivingEffectsManager.resetFetchTime();
        INSTANCE.mGiftGivingEffectsManager.refreshGiftGivingEffectManifest(call);
    }
    public static void RefreshCardDecorManiFest(Action<Integer> call) {
        INSTANCE.mCardDecorEffectManager.resetFetchTime();
        INSTANCE.mCardDecorEffectManager.refreshCardDecorManifest(call);
    }

    public static void RefreshRoomHeadDecorManiFest(Action<Integer> call) {
        INSTANCE.mRoomHeadDecorEffectsManager.resetFetchTime();
        INSTANCE.mRoomHeadDecorEffectsManager.refreshRoomHeadDecorManifest(call);
    }

    /**
     * Red packet covers use the plain reset-then-refresh order.
     */
    public static void RefreshRedPacketCoverManiFest(Action<Integer> call) {
        INSTANCE.mRedPacketCoverEffectsManager.resetFetchTime();
        INSTANCE.mRedPacketCoverEffectsManager.refreshRedPacketCoverManifest(call);
    }

    //点赞
    public static void RefreshLikeEffectsManiFest(Action<Integer> call) {
        // Like effects use the plain reset-then-refresh order. Clearing their downloaded effects
        // is a separate call, ResetDownLoadLikeEffects.
        INSTANCE.mLikeEffectsManager.resetFetchTime();
        INSTANCE.mLikeEffectsManager.refreshLikeManifest(call);
    }

    public static void ResetDownLoadLikeEffects() {
        INSTANCE.mLikeEffectsManager.resetDownLoadLikeEffects();
    }

    //小尾巴
    public static void RefreshLabelEffectsManiFest(Action<Integer> call) {
        // Label effects use the plain reset-then-refresh order. Clearing their downloaded effects
        // is a separate call, ResetDownLoadLabelEffects.
        INSTANCE.mLabelEffectsManager.resetFetchTime();
        INSTANCE.mLabelEffectsManager.refreshLabelManifest(call);
    }

    /**
     * Returns whatever the label sub-manager holds; this wrapper starts no refresh of its own.
     */
    public static LabelEffectsManiFestBean queryLabelEffectsManiFest() {
        return INSTANCE.mLabelEffectsManager.queryLabelEffectsManiFest();
    }

    public static void ResetDownLoadLabelEffects() {
        INSTANCE.mLabelEffectsManager.resetDownLoadLabelEffects();
    }


    /**
     * Refreshes the gift manifest. The first call per device under FLAG_9 clears the gift manifest
     * holder's quick data, stored manifest and stored version, and only then refreshes.
     */
    public static void RefreshGiftsManifest(Action<Integer> call) {
        try {
            boolean clean = SharePreStoreUtils.getBoolean(MANIFEST_FORCE_UPDATE, MainApplication.getInstance(), MANIFEST_FORCE_UPDATE_FLAG_9, false);
            if (!clean) {
                // The flag is saved only after all three removals return. A throw in any of them
                // leaves the flag false, so the whole purge repeats on the next call.
                EffectsMainFestManager.aManager.mGiftsManifestHolder.clearQuickData();
                EffectsMainFestManager.aManager.mGiftsManifestHolder.removeManifest();
                EffectsMainFestManager.aManager.mGiftsManifestHolder.removeVersion();
                SharePreStoreUtils.save(MANIFEST_FORCE_UPDATE, MainApplication.getInstance(), MANIFEST_FORCE_UPDATE_FLAG_9, true);
                PLog.i(TAG, "force update all Manifest");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the purge attempt, whether it succeeded or was skipped.
        INSTANCE.mGiftsEffectsManager.resetFetchTime();
        INSTANCE.mGiftsEffectsManager.refreshGiftsManifest(call);
    }

    public static void RefreshMsgDecorManifest(Action<Integer> call) {
        INSTANCE.mMsgDecorEffectsManager.resetFetchTime();
        INSTANCE.mMsgDecorEffectsManager.refreshMsgDecorManifest(call);
    }

    /**
     * Bless cards are served by BlessCardEffectManager's own singleton rather than by a field of
     * this enum, but they follow the same reset-then-refresh order.
     */
    public static void RefreshBlessCardManiFest(Action<Integer> call) {
        BlessCardEffectManager.INSTANCE.resetFetchTime();
        BlessCardEffectManager.INSTANCE.refreshBirthdayManifest(call);
    }

    /**
     * Each stream lookup passes the resource name unchanged to the sub-manager that owns it and
     * returns that sub-manager's stream as it is.
     */
    public static InputStream GetMsgDecorInputStream(String resource) {
        return INSTANCE.mMsgDecorEffectsManager.getInputStream(resource);
    }

    public static InputStream GetEmotionInputStream(String resource) {
        return INSTANCE.mEmotionEffectsManager.getInputStream(resource);
    }

    public static InputStream GetEnterEffectInputStream(String resource) {
        return INSTANCE.mEnterEffectsManager.getInputStream(resource);
    }
    public static InputStream GetMedalEffectInputStream(String resource) {
        return INSTANCE.mMedalEffectsManager.getInputStream(resource);
    }

    public static InputStream GetRoomDecorateInputStream(String resource){return INSTANCE.mRoomDecorateManager.getInputStream(resource);}
    public static InputStream GetGiftGivingEffectInputStream(String resource) { return INSTANCE.mGiftGivingEffectsManager.getInputStream(resource);}
    /**
     * Looks up the giving effect for a gift id in the gift giving sub-manager.
     */
    public static GivingEffect GetGiftGivingDecorItem(String giftId) {
        return INSTANCE.mGiftGivingEffectsManager.findItem(giftId);
    }
    public GiftGivingEffectsManager getGiftGivingEffectsManager() {
        return mGiftGivingEffectsManager;
    }

    /**
     * Looks up a message decoration item by key in the message decoration sub-manager.
     */
    public static MsgDecorManiFest.MsgDecorManiFestItem GetMsgDecorItem(String key) {
        return INSTANCE.mMsgDecorEffectsManager.findItem(key);
    }

    /**
     * Returns the gift category tabs exactly as the gifts sub-manager reports them.
     */
    public static List<GiftManifest.GiftManifestCatTypeItem> queryGiftTabList() {
        return INSTANCE.mGiftsEffectsManager.queryGiftsTabList();
    }

    //红包封面相关
    public static RedPacketCoverManiFest queryRedPacketCoverManiFest() {
        return INSTANCE.mRedPacketCoverEffectsManager.queryRedPacketCoverManiFest();
    }
    /**
     * The gift list for a category arrives through the callback from the gifts sub-manager, not as
     * a return value.
     */
    public static void queryGiftList(String catType, Action<List<Gift>> call) {
        INSTANCE.mGiftsEffectsManager.queryGiftsManifest(catType, call);
    }
    /**
     * Ring gifts use the same callback style as queryGiftList, through the gifts sub-manager's
     * ring query.
     */
    public static void queryRingList(String catType, Action<List<Gift>> call) {
        INSTANCE.mGiftsEffectsManager.queryRingGiftsManifest(catType, call);
    }

    /**
     * Reads the revision of the gift manifest held by EffectsMainFestManager, and returns -1 when
     * getGiftManifest gives null.
     */
    public static int GetGiftManifestVersion() {
        GiftManifest manifest = EffectsMainFestManager.aManager.getGiftManifest();
        return manifest != null ? manifest.rev : -1;
    }

    /**
     * Emotions arrive through the callback; this method returns nothing.
     */
    public static void QueryEmotionList(Action<List<EmotionManiFest.Emotion>> call) {
        INSTANCE.mEmotionEffectsManager.queryEmotionManifest(call);
    }

    /**
     * Sets a transparent drawable first, so a reused view does not keep its earlier image if the
     * gifts sub-manager leaves it unset or sets it later.
     */
    public static void FillGiftImageView(String giftType, ImageView imageView) {
        imageView.setImageResource(R.drawable.drawable_bg_tranparent);
        INSTANCE.mGiftsEffectsManager.fillGiftImageView(giftType, imageView);
    }

    /**
     * Clears the view to transparent in the same way before the ring fill; the flag is passed
     * through unchanged.
     */
    public static void FillGiftRingImageView(String giftType, ImageView imageView, boolean flag) {
        imageView.setImageResource(R.drawable.drawable_bg_tranparent);
        INSTANCE.mGiftsEffectsManager.fillRingGiftImageView(giftType, imageView, flag);
    }


    /**
     * Chooses the image source in three steps. A type known as a gift or card uses the manifest
     * path; otherwise a non-empty imageFrom URL is loaded with Picasso; otherwise the view is
     * cleared. For example, an unknown type with imageFrom set loads that URL, and with imageFrom
     * empty it shows the transparent drawable.
     */
    public static void FillGiftImageView(String giftType, String imageFrom, ImageView imageView) {
        if (SupportThisType(giftType)) {
            // Card types also pass SupportThisType, so they too are filled through the gifts
            // sub-manager.
            EffectsManager.FillGiftImageView(giftType, imageView);
        } else {
            if (!TextUtils.isEmpty(imageFrom)) {
                PicassoUtils.loadImage(imageView.getContext(), imageFrom, imageView);
            } else {
                imageView.setImageResource(R.drawable.drawable_bg_tranparent);
            }
        }
    }

    /**
     * Clears the view to transparent before the graffiti gift fill, for the same reuse reason as
     * FillGiftImageView.
     */
    public static void FillGraffitiGiftImageView(String giftType, ImageView imageView) {
        imageView.setImageResource(R.drawable.drawable_bg_tranparent);
        INSTANCE.mGiftsEffectsManager.fillGraffitiGiftImageView(giftType, imageView);
    }

    /**
     * Card names come from CardUtils, not from any manifest.
     */
    public static String GetCardNameByType(String key) {
        return CardUtils.getCardName(key);
    }


    public static String GetGiftNameByType(String giftType) {
        return INSTANCE.mGiftsEffectsManager.getGiftName(giftType);
    }

    /**
     * Popularity, dim cost, priority and manifest item are each read directly from the gifts
     * sub-manager by type.
     */
    public static int GetGiftPopular(String giftType) {
        return INSTANCE.mGiftsEffectsManager.getGiftPopular(giftType);
    }

    /**
     * Formats a popularity change with an explicit sign: 5 gives "+5", 0 gives "+0" and -3 gives
     * "-3".
     */
    public static String FormatGiftPopular(int popular) {
        if (popular >= 0) {
            return "+" + popular;
        } else {
            // Widening to long before Math.abs keeps Integer.MIN_VALUE correct. Math.abs on the
            // int stays negative and would print "--2147483648", while the long gives
            // "-2147483648".
            return "-" + Math.abs((long) popular);
        }
    }

    public static int GetGiftDimCost(String giftType) {
        return INSTANCE.mGiftsEffectsManager.getGiftDimCost(giftType);
    }

    public static int GetGiftPriority(String giftType) {
        return INSTANCE.mGiftsEffectsManager.getGiftPriority(giftType);
    }

    public static GiftManifestItem getGiftManifestItem(String giftType) {
        return INSTANCE.mGiftsEffectsManager.getGiftManifestItem(giftType);
    }

    /**
     * With no default, the result falls back to the unsupported-gift string when neither the gift
     * lookup nor the card lookup finds a name.
     */
    public static String GetSupportTypeName(String giftType) {
        return GetSupportTypeName(giftType, null);
    }

    /**
     * Resolves a display name in this order: gift manifest name, then card name, then the caller's
     * default, then the localized unsupported-gift string.
     */
    public static String GetSupportTypeName(String giftType, String defaultGiftName) {
        String giftName = GetGiftNameByType(giftType);
        // A gift name wins; the card table is consulted only when the gift name is empty.
        if (TextUtils.isEmpty(giftName)) {
            giftName = GetCardNameByType(giftType);
        }
        if (!TextUtils.isEmpty(giftName)) {
            defaultGiftName = giftName;
        }
        // For an unknown type with the default "Rose", the result is "Rose". With a null or empty
        // default, it is the localized unsupported string.
        return TextUtils.isEmpty(defaultGiftName) ? MessageUtils.getString(R.string.string_gift_unsupported) : defaultGiftName;
    }


    public static boolean SupportThisGift(String giftType) {
        return INSTANCE.mGiftsEffectsManager.isSupportType(giftType);
    }

    /**
     * Passes the gifts sub-manager's String result for the type through unchanged.
     */
    public static String isCatType(String giftType) {
        return INSTANCE.mGiftsEffectsManager.isCatType(giftType);
    }

    /**
     * Card support is decided by CardUtils alone, independent of the gift manifest.
     */
    public static boolean SupportThisCard(String giftType) {
        return CardUtils.IsCard(giftType);
    }

    /**
     * Decides whether a type can be shown or animated. An empty or null type is rejected first,
     * then card types are accepted, then gift types known to the gifts sub-manager.
     */
    public static boolean SupportThisType(String giftType) {

        if (TextUtils.isEmpty(giftType)) {
            return false;
        }

        // The card check runs before the manifest lookup, so a type known to both is accepted as a
        // card without consulting the gifts sub-manager.
        if (SupportThisCard(giftType)) {
            return true;
        }

        if (SupportThisGift(giftType)) {
            return true;
        }

        return false;
    }


    // animation type 1: rebate
    public static AnimationEvent.CreateAnimationEvent CreateRebateAnimEvent(Context context, String fromImage, String fromText, PointF fromPoint, PointF toPoint, int fromOrientation, int toOrientation, int viewWidth, int viewHeight) {
        // Type code 1 event. The orientations come from the caller, the voice id is empty and no
        // manifest animation is passed, and the sender's image and text go in as the last two
        // constructor arguments.
        CustomGiftAnimPayload payload = new CustomGiftAnimPayload();
        payload.start = fromPoint;
        payload.end = toPoint;
        payload.startOrientation = fromOrientation;
        payload.endOrientation = toOrientation;
        payload.viewHeight = viewHeight;
        payload.viewWidth = viewWidth;
        return new AnimationEvent.CreateAnimationEvent(1, "", context, null, payload, fromImage, fromText);
    }

    // animation type 2: praise
    public static AnimationEvent.CreateAnimationEvent CreatePriaseAnimEvent(Context context, PointF fromPoint, PointF toPoint, int viewWidth, int viewHeight, String ledt) {
        // Type code 2 event. Both orientations are fixed at 0, and ledt is set only by this
        // builder.
        CustomGiftAnimPayload payload = new CustomGiftAnimPayload();
        payload.start = fromPoint;
        payload.end = toPoint;
        payload.startOrientation = 0;
        payload.endOrientation = 0;
        payload.viewHeight = viewHeight;
        payload.viewWidth = viewWidth;
        payload.ledt = ledt;
        return new AnimationEvent.CreateAnimationEvent(2, "", context, null, payload, "", "");
    }

    // animation type 3: werewolf praise
    public static AnimationEvent.CreateAnimationEvent CreateWereWolfPriaseAnimEvent(Context context, PointF fromPoint, PointF toPoint, int viewWidth, int viewHeight) {
        // Type code 3 event, built like the praise event but without ledt.
        CustomGiftAnimPayload payload = new CustomGiftAnimPayload();
        payload.start = fromPoint;
        payload.end = toPoint;
        payload.startOrientation = 0;
        payload.endOrientation = 0;
        payload.viewHeight = viewHeight;
        payload.viewWidth = viewWidth;
        return new AnimationEvent.CreateAnimationEvent(3, "", context, null, payload, "", "");
    }

    // animation type 0: gift
    public static AnimationEvent.CreateAnimationEvent CreateAnimEvent(Context context, String voiceId, String giftType, PointF fromPoint, PointF toPoint, int fromOrientation, int toOrientation, int viewWidth, int viewHeight, int startPosition, int endPosition) {

        // Unsupported or empty types return null before any payload is built. The Dispatch methods
        // rely on this null to skip emitting.
        if (!SupportThisType(giftType)) {
            return null;
        }

        CustomGiftAnimPayload payload = new CustomGiftAnimPayload();
        payload.start = fromPoint;
        payload.end = toPoint;
        payload.giftType = giftType;
        payload.startOrientation = fromOrientation;
        payload.endOrientation = toOrientation;
        payload.viewHeight = viewHeight;
        payload.viewWidth = viewWidth;
        payload.startPosition = startPosition;
        payload.endPosition = endPosition;
        // Code 0 marks a gift animation. The animation is looked up in the gift manifest by type
        // and passed alongside the payload.
        return new AnimationEvent.CreateAnimationEvent(0,
                voiceId,
                context,
                EffectsMainFestManager.FindGiftAnimFromGiftManifest(giftType),
                payload, "", "");
    }

    public static AnimationEvent.CreateAnimationEvent CreateAnimEvent(Context context, String voiceId, String giftType, PointF fromPoint, PointF toPoint, int fromOrientation, int toOrientation, int viewWidth, int viewHeight, int startPosition, int endPosition, String fromImage, String fromText, String toImage, String toText) {

        // Same null result as the shorter overload for a type that is not supported.
        if (!SupportThisType(giftType)) {
            return null;
        }

        CustomGiftAnimPayload payload = new CustomGiftAnimPayload();
        payload.start = fromPoint;
        payload.end = toPoint;
        payload.giftType = giftType;
        payload.startOrientation = fromOrientation;
        payload.endOrientation = toOrientation;
        payload.viewHeight = viewHeight;
        payload.viewWidth = viewWidth;
        payload.startPosition = startPosition;
        payload.endPosition = endPosition;
        // The extra sender and receiver images and names are stored only in the payload, while the
        // constructor's last two arguments stay empty.
        payload.fromImage = fromImage;
        payload.fromName = fromText;
        payload.toImage = toImage;
        payload.toName = toText;
        return new AnimationEvent.CreateAnimationEvent(0,
                voiceId,
                context,
                EffectsMainFestManager.FindGiftAnimFromGiftManifest(giftType),
                payload, "", "");
    }

    // animation type 4: gift to several targets
    public static AnimationEvent.CreateAnimationEvent CreateAnimEventMore(Context context, String voiceId, String giftType, List<CurveType> curveTypes, PointF fromPoint, List<PointF> toPoints, int fromOrientation, int toOrientation, int viewWidth, int viewHeight, int startPosition, List<Integer> endPositions) {

        // Rejects unsupported types with null, like the single-target builders.
        if (!SupportThisType(giftType)) {
            return null;
        }

        CustomGiftAnimPayload payload = new CustomGiftAnimPayload();
        // Multiple targets use the list fields ends and endPositions in place of end and
        // endPosition, and giftType is not copied into the payload; it is used only for the
        // manifest lookup. The lists are stored as given, with no length check here.
        payload.curveTypes = curveTypes;
        payload.start = fromPoint;
        payload.ends = toPoints;
        payload.startOrientation = fromOrientation;
        payload.endOrientation = toOrientation;
        payload.viewHeight = viewHeight;
        payload.viewWidth = viewWidth;
        payload.startPosition = startPosition;
        payload.endPositions = endPositions;
        // Code 4 marks the multi-target gift animation.
        return new AnimationEvent.CreateAnimationEvent(4,
                voiceId,
                context,
                EffectsMainFestManager.FindGiftAnimFromGiftManifest(giftType),
                payload, "", "");
    }


    /**
     * Builds the same type code 0 event as CreateAnimEvent but skips SupportThisType. It therefore
     * returns a new event even for an empty or unknown type, carrying whatever the manifest lookup
     * yields.
     */
    public static AnimationEvent.CreateAnimationEvent CreateAnimEventWithOutCheck(Context context, String voiceId, String giftType, PointF fromPoint, PointF toPoint, int fromOrientation, int toOrientation, int viewWidth, int viewHeight, int startPosition, int endPosition) {

        CustomGiftAnimPayload payload = new CustomGiftAnimPayload();
        payload.start = fromPoint;
        payload.end = toPoint;
        payload.giftType = giftType;
        payload.startOrientation = fromOrientation;
        payload.endOrientation = toOrientation;
        payload.viewHeight = viewHeight;
        payload.viewWidth = viewWidth;
        payload.startPosition = startPosition;
        payload.endPosition = endPosition;
        return new AnimationEvent.CreateAnimationEvent(0,
                voiceId,
                context,
                EffectsMainFestManager.FindGiftAnimFromGiftManifest(giftType),
                payload, "", "");
    }

    public static void DispatchAnimEventMore(Context context, String conversationId, String giftType, List<CurveType> curveTypes, PointF fromPoint, List<PointF> toPoints, int fromOrientation, int toOrientation, int viewWidth, int viewHeight, int startPosition, List<Integer> endPositions) {
        // The conversationId is passed into the builder's voiceId slot.
        AnimationEvent.CreateAnimationEvent event = CreateAnimEventMore(context,
                conversationId,
                giftType,
                curveTypes,
                fromPoint,
                toPoints,
                fromOrientation,
                toOrientation,
                viewWidth,
                viewHeight,
                startPosition,
                endPositions);

        // A null event means the gift type was rejected, so nothing is emitted.
        if (event != null) {
            RxToolKit.Emit(event);
        }
    }

    /**
     * Builds a single-target gift event and emits it only when the type is supported.
     */
    public static void DispatchAnimEvent(Context context, String conversationId, String giftType, PointF fromPoint, PointF toPoint, int fromOrientation, int toOrientation, int viewWidth, int viewHeight, int startPosition, int endPosition) {
        AnimationEvent.CreateAnimationEvent event = CreateAnimEvent(context,
                conversationId,
                giftType,
                fromPoint,
                toPoint,
                fromOrientation,
                toOrientation,
                viewWidth,
                viewHeight,
                startPosition,
                endPosition);

        if (event != null) {
            RxToolKit.Emit(event);
        }
    }

    /**
     * Same as the shorter overload, but it also carries the sender and receiver images and names
     * into the payload.
     */
    public static void DispatchAnimEvent(Context context, String conversationId, String giftType, PointF fromPoint, PointF toPoint, int fromOrientation, int toOrientation, int viewWidth, int viewHeight, int startPosition, int endPosition, String fromImage, String fromText, String toImage, String toText) {
        AnimationEvent.CreateAnimationEvent event = CreateAnimEvent(context,
                conversationId,
                giftType,
                fromPoint,
                toPoint,
                fromOrientation,
                toOrientation,
                viewWidth,
                viewHeight,
                startPosition,
                endPosition,
                fromImage,
                fromText,
                toImage,
                toText);

        if (event != null) {
            RxToolKit.Emit(event);
        }
    }

    /**
     * The praise builder checks no type, so an event is built and emitted for any input.
     */
    public static void DispatchPraiseAnimEvent(Context context, PointF fromPoint, PointF toPoint, int viewWidth, int viewHeight, String ledt) {
        AnimationEvent.CreateAnimationEvent event = CreatePriaseAnimEvent(context,
                fromPoint,
                toPoint,
                viewWidth,
                viewHeight,
                ledt);

        if (event != null) {
            RxToolKit.Emit(event);
        }
    }

    /**
     * Emits the type code 3 event built from the given points and view size.
     */
    public static void DispatchWereWolfPraiseAnimEvent(Context context, PointF fromPoint, PointF toPoint, int viewWidth, int viewHeight) {
        AnimationEvent.CreateAnimationEvent event = CreateWereWolfPriaseAnimEvent(context,
                fromPoint,
                toPoint,
                viewWidth,
                viewHeight
        );

        if (event != null) {
            RxToolKit.Emit(event);
        }
    }


    /**
     * Emits the type code 1 rebate event; the sender's image and text travel on the event itself.
     */
    public static void DispatchRebateAnimEvent(Context context, String fromImage, String fromText, PointF fromPoint, PointF toPoint, int fromOrientation, int toOrientation, int viewWidth, int viewHeight) {
        AnimationEvent.CreateAnimationEvent event = CreateRebateAnimEvent(context,
                fromImage,
                fromText,
                fromPoint,
                toPoint,
                fromOrientation,
                toOrientation,
                viewWidth,
                viewHeight
        );

        if (event != null) {
            RxToolKit.Emit(event);
        }
    }


    /**************************************************************************/
    //exhibition
    public static boolean ExhibitionIsCard(IExhibition exhibition) {
        // A null exhibition is treated as not a card instead of causing a failure.
        if (exhibition == null) {
            return false;
        }
        return ExhibitionsUtils.isCard(exhibition.getExhibitionType());
    }


    /**
     * A null exhibition is treated as not a souvenir; otherwise the exhibition type decides.
     */
    public static boolean ExhibitionIsSouvenir(IExhibition exhibition) {
        if (exhibition == null) {
            return false;
        }
        return ExhibitionsUtils.isSouvenir(exhibition.getExhibitionType());
    }

    /**************************************************************************/
    //emotion
    public static EmotionManiFest.Emotion GetEmotion(String emotionId) {
        // Looks up a single emotion by id in the emotion sub-manager.
        return INSTANCE.mEmotionEffectsManager.getEmotion(emotionId);
    }

    /****************************************************************************/
    //涂鸦
    public static void GraffitiAnimEvent(String data, String name, String avatar, GiftBoardEvent event) {
        // Parses graffiti strokes and broadcasts them. The data must be a JSON array whose
        // elements are arrays of items with x and y. Each element becomes one stroke of
        // locationBean points tagged with the sender's name and avatar.
        ArrayList<ArrayList<locationBean>> strokeList = new ArrayList<>();
        // No try block surrounds the parsing, so malformed JSON makes fastjson throw out of this
        // method and nothing is posted.
        JSONArray jsonArray = JSON.parseArray(data);
        for (int i = 0; i < jsonArray.size(); i++) {
            // Each stroke element is turned back into a string and parsed again as a list of
            // GraffitiBean.Item.
            List<GraffitiBean.Item> locationList = JSON.parseArray(jsonArray.get(i).toString(), GraffitiBean.Item.class);
            ArrayList<locationBean> itemList = new ArrayList<>();
            for (int j = 0; j < locationList.size(); j++) {
                // The first locationBean argument is left null for every point.
                locationBean item = new locationBean(null, locationList.get(j).x, locationList.get(j).y, name, avatar);
                itemList.add(item);
                // The board event is emitted once per point, not once per stroke: two strokes of 3
                // and 2 points emit it 5 times. A null event emits nothing.
                if (event != null) {
                    RxToolKit.Emit(event);
                }
            }
            strokeList.add(itemList);
        }
        // All strokes are posted together, as one VoiceEvent.Roomlocation on the default EventBus,
        // after every point has been processed.
        EventBus.getDefault().post(new VoiceEvent.Roomlocation(strokeList));
    }

}
