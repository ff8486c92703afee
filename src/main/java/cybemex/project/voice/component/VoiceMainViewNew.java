/*
 * Drives the seats, message list and function drawer of a voice room screen. It turns server
 * socket events, LiveData updates and EventBus or RxToolKit events into calls on RoomChair objects
 * and on the VoiceMainViewUINew view. Chairs live in one SparseArray keyed by seat index that
 * almost every handler reads, and several handlers call get without a null check, so a chair must
 * exist for each index up to VoiceRoomConfig.getMaxChairNumber(). The constructor builds the UI,
 * chairs and listeners, displayData then draws the current room state, and destroy must run last
 * to undo every registration made in the constructor, init and displayData. Network callbacks and
 * delayed steps are posted through handlers before they touch views, and gift, emotion and game
 * effects are turned here into screen points and sizes for the effects layer.
 */
package cybemex.project.voice.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.transport.TransportHelper;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.mirezo.ToolKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.dialog.BillboardActivityDialog;
import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.EffectsUtils;
import cybemex.project.common.effect.event.RoomEffectEvent;
import cybemex.project.common.effect.event.RoomEmotionEffectsRecordEvent;
import cybemex.project.common.effect.event.RoomGameEffectsRecordEvent;
import cybemex.project.common.effect.event.RoomGameNewEffectsRecordEvent;
import cybemex.project.common.effect.gifts.CurveType;
import cybemex.project.common.effect.gifts.CustomGiftAnim;
import cybemex.project.common.effect.room.RoomDecorationBean;
import cybemex.project.common.effect.seat.SeatDecorationBean;
import cybemex.project.common.effect.seat.VoiceSeatDecorationManifest;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.engine.context.IMusicPlayContext;
import cybemex.project.common.engine.gme.GmeEngineManager;
import cybemex.project.common.engine.gme.GmeVolumeChangeCallback;
import cybemex.project.common.engine.gme.GmeVolumeChangedBean;
import cybemex.project.common.event.ActivityEvent;
import cybemex.project.common.event.DebugEvent;
import cybemex.project.common.event.RedpacketEvent;
import cybemex.project.common.event.RoomBroadCastEvent;
import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.exhibition.gift.giftboard.GiftBoardEvent;
import cybemex.project.common.functionbox.BoxAction;
import cybemex.project.common.functionbox.FunctionBoxManager;
import cybemex.project.common.functionbox.Updatable;
import cybemex.project.common.functionbox.action.HigAction;
import cybemex.project.common.functionbox.action.LotteryAction;
import cybemex.project.common.functionbox.action.PKLiveAction;
import cybemex.project.common.functionbox.action.RedPacketAction;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.PersonalData;
import cybemex.project.common.model.PetCallApplyEvent;
import cybemex.project.common.model.RedPacketGrabBean;
import cybemex.project.common.model.RedPacketResult;
import cybemex.project.common.model.RestoreResult;
import cybemex.project.common.model.RoomMember;
import cybemex.project.common.model.SystemMessageItem;
import cybemex.project.common.model.action.ClientActionRoomGameList;
import cybemex.project.common.model.action.ClientActionRoomGameState;
import cybemex.project.common.model.action.ServerActionChat;
import cybemex.project.common.model.action.ServerActionGameActionResult;
import cybemex.project.common.model.action.ServerActionLock;
import cybemex.project.common.model.action.ServerActionRoleUpdate;
import cybemex.project.common.model.action.ServerActionShowGameEmotion;
import cybemex.project.common.model.action.ServerActionStateChanged;
import cybemex.project.common.model.action.ServerActionUpSeat;
import cybemex.project.common.model.action.ServerActionUpdateConfig;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.service.RedPacketServiceHelper;
import cybemex.project.common.share.PublicShareCase;
import cybemex.project.common.share.PublicShareManager;
import cybemex.project.common.tool.DialogManager;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;
import cybemex.project.common.tool.WrapImagePicker;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.common.utils.Utils;
import cybemex.project.fmroom.event.FMEvent;
import cybemex.project.gdx.model.GuestPetCacheEntity;
import cybemex.project.gdx.model.PetInfoEntity;
import cybemex.project.gdx.model.PetSocketEntity;
import cybemex.project.lottery.LotteryActivity;
import cybemex.project.lottery.LotteryConfig;
import cybemex.project.music.musiccompany.MusicUploadManager;
import cybemex.project.music.musiccompany.api.MusicSocketHelper;
import cybemex.project.music.musiccompany.concrete.MusicManager;
import cybemex.project.music.musiccompany.config.MusicCompanyConfig;
import cybemex.project.music.musiccompany.event.MusicEvent;
import cybemex.project.voice.activity.VoiceRoomActivity;
import cybemex.project.voice.adapter.MessageAdapterNew;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.contextpatch.AnonyFMPatchContext;
import cybemex.project.voice.dating.DatingUtils;
import cybemex.project.voice.dating.VoiceRoomDating;
import cybemex.project.voice.dialog.RoomSmallGameListDialog;
import cybemex.project.voice.dialog.VoiceClickMsgDialog;
import cybemex.project.voice.dialog.VoiceFreeStyleDialog;
import cybemex.project.voice.dialog.VoiceFriendDialog;
import cybemex.project.voice.dialog.VoiceSureDialog;
import cybemex.project.voice.dialog.VoiceSystemDialog;
import cybemex.project.voice.dialog.VoiceVictoryOrFailureDialog;
import cybemex.project.voice.element.RoomChair;
import cybemex.project.voice.element.VoiceChairNew;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.handler.AbstractSocketMessageHandler;
import cybemex.project.voice.handler.VoiceMessageBean;
import cybemex.project.voice.handler.VoiceServerMessageHandler;
import cybemex.project.voice.interceptors.ISilenceInterceptor;
import cybemex.project.voice.interceptors.SimpleVoiceSilenceInterceptor;
import cybemex.project.voice.manager.VoiceTopicManager;
import cybemex.project.voice.manager.datamanager.LightWeightDataSourceObserverAdapter;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.model.VoiceAddFriendBean;
import cybemex.project.voice.model.VoiceSAFBean;
import cybemex.project.voice.model.VoiceSimpleUserBean;
import cybemex.project.voice.model.VoiceSpyBeforeVote;
import cybemex.project.voice.model.VoiceSpyGameDeathInfo;
import cybemex.project.voice.model.VoiceSpyGameOverBean;
import cybemex.project.voice.model.VoiceSpySpeech;
import cybemex.project.voice.model.VoiceSpyVoteResult;
import cybemex.project.voice.msg.RoomTempManager;
import cybemex.project.voice.pk.bean.PKInfo;
import cybemex.project.voice.pk.roompk.bean.PKRoomApplyResult;
import cybemex.project.voice.pk.roompk.event.PKRoomEvent;
import cybemex.project.voice.privateroom.PrivateRoomTools;
import cybemex.project.voice.utils.PositionHelper;
import cybemex.project.voice.view.FlexibleRecycleView;
import cybemex.share.CommonShareUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the main socket handler through its handle* overrides and as the Updatable that the
 * drawer actions receive in initData, so onUpdate is how those actions ask for a redraw.
 */
public class VoiceMainViewNew extends AbstractSocketMessageHandler implements VoiceMainViewComponent, Updatable {

    private static final String TAG = "VoiceMainViewNew";

    /**
     * Key under which mDialogManager keeps the dialog opened when a message author is clicked.
     */
    private static final String VOICE_MSG_CLICK_DIALOG = "VOICE_MSG_CLICK_DIALOG";

    /**
     * Chair views keyed by seat index; handleChangeRoomOwner seats the new owner at key 0. Loops
     * of the form i < size() with get(i) reach every chair only while keys run without gaps from
     * 0, and handlers that skip the null check need a chair at each index up to the max chair
     * number.
     */
    private SparseArray<RoomChair> voiceChairs = new SparseArray<>();

    /**
     * Highest seat index as last applied; handleUpdateConfig compares it with the server's
     * active_count minus one to decide whether seating has to be redrawn.
     */
    private int mChairCount = 0;

    /**
     * View helper that owns the layout; it exists before init() runs, because chair setup and the
     * message adapter read views from it.
     */
    private VoiceMainViewUINew voiceMainViewUI;

    private DialogManager mDialogManager = new DialogManager();

    /**
     * Only one small-game list dialog is kept; mRoomGameListObserver dismisses a showing one
     * before it builds the next.
     */
    private RoomSmallGameListDialog mRoomSmallGameListDialog;

    /**
     * Message key of the image being uploaded. Each pick overwrites it, and every upload callback
     * finds its chat item by this one key, so only the latest pick is tracked.
     */
    private Long mSelectImageKey;
    private WrapImagePicker mWrapImagePicker;

    private Context mContext;
    private View mParentView;
    private MessageAdapterNew adapter;
    private VoiceSystemDialog msgDialog;
    private VoiceFreeStyleDialog freeStyleDialog;

    /**
     * Handler for this class's own posted and delayed work, released in destroy; the picker
     * callbacks use the inherited safeHandler instead.
     */
    private SafeHandler mSafeHandler = new SafeHandler();
    /**
     * Room type shared by saveTitle, handleSystemMsg and handleUpdateTitle, each of which
     * overwrites it.
     */
    private String type;
    /**
     * Icon set on the Hig drawer entry whenever the room is in KTV mode.
     */
    private static final String KTV_ICON = "https://images.example/hig_game/roomktv/hig_ktv.png";
    /**
     * Created in initData but not put into the drawer there; refreshHigStatus adds it when the
     * entry should appear.
     */
    private HigAction mHigAction;
    /**
     * Drawer entry for live PK; handleActiveList can add it only when this field is non-null.
     */
    private PKLiveAction mPKLiveAction;

    /**
     * Drawer item list handed to the drawer view in initData; the contains and instanceof searches
     * below look in this list for entries that already exist.
     */
    private List<BoxAction> mExpandViewData = new ArrayList<>();

    /**
     * Starts as a default instance so launchLottery and updateLotteryConfig have a config before
     * the first fetch answers.
     */
    private LotteryConfig mLotteryConfig = new LotteryConfig();

    private ISilenceInterceptor silenceInterceptor = new SimpleVoiceSilenceInterceptor();
    private DatingUtils datingUtils = new DatingUtils();

    /**
     * Registered as the pre-handler with VoiceServerMessageHandler in init and removed in destroy;
     * on a pre down-seat event it frees the chair and clears leftover gift animation for that
     * seat.
     */
    private AbstractSocketMessageHandler preHandler = new AbstractSocketMessageHandler() {

        @Override
        public void handlePreDownSeat(int position) {
            // Only positions PositionHelper treats as up seats are cleared; any other position is
            // ignored.
            if (PositionHelper.isUpSeat(position)) {
                RoomChair chair = voiceChairs.get(position);
                if (chair != null) {
                    chair.downSeat(-101);
                    EffectsUtils.postRemoveRemainAnimation(position);
                }
            }
        }

        @Override
        public void destroy() {

        }
    };

    /**
     * Set by the pause and resume lifecycle callbacks; restoreGameNew does nothing while it is
     * true.
     */
    private boolean isPause;
    /**
     * Marks a pending replay of game results. displayData and handleUpdateConfig set it and
     * restoreGameNew clears it when it runs, so a replay asked for while paused happens on the
     * next resume.
     */
    private boolean needRefreshGameNew;

    /**
     * Final and assigned as the constructor's last step, so code reached from init() before that
     * point would see it as null.
     */
    private final VoiceRoomDating voiceRoomDating;

    /**
     * Order matters: safeHandler is resumed before the picker callbacks can post to it, the music
     * context is looked up before the UI is built because the UI constructor receives it, and
     * init() runs only after the UI exists because it wires chairs and the adapter to its views.
     */
    public VoiceMainViewNew(Context context, ViewGroup parent, View parentView, Activity activity) {
        mContext = context;
        mParentView = parentView;
        safeHandler.resume();
        initMusicConsole();
        // musicPlayContext is null here when initMusicConsole found a context of another type.
        voiceMainViewUI = new VoiceMainViewUINew(context, parent, musicPlayContext, activity);
        init();
        // Seeds the seat count that handleUpdateConfig compares against later.
        mChairCount = VoiceRoomConfig.getMaxChairNumber();
        mWrapImagePicker = new WrapImagePicker();
        // Picked images are sized to the private room's default background width and height.
        mWrapImagePicker.initImageConfig(
                PrivateRoomTools.INSTANCE.getDEFAULT_BACKGROUND_WIDTH(),
                PrivateRoomTools.INSTANCE.getDEFAULT_BACKGROUND_HEIGHT()
        );
        mWrapImagePicker.bindCallBack(new WrapImagePicker.ImagePickerObserver() {

            @Override
            public void onPicked(String path) {
                // Every picker callback is posted through the inherited safeHandler instead of
                // running in place, so message changes happen as posted tasks.
                safeHandler.postSafely(() -> {
                    PLog.i(TAG, "onPicked " + path);
                    final SystemMessageItem imageItem = new SystemMessageItem();
                    EnterRoomResult.EnterRoomUserItem user = VoiceRoomDataSourceManager
                            .getInstance().findUserById(GlobalUserState.getGlobalState().getUserId());
                    // If the current user is not in the room list, no placeholder is added and no
                    // upload starts.
                    if (user == null || TextUtils.isEmpty(user.id)) {
                        return;
                    }
                    imageItem.setType(7);
                    imageItem.setName(user.name);
                    imageItem.setUser(user);

                    ServerActionChat.ServerActionChatImage chatImage = new ServerActionChat.ServerActionChatImage();
                    chatImage.url = path;
                    // The placeholder starts as uploading at 0 percent with the local path as its
                    // url, so the list can show the picture before a server url exists.
                    chatImage.client_is_uploading = true;
                    chatImage.client_upload_progress = 0;
                    imageItem.image = chatImage;
                    // The key comes from the clock, e.g. a pick at 1,000 ms stores 2,000; it is
                    // the only link between this message and the later upload callbacks.
                    mSelectImageKey = System.currentTimeMillis() * 2;
                    VoiceRoomDataSourceManager.getInstance().addPictureMessage(mSelectImageKey, imageItem);
                    // The upload starts only after the placeholder is stored, so the callbacks can
                    // find it by key.
                    mWrapImagePicker.startUpLoad(VoiceRoomConfig.getRoomId(), path, safeHandler);
                });
            }

            @Override
            public void onUploadStart(String path) {
                safeHandler.postSafely(() -> {
                    PLog.i(TAG, "onUploadStart " + path);
                    // The message may be gone by now, hence the null checks before every update in
                    // these callbacks.
                    final SystemMessageItem imageItem = VoiceRoomDataSourceManager
                            .getInstance().getMessage(mSelectImageKey);
                    if (imageItem != null && imageItem.image != null) {
                        imageItem.image.client_upload_progress = 0;
                        imageItem.image.client_is_uploading = true;
                        VoiceRoomDataSourceManager
                                .getInstance().updateMessage(mSelectImageKey, imageItem);
                        // Scrolls the list to the bottom when the upload starts.
                        adapter.toBottom();
                    }
                });
            }

            @Override
            public void onUploadProgress(String path, double p) {
                safeHandler.postSafely(() -> {
                    PLog.i(TAG, "onUploadProgress " + path);
                    final SystemMessageItem imageItem = VoiceRoomDataSourceManager
                            .getInstance().getMessage(mSelectImageKey);
                    if (imageItem != null && imageItem.image != null) {
                        // p is a fraction, and the message is updated only when (int)(p * 100 % 5)
                        // is zero: p = 0.153 gives 15.3, 15.3 % 5 is 0.3, cast to 0, so progress
                        // 15 is stored; p = 0.17 gives 17 % 5 = 2 and is skipped. This keeps list
                        // updates sparse.
                        double finalP = p * 100;
                        if ((int) (finalP % 5) == 0) {
                            imageItem.image.client_upload_progress = (int) finalP;
                            imageItem.image.client_is_uploading = true;
                            VoiceRoomDataSourceManager
                                    .getInstance().updateMessage(mSelectImageKey, imageItem);
                        }
                    }
                });
            }

            @Override
            public void onUploadSuccess(String path, String url, String smallUrl) {
                safeHandler.postSafely(() -> {
                    PLog.i(TAG, "onUploadSuccess " + path);
                    final SystemMessageItem imageItem = VoiceRoomDataSourceManager
                            .getInstance().getMessage(mSelectImageKey);
                    if (imageItem != null && imageItem.image != null) {
                        // Marks the placeholder complete before the chat message with the server
                        // urls is sent.
                        imageItem.image.client_upload_progress = 100;
                        imageItem.image.client_is_uploading = false;
                        VoiceRoomDataSourceManager
                                .getInstance().updateMessage(mSelectImageKey, imageItem);
                    }
                    // This send sits outside the null check, so the chat message goes out even
                    // when the placeholder is gone.
                    RoomSocketEngineHelper.sendImageChatMessage(url, smallUrl, 0L);
                });
            }

            @Override
            public void onUploadError(String path, Exception e) {
                safeHandler.postSafely(() -> {
                    PLog.i(TAG, "onUploadError " + path);
                    final SystemMessageItem imageItem = VoiceRoomDataSourceManager
                            .getInstance().getMessage(mSelectImageKey);
                    if (imageItem != null && imageItem.image != null) {
                        imageItem.image.client_upload_progress = 0;
                        imageItem.image.client_is_uploading = false;
                        // On failure the placeholder is removed from the list instead of being
                        // kept in an error state.
                        VoiceRoomDataSourceManager
                                .getInstance().removeMessage(mSelectImageKey);
                    }
                });
            }
        });
        // Registers the song and notice observer; destroy unregisters it.
        VoiceServerMessageHandler.getInstance().registerUIHandler(observer);
        // The dating helper shares the same chair array and UI, so seat changes made here are
        // visible to it.
        voiceRoomDating = new VoiceRoomDating(voiceChairs, voiceMainViewUI);
    }

    /**
     * Decides whether the Hig drawer entry exists and what it shows: KTV rooms always show it with
     * the KTV icon and return early; without the small-game right it is removed; with a running
     * game that has a type and a small icon it shows state 0 with that icon; with no game the
     * master sees state 1 with no icon and others lose it. At the end the live PK entry is
     * refreshed from the current active list.
     */
    public void refreshHigStatus(ClientActionRoomGameState gameState) {
        if (VoiceRoomConfig.isIsKTV()) {
            // An entry already in the list is updated in place, so a second copy is not added.
            if (mExpandViewData.contains(mHigAction)) {
                for (BoxAction data : mExpandViewData) {
                    if (data instanceof HigAction) {
                        ((HigAction) data).setHigState(0, KTV_ICON);
                        break;
                    }
                }
            } else {
                mHigAction.setHigState(0, KTV_ICON);
                voiceMainViewUI.getDrawerView().addData(mHigAction);
            }
            // Returning here means KTV rooms skip the active list refresh at the end.
            return;
        } else {
            if (VoiceRoomConfig.getRight() == null || !VoiceRoomConfig.getRight().canShowSmallGame()) {
                for (BoxAction data : mExpandViewData) {
                    if (data instanceof HigAction) {
                        // Notifies the drawer at the index of the first HigAction found in
                        // mExpandViewData.
                        voiceMainViewUI.getDrawerView().notifyItemRemoved(mExpandViewData.indexOf(data));
                        break;
                    }
                }
            } else {
                if (gameState != null && !TextUtils.isEmpty(gameState.gameType)
                        && !TextUtils.isEmpty(gameState.gameIconSmall)) {
                    if (mExpandViewData.contains(mHigAction)) {
                        for (BoxAction data : mExpandViewData) {
                            if (data instanceof HigAction) {
                                ((HigAction) data).setHigState(0, gameState.gameIconSmall);
                                break;
                            }
                        }
                    } else {
                        mHigAction.setHigState(0, gameState.gameIconSmall);
                        voiceMainViewUI.getDrawerView().addData(mHigAction);
                    }
                } else {
                    // With no running game only the master keeps the entry, in state 1 with an
                    // empty icon; other users have it removed.
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        if (mExpandViewData.contains(mHigAction)) {
                            for (BoxAction data : mExpandViewData) {
                                if (data instanceof HigAction) {
                                    ((HigAction) data).setHigState(1, "");
                                    break;
                                }
                            }
                        } else {
                            mHigAction.setHigState(1, "");
                            voiceMainViewUI.getDrawerView().addData(mHigAction);
                        }
                    } else {
                        for (BoxAction data : mExpandViewData) {
                            if (data instanceof HigAction) {
                                voiceMainViewUI.getDrawerView().notifyItemRemoved(mExpandViewData.indexOf(data));
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Reapplies the live PK entry after the Hig change; mActiveListObserver also drives
        // handleActiveList on its own.
        if (VoiceRoomDataSourceManager.getInstance().getActiveList().getValue() != null) {
            VoiceTopicManager.ActiveListResult value = VoiceRoomDataSourceManager
                    .getInstance().getActiveList().getValue();
            handleActiveList(value.activeConfig);
        }
    }

    /**
     * Shows the broadcast button when the current user's vipInfo.broadcast_count is above zero,
     * e.g. 1 shows it and 0 hides it; a missing user or vipInfo throws and is caught, leaving the
     * button as it was.
     */
    private void refreshBroadCast() {
        try {
            if (VoiceRoomDataSourceManager.getInstance().findUserById(GlobalUserState.getGlobalState().getUserId()).vipInfo.broadcast_count > 0) {
                onBroadCastBtnShow(null);
            } else {
                onBroadCastBtnDismiss(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dating rooms use another chair layout, so the chair set is chosen before any event, data or
     * listener that touches chairs is wired.
     */
    private void init() {
        if (VoiceRoomConfig.getDating()) {
            datingUtils.initDatingChairs(voiceChairs, voiceMainViewUI);
        } else {
            datingUtils.initChairs(voiceChairs, voiceMainViewUI);
        }
        initUIEvent();
        initData();
        initListener();
        // The pre-handler and mObserverAdapter registered here are removed again in destroy.
        VoiceServerMessageHandler.getInstance().registerPreHandler(preHandler);
        VoiceRoomDataSourceManager.getInstance().addLightWeightDataSourceObserver(mObserverAdapter);
        // The billboard dialog opens 600 ms later only for rooms entered this way that have a
        // cached notice, and the cache is cleared at once so the notice shows once.
        if (VoiceRoomConfig.isIsComeInBySW() && VoiceRoomDataSourceManager.getInstance().pubNoticeCache != null) {
            mSafeHandler.postDelaySafely(new Runnable() {
                @Override
                public void run() {
                    BillboardActivityDialog.Companion.launch(mContext, false);
                }
            }, 600);
            VoiceRoomDataSourceManager.getInstance().pubNoticeCache = null;
        }
        initPet();
    }

    private void initPet() {
        // Sets up the pet helper before the pet status is requested from the data source manager.
        initPetHelper();
        VoiceRoomDataSourceManager.getInstance().sendGetPetStatus();
    }

    /**
     * True when the data source's pet cache holds no entries.
     */
    private boolean currentNoPet() {
        return VoiceRoomDataSourceManager.getInstance().petCache.size() == 0;
    }

    /**
     * LiveData callback that ignores null values and posts the drawer change to mSafeHandler.
     */
    private Observer<VoiceTopicManager.ActiveListResult> mActiveListObserver = value -> {
        if (value != null) {
            mSafeHandler.post(() -> handleActiveList(value.activeConfig));
        }
    };

    //正在直播的列表
    private void handleActiveList(List<VoiceTopicManager.ActiveBean> activeConfig) {
        // A non-empty list shows the live PK entry in state 1 with the current live url, updating
        // an entry already present or adding mPKLiveAction; an empty list notifies removal of the
        // existing entry.
        if (!ToolKit.isEmpty(activeConfig)) {
            // When mPKLiveAction is null this first branch runs, so only an entry already in the
            // list can be updated and nothing is added.
            if (mExpandViewData.contains(mPKLiveAction) || mPKLiveAction == null) {
                for (BoxAction data : mExpandViewData) {
                    if (data instanceof PKLiveAction) {
                        ((PKLiveAction) data).setPKLiveState(1, VoiceTopicManager.getInstance().getPKLiveURL());
                        break;
                    }
                }
            } else {
                mPKLiveAction.setPKLiveState(1, VoiceTopicManager.getInstance().getPKLiveURL());
                voiceMainViewUI.getDrawerView().addData(mPKLiveAction);
            }
        } else {
            for (BoxAction data : mExpandViewData) {
                if (data instanceof PKLiveAction) {
                    voiceMainViewUI.getDrawerView().notifyItemRemoved(mExpandViewData.indexOf(data));
                    break;
                }
            }
        }
        // Dating rooms drop the live PK entry whatever the list holds.
        if (VoiceRoomConfig.getDating()) {
            for (BoxAction data : mExpandViewData) {
                if (data instanceof PKLiveAction) {
                    voiceMainViewUI.getDrawerView().notifyItemRemoved(mExpandViewData.indexOf(data));
                    break;
                }
            }
        }
    }


    /**
     * Builds chairs 0 to 16 by reading the resource id named voice_member plus the index through
     * reflection; an index without such a field is logged and left without a chair.
     */
    private void initChairs() {
        for (int i = 0; i <= 16; i++) {
            try {
                ViewGroup group = voiceMainViewUI.findChairUIById(R.id.class.getField("voice_member" + i).getInt(null));
                RoomChair voiceChair = new VoiceChairNew(group, i);
                voiceChairs.put(i, voiceChair);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The LiveData observers registered here are cleared in destroy, and the RxToolKit
     * subscriptions bound to this object are dropped there by RxToolKit.UnRegister.
     */
    private void initUIEvent() {
        VoiceRoomDataSourceManager.getInstance()
                .observerLiveData(VoiceRoomDataSourceManager.getInstance().getActiveList(), mActiveListObserver);
        VoiceRoomDataSourceManager.getInstance()
                .observerLiveData(VoiceRoomDataSourceManager.getInstance().getRoomMasterLiveData(), mRoomMasterObserver);
        VoiceRoomDataSourceManager.getInstance()
                .observerLiveData(VoiceRoomDataSourceManager.getInstance().getRoomGameList(), mRoomGameListObserver);
        VoiceRoomDataSourceManager.getInstance()
                .observerLiveData(VoiceRoomDataSourceManager.getInstance().getRoomGameState(), mRoomGameStateObserver);
        // A friend request goes out with the target's seat position; a target no longer in the
        // room is dropped without notice.
        RxToolKit.Build(this, ViewEvent.RequestAddFriendEvent.class).action(value -> {
            String id = value.getToUserId();
            EnterRoomResult.EnterRoomUserItem toUser = VoiceRoomDataSourceManager.getInstance().findUserById(id);
            if (toUser != null) {
                RoomSocketEngineHelper.sendRequestFriendInGame(id, toUser.position);
            }
        }).register();
        voiceMainViewUI.getRecyclerView().setObserver(new FlexibleRecycleView.FlexibleRecycleViewObserver() {
            @Override
            public void onScrolled(int dx, int dy) {

            }

            @Override
            public void onScrollStopped() {

            }

            @Override
            public void onSlideEnd(boolean isBottom) {
                // Records in the adapter whether scrolling ended at the bottom of the list.
                adapter.isScrollToBottom = isBottom;
            }

            @Override
            public void onSlideToBottom() {
                // Reaching the bottom clears the unread count and hides the new-message tip.
                adapter.mNewMsgNum = 0;
                voiceMainViewUI.setNewMsgTipsVisibility(false);
            }

            @Override
            public void onTouched() {
            }

            @Override
            public void onEndTouch() {

            }

            @Override
            public void onKeyBoardShow() {
                // Opening the keyboard clears the flag; onKeyBoardDismiss scrolls back down only
                // if the flag is set at that time, after a 50 ms delay through mSafeHandler.
                adapter.isScrollToBottomBySelf = false;
            }

            @Override
            public void onKeyBoardDismiss() {
                if (adapter.isScrollToBottomBySelf) {
                    mSafeHandler.postDelaySafely(() -> adapter.toBottom(), 50);
                }
            }
        });
        RxToolKit.Build(this, DebugEvent.DeveloperShowDebugEvent.class).action(event -> {
            voiceMainViewUI.refreshDebugUI(true);
        }).register();
        // Clearing all messages asks for confirmation first; only the room master sends the drop
        // request with "all", others get a toast.
        voiceMainViewUI.setClearMsg(v -> {
            VoiceSureDialog dialog = new VoiceSureDialog(mContext);
            dialog.setTip(MessageUtils.getString(R.string.str_sure_clear_msg));
            dialog.setOnSureListener(() -> {
                if (PositionHelper.isMaster()) {
                    RoomSocketEngineHelper.sendDropMsg("all");
                } else {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_whisper_mode_not_master));
                }
            });
            dialog.show();
        });

        // Masters and admins who click another user's message get the manage dialog, unless the
        // clicked user is themselves or sits at seat 0; those cases and all other users post
        // EventWithPosition, or see a toast when the user has left. Empty and tourist ids are
        // ignored.
        RxToolKit.Build(this, VoiceEvent.VoiceRoomMsgClickEvent.class).action(value -> {
            String clickedUserId = value.getClickedUserId();
            if (!TextUtils.isEmpty(clickedUserId) && !Utils.checkUserIdIsTourist(clickedUserId)) {
                EnterRoomResult.EnterRoomUserItem userItem = VoiceRoomDataSourceManager
                        .getInstance().findUserById(clickedUserId);
                if (VoiceRoomDataSourceManager.getInstance().selfIsMaster() || VoiceRoomDataSourceManager.getInstance().selfIsAdmin()) {
                    if (PositionHelper.isSelf(clickedUserId) || (userItem != null && userItem.position == 0)) {
                        if (userItem != null) {
                            EventBus.getDefault().post(new VoiceEvent.EventWithPosition(clickedUserId, userItem.position));
                        } else {
                            ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_already_leave));
                        }
                    } else {
                        mDialogManager.putAndShow(VOICE_MSG_CLICK_DIALOG, new VoiceClickMsgDialog(mContext, userItem, clickedUserId));
                    }
                } else {
                    if (userItem != null) {
                        EventBus.getDefault().post(new VoiceEvent.EventWithPosition(clickedUserId, userItem.position));
                    } else {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_already_leave));
                    }
                }
            }
        }).register();
        // Registers the @Subscribe methods of this class with EventBus; destroy unregisters them.
        EventBus.getDefault().register(this);
    }

    /**
     * Fetches the room's lottery config and updates every LotteryAction: an open smash_golden_egg
     * wins with state 1, then an open lottery2 with state 2, otherwise the base lottery with state
     * 0. When the request fails the callback does nothing.
     */
    private void updateLotteryConfig() {
        ApiManager.getLotteryConfig(VoiceRoomConfig.getRoomId(), (result, ex) -> {
            if (ex == null) {
                // On error or an empty result the previous config, a default instance at start, is
                // kept.
                LotteryConfig config = GsonTurnToolKit.turn(result, LotteryConfig.class);
                if (config != null) {
                    mLotteryConfig = config;
                }
                // Drawer changes are posted through mSafeHandler instead of running inside the API
                // callback.
                mSafeHandler.post(() -> {
                    for (BoxAction data : mExpandViewData) {
                        if (data instanceof LotteryAction) {
                            if (mLotteryConfig != null && mLotteryConfig.smash_golden_egg != null && mLotteryConfig.smash_golden_egg.open) {
                                ((LotteryAction) data).setLotteryState(1, mLotteryConfig.smash_golden_egg.icons.one, mLotteryConfig.smash_golden_egg.name);
                            } else if (mLotteryConfig != null && mLotteryConfig.lottery2 != null && mLotteryConfig.lottery2.open) {
                                ((LotteryAction) data).setLotteryState(2, mLotteryConfig.lottery2.icons.one, mLotteryConfig.lottery2.name);
                            } else {
                                ((LotteryAction) data).setLotteryState(0, mLotteryConfig.lottery.icons.one, mLotteryConfig.lottery.name);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the decoration flag; initData and handleRestoreRoom call this only while
     * getDecorate() is false, and a result stores is_open and redraws the decoration.
     */
    private void roomDecoration() {
        ApiManager.getRoomDecoration((result, ex) -> {
            if (ex == null && result != null) {
                mSafeHandler.post(() -> {
                    RoomDecorationBean bean = result;
                    VoiceRoomDataSourceManager.getInstance().setDecorate(bean.is_open);
                    voiceMainViewUI.refreshRoomDecorate();
                });
            }
        });
    }

    /**
     * The wedding entry shows only when the room has the new propose option and the user has no
     * couple; a user with a couple always gets false.
     */
    private void roomWeddingConfig() {
        if (VoiceRoomConfig.getNewPropose() && !GlobalUserState.getGlobalState().getHas_couple()) {
            FunctionBoxManager.INSTANCE.updateWeddingStatus(true);
        } else {
            FunctionBoxManager.INSTANCE.updateWeddingStatus(false);
        }
    }

    /**
     * Reloads the couple flag from the user's profile, counting a missing result or couple block
     * as no couple, then posts the wedding entry update.
     */
    private void renewRoomWeddingConfig() {
        ApiManager.GetUserInfoApi(GlobalUserState.getGlobalState().getUserId(), (result, ex) -> {
            if (result != null && result.couple != null) {
                GlobalUserState.getGlobalState().setHas_couple(result.couple.has_couple);
            } else {
                GlobalUserState.getGlobalState().setHas_couple(false);
            }
            mSafeHandler.postSafely(() -> roomWeddingConfig());
        });
    }

    //更新求婚状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRenewRoomWeddingConfig(RoomBroadCastEvent.onRenewRoomWeddingConfig event) {
        // A server broadcast asks for the couple state to be reloaded.
        renewRoomWeddingConfig();
    }

    //点击红包领取列表中的昵称
    private void redPacketInfoClick(String userId) {
        // Same choices as a message-author click, except that a user no longer in the room still
        // yields EventWithPosition with position -1 instead of a toast.
        EnterRoomResult.EnterRoomUserItem item = VoiceRoomDataSourceManager.getInstance().findUserById(userId);
        if (VoiceRoomDataSourceManager.getInstance().selfIsMaster() || VoiceRoomDataSourceManager.getInstance().selfIsAdmin()) {

            if (PositionHelper.isSelf(userId) || (item != null && item.position == 0)) {

                if (item != null) {
                    EventBus.getDefault().post(new VoiceEvent.EventWithPosition(item.id, item.position));
                } else {
                    EventBus.getDefault().post(new VoiceEvent.EventWithPosition(userId, -1));
                }
            } else {
                VoiceClickMsgDialog dialog = new VoiceClickMsgDialog(mContext, item, userId);
                dialog.show();
            }
        } else {
            if (item != null) {
                EventBus.getDefault().post(new VoiceEvent.EventWithPosition(item.id, item.position));
            } else {
                EventBus.getDefault().post(new VoiceEvent.EventWithPosition(userId, -1));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFuckPK(PKRoomEvent.PKRoomApplyCountDownEndRefreshEvent event) {
        // Whisper and spy buttons are redrawn when the PK apply countdown ends.
        voiceMainViewUI.refreshWhisperBtn();
        voiceMainViewUI.refreshFunctionSPY();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPacketCheck(RedpacketEvent.RedPacketCheck event) {
        // The packet id and the manager flag are set on the helper before the dialog is created.
        RedPacketServiceHelper.updateRedPacketId(event.id);
        RedPacketServiceHelper.updateRedPacketRobot(VoiceRoomDataSourceManager.getInstance().selfIsManager());
        // Nickname clicks inside the dialog are routed to redPacketInfoClick.
        DialogFragment dialogFragment = RedPacketServiceHelper.createPacketInfoDialog(mContext, event.id, event.cover_type, userId -> redPacketInfoClick(userId));
        // The dialog is shown only when the context is a VoiceRoomActivity, whose fragment manager
        // hosts it.
        if (dialogFragment != null && mContext instanceof VoiceRoomActivity) {
            dialogFragment.show(((VoiceRoomActivity) mContext).getSupportFragmentManager(), "red_packet_info");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPacketNewEvent(RedpacketEvent.RedPacketNewEvent event) {
        // Sets every RedPacketAction to state 1 when the event's status is true, else to state 0.
        for (BoxAction data : mExpandViewData) {
            if (data instanceof RedPacketAction) {
                if (event.status) {
                    ((RedPacketAction) data).setState(1);
                } else {
                    ((RedPacketAction) data).setState(0);
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendPicEvent(ActivityEvent.SendPicEvent event) {
        // Picking needs an Activity context; the result comes back through onActivityResult.
        if (mContext instanceof Activity && mWrapImagePicker != null) {
            mWrapImagePicker.startPick((Activity) mContext);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCastBtnShow(RoomBroadCastEvent.Show event) {
        FunctionBoxManager.INSTANCE.setBroadcastStatus(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCastBtnDismiss(RoomBroadCastEvent.Dismiss event) {
        FunctionBoxManager.INSTANCE.setBroadcastStatus(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void launchLottery(ActivityEvent.LotteryLaunchEvent event) {
        // A missing smash_golden_egg block is treated as closed.
        LotteryActivity.Companion.Launch(mContext, VoiceRoomConfig.getRoomId(),
                mLotteryConfig != null && mLotteryConfig.smash_golden_egg != null && mLotteryConfig.smash_golden_egg.open);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCastBtnDecCount(RoomBroadCastEvent.DecCount event) {
        try {
            // Decrements the local count, e.g. 1 becomes 0, and refreshBroadCast then hides the
            // button; a missing user or vipInfo is caught.
            VoiceRoomDataSourceManager.getInstance().findUserById(GlobalUserState.getGlobalState().getUserId()).vipInfo.broadcast_count--;
            refreshBroadCast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCastUpdateCount(RoomBroadCastEvent.Update event) {
        try {
            // Replaces the local count with the event's value before the button is refreshed.
            VoiceRoomDataSourceManager.getInstance().findUserById(GlobalUserState.getGlobalState().getUserId()).vipInfo.broadcast_count = event.getValue();
            refreshBroadCast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //AnonyMusic类型的播放器
    private AnonyFMPatchContext musicPlayContext;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadEvent(MusicEvent.MusicUpLoadEvent musicEvent) {
        PLog.e(TAG, "onUpLoadEvent: " + musicEvent);
        // retry(false) resets the retry state first, and only the failure branch turns it back on.
        voiceMainViewUI.retry(false);
        if (musicEvent != null) {
            if (musicEvent.isFinish()) {
                voiceMainViewUI.updateState(MessageUtils.getString(R.string.str_music_upload_success));
                voiceMainViewUI.refreshUploadUI(MusicUploadManager.getInstance().isUpload());
                // A finished upload with position -2 also adds a system message under the fixed
                // key 10000002; a saved event uses the fixed key 10000001.
                if (musicEvent.position == -2) {
                    VoiceRoomDataSourceManager.getInstance().addMessage(10000002L,
                            SystemMessageItem.createSystemMessage(-1, MessageUtils.getString(R.string.str_music_has_public_to_self)));
                }
            } else if (musicEvent.isFailure()) {
                voiceMainViewUI.retry(true);
                voiceMainViewUI.updateState(MessageUtils.getString(R.string.str_music_upload_failure));
            } else if (musicEvent.isUpLoading()) {
                voiceMainViewUI.updateProgress(musicEvent.entity.getProgress());
            } else if (musicEvent.isWaiting()) {
                voiceMainViewUI.refreshUploadUI(true);
            } else if (musicEvent.isSaved()) {
                VoiceRoomDataSourceManager.getInstance().addMessage(10000001L,
                        SystemMessageItem.createSystemMessage(-1, MessageUtils.getString(R.string.str_music_has_save_to_local)));
            }
        }
    }

    /**
     * Builds the message adapter on the room's message list, then fills the drawer with the red
     * packet entry first and the lottery entry second; the Hig and live PK entries are added later
     * by refreshHigStatus and handleActiveList. The lottery, decoration and wedding fetches start
     * here, and the pet cache is handled 3000 ms later.
     */
    private void initData() {
        adapter = new MessageAdapterNew("VoiceMain", mContext, voiceMainViewUI.getRecyclerView(), voiceMainViewUI.getTvNewMessageTips(), 2, VoiceRoomDataSourceManager.getInstance().getRoomAllMessage());
        voiceMainViewUI.getRecyclerView().setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        voiceMainViewUI.getRecyclerView().setAdapter(adapter);
        adapter.toBottom();
        mHigAction = new HigAction(mContext, this);
        mExpandViewData.add(new RedPacketAction(mContext, this));
        mExpandViewData.add(new LotteryAction(mContext, this));
        voiceMainViewUI.getDrawerView().setNewData(mExpandViewData);
        updateLotteryConfig();
        if (!VoiceRoomDataSourceManager.getInstance().getDecorate()) {
            roomDecoration();
        }
        roomWeddingConfig();
        renewRoomWeddingConfig();
        mSafeHandler.postDelaySafely(() -> {
            handlePetCache();
        }, 3000);
    }

    private void initListener() {
        // Tapping the new-message tip scrolls the list to the bottom.
        voiceMainViewUI.getTvNewMessageTips().setOnClickListener((v) -> adapter.toBottom());
    }

    /**
     * Draws the current room state: locks seats, seats on-seat users, refreshes the broadcast and
     * upload UI and every chair's PK button, starts or stops Gme volume tracking, queues a game
     * replay, and only then observes seat decoration, whose observer destroy clears.
     */
    @Override
    public void displayData() {
        List<Integer> lockedPositions = VoiceRoomDataSourceManager.getInstance().getLockedSeatList();
        if (lockedPositions != null) {
            for (Integer pos : lockedPositions) {
                if (PositionHelper.isUpSeat(pos)) {
                    // No null check on the chair here, so the data source's lock list may only
                    // name seats that have chairs.
                    voiceChairs.get(pos).lockSeat();
                }
            }
        }


        List<EnterRoomResult.EnterRoomUserItem> clientMembers = VoiceRoomDataSourceManager.getInstance().getOnSeatUsers();
        if (clientMembers != null) {
            for (EnterRoomResult.EnterRoomUserItem item : clientMembers) {
                if (PositionHelper.isUpSeat(item.position)) {
                    voiceChairs.get(item.position).upSeat(item);
                }
            }
        }
        refreshBroadCast();
        voiceMainViewUI.refreshUploadUI(MusicUploadManager.getInstance().isUpload());
        // Reaches every chair only while keys run from 0 without gaps.
        for (int i = 0; i < voiceChairs.size(); i++) {
            RoomChair chair = voiceChairs.get(i);
            if (chair != null) {
                chair.refreshPKBtn();
            }
        }
        initGmeVolumeTrack();
        PLog.i(TAG, "GameNew:displayData");
        needRefreshGameNew = true;
        restoreGameNew();
        VoiceRoomDataSourceManager.getInstance().observerLiveData(
                VoiceRoomDataSourceManager.getInstance().getSeatDecor(), mRoomChairDecorObserver
        );
    }

    /**
     * Shows the clear-message control only when the master's id equals the current user's id; a
     * null master hides it.
     */
    private Observer<EnterRoomResult.EnterRoomUserItem> mRoomMasterObserver = value -> {
        boolean isMaster = false;
        if (value != null && TextUtils.equals(GlobalUserState.INSTANCE.getUserId(), value.id)) {
            isMaster = true;
        }
        voiceMainViewUI.refreshClearMsg(isMaster);
    };

    /**
     * Opens the list only when showDialog is set, dismissing a still-showing previous dialog
     * first.
     */
    private Observer<ClientActionRoomGameList> mRoomGameListObserver = value -> {
        if (value != null && value.showDialog) {
            if (mRoomSmallGameListDialog != null && mRoomSmallGameListDialog.isShowing()) {
                mRoomSmallGameListDialog.dismiss();
            }
            mRoomSmallGameListDialog = new RoomSmallGameListDialog(mContext, value.datas, value.curGameState);
            mRoomSmallGameListDialog.show();
        }
    };

    /**
     * Game state changes are posted to mSafeHandler and drive refreshHigStatus.
     */
    private Observer<ClientActionRoomGameState> mRoomGameStateObserver = value -> {
        if (value != null) {
            mSafeHandler.post(() -> refreshHigStatus(value));
        }
    };

    /**
     * "default_empty" clears the decoration on every chair; any other value is matched against the
     * manifest's seat types, and the last match supplies the cached file dir. With no manifest or
     * no match the chairs are left untouched.
     */
    private Observer<String> mRoomChairDecorObserver = value -> {
        if (TextUtils.equals(value, "default_empty")) {
            for (int i = 0; i < voiceChairs.size(); i++) {
                voiceChairs.get(i).setSeatDecor("", true);
            }
        } else {
            String suit = "";
            VoiceSeatDecorationManifest manifest = EffectsMainFestManager.aManager.getVoiceSeatDecorationManifest();
            if (manifest != null && manifest.seat_d_s != null) {
                for (SeatDecorationBean bean : manifest.seat_d_s) {
                    if (TextUtils.equals(bean.type, value)) {
                        suit = EffectsMainFestManager.aManager.mVoiceSeatDecorManifestHolder.getCacheFileDir(bean.path);
                    }
                }
            } else {
                return;
            }
            if (TextUtils.isEmpty(suit)) {
                return;
            }
            for (int i = 0; i < voiceChairs.size(); i++) {
                voiceChairs.get(i).setSeatDecor(suit, false);
            }
        }
    };

    /**
     * Pausing sets isPause so restoreGameNew waits until the next resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onFragmentPause() {
        PLog.i(TAG, "GameNew:onFragmentPause");
        isPause = true;
        for (int i = 0; i < voiceChairs.size(); i++) {
            RoomChair chair = voiceChairs.get(i);
            if (chair != null) {
                chair.onResume();
            }
        }
    }

    /**
     * Runs a replay that was deferred while paused.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onFragmentResume() {
        PLog.i(TAG, "GameNew:onFragmentResume");
        isPause = false;
        if (needRefreshGameNew) {
            restoreGameNew();
        }
    }

    /**
     * Replays every alive game result from the data source after 200 ms through
     * toGameActionResult, only for voice rooms and only while not paused. The pending flag is
     * cleared before the voice room check, so a room of another kind drops the pending replay.
     */
    private void restoreGameNew() {
        if (isPause) {
            return;
        }
        needRefreshGameNew = false;
        if (VoiceRoomDataSourceManager.getInstance().isVoiceRoom()) {
            // Posted on the parent view with a 200 ms delay.
            mParentView.postDelayed(() -> {
                Map<Integer, ServerActionGameActionResult> map = VoiceRoomDataSourceManager.getInstance().getGameNewBeanMap();
                if (map.size() > 0) {
                    Iterator<Map.Entry<Integer, ServerActionGameActionResult>> it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Integer, ServerActionGameActionResult> entry = it.next();
                        ServerActionGameActionResult bean = entry.getValue();
                        if (bean.isAlive()) {
                            PLog.i(TAG, "GameNew:restoreGameNew---position:" + entry.getKey());
                            toGameActionResult(bean);
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * Locks and seats users from the enter-room message, skipping positions above the max chair
     * number, then redraws the master UI. lockSeat runs without a null check, so locked positions
     * up to the max need chairs.
     */
    @Override
    public void initMembers(EnterRoomResult.EnterRoomMessage message) {
        for (Integer pos : message.locked_positions) {
            if (pos > VoiceRoomConfig.getMaxChairNumber()) {
                continue;
            }
            voiceChairs.get(pos).lockSeat();
        }
        for (Map.Entry<Integer, EnterRoomResult.EnterRoomUserItem> entry : message.users.entrySet()) {
            EnterRoomResult.EnterRoomUserItem item = entry.getValue();
            if (item == null || item.position > VoiceRoomConfig.getMaxChairNumber()) {
                continue;
            }
            RoomChair chair = voiceChairs.get(item.position);
            if (chair != null) {
                chair.upSeat(item);
            }
        }
        voiceMainViewUI.showMasterUI();
    }


    @Override
    public void updateMasterUI() {
        voiceMainViewUI.showMasterUI();
    }


    @Override
    public void saveTitle(String title, String type) {
        this.type = type;
        // In KTV rooms singing is stopped before the new title and type are sent.
        if (VoiceRoomConfig.isIsKTV()) {
            MusicSocketHelper.INSTANCE.sendStopSing();
        }
        RoomSocketEngineHelper.sendUpdateTitle(title, type);
    }

    @Override
    public List<EnterRoomResult.EnterRoomUserItem> getOnLineMembers() {
        return VoiceRoomDataSourceManager.getInstance().getOnLineUsers();
    }


    /**
     * Clears the LiveData observers, including the seat decor one added in displayData, removes
     * the pre-handler, light-weight observer, UI handler, RxToolKit and EventBus subscriptions and
     * the Gme callback, then tears down the UI, dialogs, adapter, chairs, music context, picker,
     * handler and dating helper, and empties the pet like-room cache.
     */
    @Override
    public void destroy() {
        VoiceRoomDataSourceManager.getInstance()
                .clearObserverForLiveData(VoiceRoomDataSourceManager.getInstance().getActiveList(), mActiveListObserver);
        VoiceRoomDataSourceManager.getInstance()
                .clearObserverForLiveData(VoiceRoomDataSourceManager.getInstance().getRoomMasterLiveData(), mRoomMasterObserver);
        VoiceRoomDataSourceManager.getInstance()
                .clearObserverForLiveData(VoiceRoomDataSourceManager.getInstance().getRoomGameList(), mRoomGameListObserver);
        VoiceRoomDataSourceManager.getInstance()
                .clearObserverForLiveData(VoiceRoomDataSourceManager.getInstance().getRoomGameState(), mRoomGameStateObserver);
        VoiceRoomDataSourceManager.getInstance()
                .clearObserverForLiveData(VoiceRoomDataSourceManager.getInstance().getSeatDecor(), mRoomChairDecorObserver);
        VoiceRoomDataSourceManager.getInstance().clearRoomGameListDialogIntent();
        VoiceServerMessageHandler.getInstance().unRegisterPreHandler(preHandler);
        VoiceRoomDataSourceManager.getInstance().removeLightWeightDataSourceObserver(mObserverAdapter);
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(observer);
        RxToolKit.UnRegister(this);
        EventBus.getDefault().unregister(this);
        GmeEngineManager.getGmeEngine().removeVolumeChangeCallback(callback);
        voiceMainViewUI.destroy();
        mDialogManager.destroy();
        adapter.destroy();
        destroyChairs();
        destroyDialog();
        if (musicPlayContext != null) {
            musicPlayContext.onDestroy();
        }
        mWrapImagePicker.cancelUpload();
        mWrapImagePicker.destroy();
        mSafeHandler.release();
        if (voiceRoomDating != null) {
            voiceRoomDating.destroy();
        }
        VoiceRoomDataSourceManager.getInstance().likeRoomCache.clear();
    }

    /**
     * Destroys chairs 0 to 16 by key, the range initChairs creates, then empties the array.
     */
    private void destroyChairs() {
        for (int i = 0; i <= 16; i++) {
            RoomChair chair = voiceChairs.get(i);
            if (chair != null) {
                chair.destroy();
            }
        }
        voiceChairs.clear();
    }

    /**
     * Dismisses the system and free-style dialogs when they are showing.
     */
    private void destroyDialog() {
        if (msgDialog != null && msgDialog.isShowing()) {
            msgDialog.dismiss();
        }
        if (freeStyleDialog != null && freeStyleDialog.isShowing()) {
            freeStyleDialog.dismiss();
        }
    }

    @Override
    protected void handlePetInfo(PetInfoEntity entity) {
        // A null pet takes the leave path; otherwise pet points are laid out, and the master
        // clears pending pet call requests while a seated non-master gets a cancel notice.
        if (entity == null) {
            currentNoPet();
            petLeave();
        } else {
            setUpPetPointMap();
            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                RoomTempManager.INSTANCE.removeAllPetCallApply();
                RoomTempManager.INSTANCE.updateTempMsgUnReadCount();
            } else {
                if (PositionHelper.isUpSeat()) {
                    EventBus.getDefault().post(new PetCallApplyEvent.PetCallApplyCancelResultEvent(mContext.getString(R.string.apply_already_cancel)));
                }
            }
        }
    }

    @Override
    public void onReEnter() {

    }

    @Override
    protected void handlePetLeave(PetInfoEntity entity) {
        petLeave();
    }

    private void handlePetCache() {
    }

    private void handlePetData() {
    }

    private void initPetHelper() {

    }

    private void initGuestPetHelper() {

    }

    @Override
    public void handleUpdateMaster(VoiceMessageBean messageBean) {
        // A new master stops the current song and the dating helper redraws the room host.
        songStop();
        voiceRoomDating.setRoomHouse();
    }

    @Override
    protected void handlePetUpdate(PetInfoEntity updateEntity) {
        if (updateEntity.getExport() == null) {

        }
    }

    @Override
    public void handlePetLikeRoom(JSONObject data, long stamp) {
        // Each like-room payload is kept in the cache that destroy clears.
        VoiceRoomDataSourceManager.getInstance().likeRoomCache.add(data);
    }

    /**
     * Returns the target user's seat, or -1 when the user is unknown or the data source says that
     * position is not an up seat.
     */
    private int getPetTargetPosition(String targetId) {
        EnterRoomResult.EnterRoomUserItem targetUser = VoiceRoomDataSourceManager.getInstance().findUserById(targetId);
        int targetPosition = -1;
        if (targetUser != null) {
            targetPosition = targetUser.position;
            if (!VoiceRoomDataSourceManager.getInstance().isUpSeat(targetUser.position)) {
                targetPosition = -1;
            }
        }
        return targetPosition;
    }

    /**
     * Adds one to the room like count, e.g. 41 becomes 42, posts it as a new LikeConfig and adds a
     * pet thumb message; a missing config throws and is caught, skipping both steps.
     */
    private void doThumbByPet(String fromId, String to) {
        try {
            VoiceEvent.LikeConfig config = VoiceRoomDataSourceManager.getInstance().getRoomLike().getValue();
            long thumbCount = config.likeCount;
            thumbCount = thumbCount + 1;
            VoiceRoomDataSourceManager.getInstance().getRoomLike().postValue(new VoiceEvent.LikeConfig(thumbCount));
            VoiceRoomDataSourceManager.getInstance().addPetThumbMessage(fromId, to);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void petLeave() {

    }

    @Override
    public void initLikeCount(int count) {

    }


    /**
     * Vertical offset for the pet counter, set from outside through setPetPositionA and read by
     * setUpPetPointMap.
     */
    private float positionAY = 0;
    private PointF thumbPosition = new PointF(0, 0);

    public void setPetPositionA(float positionAY) {
        this.positionAY = positionAY;
    }

    /**
     * Changes the given PointF itself: x moves left by 30 dp and y down by 30 dp plus the status
     * bar, e.g. with 30 dp as 90 px and a 72 px bar, (500, 800) becomes (410, 962).
     */
    public void setThumbPosition(PointF thumbPosition) {
        thumbPosition.x -= ScreenUtils.dip2px(30);
        thumbPosition.y += ScreenUtils.dip2px(30);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(mParentView.getContext());
        thumbPosition.y += statusBarHeight;
        this.thumbPosition = thumbPosition;
    }

    /**
     * Asks each chair for its head position, seats 1 to 8 in dating rooms and 1 to 16 otherwise,
     * then places the pet counter; positionA's y is positionAY plus half of chair 0's head height
     * plus the status bar.
     */
    private void setUpPetPointMap() {
        int statusBarHeight = ScreenUtils.getStatusBarHeight(mParentView.getContext());
        if (VoiceRoomConfig.getDating()) {
            for (int i = 1; i <= 8; i++) {
                if (voiceChairs.get(i) != null) {
                    voiceChairs.get(i).getEmotionHeadPositionOnScreen();
                }
            }
        } else {
            for (int i = 1; i <= 16; i++) {
                if (voiceChairs.get(i) != null) {
                    voiceChairs.get(i).getEmotionHeadPositionOnScreen();
                }
            }
        }
        // x is the real screen width minus 120 dp, e.g. 1080 px with 120 dp as 360 px gives 720.
        final PointF positionA = new PointF(ScreenUtils.getRealScreenWidth()
                - ScreenUtils.dip2px(120), (positionAY + voiceChairs.get(0).getHeadHeight() / 2f) + statusBarHeight);
        final PointF positionB = new PointF(ScreenUtils.dip2px(80), (positionAY + voiceChairs.get(0).getHeadHeight() / 2f) + statusBarHeight);

        // The counter gets positionA's x and half of chair 0's head height.
        voiceMainViewUI.setPetCounterPosition(positionA.x, voiceChairs.get(0).getHeadHeight() / 2f);
    }

    /**
     * Clears the ranked music and then redraws the CD view.
     */
    private void songStop() {
        VoiceRoomDataSourceManager.getInstance().clearRankMusic();
        voiceMainViewUI.refreshCD();
    }

    @Override
    public void onUpdate(int position) {
        // Redraws the whole drawer for any position.
        voiceMainViewUI.getDrawerView().notifyDataSetChanged();
    }

    /**
     * Also reloads the couple state on every resume.
     */
    public void onResume() {
        voiceMainViewUI.onResume();
        renewRoomWeddingConfig();
    }


    /**
     * UI-level socket handler for song start, stop, restore and public notices, registered in the
     * constructor and removed in destroy.
     */
    private AbstractSocketMessageHandler observer = new AbstractSocketMessageHandler() {
        @Override
        public void handleStartSong(VoiceMessageBean message) {
            voiceMainViewUI.onSongStart();
        }

        @Override
        public void handleStopSong(VoiceMessageBean message) {
            // The flag passed is the negation of message.isClient.
            voiceMainViewUI.onSongStop(!message.isClient);
        }

        @Override
        public void handleRestoreRoom(VoiceMessageBean message) {
            voiceMainViewUI.onSongRestore();
        }

        @Override
        protected void handlePubNotice(EnterRoomResult.PubNotice notice) {
            BillboardActivityDialog.Companion.launch(mContext, false);
        }
    };


    @Override
    public void handleServerResponseEvent(VoiceMessageBean messageBean) {
        handleResponseEvent(messageBean);
    }

    @Override
    public void handleServerEvent(VoiceMessageBean messageBean) {
        PLog.debug(TAG, "event:" + messageBean.type);
        handleMessageEvent(messageBean);
    }

    @Override
    public void updateSocketState(boolean isConnected) {

    }

    @Override
    public void hideGiftMessage(boolean hide) {

    }

    @Override
    public void hideJoinMessage(boolean hide) {

    }

    @Override
    public void hideChatMessage(boolean hide) {

    }

    @Override
    public void handleJoin(VoiceMessageBean messageBean) {
        // Seats the user when their position is within the max chair number, with no null check on
        // the chair, then redraws the master UI and signals that the online list changed.
        if (messageBean.userItem != null) {
            if (messageBean.userItem.position <= VoiceRoomConfig.getMaxChairNumber()) {
                voiceChairs.get(messageBean.userItem.position).upSeat(messageBean.userItem);
            }
            voiceMainViewUI.showMasterUI();
            RxToolKit.Emit(new VoiceEvent.OnLineUsersChangeEvent());
        }
    }


    @Override
    public void handleMultiJoin(VoiceMessageBean messageBean) {
        voiceMainViewUI.showMasterUI();
        RxToolKit.Emit(new VoiceEvent.OnLineUsersChangeEvent());
    }

    @Override
    public void handleUpdateUserInfo(EnterRoomResult.EnterRoomUserItem userItem) {
        // Refreshes the chair at the user's position when one exists.
        RoomChair chair = voiceChairs.get(userItem.position);
        if (chair != null) {
            chair.refresh(userItem);
        }
    }


    @Override
    public void handleLeave(VoiceMessageBean messageBean) {
        // Positions above the max chair number have no chair to clear, but the online-list change
        // is still emitted.
        int position = RoomSocketEngineHelper.getPositionFromJSON(messageBean.payload);
        if (position <= VoiceRoomConfig.getMaxChairNumber()) {
            voiceChairs.get(position).downSeat(-101);
            //移除礼物特效
            EffectsUtils.postRemoveRemainAnimation(position);
        }
        RxToolKit.Emit(new VoiceEvent.OnLineUsersChangeEvent());
        try {
            String targetId = "";
            // Only the master removes the leaving user's pet call request; for everyone else
            // targetId stays empty.
            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster() && messageBean.payload.has("user_id")) {
                targetId = messageBean.payload.getString("user_id");
                RoomTempManager.INSTANCE.removePetCallApply(targetId);
                RoomTempManager.INSTANCE.updatePetCallApplyInfo();
            }
            if (TextUtils.equals(VoiceRoomDataSourceManager.getInstance().getPetInfo().getOwner_id(), targetId)) {
                petLeave();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleLocked(ServerActionLock bean) {
        // Unlocks every seat from 0 to the max, then locks the listed seats that fit, so seats
        // dropped from the list end up unlocked. Each index up to the max needs a chair.
        for (int i = 0; i <= VoiceRoomConfig.getMaxChairNumber(); i++) {
            voiceChairs.get(i).unLockSeat();
        }
        for (Integer pos : bean.locked_positions) {
            if (pos > VoiceRoomConfig.getMaxChairNumber()) {
                continue;
            }
            voiceChairs.get(pos).lockSeat();
        }
    }

    @Override
    public void handleStateChanged(ServerActionStateChanged bean) {
        // Reuses handleLocked by wrapping the state's lock list in a ServerActionLock.
        ServerActionLock serverActionLock = new ServerActionLock();
        serverActionLock.locked_positions = bean.locked_positions;
        handleLocked(serverActionLock);
    }

    @Override
    public void handleForceSeat(VoiceMessageBean messageBean) {
        // A forced seat takes the same path as a normal up seat.
        handleUpSeat(messageBean);
    }

    @Override
    public void handleUpSeat(VoiceMessageBean messageBean) {
        // Moves a user: the chair at their current position is freed first, then they are seated
        // at dest_position and leftover animation there is removed. The current position comes
        // from the stored user before the move, which is how the old chair is found.
        ServerActionUpSeat unit = GsonHelper.getGson().fromJson(messageBean.payload.toString(), ServerActionUpSeat.class);
        EnterRoomResult.EnterRoomUserItem item = VoiceRoomDataSourceManager.getInstance().findUserById(unit.user_id);
        if (item == null) {
            return;
        }
        if (PositionHelper.isUpSeat(item.position)) {
            RoomChair chair = voiceChairs.get(item.position);
            if (chair != null) {
                chair.downSeat(-101);
            }
        }
        // optInt yields 0 when dest_position is missing.
        int position = messageBean.payload.optInt("dest_position");
        if (PositionHelper.isUpSeat(position)) {
            RoomChair chair = voiceChairs.get(position);
            if (chair != null) {
                chair.upSeat(item);
                //移除可能残留的动画
                EffectsUtils.postRemoveRemainAnimation(position);
            }
        }
        voiceMainViewUI.showMasterUI();
        RxToolKit.Emit(new VoiceEvent.OnLineUsersChangeEvent());
    }

    @Override
    public void handleDownSeat(VoiceMessageBean messageBean) {
        voiceMainViewUI.showMasterUI();
        RxToolKit.Emit(new VoiceEvent.OnLineUsersChangeEvent());
    }

    @Override
    public void handleSpeak(VoiceMessageBean messageBean) {
        int position = messageBean.payload.optInt("position");
        // When Gme draws the mic the chair only gets speakUI and the volume callback animates it;
        // otherwise speak runs the chair's own effect. Dating rooms also forward the position.
        if (VoiceRoomDataSourceManager.getInstance().isGmeDrawMic()) {
            PLog.e(TAG, "handleSpeak,使用gme绘制");
            if (position <= VoiceRoomConfig.getMaxChairNumber()) {
                voiceChairs.get(position).speakUI();
            }
        } else {
            if (position <= VoiceRoomConfig.getMaxChairNumber()) {
                voiceChairs.get(position).speak();
            }
        }
        if (VoiceRoomConfig.getDating()) {
            voiceRoomDating.handleSpeak(position);
        }
    }

    @Override
    public void handleUnSpeak(VoiceMessageBean messageBean) {
        int position = messageBean.payload.optInt("position");
        if (position <= VoiceRoomConfig.getMaxChairNumber()) {
            voiceChairs.get(position).unSpeak();
        }
        if (VoiceRoomConfig.getDating()) {
            voiceRoomDating.handleUnSpeak(position);
        }
    }

    @Override
    public void handleKickOut(VoiceMessageBean messageBean) {
        // A kick frees the chair with -1 where a leave uses -101; the master UI is redrawn only
        // for positions within the max.
        int position = RoomSocketEngineHelper.getPositionFromJSON(messageBean.payload);
        if (position <= VoiceRoomConfig.getMaxChairNumber()) {
            voiceChairs.get(position).downSeat(-1);
            voiceMainViewUI.showMasterUI();
            EffectsUtils.postRemoveRemainAnimation(position);
        }
        RxToolKit.Emit(new VoiceEvent.OnLineUsersChangeEvent());
    }


    @Override
    public void handleChangeRoomOwner(VoiceMessageBean messageBean) {
        // Skipped when self is master; otherwise the new owner leaves their chair and is seated at
        // chair 0. findUserByPosition must return a user here, since its position is read without
        // a check.
        if (PositionHelper.isMaster()) {
            return;
        }
        int toPosition = RoomSocketEngineHelper.getPositionFromJSON(messageBean.payload);
        EnterRoomResult.EnterRoomUserItem toUser = VoiceRoomDataSourceManager.getInstance().findUserByPosition(toPosition);
        if (toUser.position <= VoiceRoomConfig.getMaxChairNumber()) {
            voiceChairs.get(toUser.position).downSeat(-1);
        }
        voiceChairs.get(0).upSeat(toUser);
        voiceMainViewUI.showMasterUI();
        voiceRoomDating.setRoomHouse();
    }

    @Override
    public void handleSystemMsg(VoiceMessageBean messageBean) {
        // Stores the payload type in the shared type field; "dialog" shows a system dialog for the
        // payload's duration, "toast" a short toast, and other types do nothing.
        if (messageBean.payload.has("type")) {
            type = messageBean.payload.optString("type");
            if (TextUtils.isEmpty(type)) {
                return;
            }
            switch (type) {
                case "dialog":
                    String tips = messageBean.payload.optString("content");
                    int dur_time = RoomSocketEngineHelper.getOptDurTime(messageBean.payload);
                    msgDialog = new VoiceSystemDialog(mContext, tips);
                    msgDialog.showDialog(dur_time);
                    break;
                case "toast":
                    String msg = messageBean.payload.optString("content");
                    ToastToolKit.showShort(msg);
                    break;
            }
        }
    }

    @Override
    public void handleDisconnect(VoiceMessageBean messageBean) {
        int position = messageBean.payload.optInt("position");
        // A disconnect shows status 10003 on the user's chair; handleConnect below calls
        // reConnected instead.
        if (PositionHelper.isUpSeat(position)) {
            RoomChair chair = voiceChairs.get(position);
            if (chair != null) {
                chair.updateStatus(10003);
            }
        }
    }

    @Override
    public void handleConnect(VoiceMessageBean messageBean) {
        int position = messageBean.payload.optInt("position");
        if (PositionHelper.isUpSeat(position)) {
            RoomChair chair = voiceChairs.get(position);
            if (chair != null) {
                chair.reConnected();
            }
        }
    }


    @Override
    public void handleRequestFreeMode(VoiceMessageBean messageBean) {
        // A message event closes any old free-style dialog; if it targets self, the master accepts
        // at once and others get a dialog with the duration divided by 1000, e.g. 30000 becomes
        // 30. A non-message event only toasts its text.
        if (messageBean.isMessage) {
            if (freeStyleDialog != null) {
                if (freeStyleDialog.isShowing()) {
                    freeStyleDialog.dismiss();
                }
                freeStyleDialog = null;
            }
            int position = messageBean.payload.optInt("position");
            int duration = messageBean.payload.optInt("duration") / 1000;
            if (PositionHelper.isSelfPosition(position)) {
                if (PositionHelper.isMaster(position)) {
                    VoiceSocketHelper.acceptFreeMode();
                } else {
                    freeStyleDialog = new VoiceFreeStyleDialog(mContext, duration, position);
                    freeStyleDialog.show();
                }
            }
        } else {
            if (!TextUtils.isEmpty(messageBean.message)) {
                ToastToolKit.showShort(messageBean.message);
            }
        }
    }


    @Override
    public void handleAcceptFreeMode(VoiceMessageBean messageBean) {
        // An accepted request turns on free style at the payload's position.
        if (messageBean.isMessage) {
            int position = messageBean.payload.optInt("position");
            handleFreeStyle(position, "free");
        } else {
            if (!TextUtils.isEmpty(messageBean.message)) {
                ToastToolKit.showShort(messageBean.message);
            }
        }
    }

    @Override
    public void handleUpdateConfig(VoiceMessageBean messageBean) {
        ServerActionUpdateConfig serverActionUpdateConfig = GsonHelper.getGson().fromJson(messageBean.payload.toString(), ServerActionUpdateConfig.class);
        boolean isSame = false;
        // mChairCount stores active_count minus one, e.g. 9 gives 8; when that equals the stored
        // value, isSame skips the re-seating below.
        if (mChairCount == (serverActionUpdateConfig.config.active_count - 1)) {
            isSame = true;
        }
        mChairCount = serverActionUpdateConfig.config.active_count - 1;
        // Chairs are resized and relocked before the UI refresh calls.
        updateChairNumber();
        voiceMainViewUI.refreshPKBtn();
        voiceMainViewUI.refreshWhisperBtn();
        voiceMainViewUI.refreshFunctionSPY();
        voiceMainViewUI.refreshFunctionKTV();
        voiceMainViewUI.refreshFunctionTheme();
        voiceMainViewUI.refreshFunctionRank();
        voiceMainViewUI.updateMessageDisplay();
        voiceMainViewUI.refreshMusicConsole();
        voiceMainViewUI.refreshCD();
        voiceMainViewUI.refreshRoomDecorate();

        ClientActionRoomGameState state = VoiceRoomDataSourceManager.getInstance().getRoomGameState().getValue();
        refreshHigStatus(state);
        // Only a changed seat count re-seats online users: seated ones are put on their chair
        // again, and others have any chair at their position freed and its animation removed, with
        // an online-list change emitted per freed chair.
        if (!isSame) {
            List<EnterRoomResult.EnterRoomUserItem> clientMembers = VoiceRoomDataSourceManager.getInstance().getOnLineUsers();
            if (clientMembers != null) {
                for (EnterRoomResult.EnterRoomUserItem item : clientMembers) {
                    if (PositionHelper.isUpSeat(item.position)) {
                        voiceChairs.get(item.position).upSeat(item);
                    } else {
                        RoomChair chair = voiceChairs.get(item.position);
                        if (chair != null) {
                            chair.downSeat(-101);
                            EffectsUtils.postRemoveRemainAnimation(item.position);
                            RxToolKit.Emit(new VoiceEvent.OnLineUsersChangeEvent());
                        }
                    }
                }
            }
        }
        // Re-evaluates Gme tracking and queues a game replay, as displayData does.
        initGmeVolumeTrack();
        PLog.i(TAG, "GameNew:updateConfig");
        needRefreshGameNew = true;
        restoreGameNew();
        voiceRoomDating.setRoomHouse();

    }

    @Override
    public void handlePurchasedResult(VoiceMessageBean messageBean) {
        if (!TextUtils.isEmpty(messageBean.message)) {
            ToastToolKit.showShort(messageBean.message);
        }
    }

    @Override
    public void handleHandleOverCreatorResult(VoiceMessageBean messageBean) {
        // With both from and to present, the sender sees the server message, the receiver gets a
        // toast and its seat request cancelled, and other users see nothing. Missing ids fall
        // through to the server message toast.
        if (messageBean.payload != null) {
            String fromId = messageBean.payload.optString("from");
            String toId = messageBean.payload.optString("to");
            if (!TextUtils.isEmpty(fromId) && !TextUtils.isEmpty(toId)) {
                if (!TextUtils.isEmpty(fromId) && PositionHelper.isSelf(fromId)) {
                    if (!TextUtils.isEmpty(messageBean.message)) {
                        ToastToolKit.showShort(messageBean.message);
                    }
                    return;
                }
                if (!TextUtils.isEmpty(toId) && PositionHelper.isSelf(toId)) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_be_deed));
                    RoomTempManager.INSTANCE.cancelSeatApply();
                    return;
                }
                return;
            }
        }
        if (!TextUtils.isEmpty(messageBean.message)) {
            ToastToolKit.showShort(messageBean.message);
        }
    }

    //重进恢复房间的信息
    @Override
    public void handleRestoreRoom(VoiceMessageBean messageBean) {
        // Runs only when room_info is present, in this order: seat count and locks, reset and
        // re-seat, spy speech and deaths, then master UI, Gme tracking, music CD, Hig entry and
        // dating state. Decoration is fetched only if not known yet, and the couple state is
        // reloaded.
        RestoreResult restoreResult = GsonHelper.getGson().fromJson(messageBean.payload.toString(), RestoreResult.class);
        if (restoreResult.room_info != null) {
            PLog.e(TAG, "restore: " + restoreResult.room_info.toString());
            restoreConfig();
            restoreMembers(restoreResult.room_info);
            restoreSpeech(restoreResult.game_info);
            restoreDeath(restoreResult.game_info);
            voiceMainViewUI.showMasterUI();
            initGmeVolumeTrack();
            voiceMainViewUI.initMusicCD();
            refreshHigStatus(VoiceRoomDataSourceManager.getInstance().getRoomGameState().getValue());
            handlePetData();
            if (restoreResult.game != null && restoreResult.game.blind_date != null) {
                VoiceRoomDataSourceManager.getInstance().refreshDating(restoreResult.game.blind_date);
                voiceRoomDating.setDatingrReconnection(restoreResult.game.blind_date);
            }
            voiceRoomDating.setRoomHouse();
            if (!VoiceRoomDataSourceManager.getInstance().getDecorate()) {
                roomDecoration();
            }
            renewRoomWeddingConfig();
        }
    }

    @Override
    public void handleRoomPKRequest(PKRoomApplyResult result, boolean flag) {
        // The spy and whisper buttons are redrawn only when flag is false.
        if (!flag) {
            voiceMainViewUI.refreshFunctionSPY();
            voiceMainViewUI.refreshWhisperBtn();
        }
    }

    @Override
    public void handleRoomPKStart(PKInfo.RoomPK roomPK) {
        voiceMainViewUI.refreshFunctionSPY();
        voiceMainViewUI.refreshWhisperBtn();
    }

    @Override
    public void handleRoomPKStop(PKInfo.RoomPK roomPK) {
        voiceMainViewUI.refreshFunctionSPY();
        voiceMainViewUI.refreshWhisperBtn();
    }

    @Override
    public void handleUpdatePkRank(VoiceMessageBean messageBean) {

    }

    @Override
    public void handleActionMsg(VoiceMessageBean messageBean) {
    }

    private void restoreConfig() {
        // Restore reuses the resize and relock path of a config update.
        updateChairNumber();
    }


    @Override
    public void updateAudioEngineState(boolean enabled) {
        voiceMainViewUI.refreshDebugUI(enabled);
    }


    @Override
    public void handleUpdateTitle(VoiceMessageBean messageBean) {
        // "undercover" rooms get ready tips and the spy config status; any other type clears spy
        // votes, status and ready marks. The dating layout is then switched to match the config.
        type = messageBean.payload.optString("type");
        if (TextUtils.equals("undercover", type)) {
            showChairReady();
            handleSpyStopConfig();
        } else {
            clearChairSpyInfo();
        }
        datingUtils.switchoverDating(VoiceRoomConfig.getDating(), voiceChairs, voiceMainViewUI);
        if (VoiceRoomConfig.needDatingUI()) {
            mSafeHandler.postDelaySafely(() -> {
            }, 1000);
        }
        voiceMainViewUI.showMasterUI();

        // When the config asks for a UI change, every chair leaves KTV and stops singing.
        if (VoiceRoomConfig.needChangeUI()) {
            for (int i = 0; i < voiceChairs.size(); i++) {
                RoomChair chair = voiceChairs.get(i);
                if (chair != null) {
                    chair.hideKTV();
                    chair.stopSing();
                }
            }
            mSafeHandler.postDelaySafely(() -> {
            }, 1000);
        }
        // In undercover, PK vote buttons are hidden and each seated online user gets role 0;
        // otherwise each seated user shows their label or, without one, their audio role.
        if (TextUtils.equals("undercover", type)) {
            hideAllPkVoteBtn();
            List<EnterRoomResult.EnterRoomUserItem> clientMembers = VoiceRoomDataSourceManager.getInstance().getOnLineUsers();
            if (clientMembers != null) {
                for (EnterRoomResult.EnterRoomUserItem item : clientMembers) {
                    if (PositionHelper.isUpSeat(item.position)) {
                        voiceChairs.get(item.position).updateRole(0);
                    }
                }
            }
        } else {
            List<EnterRoomResult.EnterRoomUserItem> clientMembers = VoiceRoomDataSourceManager.getInstance().getOnLineUsers();
            if (clientMembers != null) {
                for (EnterRoomResult.EnterRoomUserItem item : clientMembers) {
                    if (PositionHelper.isUpSeat(item.position)) {
                        if (TextUtils.isEmpty(item.label)) {
                            voiceChairs.get(item.position).updateRole(item.audio_role);
                        } else {
                            voiceChairs.get(item.position).updateLabel(item.label);
                        }
                    }
                }
            }
        }
        voiceMainViewUI.refreshWhisperBtn();
    }

    @Override
    public void handleLotteryNotification(VoiceMessageBean messageBean) {

    }

    @Override
    public void handleEnableAutoSing(VoiceMessageBean messageBean) {

    }

    @Override
    public void handleAddFriend(VoiceMessageBean messageBean) {
        // Shows a friend dialog for the latest request unless it was already handled.
        VoiceAddFriendBean bean = VoiceRoomDataSourceManager.getInstance().getLatestAddFriendBean();
        if (!bean.isHandle) {
            VoiceFriendDialog dialog = new VoiceFriendDialog(mContext, bean.id);
            dialog.show();
        }
    }

    @Override
    public void handleChangeState(VoiceMessageBean messageBean) {
        // "limit" bans the mic, "free" turns on free style, and an empty state both reopens the
        // mic and closes free style; other states do nothing. The log reads item.state, so a user
        // must sit at that position.
        String state = messageBean.payload.optString("state");
        int position = RoomSocketEngineHelper.getPositionFromJSON(messageBean.payload);
        EnterRoomResult.EnterRoomUserItem item = VoiceRoomDataSourceManager.getInstance().findUserByPosition(position);
        PLog.e(TAG, "uerState: " + item.state);
        if (TextUtils.equals("limit", state)) {
            handleBanMic(position, state);
        } else if (TextUtils.equals("free", state)) {
            handleFreeStyle(position, state);
        } else if (TextUtils.equals("", state) || TextUtils.isEmpty(state)) {
            handleUnBanMic(position, state);
            handleUnFreeStyle(position, state);
        }
    }

    /**
     * Each of these four state helpers changes the chair's mic or free style and then records the
     * state string through banState, for positions within the max only.
     */
    private void handleBanMic(int position, String state) {
        if (position <= VoiceRoomConfig.getMaxChairNumber()) {
            RoomChair chair = voiceChairs.get(position);
            if (chair != null) {
                chair.banMic();
                chair.banState(state);
            }
        }
    }

    private void handleUnBanMic(int position, String state) {
        if (position <= VoiceRoomConfig.getMaxChairNumber()) {
            RoomChair chair = voiceChairs.get(position);
            if (chair != null) {
                chair.openMic();
                chair.banState(state);
            }
        }
    }

    private void handleFreeStyle(int position, String state) {
        if (position <= VoiceRoomConfig.getMaxChairNumber()) {
            RoomChair chair = voiceChairs.get(position);
            if (chair != null) {
                chair.openFreeStyle();
                chair.banState(state);
            }
        }
    }

    //自由模式
    private void handleUnFreeStyle(int position, String state) {
        if (position <= VoiceRoomConfig.getMaxChairNumber()) {
            RoomChair chair = voiceChairs.get(position);
            if (chair != null) {
                chair.closeFreeStyle();
                chair.banState(state);
            }
        }
    }

    @Override
    public void handleEmotion(VoiceMessageBean messageBean) {
        // In dating rooms the dating helper may consume the emotion; otherwise an effect plays
        // over the chair's head for 2000 ms. Emotions at the user's own seat are also recorded.
        String type = messageBean.payload.optString("type");
        String url = messageBean.payload.optString("url");
        int position = RoomSocketEngineHelper.getPositionFromJSON(messageBean.payload);
        if (position <= VoiceRoomConfig.getMaxChairNumber()) {
            RoomChair chair = voiceChairs.get(position);
            boolean isHandled = false;
            if (VoiceRoomConfig.getDating()) {
                isHandled = voiceRoomDating.handLeEmotion(messageBean);
            }
            if (chair != null && !isHandled) {
                EffectsUtils.postEmotionEffects(
                        position,
                        chair.getEmotionHeadPositionOnScreen(),
                        chair.getEmotionHeadWidth(),
                        chair.getEmotionHeadHeight(),
                        type,
                        url,
                        2000L);
            }
            if (PositionHelper.isSelfPosition(position)) {
                RxToolKit.Emit(new RoomEmotionEffectsRecordEvent(type, url));
            }
        }
    }


    @Override
    public void handleGuessWordResult(VoiceMessageBean messageBean) {

    }


    @Override
    public void handlePetGift(PetSocketEntity entity) {

    }

    @Override
    public void handleSmallGame(VoiceMessageBean messageBean) {
        // Codes 1039 and 1020 only show the server msg; every other code plays an effect at the
        // chair for that position.
        ServerActionShowGameEmotion bean = GsonHelper.parseJsonToBean(messageBean.payload.toString(), ServerActionShowGameEmotion.class);
        if (bean != null && bean.data != null) {
            int code = bean.data.code;
            String msg = bean.data.msg;
            if (code == 1039) {
                ToastToolKit.showShort(msg);
            } else if (code == 1020) {
                ToastToolKit.showShort(msg);
            } else {
                RoomChair chair = voiceChairs.get(bean.position);
                RoomEffectEvent.RoomMemberEffect effect = new RoomEffectEvent.RoomMemberEffect();
                effect.eventType = "small_game";
                effect.type = bean.mark;
                effect.position = bean.position;
                effect.point = chair.getEmotionHeadPositionOnScreen();
                effect.width = chair.getEmotionHeadWidth();
                effect.height = chair.getEmotionHeadHeight();
                try {
                    // A repeat_time of zero or less plays once; stay_time is multiplied by 1000,
                    // e.g. 3 gives 3000; res must be numeric, and a parse failure is caught after
                    // the earlier fields are set, leaving lastFrame as it was.
                    effect.repeatTime = (bean.data.repeat_time > 0 ? bean.data.repeat_time : 1);
                    effect.backgroundMusic = bean.data.sound;
                    effect.lastFrameDuration = bean.data.stay_time * 1000;
                    if (!TextUtils.isEmpty(bean.data.res)) {
                        effect.lastFrame = Integer.parseInt(bean.data.res);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PLog.e(TAG, "error occur when handle small game in voice room");
                }
                if (PositionHelper.isSelfPosition(effect.position)) {
                    RxToolKit.Emit(new RoomGameEffectsRecordEvent(effect.type, effect.repeatTime, effect.lastFrameDuration));
                }
                RxToolKit.Emit(effect);
            }
        }
    }

    @Override
    public void handleGameActionResult(VoiceMessageBean messageBean) {
        ServerActionGameActionResult bean = GsonHelper.parseJsonToBean(messageBean.payload.toString(), ServerActionGameActionResult.class);
        toGameActionResult(bean);
    }

    /**
     * Builds a "game_new" effect at the chair, skipping it when data is missing, no user sits at
     * the position or its position is -1, or no chair exists. restoreGameNew replays stored
     * results through this same method.
     */
    private void toGameActionResult(ServerActionGameActionResult bean) {
        if (bean == null || bean.data == null) {
            return;
        }
        EnterRoomResult.EnterRoomUserItem user = VoiceRoomDataSourceManager.getInstance().findUserByPosition(bean.position);
        if (user == null || user.position == -1) {
            return;
        }
        RoomChair chair = voiceChairs.get(bean.position);
        if (chair == null) {
            return;
        }
        RoomEffectEvent.RoomMemberEffect effect = new RoomEffectEvent.RoomMemberEffect();
        effect.eventType = "game_new";
        effect.type = bean.type;
        effect.action = bean.action;
        effect.position = bean.position;
        effect.point = chair.getChairPositionOnScreen();
        PLog.i(TAG, "GameNew:point:" + effect.point);
        effect.width = chair.getHeadWidth();
        effect.height = chair.getHeadHeight();
        effect.maxStayTime = bean.getShowTime();
        effect.self = PositionHelper.isSelfPosition(effect.position);
        try {
            effect.repeatTime = (bean.data.repeat > 0 ? bean.data.repeat : 1);
            effect.lastFrameDuration = bean.data.stay;
            // Cards are joined with commas, e.g. [3, 7, 12] gives "3,7,12"; a null card list
            // throws and is caught, leaving lastResult unset.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bean.data.cards.size(); i++) {
                builder.append(bean.data.cards.get(i));
                if (i < bean.data.cards.size() - 1) {
                    builder.append(",");
                }
            }
            effect.lastResult = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(TAG, "error occur when handle small game in voice room");
        }
        if (PositionHelper.isSelfPosition(effect.position)) {
            RxToolKit.Emit(new RoomGameNewEffectsRecordEvent(effect.type));
        }
        RxToolKit.Emit(effect);
    }

    @Override
    public void handleSpyStartConfig() {
        // Chair 0 shows status 20001 when the spy config starts.
        RoomChair chair = voiceChairs.get(0);
        if (chair != null) {
            chair.updateStatus(20001);
        }
    }

    @Override
    public void handleSpyUpdateConfig(VoiceMessageBean messageBean) {
        handleSpyStopConfig();
    }

    @Override
    public void handleSpyStopConfig() {
        // Chair 0 shows status 20002 once the spy config is set, else hides its status;
        // handleSpyUpdateConfig reuses this.
        RoomChair chair = voiceChairs.get(0);
        if (chair != null) {
            if (VoiceRoomConfig.SpyConfig.isIsConfiged()) {
                chair.updateStatus(20002);
            } else {
                chair.hideStatus();
            }
        }
    }

    @Override
    public void handleSpyGamePrepare(VoiceMessageBean messageBean) {
        int position = messageBean.payload.optInt("position");
        // Only player positions get the prepared status.
        if (PositionHelper.isPlayer(position)) {
            RoomChair chair = voiceChairs.get(position);
            if (chair != null) {
                chair.updateStatus(10001);
            }
        }

    }

    @Override
    public void handleSpyGameUnPrepare(VoiceMessageBean messageBean) {
        int position = messageBean.payload.optInt("position");
        if (PositionHelper.isPlayer(position)) {
            RoomChair chair = voiceChairs.get(position);
            if (chair != null) {
                chair.unPrepare();
                chair.tipPrepare();
            }
        }
    }

    @Override
    public void handleSpyGameStart(VoiceMessageBean messageBean) {
        // Ignored unless a game is playing; clears ready and status marks from every chair.
        if (!VoiceRoomConfig.isIsPlaying()) {
            return;
        }
        for (int i = 0; i < voiceChairs.size(); i++) {
            RoomChair chair = voiceChairs.get(i);
            if (chair != null) {
                chair.hideReady();
                chair.hideStatus();
            }
        }
    }

    @Override
    public void handleSpyGameSpeech(VoiceMessageBean messageBean) {
        // Clears every speech marker first, then starts the speaker's turn timer with the duration
        // divided by 1000, e.g. 60000 gives 60; dead speakers get no timer.
        hideEndSpeech();
        VoiceSpySpeech bean = GsonHelper.parseJsonToBean(messageBean.payload.toString(), VoiceSpySpeech.class);
        if (!bean.dead) {
            RoomChair chair = voiceChairs.get(bean.position);
            if (chair != null) {
                chair.turns(bean.duration / 1000);
            }
        }
    }

    @Override
    public void handleSpyGameEndSpeech(VoiceMessageBean messageBean) {
        VoiceSpySpeech bean = GsonHelper.parseJsonToBean(messageBean.payload.toString(), VoiceSpySpeech.class);
        if (!bean.dead) {
            RoomChair chair = voiceChairs.get(bean.position);
            if (chair != null) {
                chair.endSpeech();
            }
        }
    }

    @Override
    public void handleBeforeVote(VoiceMessageBean messageBean) {
        hideEndSpeech();
        // Each alive seat shows status 10002; vote buttons appear only when self is a player not
        // yet out and the seat belongs to a player who is also not out.
        VoiceSpyBeforeVote bean = GsonHelper.parseJsonToBean(messageBean.payload.toString(), VoiceSpyBeforeVote.class);
        if (bean.alives != null && bean.alives.size() > 0) {
            for (int alive : bean.alives) {
                RoomChair chair = voiceChairs.get(alive);
                if (chair != null) {
                    chair.updateStatus(10002);

                    if (PositionHelper.isPlayer() && !PersonalDataHelper.getPersonalData().isOut() && PositionHelper.isPlayer(alive)) {
                        EnterRoomResult.EnterRoomUserItem item = VoiceRoomDataSourceManager.getInstance().findUserByPosition(alive);
                        if (item != null && !item.isOut) {
                            chair.showVote(bean.duration);
                        }
                    }
                }
            }
        }
    }

    /**
     * Covers seats 1 to the max; seat 0 is left out.
     */
    private void hideEndSpeech() {
        for (int i = 1; i <= VoiceRoomConfig.getMaxChairNumber(); i++) {
            RoomChair chair = voiceChairs.get(i);
            if (chair != null) {
                chair.endSpeech();
            }
        }
    }

    @Override
    public void handleSpyGameOver(VoiceMessageBean messageBean) {
        VoiceSpyGameOverBean bean = GsonHelper.parseJsonToBean(messageBean.payload.toString(), VoiceSpyGameOverBean.class);
        List<VoiceSpyGameOverBean.RoleInfo> undercover = bean.roles.undercover;
        List<VoiceSpyGameOverBean.RoleInfo> people = bean.roles.people;
        String goodWord = "";
        String spyWord = "";
        // The good word is the first people entry's detail; the spy word is the first undercover
        // detail, or when that is empty the word of the pair that differs from the good word, e.g.
        // words apple and pear with good word apple give pear.
        if (people != null && people.size() > 0) {
            goodWord = people.get(0).detail;
        }
        if (undercover != null && undercover.size() > 0) {
            VoiceSpyGameOverBean.RoleInfo spy = undercover.get(0);
            if (spy != null) {
                spyWord = spy.detail;
            }
            if (TextUtils.isEmpty(spyWord) && bean.words != null) {
                if (TextUtils.equals(goodWord, bean.words.first)) {
                    spyWord = bean.words.second;
                } else {
                    spyWord = bean.words.first;
                }
            }
        }
        boolean victory = false;
        boolean isSpy = false;
        PersonalData data = PersonalDataHelper.getPersonalData();
        if (data == null) {
            return;
        }
        // For players, victory means self's position is among the winners.
        if (bean.winners != null) {
            victory = bean.winners.contains(data.getSelfPosition());
        }
        String self = data.getSelfRole();
        // Self counts as spy when a player with no role word, or when the role equals the spy
        // word.
        if ((TextUtils.isEmpty(self) && PositionHelper.isPlayer())
                || TextUtils.equals(spyWord, self)) {
            isSpy = true;
        } else if (TextUtils.equals(goodWord, self)) {
            isSpy = false;
        }
        String win_type = bean.win_type;
        // For the master the result follows win_type: "undercover" makes it false and "people"
        // makes it true.
        if (PositionHelper.isMaster()) {
            if (TextUtils.equals("undercover", win_type)) {
                victory = false;
            } else if (TextUtils.equals("people", win_type)) {
                victory = true;
            }
        }
        try {
            // Each side's list puts self first, and the lists swap so that first always holds
            // self's side. A missing user throws, is caught, and no dialog is shown.
            List<VoiceSimpleUserBean> first = new ArrayList<>();
            for (VoiceSpyGameOverBean.RoleInfo info : bean.roles.undercover) {
                EnterRoomResult.EnterRoomUserItem user = VoiceRoomDataSourceManager.getInstance().findUserByPosition(info.position);
                if (PositionHelper.isSelf(user.id)) {
                    first.add(0, new VoiceSimpleUserBean(user.id, user.name, user.avatar, user.position));
                } else {
                    first.add(new VoiceSimpleUserBean(user.id, user.name, user.avatar, user.position));
                }
            }
            List<VoiceSimpleUserBean> second = new ArrayList<>();
            for (VoiceSpyGameOverBean.RoleInfo info : bean.roles.people) {
                EnterRoomResult.EnterRoomUserItem user = VoiceRoomDataSourceManager.getInstance().findUserByPosition(info.position);
                if (PositionHelper.isSelf(user.id)) {
                    second.add(0, new VoiceSimpleUserBean(user.id, user.name, user.avatar, user.position));
                } else {
                    second.add(new VoiceSimpleUserBean(user.id, user.name, user.avatar, user.position));
                }
            }

            VoiceSAFBean voiceSAFBean = new VoiceSAFBean();
            voiceSAFBean.isSpy = isSpy;
            voiceSAFBean.victory = victory;
            voiceSAFBean.spyWord = spyWord;
            voiceSAFBean.goodWord = goodWord;
            if (isSpy) {
                voiceSAFBean.first = first;
                voiceSAFBean.second = second;
            } else {
                voiceSAFBean.first = second;
                voiceSAFBean.second = first;
            }

            // Only players see the result dialog.
            if (PositionHelper.isPlayer()) {
                VoiceVictoryOrFailureDialog dialog = new VoiceVictoryOrFailureDialog(mContext);
                dialog.setOnConfirmClickedListener(view -> {
                    dialog.dismiss();
                });
                dialog.setData(voiceSAFBean);
                dialog.show();
            }
        } catch (Exception e) {
            PLog.e(TAG, "no user message!");
        }
        //游戏结束截图
        PublicShareCase.ShareBean shareBean = PublicShareManager.INSTANCE.getVoiceRoomShareContent();
        // A screenshot is stored under "voice_content_view" when share content exists, and the
        // game is then reset.
        if (shareBean != null) {
            Bitmap bitmap = CommonShareUtils.INSTANCE.screenBitmapShare(mParentView, shareBean.jump_screen);
            if (bitmap != null) {
                TransportHelper.putTransportable("voice_content_view", bitmap);
            }
        }
        reOpenGame();
    }


    private void reOpenGame() {
        // Resets chairs from seat 1 upward for a new round; the master also asks for new system
        // words.
        voiceMainViewUI.showMasterUI();
        for (int i = 1; i < voiceChairs.size(); i++) {
            RoomChair chair = voiceChairs.get(i);
            if (chair != null) {
                chair.resetStatus();
                chair.tipPrepare();
            }
        }
        if (PositionHelper.isMaster()) {
            VoiceSocketHelper.sendSpyGetSystemWords();
        }
    }

    @Override
    public void handleSpyGameVoteResult(VoiceMessageBean messageBean) {
        VoiceSpyVoteResult bean = GsonHelper.parseJsonToBean(messageBean.payload.toString(), VoiceSpyVoteResult.class);
        // While voting is open, a "death" result redraws the votes each player received; once
        // finished, all chairs are cleared and a summary text is built.
        if (TextUtils.equals(bean.type, "death")) {
            hideChairVote();
            if (!bean.finished) {
                for (int key : bean.vote_info.keySet()) {
                    if (PositionHelper.isPlayer(key)) {
                        RoomChair chair = voiceChairs.get(key);
                        if (chair != null) {
                            chair.clearVoteInfo();
                            List<Integer> voteInfos = bean.vote_info.get(key);
                            if (voteInfos != null) {
                                for (int value : voteInfos) {
                                    chair.beVote(value);
                                }
                            }
                        }
                    }
                }
            } else {
                for (int i = 1; i < voiceChairs.size(); i++) {
                    RoomChair chair = voiceChairs.get(i);
                    if (chair != null) {
                        chair.clearVoteInfo();
                        chair.hideStatus();
                    }
                }
                if (bean.positions != null && bean.positions.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int key : bean.vote_info.keySet()) {
                        List<Integer> voteInfos = bean.vote_info.get(key);
                        StringBuilder voteWho = new StringBuilder();
                        if (voteInfos != null) {
                            for (int value : voteInfos) {
                                // Each voter is followed by "、" and the trailing mark is removed,
                                // e.g. voters 2 and 5 give "2、5"; a key above 0 uses the vote
                                // message with that target, otherwise the give-up message.
                                voteWho.append(value).append("、");
                            }
                            if (key > 0) {
                                voteWho.deleteCharAt(voteWho.length() - 1);
                                String message = MessageUtils.getString(R.string.str_voice_vote_msg, voteWho.toString(), key);
                                builder.append(message).append("\n");
                            } else {
                                voteWho.deleteCharAt(voteWho.length() - 1);
                                String message = MessageUtils.getString(R.string.str_voice_vote_msg_give_up_number, voteWho.toString());
                                builder.append(message).append("\n");
                            }
                        }
                    }
                    if (bean.need_pk) {
                        // PK targets are sorted first; two targets use one format, and more are
                        // joined with "、" into another. Without PK the final newline is removed.
                        if (bean.positions != null && bean.positions.size() >= 2) {
                            Collections.sort(bean.positions);
                            String pkMessage = "";
                            if (bean.positions.size() == 2) {
                                pkMessage = MessageUtils.getString(R.string.str_voice_vote_msg_pk_bold, bean.positions.get(0), bean.positions.get(1));
                                pkMessage = Html.fromHtml(pkMessage).toString();
                            } else {
                                StringBuilder pkNum = new StringBuilder();
                                for (int pos : bean.positions) {
                                    pkNum.append(pos);
                                    pkNum.append("、");
                                }
                                pkNum.deleteCharAt(pkNum.length() - 1);
                                pkMessage = MessageUtils.getString(R.string.str_voice_vote_msg_pk_bold_more, pkNum.toString());
                                pkMessage = Html.fromHtml(pkMessage).toString();
                            }
                            builder.append(pkMessage);
                        }
                    } else {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                }
            }
        }
    }

    @Override
    public void handleDeathInfo(VoiceMessageBean messageBean) {
        VoiceSpyGameDeathInfo bean = GsonHelper.parseJsonToBean(messageBean.payload.toString(), VoiceSpyGameDeathInfo.class);
        if (bean.death_info != null && bean.death_info.size() > 0) {
            // Only the first death entry marks a chair out, and only for a player position.
            int killed = bean.death_info.get(0).killed;
            if (PositionHelper.isPlayer(killed)) {
                RoomChair chair = voiceChairs.get(killed);
                if (chair != null) {
                    chair.out();
                }
            }
        }
    }

    private void hideChairVote() {
        // Hides vote buttons from seat 1 onward.
        for (int i = 1; i < voiceChairs.size(); i++) {
            RoomChair chair = voiceChairs.get(i);
            if (chair != null) {
                chair.hideVote();
            }
        }
    }


    private void showChairReady() {
        for (int i = 0; i < voiceChairs.size(); i++) {
            RoomChair chair = voiceChairs.get(i);
            if (chair != null) {
                chair.tipPrepare();
            }
        }
    }

    private void clearChairSpyInfo() {
        for (int i = 0; i < voiceChairs.size(); i++) {
            RoomChair chair = voiceChairs.get(i);
            if (chair != null) {
                chair.clearVoteInfo();
                chair.hideStatus();
                chair.hideVote();
                chair.hideReady();
            }
        }
    }

    @Override
    public void handleAuthorizeSing(VoiceMessageBean messageBean) {
        // Hides the KTV mark on every chair, then shows it on the authorized user's chair when
        // that user is seated; a non-message event only toasts its text.
        if (messageBean.isMessage) {
            try {
                for (int i = 0; i < voiceChairs.size(); i++) {
                    RoomChair chair = voiceChairs.get(i);
                    if (chair != null) {
                        chair.hideKTV();
                    }
                }
                String userId = messageBean.payload.optString("user_id");
                EnterRoomResult.EnterRoomUserItem userItem = VoiceRoomDataSourceManager.getInstance().findUserById(userId);
                if (userItem != null && !TextUtils.isEmpty(userItem.id) && PositionHelper.isUpSeat(userItem.position)) {
                    RoomChair chair = voiceChairs.get(userItem.position);
                    if (chair != null) {
                        chair.showKTV();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!TextUtils.isEmpty(messageBean.message)) {
                ToastToolKit.showShort(messageBean.message);
            }
        }
    }

    @Override
    public void handleRemoveSong(VoiceMessageBean messageBean) {
        String userId = messageBean.payload.optString("user_id");
        EnterRoomResult.EnterRoomUserItem userItem = VoiceRoomDataSourceManager.getInstance().findUserById(userId);
        // Only a seated user's chair loses its KTV mark and stops singing.
        if (userItem != null && !TextUtils.isEmpty(userItem.id) && PositionHelper.isUpSeat(userItem.position)) {
            RoomChair chair = voiceChairs.get(userItem.position);
            if (chair != null) {
                chair.hideKTV();
                chair.stopSing();
            }
        }
    }

    @Override
    public void handlePrepareSing(VoiceMessageBean messageBean) {
        // Preparing a song stops singing on every chair.
        for (int i = 0; i < voiceChairs.size(); i++) {
            RoomChair chair = voiceChairs.get(i);
            if (chair != null) {
                chair.stopSing();
            }
        }

    }

    @Override
    public void handleStartSing(VoiceMessageBean messageBean) {
        // The Gme callback is removed while singing; handleStopSing restores it through
        // initGmeVolumeTrack. The singer comes from MusicCompanyConfig.singerId.
        GmeEngineManager.getGmeEngine().removeVolumeChangeCallback(callback);
        for (int i = 0; i < voiceChairs.size(); i++) {
            RoomChair chair = voiceChairs.get(i);
            if (chair != null) {
                chair.hideKTV();
                chair.refreshAnimation();
            }
        }
        try {
            String singerId = MusicCompanyConfig.singerId;
            EnterRoomResult.EnterRoomUserItem userItem = VoiceRoomDataSourceManager.getInstance().findUserById(singerId);
            if (userItem != null && !TextUtils.isEmpty(userItem.id) && PositionHelper.isUpSeat(userItem.position)) {
                RoomChair chair = voiceChairs.get(userItem.position);
                if (chair != null) {
                    chair.sing();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleStopSing(VoiceMessageBean messageBean) {
        for (int i = 0; i < voiceChairs.size(); i++) {
            RoomChair chair = voiceChairs.get(i);
            if (chair != null) {
                chair.hideKTV();
                chair.stopSing();
            }
        }
        initGmeVolumeTrack();
    }


    @Override
    public void handleSendPacket(VoiceMessageBean messageBean) {
        RedPacketResult bean = GsonHelper.parseJsonToBean(messageBean.payload.toString(), RedPacketResult.class);
        // Opens the packet with the room id, password and room type taken from the config.
        RedPacketServiceHelper.launchRedPacket(mContext, bean.packet_id, bean.title, bean.avatar, bean.name, VoiceRoomConfig.getRoomId(), VoiceRoomConfig.getPsw(), VoiceRoomConfig.getRoomType(), bean.msgkey, bean.special_type);
    }


    @Override
    public void handlePacketFeedback(VoiceMessageBean messageBean) {
        RedPacketGrabBean bean = GsonHelper.parseJsonToBean(messageBean.payload.toString(), RedPacketGrabBean.class);
        // The grab result is re-emitted for RxToolKit subscribers.
        RxToolKit.Emit(bean);
    }

    @Override
    public void handleRoleUpdate(VoiceMessageBean messageBean) {
        // Outside spy rooms the chair shows the user's label or role, and when self gains
        // audio_role 1 or more any pending seat request is cancelled. The dating host and online
        // list update in every room.
        if (!VoiceRoomConfig.isSpyRoom()) {
            ServerActionRoleUpdate bean = GsonHelper.parseJsonToBean(messageBean.payload.toString(), ServerActionRoleUpdate.class);
            EnterRoomResult.EnterRoomUserItem item = VoiceRoomDataSourceManager.getInstance().findUserById(bean.user_id);
            if (item != null && !TextUtils.isEmpty(item.id)) {
                if (item.position <= VoiceRoomConfig.getMaxChairNumber()) {
                    if (TextUtils.isEmpty(item.label)) {
                        voiceChairs.get(item.position).updateRole(item.audio_role);
                    } else {
                        voiceChairs.get(item.position).updateLabel(item.label);
                    }
                }
                if (bean.audio_role >= 1) {
                    if (TextUtils.equals(item.id, GlobalUserState.getGlobalState().getUserId())) {
                        RoomTempManager.INSTANCE.cancelSeatApply();
                    }
                }
            }
        }
        voiceRoomDating.setRoomHouse();
        RxToolKit.Emit(new VoiceEvent.OnLineUsersChangeEvent());
    }

    @Override
    public void handleRoomLabelUpdate(EnterRoomResult.EnterRoomUserItem item) {
        // Outside spy rooms the chair shows the label or, without one, the audio role.
        if (!VoiceRoomConfig.isSpyRoom()) {
            if (item != null && !TextUtils.isEmpty(item.id) && item.position <= VoiceRoomConfig.getMaxChairNumber()) {
                if (TextUtils.isEmpty(item.label)) {
                    voiceChairs.get(item.position).updateRole(item.audio_role);
                } else {
                    voiceChairs.get(item.position).updateLabel(item.label);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards picker results only when the context is an Activity.
        if (mWrapImagePicker != null && mContext instanceof Activity) {
            mWrapImagePicker.onActivityResult((Activity) mContext, requestCode, resultCode, data);
        }
    }

    @Override
    public void handleStartPK(VoiceMessageBean messageBean) {
        // PK start refreshes the room PK button and every chair's PK button.
        voiceMainViewUI.refreshPKBtn();
        for (int i = 0; i < voiceChairs.size(); i++) {
            voiceChairs.get(i).refreshPKBtn();
        }
        voiceMainViewUI.refreshFunctionSPY();
        voiceMainViewUI.refreshWhisperBtn();
    }


    @Override
    public void handleStopPK(VoiceMessageBean messageBean) {
        // PK stop hides every chair's PK vote button.
        voiceMainViewUI.refreshPKBtn();
        for (int i = 0; i < voiceChairs.size(); i++) {
            voiceChairs.get(i).hidePKVoteBtn();
        }
        voiceMainViewUI.refreshFunctionSPY();
        voiceMainViewUI.refreshWhisperBtn();
    }

    @Override
    public void handlePkVoteResult(VoiceMessageBean messageBean) {
        // A PK vote result redraws every chair's PK button.
        for (int i = 0; i < voiceChairs.size(); i++) {
            voiceChairs.get(i).refreshPKBtn();
        }

    }

    private void dealWithPetSkin(PetInfoEntity entity) {
        if (entity != null && entity.getSkinMap() == null) {


        }
    }

    private void addGuestPet(GuestPetCacheEntity entity) {

    }

    /**
     * Volume callback registered at priority 1. For each on-seat user, speaking with volume above
     * 0 animates the chair, speaking at 0 stops the animation, and not speaking resets the speak
     * UI. Errors such as a null user list are caught.
     */
    private GmeVolumeChangeCallback callback = new GmeVolumeChangeCallback() {
        @Override
        public int priority() {
            return 1;
        }

        @Override
        public void onGmeVolumeChange(GmeVolumeChangedBean data) {
            PLog.e("VoiceMainViewNew", "onGmeVolumeChange,使用gme绘制");
            try {
                List<EnterRoomResult.EnterRoomUserItem> items = VoiceRoomDataSourceManager.getInstance().getOnSeatUsers();
                for (EnterRoomResult.EnterRoomUserItem item : items) {
                    int position = item.position;
                    if (item.speaking) {
                        RoomChair chair = voiceChairs.get(position);
                        if (chair != null) {
                            PLog.i(TAG, "onGmeVolumeChange---volume:" + item.volume);
                            if (item.volume > 0) {
                                chair.speakAnimation();
                            } else {
                                chair.unSpeakAnimation();
                            }
                        }
                    } else {
                        RoomChair chair = voiceChairs.get(position);
                        if (chair != null) {
                            chair.unSpeakUI();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Adds the callback when Gme draws the mic and removes it otherwise; displayData, config
     * updates, restore and handleStopSing call this.
     */
    private void initGmeVolumeTrack() {
        if (VoiceRoomDataSourceManager.getInstance().isGmeDrawMic()) {
            GmeEngineManager.getGmeEngine().addVolumeChangeCallback(callback);
        } else {
            GmeEngineManager.getGmeEngine().removeVolumeChangeCallback(callback);
        }
    }

    /**
     * Gift events from the data source are forwarded to sendGift with the gift's display type.
     */
    private LightWeightDataSourceObserverAdapter mObserverAdapter = new LightWeightDataSourceObserverAdapter() {

        @Override
        public void onServerActionSendGift(ServerActionChat.ServerActionChatGift gift, long stamp) {
            sendGift(gift, gift.display_type);
        }
    };

    private void sendGift(ServerActionChat.ServerActionChatGift gift, String displayType) {
        //卡片特效不在这里播放
        if (EffectsManager.SupportThisCard(gift.type)) return;
        // A non-empty to_list takes the multi-receiver path.
        if (gift.to_list != null && gift.to_list.size() > 0) {
            handleGiftByOneToMore(gift, displayType);
        } else {
            handleGiftByOneToOne(gift, displayType);
        }
    }

    private void handleGiftByOneToOne(ServerActionChat.ServerActionChatGift gift, String displayType) {
        //暂时用chairs.get(0) 来获取高宽
        PointF fromPoint = null;
        PointF toPoint = null;
        RoomChair chair = voiceChairs.get(0);
        if (chair == null) return;
        // The gift size is 1.4 times chair 0's head width, e.g. 100 px gives 140 px.
        int giftSize = (int) (1.4f * chair.getEmotionHeadWidth());
        int from = gift.from;
        int to = gift.to;
        // Four cases by whether sender and receiver positions are within the max chair number:
        // seats use their head position, a sender beyond it starts at the screen's right bottom, a
        // receiver beyond it ends there, and when both are beyond the path runs from right bottom
        // to left bottom. Any missing chair ends the method.
        if (from <= VoiceRoomConfig.getMaxChairNumber() && to <= VoiceRoomConfig.getMaxChairNumber()) {
            fromPoint = getGiftPosition(from);
            chair = voiceChairs.get(from);
            if (chair == null) return;
            calibrationPoint(fromPoint, giftSize, chair.getEmotionHeadWidth());

            toPoint = getGiftPosition(to);
            chair = voiceChairs.get(to);
            if (chair == null) return;
            calibrationPoint(toPoint, giftSize, chair.getEmotionHeadWidth());
        } else if (from > VoiceRoomConfig.getMaxChairNumber() && to <= VoiceRoomConfig.getMaxChairNumber()) {
            fromPoint = ScreenUtils.getScreenRightBottom();
            calibrationPoint(fromPoint, giftSize, 0);

            toPoint = getGiftPosition(to);
            chair = voiceChairs.get(to);
            if (chair == null) return;
            calibrationPoint(toPoint, giftSize, chair.getEmotionHeadWidth());
        } else if (from <= VoiceRoomConfig.getMaxChairNumber() && to > VoiceRoomConfig.getMaxChairNumber()) {
            fromPoint = getGiftPosition(from);
            chair = voiceChairs.get(from);
            if (chair == null) return;
            calibrationPoint(fromPoint, giftSize, chair.getEmotionHeadWidth());

            toPoint = ScreenUtils.getScreenRightBottom();
            calibrationPoint(toPoint, giftSize, 0);
        } else if (from > VoiceRoomConfig.getMaxChairNumber() && to > VoiceRoomConfig.getMaxChairNumber()) {
            fromPoint = ScreenUtils.getScreenRightBottom();
            calibrationPoint(fromPoint, giftSize, 0);
            toPoint = ScreenUtils.getScreenLeftBottom();
            calibrationPoint(toPoint, giftSize, 0);
        }

        // Sing gifts in KTV rooms fly to the album cover instead.
        if (TextUtils.equals(displayType, "sing")
                && VoiceRoomConfig.isIsKTV()) {
            toPoint = MusicManager.Companion.getInstance().getAlbumPosition();
            calibrationPoint(toPoint, giftSize, MusicManager.Companion.getInstance().getAlbumWidth());
        }

        if (fromPoint == null || toPoint == null) {
            return;
        }
        try {
            RoomMember.RoomMemberData fromRoomMemberData;
            RoomMember.RoomMemberData toRoomMemberData = null;
            // Position 10001 takes the sender data from the gift's pinfo; any other sender must be
            // found at that position.
            if (from == 10001) {
                //说明宠物送给别人的
                fromRoomMemberData = getFromDataFromPet(gift);
            } else {
                EnterRoomResult.EnterRoomUserItem fromUser = VoiceRoomDataSourceManager.getInstance().findUserByPosition(from);
                if (fromUser == null) return;
                fromRoomMemberData = RoomMember.RoomMemberData.create(fromUser);
            }

            // For to equal to 10000 no receiver data is built, so the null check below returns.
            // Otherwise the receiver comes from the seat, then gift.uinfo, then target_id.
            if (to != 10000) {
                EnterRoomResult.EnterRoomUserItem toUser = VoiceRoomDataSourceManager.getInstance().findUserByPosition(to);
                if (toUser == null) {
                    toUser = gift.uinfo;
                }
                if (toUser == null) {
                    toUser = VoiceRoomDataSourceManager.getInstance().findUserById(gift.target_id);
                }
                if (toUser == null) {
                    return;
                }
                toRoomMemberData = RoomMember.RoomMemberData.create(toUser);
            }

            if (toRoomMemberData == null || fromRoomMemberData == null) {
                return;
            }

            GiftBoardEvent giftBoardEvent = new GiftBoardEvent(fromRoomMemberData, toRoomMemberData, gift.type, gift.image, gift.name);
            PointF fromPointF = fromPoint;
            PointF toPointF = toPoint;
            RoomMember.RoomMemberData finalFromRoomMemberData = fromRoomMemberData;
            RoomMember.RoomMemberData finalToRoomMemberData = toRoomMemberData;
            // Graffiti gifts get one graffiti animation; other gifts emit the board event and
            // queue one animation per send_count at i * 2 ms, e.g. 3 gives 0, 2 and 4 ms.
            if (!TextUtils.isEmpty(gift.graffiti)) {
                EffectsManager.GraffitiAnimEvent(gift.graffiti, gift.type, gift.image, giftBoardEvent);
            } else {

                for (int i = 0; i < gift.send_count; i++) {
                    RxToolKit.Emit(giftBoardEvent);
                    mSafeHandler.postDelaySafely(() -> {
                                EffectsManager.DispatchAnimEvent(mContext,
                                        "GIFT_FROM_TYPE_VOICE",
                                        gift.type,
                                        fromPointF,
                                        toPointF,
                                        1,
                                        1,
                                        giftSize,
                                        giftSize,
                                        from,
                                        to,
                                        finalFromRoomMemberData.userImage,
                                        finalFromRoomMemberData.userName,
                                        finalToRoomMemberData.userImage,
                                        finalToRoomMemberData.userName
                                );
                            }
                            , i * 2);
                }
            }

            // Rebate steps run only for gift types the effects manager supports.
            if (!EffectsManager.SupportThisType(gift.type)) {
                return;
            }
            //礼物的金币返回
            EnterRoomResult.EnterRoomUserItem temp = VoiceRoomDataSourceManager.getInstance().findUserByPosition(to);
            if (TextUtils.equals(temp.id, GlobalUserState.getGlobalState().getUserId())) {
                ApplicationReporter.trackEvent("u8grns");
            }
            if (gift.rebate != null) {
                String gold = Integer.toString(gift.rebate.value);
                if (TextUtils.isEmpty(gold)) {
                    return;
                }
                // The rebate coin animation plays from sender to receiver only when the receiver
                // is on a seat.
                if (PositionHelper.isUpSeat(to)) {
                    PLog.e("gift-rebate", "to:" + to);
                    EffectsManager.DispatchRebateAnimEvent(mContext, gold, gift.rebate.img, new PointF(fromPoint.x, fromPoint.y), new PointF(toPoint.x, toPoint.y), 1, 1, giftSize, giftSize);
                }
                if (!TextUtils.equals(temp.id, GlobalUserState.getGlobalState().getUserId())
                        && !Utils.checkUserIdIsTourist(temp.id)) {
                    PLog.e("gift-rebate", "is not self and tourist");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private RoomMember.RoomMemberData getFromDataFromPet(ServerActionChat.ServerActionChatGift gift) {
        // Returns null without pinfo, which makes handleGiftByOneToOne return.
        if (gift == null || gift.pinfo == null) {
            Log.e(TAG, "getFromDataFromPet: pet info is null");
            return null;
        }
        return RoomMember.RoomMemberData.createPet(gift.pinfo);
    }

    /**
     * Starts at the bottom middle with an 80 margin; each receiver gets a point, seat 0 flying on
     * a linear curve and others on a cubic one. A position without a chair ends the method before
     * the max check, and positions beyond the max are removed from gift.to_list itself, keeping
     * to_list and toPoints aligned by index.
     */
    private void handleGiftByOneToMore(ServerActionChat.ServerActionChatGift gift, String displayType) {
        PointF fromPoint;
        List<PointF> toPoints;
        RoomChair chair = voiceChairs.get(0);
        if (chair == null) return;
        int giftSize = (int) (1.4f * chair.getEmotionHeadWidth());
        fromPoint = ScreenUtils.getScreenMidBottomWithMargin(80);
        calibrationPoint(fromPoint, giftSize, 0);

        toPoints = new ArrayList<>();
        List<CurveType> typeList = new ArrayList<>();
        Iterator<Integer> iterator = gift.to_list.iterator();
        while (iterator.hasNext()) {
            Integer pos = iterator.next();
            chair = voiceChairs.get(pos);
            if (chair == null) return;
            if (pos > VoiceRoomConfig.getMaxChairNumber()) {
                iterator.remove();
                continue;
            }
            if (pos == 0) {
                typeList.add(CurveType.LINEAR);
            } else {
                typeList.add(CurveType.CUBIC);
            }
            PointF temp = getGiftPosition(pos);
            calibrationPoint(temp, giftSize, chair.getEmotionHeadWidth());
            toPoints.add(temp);
        }
        if (toPoints.isEmpty()) return;

        try {
            EnterRoomResult.EnterRoomUserItem fromUser = VoiceRoomDataSourceManager.getInstance().findUserByPosition(gift.from);
            if (fromUser == null) return;
            RoomMember.RoomMemberData fromRoomMemberData = RoomMember.RoomMemberData.create(fromUser);

            EnterRoomResult.EnterRoomUserItem toUser = VoiceRoomDataSourceManager.getInstance().findUserByPosition(gift.to_list.get(0));
            if (toUser == null) return;
            // The board shows the first receiver with a text built from the receiver count.
            RoomMember.RoomMemberData toRoomMemberData = RoomMember.RoomMemberData.create(toUser, MessageUtils.getString(R.string.str_voice_room_gift_all_seat_board_tip, gift.to_list.size()));
            RxToolKit.Emit(new GiftBoardEvent(fromRoomMemberData, toRoomMemberData, gift.type, true, gift.image, gift.name));

            CustomGiftAnim anim = EffectsMainFestManager.FindGiftAnimFromGiftManifest(gift.type);
            // A gift animation with exactly one point at "screenMid" plays once per receiver from
            // the same start, 200 ms apart; any other shape goes out as one multi-receiver
            // animation.
            if (anim == null || anim.point == null || anim.point.size() != 1) {
                EffectsManager.DispatchAnimEventMore(mContext, "GIFT_FROM_TYPE_VOICE", gift.type, typeList, fromPoint, toPoints, 1, 1, giftSize, giftSize, gift.from, gift.to_list);
            } else {
                if (TextUtils.equals(anim.point.get(0).location, "screenMid")) {
                    int indexA = 0;
                    //地点A不变 地点B循环
                    PointF tempPoint = fromPoint;
                    for (int i = 0; i < toPoints.size(); i++) {
                        int finalIndexA = indexA;
                        PointF finalToPoint = toPoints.get(i);
                        int finalTo = gift.to_list.get(i);
                        EnterRoomResult.EnterRoomUserItem temp = VoiceRoomDataSourceManager.getInstance().findUserByPosition(finalTo);
                        if (temp == null) continue;

                        mSafeHandler.postDelaySafely(() -> {
                            EffectsManager.DispatchAnimEvent(mContext,
                                    "GIFT_FROM_TYPE_VOICE",
                                    gift.type,
                                    tempPoint,
                                    finalToPoint,
                                    1,
                                    1,
                                    giftSize,
                                    giftSize,
                                    gift.from,
                                    finalTo,
                                    fromUser.avatar,
                                    fromUser.name,
                                    temp.avatar,
                                    temp.name
                            );
                        }, finalIndexA * 200);
                        indexA++;
                    }
                } else {
                    EffectsManager.DispatchAnimEventMore(mContext, "GIFT_FROM_TYPE_VOICE", gift.type, typeList, fromPoint, toPoints, 1, 1, giftSize, giftSize, gift.from, gift.to_list);
                }
            }

            // Rebates play only when the rebate list has one entry per remaining receiver, paired
            // by index with to_list and toPoints.
            if (gift.rebate_list != null && gift.rebate_list.size() > 0 && gift.rebate_list.size() == gift.to_list.size()) {
                for (int i = 0; i < gift.to_list.size(); i++) {
                    if (!EffectsManager.SupportThisType(gift.type)) {
                        return;
                    }
                    int user = gift.to_list.get(i);
                    ServerActionChat.ServerActionChatGift.Rebate temp = gift.rebate_list.get(i);
                    PointF tempPoint = toPoints.get(i);
                    EnterRoomResult.EnterRoomUserItem other = VoiceRoomDataSourceManager.getInstance().findUserByPosition(user);
                    if (TextUtils.equals(other.id, GlobalUserState.getGlobalState().getUserId())) {
                        ApplicationReporter.trackEvent("u8grns");
                    }
                    if (temp != null) {
                        String gold = Integer.toString(temp.value);
                        if (TextUtils.isEmpty(gold)) {
                            return;
                        }
                        if (PositionHelper.isUpSeat(user)) {
                            PLog.e("gift-rebate", "to:" + user);
                            EffectsManager.DispatchRebateAnimEvent(mContext, gold, temp.img, new PointF(fromPoint.x, fromPoint.y), new PointF(tempPoint.x, tempPoint.y), 1, 1, giftSize, giftSize);
                        }
                        if (!TextUtils.equals(other.id, GlobalUserState.getGlobalState().getUserId())
                                && !Utils.checkUserIdIsTourist(other.id)) {
                            PLog.e("gift-rebate", "is not self and tourist");
                        }

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves a point up and left by half the difference between gift size and head width, e.g. gift
     * 140 and head 100 shift it by 20 on both axes; with head width 0 the shift is half the gift
     * size. A null point is ignored.
     */
    private void calibrationPoint(PointF point, int finalGiftHeight, int headWidth) {
        if (point == null) return;
        point.set(point.x - ((finalGiftHeight - headWidth) >> 1), point.y - ((finalGiftHeight - headWidth) >> 1));
    }

    /**
     * Resets every chair, then locks and seats from the message.
     */
    private void restoreMembers(EnterRoomResult.EnterRoomMessage message) {
        resetChairs();
        restoreChairs(message);
    }

    /**
     * Restarts the current player's turn timer with the duration divided by 1000.
     */
    private void restoreSpeech(RestoreResult.RestoreRoleMessage data) {
        if (data != null) {
            PLog.e(TAG, "restore: " + data.toString());
            if (data.speech_info != null && data.speech_info.current != null) {
                int position = data.speech_info.current.position;
                int duration = data.speech_info.duration / 1000;
                if (PositionHelper.isPlayer(position)) {
                    RoomChair chair = voiceChairs.get(position);
                    if (chair != null) {
                        chair.turns(duration);
                    }
                }
            }
        }
    }


    /**
     * Marks every recorded death on player chairs.
     */
    private void restoreDeath(RestoreResult.RestoreRoleMessage data) {
        if (data != null) {
            if (data.death_info != null && data.death_info.size() > 0) {
                for (RestoreResult.GameInfoDeathInfo info : data.death_info) {
                    if (PositionHelper.isPlayer(info.position)) {
                        RoomChair chair = voiceChairs.get(info.position);
                        if (chair != null) {
                            chair.out();
                        }
                    }
                }
            }
        }
    }


    /**
     * No null check, so each key from 0 to size() - 1 must hold a chair.
     */
    private void resetChairs() {
        for (int i = 0; i < voiceChairs.size(); i++) {
            voiceChairs.get(i).reset();
        }
    }


    /**
     * Same locking and seating as initMembers, without chair null checks and without the master UI
     * redraw.
     */
    private void restoreChairs(EnterRoomResult.EnterRoomMessage message) {
        for (Integer pos : message.locked_positions) {
            if (pos > VoiceRoomConfig.getMaxChairNumber()) {
                continue;
            }
            voiceChairs.get(pos).lockSeat();
        }
        for (Map.Entry<Integer, EnterRoomResult.EnterRoomUserItem> entry : message.users.entrySet()) {
            EnterRoomResult.EnterRoomUserItem item = entry.getValue();
            if (item == null || item.position > VoiceRoomConfig.getMaxChairNumber()) {
                continue;
            }
            voiceChairs.get(item.position).upSeat(item);
        }
    }


    private PointF getGiftPosition(int position) {
        PointF pos;
        // Dating rooms use the dating head position for seats other than 0 when it exists; seats
        // within the max use their chair, giving null if the chair is missing, and positions
        // beyond the max use the screen's right bottom.
        if (VoiceRoomConfig.getDating() && voiceRoomDating.getHeadPositionOnScreen(position) != null && position != 0) {
            return voiceRoomDating.getHeadPositionOnScreen(position);
        } else if (position <= VoiceRoomConfig.getMaxChairNumber()) {
            RoomChair chair = voiceChairs.get(position);
            if (chair != null) {
                pos = chair.getPositionOnScreen();
            } else {
                return null;
            }
        } else {
            return ScreenUtils.getScreenRightBottom();
        }
        return pos;
    }

    /**
     * Updates the UI for the dating flag first, then unlocks seats 0 to the max and relocks listed
     * seats within it; the locked list must not be null here.
     */
    private void updateChairNumber() {
        voiceMainViewUI.updateChairNumber(VoiceRoomConfig.getDating());
        int maxNumber = VoiceRoomConfig.getMaxChairNumber();
        for (int i = 0; i <= maxNumber; i++) {
            voiceChairs.get(i).unLockSeat();
        }
        List<Integer> lockSeatList = VoiceRoomDataSourceManager.getInstance().getLockedSeatList();
        for (Integer lock : lockSeatList) {
            if (lock > maxNumber) {
                continue;
            }
            voiceChairs.get(lock).lockSeat();
        }
    }

    private void hideAllPkVoteBtn() {
        for (int i = 0; i < voiceChairs.size(); i++) {
            RoomChair chair = voiceChairs.get(i);
            if (chair != null) {
                chair.hidePKVoteBtn();
            }
        }
    }

    /**
     * Accepts only an AnonyFMPatchContext and hands it the Gme engine; any other context is logged
     * and musicPlayContext stays null.
     */
    private void initMusicConsole() {
        IMusicPlayContext context = VoiceRoomDataSourceManager.getInstance().getMusicPlayContext();
        if (context instanceof AnonyFMPatchContext) {
            musicPlayContext = (AnonyFMPatchContext) context;
            musicPlayContext.inflateGmeEngine(GmeEngineManager.getGmeEngine());
        } else {
            PLog.e(TAG, "are you create IMusicPlayContext correctly?");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FMEvent.FMMusicEvent event) {
        // FM music events are passed straight to the UI.
        voiceMainViewUI.handleMusicEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FMEvent.FMDownLoadEvent event) {
        // The CD redraws only for rank changes and deletions.
        if (event.rank() || event.deleteRank() || event.delete() || event.rankAll()) {
            voiceMainViewUI.refreshCD();
        }
    }
}
