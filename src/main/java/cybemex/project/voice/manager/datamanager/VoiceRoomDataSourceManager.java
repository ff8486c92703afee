/*
 * Keeps one process-wide instance that takes parsed room socket messages, writes their effect into
 * VoiceRoomDataSource, VoiceRoomConfig, the local PersonalData and a set of LiveData fields, and
 * only then notifies LightWeightDataSourceObserver and RoomMessageObserverCompat listeners. It
 * acts as its own LifecycleOwner, set RESUMED in the constructor, so LiveData observed through
 * observerLiveData delivers at once and is dropped when destroy moves it to DESTROYED. One init
 * call builds the room from the enter result before any message handler runs; handleRestoreRoom
 * rebuilds the same state after a reconnect. One handler drives three timeouts: our own room PK
 * invite, a pet call and the marrying window. destroy cancels them, clears every list and
 * observer, and nulls the singleton so the next getInstance starts fresh.
 */
package cybemex.project.voice.manager.datamanager;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.R;
import com.nornedex.GlobalUserState;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cybemex.project.ServerSocketHelperGlobal;
import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.IMusicPlayContext;
import cybemex.project.common.engine.context.IRoomSocketContext;
import cybemex.project.common.engine.context.VoiceRoomContextCompat;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.FriendItem;
import cybemex.project.common.model.PersonalData;
import cybemex.project.common.model.RedPacketResult;
import cybemex.project.common.model.RestoreResult;
import cybemex.project.common.model.RoomMember;
import cybemex.project.common.model.ServerMessageEnterResult;
import cybemex.project.common.model.SystemMessageItem;
import cybemex.project.common.model.action.ClientActionRoomGameList;
import cybemex.project.common.model.action.ClientActionRoomGameState;
import cybemex.project.common.model.action.ServerActionChangeRoleResult;
import cybemex.project.common.model.action.ServerActionChangeUserState;
import cybemex.project.common.model.action.ServerActionChat;
import cybemex.project.common.model.action.ServerActionDownSeat;
import cybemex.project.common.model.action.ServerActionForceSeat;
import cybemex.project.common.model.action.ServerActionGMEState;
import cybemex.project.common.model.action.ServerActionGameActionResult;
import cybemex.project.common.model.action.ServerActionHandOverMaster;
import cybemex.project.common.model.action.ServerActionJoin;
import cybemex.project.common.model.action.ServerActionKickOut;
import cybemex.project.common.model.action.ServerActionLeave;
import cybemex.project.common.model.action.ServerActionLikeRoom;
import cybemex.project.common.model.action.ServerActionLock;
import cybemex.project.common.model.action.ServerActionMultiJoin;
import cybemex.project.common.model.action.ServerActionRequestKickOut;
import cybemex.project.common.model.action.ServerActionShowGameEmotion;
import cybemex.project.common.model.action.ServerActionSpeak;
import cybemex.project.common.model.action.ServerActionStateChanged;
import cybemex.project.common.model.action.ServerActionSystemMsg;
import cybemex.project.common.model.action.ServerActionThrowToys;
import cybemex.project.common.model.action.ServerActionUnSpeak;
import cybemex.project.common.model.action.ServerActionUpSeat;
import cybemex.project.common.model.action.ServerActionUpdateAnonymousRoles;
import cybemex.project.common.model.action.ServerActionUpdateConfig;
import cybemex.project.common.model.action.ServerActionUpdateMaster;
import cybemex.project.common.model.action.ServerActionUpdateRolesPosition;
import cybemex.project.common.model.action.ServerActionUpdateTitle;
import cybemex.project.common.model.action.ServerActionUpdateToysCount;
import cybemex.project.common.seatapply.model.PetCallApplyResult;
import cybemex.project.common.seatapply.model.SeatApplyUserInfo;
import cybemex.project.common.service.RedPacketServiceHelper;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.utils.CountDownTaskManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ObservableAdapterMap;
import cybemex.project.common.model.couple.MarryInfo;
import cybemex.project.dialog.gift.GiftMsgContextImpl;
import cybemex.project.dialog.gift.IGiftMsgContext;
import cybemex.project.gdx.model.PetInfoEntity;
import cybemex.project.gdx.model.PetSocketEntity;
import cybemex.project.hig.HigApiManager;
import cybemex.project.music.MusicStock;
import cybemex.project.online.rankseat.IRankSeatContext;
import cybemex.project.online.rankseat.IRankSeatService;
import cybemex.project.online.rankseat.RankSeatContextImpl;
import cybemex.project.voice.component.VoiceRoomViewContext;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.contextpatch.AnonyFMPatchContext;
import cybemex.project.voice.data.VoiceInnerConfig;
import cybemex.project.voice.data.VoiceRoomDataSource;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.handler.AbstractSocketMessageHandler;
import cybemex.project.voice.handler.VoiceMessageBean;
import cybemex.project.voice.manager.RoomUsersManager;
import cybemex.project.voice.manager.VoiceRoomCommander;
import cybemex.project.voice.manager.VoiceTopicManager;
import cybemex.project.voice.model.AnonymnousRunAwayRoom;
import cybemex.project.voice.model.AnonymousElopingInfo;
import cybemex.project.voice.model.AnonymousElopingInvite;
import cybemex.project.voice.model.AnonymousElopingResult;
import cybemex.project.voice.model.RightDetailNewBean;
import cybemex.project.voice.model.ServerActionRoomGameState;
import cybemex.project.voice.model.VoiceAddFriendBean;
import cybemex.project.voice.model.VoiceRoomAudioConfigBean;
import cybemex.project.voice.model.VoiceSpyConfigBean;
import cybemex.project.voice.model.VoiceSpyStart;
import cybemex.project.voice.model.VoiceToRoomBridgeBean;
import cybemex.project.voice.msg.RoomTempManager;
import cybemex.project.voice.pk.IPKService;
import cybemex.project.voice.pk.IPkCallContext;
import cybemex.project.voice.pk.PKContextImpl;
import cybemex.project.voice.pk.bean.PKInfo;
import cybemex.project.voice.pk.bean.RoomPkBean;
import cybemex.project.voice.pk.roompk.bean.PKRoomApplyResult;
import cybemex.project.voice.pk.roompk.bean.PKRoomBean;
import cybemex.project.voice.pk.roompk.bean.PKRoomGiftInfo;
import cybemex.project.voice.utils.PositionHelper;
import cybemex.project.voice.utils.TransferClassHelper;

import org.greenrobot.eventbus.EventBus;

import cybemex.project.voice.pk.roompk.bean.PKEvent;
import cybemex.project.voice.pk.roompk.bean.PKStateEvent;
import cybemex.project.voice.pk.roompk.event.PKRoomEvent;
import cybemex.project.common.utils.SafeHandler;

/**
 * The voice room's data source: users and their seats, messages, room state and the local
 * user's choices. It is the first handler of every room message (VoiceServerMessageHandler hands
 * each message here before the UI handlers), so views always read state that already includes
 * the message; then its light-weight observers are told what changed.
 * Seats: 0 is the master, 1 to the max chair number are players, above that is the audience, -1
 * is a seat given up.
 */
public class VoiceRoomDataSourceManager extends AbstractSocketMessageHandler implements VoiceRoomContextCompat, LifecycleOwner {

    private static final String TAG = "VoiceRoomDataSource";
    /**
     * Delay in ms before roomPKApplyTimeout clears our pending invite; it restarts each time a new
     * outgoing invite is recorded.
     */
    private static final long ROOM_PK_APPLY_TIMEOUT = 175000;
    /**
     * Delay in ms, 60000 being 60 s, before petCallApplyTimeout drops petCallApply.
     */
    private static final long PET_CALL_APPLY_TIMEOUT = 60000;
    /**
     * Delay in ms, 10000 being 10 s, before marryingTimeout resets the marrying flag.
     */
    private static final long MARRYING_TIMEOUT = 10000;
    /**
     * Colour of the system lines for joins, kicks, likes, pet likes and text system messages.
     */
    private static final int MESSAGE_GRAY = Color.parseColor("#929292");
    /**
     * Colour used only for the new master line in handleChangeRoomOwner.
     */
    private static final int MESSAGE_ORANGE = Color.parseColor("#FF9D02");

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object; destroy
     * resets it to null under the same class lock.
     */
    private static volatile VoiceRoomDataSourceManager instance;
    /**
     * Static, so it survives destroy and the next instance; updateBackGround goes through it.
     */
    private static final VoiceRoomBackGround roomBackGround = new VoiceRoomBackGround();

    /**
     * createUnsafe builds a registry that does not enforce main-thread access; its state is
     * changed only in the constructor and in destroy.
     */
    private final LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(this);
    /**
     * The room's users, messages, locks, PK info, friends and audio config live here; the many
     * one-line overrides at the end delegate to it.
     */
    private final VoiceRoomDataSource dataSource = new VoiceRoomDataSource();
    /**
     * A copy-on-write list, so an observer can add or remove itself inside a callback without
     * breaking the running loop, which keeps iterating its own snapshot.
     */
    private final List<LightWeightDataSourceObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Told by addMessage, addPictureMessage, removeMessage and clearExtraMessageList, after the
     * data source has changed.
     */
    private final List<RoomMessageObserverCompat> messageObservers = new CopyOnWriteArrayList<>();

    /**
     * Holds "default_empty" whenever the server sends an empty seat_d_s.
     */
    private final MutableLiveData<String> seatDecor = new MutableLiveData<>();
    private final MutableLiveData<ClientActionRoomGameState> roomGameState = new MutableLiveData<>();
    private final MutableLiveData<ClientActionRoomGameList> roomGameList = new MutableLiveData<>();
    /**
     * Set by refreshUsers only when a different object sits at seat 0, so field changes on the
     * same master object do not re-emit.
     */
    private final MutableLiveData<EnterRoomResult.EnterRoomUserItem> roomMaster = new MutableLiveData<>();
    /**
     * Starts at a count of zero; replaced on init, on restore and on each like message.
     */
    private final MutableLiveData<VoiceEvent.LikeConfig> roomLike = new MutableLiveData<>(new VoiceEvent.LikeConfig(0));
    /**
     * Fed from popVal on init and restore, and from a gift chat's popular value whenever it is
     * present.
     */
    private final MutableLiveData<Long> roomPopular = new MutableLiveData<>(0L);
    private final MutableLiveData<Integer> roomUserNum = new MutableLiveData<>(0);
    private final MutableLiveData<String> roomOwnerId = new MutableLiveData<>("");
    /**
     * Never set here; the getter hands out the mutable object for others to post to.
     */
    private final MutableLiveData<VoiceTopicManager.ActiveListResult> activeList = new MutableLiveData<>();
    private final MutableLiveData<String> roomFuncDescUrl = new MutableLiveData<>();

    /** Pet likes not yet shown, and guest pets not yet let in. */
    public final List<JSONObject> likeRoomCache = new LinkedList<>();
    /**
     * Filled by handlePetGift and emptied only by destroy; likeRoomCache's size is subtracted from
     * the like count in handleLikeRoom.
     */
    public final List<PetSocketEntity> petCache = new LinkedList<>();
    /** The room's notice from the enter result, shown once when the room screen opens. */
    public EnterRoomResult.PubNotice pubNoticeCache;

    /**
     * One handler for the three timeout runnables; each start removes the pending copy first, and
     * destroy releases it.
     */
    private final SafeHandler timer = new SafeHandler();
    /**
     * Latest game action result per seat position; an entry goes when its seat's user leaves or
     * moves, and on restore when the seat is empty.
     */
    private final Map<Integer, ServerActionGameActionResult> gameNewBeans = new HashMap<>();
    private final IGiftMsgContext giftMsgContext = new GiftMsgContextImpl();

    /**
     * Kept so getMusicPlayContext can read the room's song; handleRestoreRoom builds its own
     * result and leaves this field as it was.
     */
    private EnterRoomResult enterRoomResult;
    /**
     * Null until a room arrives with a config; set by applyRoomInfo and handleUpdateConfig.
     */
    private EnterRoomResult.RoomConfig roomConfig;
    /**
     * The server's anonymous state plus the client_ fields that hold the local user's own choices
     * of speaker, mute and voice type.
     */
    private EnterRoomResult.AnonymousStatus anonymousStatus;
    /**
     * Uids of trusted users as Integers, so lookups must pass a boxed int, not a String.
     */
    private List<Integer> trustList = new ArrayList<>();
    private String engineToken = "";
    /**
     * The room type in force before the latest type change, from handleUpdateTitle or
     * handleUpdateAnonymousRoles.
     */
    private String lastRoomType = "";
    private boolean newUserList;
    /**
     * Local clock minus the server's enter_time in ms; for example, a local 1,000,500 against an
     * enter_time of 1,000,000 gives 500.
     */
    private long timeOffset;
    private boolean uiFinished;
    private FragmentManager fragmentManager;
    private VoiceRoomViewContext.Pager voiceRoomPager;
    private int giftAnimState = 1;
    private boolean decorate;
    private boolean hasNewMsg;
    private boolean hasGiftMsg;
    private boolean silence;
    private boolean shownSilence;
    private boolean marrying;
    /**
     * Once a low volume is found, this stays true and showLowVolumeTips returns false for the rest
     * of the instance.
     */
    private boolean lowVolumeTipShown;
    /**
     * Set by each seat apply message and reset only through updateSeatApplyChanged.
     */
    private boolean seatApplyChanged;
    private PetInfoEntity petInfo;
    private boolean petShouw;
    private PetCallApplyResult petCallApply;
    /**
     * Our own outgoing room PK invite while it waits for an answer; null when none is pending.
     */
    private PKRoomApplyResult roomPKApplying;
    /**
     * Counts down the user PK's remaining seconds; replaced whenever updatePKTimeCounter runs with
     * non-null info.
     */
    private CountDownTaskManager.CountDownTask userPKCounter;
    /**
     * Counts down the room PK's remaining seconds; replaced whenever new room PK info arrives.
     */
    private CountDownTaskManager.CountDownTask roomPKCounter;
    private IPkCallContext pkCallContext;
    private IRankSeatContext rankSeatContext;
    private RoomUsersManager roomUsersManager;
    private IMusicPlayContext musicPlayContext;

    /**
     * Runs when the invite wait ends unanswered: it drops the invite and posts the count down end
     * event for the UI.
     */
    private final Runnable roomPKApplyTimeout = () -> {
        roomPKApplying = null;
        EventBus.getDefault().post(new PKRoomEvent.PKRoomApplyCountDownEndEvent());
    };
    private final Runnable petCallApplyTimeout = () -> petCallApply = null;
    private final Runnable marryingTimeout = () -> marrying = false;

    /**
     * Starting RESUMED makes LiveData observed with this owner deliver values immediately, since
     * LiveData only delivers to owners that are at least STARTED.
     */
    private VoiceRoomDataSourceManager() {
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
    }

    /**
     * Double-checked locking: the lock is taken only while there is no instance, and destroy takes
     * the same lock to clear it.
     */
    public static VoiceRoomDataSourceManager getInstance() {
        if (instance == null) {
            synchronized (VoiceRoomDataSourceManager.class) {
                if (instance == null) {
                    instance = new VoiceRoomDataSourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shows a room background on the view, reusing the last loaded one for the same url.
     */
    public static void updateBackGround(ImageView imageView, String url, int defaultId) {
        // Static, so the background can be drawn before or after any room exists.
        roomBackGround.background(imageView, url, defaultId);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    ///////////////////////////////////////////////////////////////////////////
    // entering the room
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Builds the room from the enter result the room socket handed over, and the local user from
     * the intent the room screen was started with.
     */
    public void init(Intent intent, VoiceToRoomBridgeBean bean) {
        // Without an enter result nothing is built and the personal data keeps its previous
        // values.
        if (bean == null || bean.enterRoomResult == null) {
            return;
        }
        // A null token becomes an empty string, so getEngineToken never returns null.
        engineToken = bean.enginToken == null ? "" : bean.enginToken;
        // Must run before the lookups below, because they search the user lists that this call
        // fills.
        init(bean.enterRoomResult);
        EnterRoomResult.EnterRoomUserItem self = findUserById(GlobalUserState.getGlobalState().getUserId());
        if (self == null) {
            // Falls back to the seat the server gave us when our id is not in the user list.
            self = findUserByPosition(bean.enterRoomResult.position);
        }
        PersonalData personalData = self != null ? TransferClassHelper.EnterRoomItem2PersonalData(self) : new PersonalData();
        // When neither lookup finds us, the blank PersonalData gets our id and the seat from the
        // enter result.
        if (self == null) {
            personalData.setUserId(GlobalUserState.getGlobalState().getUserId());
            personalData.setSelfPosition(bean.enterRoomResult.position);
        }
        // Room id and password come from VoiceRoomConfig, which applyRoomInfo has just filled
        // during init(result).
        personalData.setRoomId(VoiceRoomConfig.getRoomId());
        // The master flag follows from the seat just set, so it agrees with the seat rules in
        // PositionHelper.
        personalData.setMaster(PositionHelper.isMaster(personalData.getSelfPosition()));
        personalData.setCurPassword(VoiceRoomConfig.getPsw());
        PersonalDataHelper.setPersonalData(personalData);
        GlobalUserState.getGlobalState().setCurRoomId(VoiceRoomConfig.getRoomId());
        GlobalUserState.getGlobalState().setPassword(VoiceRoomConfig.getPsw());
    }

    @Override
    public void init(EnterRoomResult result) {
        // result.room is read without a null check below, so an enter result without a room is not
        // allowed here.
        enterRoomResult = result;
        dataSource.init(result);
        EnterRoomResult.EnterRoomMessage room = result.room;
        applyRoomInfo(room);
        lastRoomType = room.type;
        newUserList = room.is_new_user_list;
        // An enter_time of zero or less leaves the previous offset in place.
        if (result.enter_time > 0) {
            timeOffset = System.currentTimeMillis() - result.enter_time;
        }
        // The red packet service is started for this room's id, type, password and enter time.
        RedPacketServiceHelper.init(room.room_id, room.type, room.password, result.enter_time);
        // Popularity and likes are reset to this room's figures rather than carried over from an
        // earlier one.
        roomPopular.setValue(room.popVal);
        roomLike.setValue(new VoiceEvent.LikeConfig(room.likeCount));
        // Runs after dataSource.init, so the user count and master reflect the new list.
        refreshUsers();
        // The notice is cached only when the config carries room info; otherwise any earlier cache
        // stays.
        if (roomConfig != null && roomConfig.room_info != null) {
            pubNoticeCache = roomConfig.room_info.pub_notice;
        }
        anonymousStatus = result.anonymous;
        // PK info is stored first, then updatePKTimeCounter rebuilds both countdowns from its
        // left_time values.
        dataSource.refreshPKInfo(result.pk, room.room_id);
        updatePKTimeCounter(result.pk);
        // Requests other rooms have already sent us are handed to RoomTempManager; got_requests
        // must be non-null whenever room_pk is present.
        if (result.pk != null && result.pk.getRoom_pk() != null) {
            RoomTempManager.INSTANCE.updatePKApplyInfo(result.pk.getRoom_pk().getGot_requests().values());
        }
        if (result.game != null) {
            dataSource.refreshDating(result.game.blind_date);
        }
        // A running room game from the enter result becomes the client game state.
        if (result.hig != null && result.hig.config != null) {
            roomGameState.setValue(toClientGameState(result.hig.config));
        }
        VoiceRoomAudioConfigBean audio = dataSource.getAudioConfig();
        // The media server is kept only when the data source already has an audio config to hold
        // it.
        if (audio != null && result.media_server != null) {
            audio.mediaServer = result.media_server;
        }
    }

    /**
     * Copies the room's settings into VoiceRoomConfig and the live room state.
     */
    private void applyRoomInfo(EnterRoomResult.EnterRoomMessage room) {
        // Replaced even with null, so a room without config leaves getRoomConfig returning null.
        roomConfig = room.config;
        VoiceRoomConfig.setRoomId(room.room_id);
        VoiceRoomConfig.setRoomType(room.type);
        VoiceRoomConfig.setRoomTitle(room.title);
        VoiceRoomConfig.setPsw(room.password);
        VoiceRoomConfig.setIsPlaying(room.isPlaying);
        VoiceRoomConfig.setUserCount(room.user_count);
        // Without a config, the chair count, rights, owner, trust list, decor and locked seats
        // keep their previous values.
        if (roomConfig == null) {
            return;
        }
        // active_count includes seat 0: for active_count 9 the max chair is 8, giving player seats
        // 1 to 8.
        VoiceRoomConfig.setMaxChairNumber(roomConfig.active_count - 1);
        EnterRoomResult.RoomConfigRoomInfo info = roomConfig.room_info;
        if (info == null) {
            return;
        }
        VoiceRoomConfig.setRight(info.right);
        VoiceRoomConfig.setRoomOwnerId(info.owner_id);
        // A room counts as an owner room whenever owner_id is non-empty.
        VoiceRoomConfig.setIsOwnerRoom(!TextUtils.isEmpty(info.owner_id));
        VoiceRoomConfig.setIsPurchased(TextUtils.equals(info.owner_type, "purchased"));
        VoiceRoomConfig.setRoomSubject(info.subject);
        VoiceRoomConfig.setRoomLevel(info.room_level);
        VoiceRoomConfig.setRoomBackGround(info.background);
        VoiceRoomConfig.setBackground(info.background == null ? "" : info.background.url);
        // A null trust_list empties the list here, unlike handleUpdateConfig, which keeps the old
        // list.
        trustList = info.trust_list == null ? new ArrayList<>() : info.trust_list;
        roomOwnerId.setValue(info.owner_id);
        seatDecor.setValue(TextUtils.isEmpty(info.seat_d_s) ? "default_empty" : info.seat_d_s);
        // Locked seats are applied only inside this room_info branch, and only when the server
        // sends them.
        if (room.locked_positions != null) {
            dataSource.setLockedSeatList(room.locked_positions);
        }
    }

    /** The room's user count and its master, after any change of users or seats. */
    private void refreshUsers() {
        // Called after every user or seat change, so the count live data follows the data source's
        // online list.
        roomUserNum.setValue(dataSource.getOnLineUsersSize());
        EnterRoomResult.EnterRoomUserItem master = findUserByPosition(0);
        // Compared by reference; LiveData.setValue here also requires the main thread.
        if (roomMaster.getValue() != master) {
            roomMaster.setValue(master);
        }
    }

    public String getEngineToken() {
        return engineToken;
    }

    public void initUIFinish() {
        uiFinished = true;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    public boolean isComeInBySW() {
        return VoiceRoomConfig.isIsComeInBySW();
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public boolean isNewUserList() {
        return newUserList;
    }

    public String getLastRoomType() {
        return lastRoomType;
    }

    ///////////////////////////////////////////////////////////////////////////
    // users and seats
    ///////////////////////////////////////////////////////////////////////////

    private EnterRoomResult.EnterRoomUserItem selfUser() {
        // Null when the local user is not in the room's user list.
        return findUserById(GlobalUserState.getGlobalState().getUserId());
    }

    /**
     * Moves a user to a seat; for the local user the personal seat follows, so the seat rules of
     * PositionHelper apply at once.
     */
    private void moveUser(EnterRoomResult.EnterRoomUserItem user, int position) {
        // The room's copy of the user moves first; only the local user's PersonalData follows.
        user.position = position;
        if (isSelfId(user.id)) {
            PersonalData personalData = PersonalDataHelper.getPersonalData();
            if (personalData != null) {
                personalData.setSelfPosition(position);
                // Recomputed from the new seat, so leaving seat 0 also clears the local master
                // flag.
                personalData.setMaster(PositionHelper.isMaster(position));
            }
        }
    }

    @Override
    public int getSelfPosition() {
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        // With no personal data the seat is -1, the same as a given-up seat.
        return personalData == null ? -1 : personalData.getSelfPosition();
    }

    @Override
    public boolean isMaster(int position) {
        return PositionHelper.isMaster(position);
    }

    public boolean isMaster(String userId) {
        EnterRoomResult.EnterRoomUserItem user = findUserById(userId);
        return user != null && PositionHelper.isMaster(user.position);
    }

    @Override
    public boolean selfIsMaster() {
        return PositionHelper.isMaster();
    }

    @Override
    public boolean selfIsAdmin() {
        EnterRoomResult.EnterRoomUserItem self = selfUser();
        // A user not in the list is never an admin.
        return self != null && self.audio_role >= 2;
    }

    @Override
    public boolean selfIsManager() {
        // Any one of the three roles is enough.
        return selfIsMaster() || selfIsAdmin() || PositionHelper.isDeedOwner();
    }

    @Override
    public boolean selfIsUpSeat() {
        return PositionHelper.isUpSeat();
    }

    @Override
    public boolean isUpSeat(int position) {
        return PositionHelper.isUpSeat(position);
    }

    @Override
    public boolean isSelfPosition(int position) {
        return PositionHelper.isSelfPosition(position);
    }

    @Override
    public boolean isSelfId(String id) {
        return PositionHelper.isSelfNoCheck(id);
    }

    /** Trusted users are kept by uid. */
    public boolean isTrustUser(String uid) {
        try {
            // For example "42" matches 42 in the list; a uid that is not a number, or is too large
            // for an int, gives false instead of throwing.
            return trustList.contains(Integer.parseInt(uid));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Whether the local user is trusted by the room owner. */
    public boolean isTrustUser() {
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        return personalData != null && trustList.contains(personalData.getUid());
    }

    /** True when someone other than the local user in the room is trusted. */
    public boolean hasTrustUser() {
        for (EnterRoomResult.EnterRoomUserItem user : getOnLineUsers()) {
            // The local user is skipped, so a trusted master alone in the room does not count as
            // someone to hand over to.
            if (!isSelfId(user.id) && trustList.contains(user.uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A master who leaves must first hand the room over, when there is anyone to hand it to.
     */
    public boolean needHandOverMaster() {
        // Pure anonymous rooms and non-masters never have to hand over.
        if (isPureAnonymousRoom() || !selfIsMaster()) {
            return false;
        }
        boolean onlyTrust = VoiceRoomConfig.getRight().isOnlyTrustCanBeMaster();
        // With 3 users and rights requiring trust, the answer is true only if one of the other two
        // is trusted; a master alone (1 user) never needs it.
        return getOnLineUsersSize() > 1 && (!onlyTrust || hasTrustUser());
    }

    public List<String> getAllMemberIDs() {
        // Ids follow the order of the data source's online list.
        List<String> ids = new ArrayList<>();
        for (EnterRoomResult.EnterRoomUserItem user : getOnLineUsers()) {
            ids.add(user.id);
        }
        return ids;
    }

    @Override
    public List<RoomMember.RoomMemberData> getGiftUserList() {
        // A new list is built on each call, so callers may change it.
        List<RoomMember.RoomMemberData> members = new ArrayList<>();
        for (EnterRoomResult.EnterRoomUserItem user : getOnLineUsers()) {
            members.add(TransferClassHelper.EnterRoomUser2GameMemberData(user));
        }
        return members;
    }

    public RoomUsersManager getRoomUsersManager() {
        // Created lazily once per instance; a new instance after destroy builds its own.
        if (roomUsersManager == null) {
            roomUsersManager = new RoomUsersManager();
        }
        return roomUsersManager;
    }

    public boolean isSeatApplyChanged() {
        return seatApplyChanged;
    }

    public void updateSeatApplyChanged(boolean changed) {
        seatApplyChanged = changed;
    }

    public IRankSeatContext getRankSeatContext() {
        // Built once, lazily; the service reads room state on each call, so it always answers for
        // the current room.
        if (rankSeatContext == null) {
            rankSeatContext = new RankSeatContextImpl(new IRankSeatService() {
                @Override
                public IRoomSocketContext getSocketContext() {
                    return ContextHelper.Companion.getRoomSocketContext();
                }

                @Override
                public String getRoomId() {
                    return VoiceRoomConfig.getRoomId();
                }

                @Override
                public String getRoomPassword() {
                    return VoiceRoomConfig.getPsw();
                }

                @Override
                public List<EnterRoomResult.EnterRoomUserItem> getUsers() {
                    return getOnLineUsers();
                }

                @Override
                public boolean hasPermission() {
                    return selfIsManager();
                }

                @Override
                public EnterRoomResult.EnterRoomUserItem getUser(String id) {
                    return findUserById(id);
                }

                @Override
                public boolean interceptUpSeat() {
                    // Taking a seat is intercepted while blind dating or a game is running.
                    return VoiceRoomConfig.getDating() || VoiceRoomConfig.isIsPlaying();
                }

                @Override
                public boolean selfIsUpSeat() {
                    return VoiceRoomDataSourceManager.this.selfIsUpSeat();
                }
            });
        }
        return rankSeatContext;
    }

    ///////////////////////////////////////////////////////////////////////////
    // room kind
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public EnterRoomResult.RoomConfig getRoomConfig() {
        return roomConfig;
    }

    @Override
    public boolean isVoiceRoom() {
        // Any room that is not anonymous counts as a voice room.
        return !isAnonymousRoom();
    }

    @Override
    public boolean isAnonymousRoom(String type) {
        // Only the exact string "anonymous" matches; null does not.
        return TextUtils.equals(type, "anonymous");
    }

    @Override
    public boolean isAnonymousRoom() {
        return isAnonymousRoom(VoiceRoomConfig.getRoomType());
    }

    /** Anonymous from the start, not an audio room switched into the anonymous mode. */
    @Override
    public boolean isPureAnonymousRoom() {
        // Type "anonymous" with a config of type "audio" is an audio room in anonymous mode, so
        // not pure; type "anonymous" with no config counts as pure.
        return isAnonymousRoom() && (roomConfig == null || !TextUtils.equals(roomConfig.type, "audio"));
    }

    public boolean isMultiScreen() {
        // Reads the rights' detail directly, so it needs VoiceRoomConfig's rights and detail to be
        // set.
        return VoiceRoomConfig.getRight().detail.screens > 1;
    }

    @Override
    public VoiceInnerConfig getVoiceConfig() {
        return dataSource.getVoiceConfig();
    }

    @Override
    public VoiceInnerConfig.SpyConfig getSpyConfig() {
        return dataSource.getSpyConfig();
    }

    ///////////////////////////////////////////////////////////////////////////
    // audio
    ///////////////////////////////////////////////////////////////////////////

    private EnterRoomResult.RoomServerMessage mediaServer() {
        VoiceRoomAudioConfigBean audio = dataSource.getAudioConfig();
        // Null until the data source has an audio config carrying a media server.
        return audio == null ? null : audio.mediaServer;
    }

    /** The room's voice goes through GME (rather than the WebRTC engine). */
    public boolean futureIsGme() {
        EnterRoomResult.RoomServerMessage server = mediaServer();
        return server != null && server.isGme();
    }

    /** GME reports volumes, so seats draw the speaking animation from them. */
    public boolean isGmeDrawMic() {
        return futureIsGme();
    }

    /** Only GME rooms let the user switch between call and media sound. */
    public boolean showMediaType() {
        return futureIsGme();
    }

    public boolean forMedia() {
        EnterRoomResult.RoomServerMessage server = mediaServer();
        // False when there is no media server.
        return server != null && server.sound_type == 1;
    }

    public boolean isSilence() {
        return silence;
    }

    public void silence(boolean silence) {
        this.silence = silence;
    }

    /** The silence tips are shown the first time only. */
    public boolean showSilenceTips() {
        return !shownSilence;
    }

    public void setShownSilence(boolean shown) {
        shownSilence = shown;
    }

    public boolean isMarrying() {
        return marrying;
    }

    public void setStartMarrying(boolean marrying) {
        this.marrying = marrying;
    }

    /** A ring sent for a wedding keeps the room from being silenced for a while. */
    public void sendTimeOutSilence() {
        // Removing first restarts the 10 s window instead of queuing a second reset; the flag
        // itself is set true by setStartMarrying.
        timer.removeCallbacks(marryingTimeout);
        timer.postDelaySafely(marryingTimeout, MARRYING_TIMEOUT);
    }

    /** Warns once per room when the microphone volume is (almost) off. */
    public boolean showLowVolumeTips() {
        // After the tip has been shown, and in rooms not on GME, no volume check is made.
        if (lowVolumeTipShown || !futureIsGme()) {
            return false;
        }
        // For example, a mic volume of 8 gives true once and false ever after, while a volume of
        // 50 gives false and is checked again on the next call.
        lowVolumeTipShown = cybemex.project.common.engine.gme.GmeEngineManager.getGmeEngine().getMicVolume() <= 10;
        return lowVolumeTipShown;
    }

    ///////////////////////////////////////////////////////////////////////////
    // anonymous mode
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public EnterRoomResult.AnonymousStatus getAnonymousStatus() {
        return anonymousStatus;
    }

    @Override
    public String getAnonymousBg() {
        // Empty string when there is no anonymous status or background.
        return anonymousStatus != null && anonymousStatus.background != null ? anonymousStatus.background.url : "";
    }

    @Override
    public String getAnonymousDialogBg() {
        return anonymousStatus != null && anonymousStatus.background != null ? anonymousStatus.background.dialog : "";
    }

    @Override
    public int getClientTomatoCount() {
        return anonymousStatus == null ? 0 : anonymousStatus.client_tomato_count;
    }

    @Override
    public int getClientSnowBallCount() {
        return anonymousStatus == null ? 0 : anonymousStatus.client_snowball_count;
    }

    @Override
    public void updateAnonymousVoiceType(int voiceType) {
        // Observers are told even when there is no status to record the choice in.
        if (anonymousStatus != null) {
            anonymousStatus.client_cur_voice_type = voiceType;
        }
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onClientChangeVoiceType(voiceType);
        }
    }

    @Override
    public void updateAnonymousSelfSpeaker(boolean speaker) {
        if (anonymousStatus != null) {
            anonymousStatus.client_self_speaker = speaker;
        }
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onClientSelfSpeaker(speaker);
        }
    }

    @Override
    public void updateAnonymousSelfMute(boolean mute) {
        if (anonymousStatus != null) {
            anonymousStatus.client_self_mute = mute;
        }
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onClientSelfMute(mute);
        }
    }

    @Override
    public int getCurAnonymousVoiceType() {
        // Defaults to 0 when there is no anonymous status.
        return anonymousStatus == null ? 0 : anonymousStatus.client_cur_voice_type;
    }

    @Override
    public boolean getCurAnonymousSpeaker() {
        // With no anonymous status the speaker counts as on, while mute and counts default to off
        // or zero.
        return anonymousStatus == null || anonymousStatus.client_self_speaker;
    }

    ///////////////////////////////////////////////////////////////////////////
    // live room state
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public LiveData<String> getSeatDecor() {
        return seatDecor;
    }

    @Override
    public LiveData<ClientActionRoomGameState> getRoomGameState() {
        return roomGameState;
    }

    @Override
    public LiveData<ClientActionRoomGameList> getRoomGameList() {
        return roomGameList;
    }

    @Override
    public LiveData<EnterRoomResult.EnterRoomUserItem> getRoomMasterLiveData() {
        return roomMaster;
    }

    @Override
    public MutableLiveData<VoiceEvent.LikeConfig> getRoomLike() {
        return roomLike;
    }

    @Override
    public LiveData<Long> getRoomPopular() {
        return roomPopular;
    }

    @Override
    public LiveData<Integer> getRoomUserNum() {
        return roomUserNum;
    }

    @Override
    public LiveData<String> getRoomOwnerId() {
        return roomOwnerId;
    }

    public MutableLiveData<VoiceTopicManager.ActiveListResult> getActiveList() {
        return activeList;
    }

    public MutableLiveData<String> getRoomFuncDescUrl() {
        return roomFuncDescUrl;
    }

    @Override
    public <T> void observerLiveData(LiveData<T> liveData, Observer<T> observer) {
        // Bound to this owner, so the observer stays until it is removed or destroy moves the
        // lifecycle to DESTROYED, when LiveData drops it.
        if (liveData != null && observer != null) {
            liveData.observe(this, observer);
        }
    }

    @Override
    public <T> void clearObserverForLiveData(LiveData<T> liveData) {
        if (liveData != null) {
            // Drops every observer bound to this owner on that LiveData, including those added by
            // other callers.
            liveData.removeObservers(this);
        }
    }

    @Override
    public <T> void clearObserverForLiveData(LiveData<T> liveData, Observer<T> observer) {
        if (liveData != null && observer != null) {
            // Removes just this observer, whatever owner it was added with.
            liveData.removeObserver(observer);
        }
    }

    public VoiceRoomViewContext.Pager getVoiceRoomPager() {
        return voiceRoomPager;
    }

    public void setVoiceRoomPager(VoiceRoomViewContext.Pager pager) {
        voiceRoomPager = pager;
    }

    public int getGiftAnimState() {
        return giftAnimState;
    }

    public void setGiftAnimState(int state) {
        giftAnimState = state;
    }

    public boolean getDecorate() {
        return decorate;
    }

    public void setDecorate(boolean decorate) {
        this.decorate = decorate;
    }

    public IGiftMsgContext getGiftMsgContext() {
        return giftMsgContext;
    }

    public boolean hasGiftMsg() {
        return hasGiftMsg;
    }

    public boolean isHasNewMSG() {
        return hasNewMsg;
    }

    public void setHasNewMSG(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }

    public IMusicPlayContext getMusicPlayContext() {
        // Created lazily with the enter result's song, or null without one; destroy calls its
        // onDestroy.
        if (musicPlayContext == null) {
            AnonyFMPatchContext context = new AnonyFMPatchContext();
            context.init(enterRoomResult != null && enterRoomResult.room != null ? enterRoomResult.room.song : null);
            musicPlayContext = context;
        }
        return musicPlayContext;
    }

    /** Songs queued for the master's play list go back to not queued. */
    public void clearRankMusic() {
        MusicStock.INSTANCE.resetRankMusic();
    }

    public Map<Integer, ServerActionGameActionResult> getGameNewBeanMap() {
        return gameNewBeans;
    }

    ///////////////////////////////////////////////////////////////////////////
    // room games (HTML5 games on the room's screen)
    ///////////////////////////////////////////////////////////////////////////

    private static ClientActionRoomGameState toClientGameState(ServerActionRoomGameState server) {
        // Starts from a reset state, so any field the server leaves out keeps the reset value;
        // null strings become empty.
        ClientActionRoomGameState state = new ClientActionRoomGameState().reset();
        state.serverKeyString = server.serverKeyString;
        state.inGame = server.inGame;
        if (server.data != null) {
            state.gameType = server.data.gameType == null ? "" : server.data.gameType;
            state.duration = server.data.duration;
            state.showWebView = server.data.visible;
            ServerActionRoomGameState.ServerActionRoomGameStateHigGame game = server.data.higGame;
            // The URL, icons, show type, op bar, speak location and gift flag are set only when
            // the game block is present.
            if (game != null) {
                state.gameUrl = game.url == null ? "" : game.url;
                state.gameIconBig = game.icon == null ? "" : game.icon;
                state.gameIconSmall = game.iconSmall == null ? "" : game.iconSmall;
                state.showType = game.showType;
                state.opBar = game.opBar;
                state.speakLocation = game.speakLocation;
                state.disableGiftShow = game.disableGiftShow;
            }
        }
        return state;
    }

    public boolean isCurRoomGame(String gameType) {
        ClientActionRoomGameState state = roomGameState.getValue();
        // An empty or null game type never matches, even when no game is running.
        return state != null && !TextUtils.isEmpty(gameType) && TextUtils.equals(state.gameType, gameType);
    }

    public void startRoomGameIntent(ClientActionRoomGameState gameState) {
        if (gameState != null) {
            HigApiManager.startHigGame(VoiceRoomConfig.getRoomType(), VoiceRoomConfig.getRoomId(), gameState.gameType);
        }
    }

    public void finishRoomGameIntent() {
        ClientActionRoomGameState state = roomGameState.getValue();
        if (state != null && !TextUtils.isEmpty(state.gameType)) {
            // Nothing is stopped when no game type is recorded.
            HigApiManager.stopHigGame(VoiceRoomConfig.getRoomId(), state.gameType);
        }
    }

    /** Opens the list of room games, with the one running now marked. */
    public void showRoomGameListDialogIntent() {
        HigApiManager.getHigGameList(VoiceRoomConfig.getRoomId(), (result, e) -> {
            // A missing result or game data leaves the list live data unchanged; the error
            // argument is not used.
            if (result == null || result.gameData == null) {
                return;
            }
            ClientActionRoomGameList list = new ClientActionRoomGameList();
            List<ClientActionRoomGameState> games = new ArrayList<>();
            for (cybemex.project.voice.model.ServerActionRoomGameListResult.ServerActionRoomGameListItem item : result.gameData) {
                ClientActionRoomGameState game = new ClientActionRoomGameState().reset();
                game.gameType = item.type;
                game.gameIconBig = item.icon;
                game.gameUrl = item.url;
                games.add(game);
            }
            list.datas = games;
            // The running game goes with the list so the dialog can mark it.
            list.curGameState = roomGameState.getValue();
            list.showDialog = true;
            // postValue, since it may be called from any thread, and the callback's thread is not
            // fixed here.
            roomGameList.postValue(list);
        });
    }

    /** Shows the running room game again (the master opens the list when none runs). */
    public void showCurRoomGameIntent() {
        ClientActionRoomGameState state = roomGameState.getValue();
        if (state != null && !TextUtils.isEmpty(state.gameType)) {
            // The same object is changed and set again, so observers fire and reopen the game
            // view.
            state.showWebView = true;
            roomGameState.setValue(state);
        } else if (selfIsMaster()) {
            showRoomGameListDialogIntent();
        }
    }

    public void clearRoomGameListDialogIntent() {
        // Null tells list observers the dialog is gone.
        roomGameList.setValue(null);
    }

    @Override
    public void handleReceiveHigState(ServerActionRoomGameState stateBean) {
        if (stateBean != null) {
            // A null state is ignored, so the last state stays.
            roomGameState.setValue(toClientGameState(stateBean));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // pets
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public PetInfoEntity getPetInfo() {
        return petInfo;
    }

    public void setPetInfo(PetInfoEntity petInfo) {
        this.petInfo = petInfo;
    }

    public boolean getPetShouw() {
        return petShouw;
    }

    public void setPetShouw(boolean petShouw) {
        this.petShouw = petShouw;
    }

    /** Asks the room which pet is in it. */
    public void sendGetPetStatus() {
        // Sends getPetStatus on the "pet-message" channel with an empty payload; the answer
        // arrives as a room message.
        ServerSocketHelperGlobal.sendMessageToRoomSocket("pet-message", "getPetStatus", new JSONObject());
    }

    /** A pet owned by fromId liked the room. */
    public void addPetThumbMessage(String fromId, String petName) {
        EnterRoomResult.EnterRoomUserItem owner = findUserById(fromId);
        // An owner no longer in the room shows as an empty name.
        String name = owner == null ? "" : owner.name;
        // The key is the current time in ms because this line comes with no server msg_id.
        addMessage(System.currentTimeMillis(), SystemMessageItem.createSystemMessage(MESSAGE_GRAY,
                MessageUtils.getString(R.string.someone_pet, name, petName) + MessageUtils.getString(R.string.str_voice_like)));
    }

    @Override
    public PetCallApplyResult getPetCallApplyResult() {
        return petCallApply;
    }

    public void setPetCallApply(PetCallApplyResult result) {
        petCallApply = result;
    }

    /** A pet call waits a minute for the master's answer. */
    public void startPetCallApplyCountDown() {
        // Removing first restarts the 60 s wait instead of leaving an earlier timeout pending.
        timer.removeCallbacks(petCallApplyTimeout);
        timer.postDelaySafely(petCallApplyTimeout, PET_CALL_APPLY_TIMEOUT);
    }

    public void endPetCallApplyCountDown() {
        timer.removeCallbacks(petCallApplyTimeout);
    }

    /** The master keeps the pet calls of the room's users until they are answered. */
    @Override
    public void handlePetCallApply(PetCallApplyResult userInfo, String message) {
        // Non-masters drop the application, since only the master answers pet calls.
        if (selfIsMaster()) {
            RoomTempManager.INSTANCE.addPetCallApply(userInfo);
        }
    }

    @Override
    public void handlePetCallApplyCancel(PetCallApplyResult userInfo, String message) {
        // The cancelling user's application is removed by user id, then the list is refreshed.
        RoomTempManager.INSTANCE.removePetCallApply(userInfo.getUser_id());
        RoomTempManager.INSTANCE.updatePetCallApplyInfo();
    }

    /** Seat applications change: the waiting list the master answers is replaced. */
    @Override
    public void handleSeatApply(SeatApplyUserInfo userInfo, String message) {
        // The flag stays set until someone calls updateSeatApplyChanged(false).
        seatApplyChanged = true;
        RoomTempManager.INSTANCE.updateSeatApplyInfo(userInfo);
    }

    @Override
    public void handlePetGift(PetSocketEntity entity) {
        // Pet gifts queue here in arrival order until they are taken, or until destroy.
        petCache.add(entity);
    }

    ///////////////////////////////////////////////////////////////////////////
    // PK
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public PKInfo getPKInfo() {
        return dataSource.getPKInfo();
    }

    @Override
    public void refreshPKInfo(PKInfo info, String roomId) {
        dataSource.refreshPKInfo(info, roomId);
    }

    public boolean isPKing() {
        PKInfo info = getPKInfo();
        // False while there is no PK info.
        return info != null && info.getPking();
    }

    public boolean isRoomPkIng() {
        PKInfo info = getPKInfo();
        // Needs the room PK block to be present and pking.
        return info != null && info.getRoom_pk() != null && info.getRoom_pk().getPking();
    }

    public PKRoomApplyResult getRoomPKApplying() {
        return roomPKApplying;
    }

    public CountDownTaskManager.CountDownTask getUserPKCounter() {
        return userPKCounter;
    }

    public CountDownTaskManager.CountDownTask getRoomPKCounter() {
        return roomPKCounter;
    }

    /** Counts down what is left of a user PK and of a room PK (left_time is in ms). */
    private void updatePKTimeCounter(PKInfo info) {
        // Null info leaves both countdowns running as they were.
        if (info == null) {
            return;
        }
        // The user countdown is always replaced; a left_time of 0 or less ends it without starting
        // a new one.
        if (userPKCounter != null) {
            userPKCounter.cancelTask();
            userPKCounter = null;
        }
        if (info.getLeft_time() > 0) {
            // ms to whole seconds by truncation: a left_time of 90500 starts a 90 s countdown.
            userPKCounter = new CountDownTaskManager.CountDownTask((int) (info.getLeft_time() / 1000), null);
            userPKCounter.startTask();
        }
        // With no room PK block the room countdown is left alone; handleStartPK depends on this.
        if (info.getRoom_pk() != null) {
            if (roomPKCounter != null) {
                roomPKCounter.cancelTask();
                roomPKCounter = null;
            }
            if (info.getRoom_pk().getLeft_time() > 0) {
                roomPKCounter = new CountDownTaskManager.CountDownTask((int) (info.getRoom_pk().getLeft_time() / 1000), null);
                roomPKCounter.startTask();
            }
        }
    }

    /** Counts down what is left of a room PK only (left_time is in ms). */
    private void updateRoomPKTimeCounter(PKInfo.RoomPK roomPK) {
        // roomPK is read without a null check, so callers must pass one.
        if (roomPKCounter != null) {
            roomPKCounter.cancelTask();
            roomPKCounter = null;
        }
        if (roomPK.getLeft_time() > 0) {
            roomPKCounter = new CountDownTaskManager.CountDownTask((int) (roomPK.getLeft_time() / 1000), null);
            roomPKCounter.startTask();
        }
    }

    public IPkCallContext getPkCallContext() {
        // Built lazily; destroyPKCall destroys it and clears the field, so the next call builds a
        // new one.
        if (pkCallContext == null) {
            pkCallContext = new PKContextImpl(new IPKService() {
                @Override
                public IRoomSocketContext getSocketContext() {
                    return ContextHelper.Companion.getRoomSocketContext();
                }

                @Override
                public boolean canConnectMic() {
                    PKInfo info = getPKInfo();
                    // False whenever there is no PK info or room PK.
                    return info != null && info.getRoom_pk() != null && info.getRoom_pk().getCan_conn_mic();
                }

                @Override
                public RoomPkBean getRoomPkBean() {
                    PKInfo info = getPKInfo();
                    // Null when there is no room PK, otherwise the opponent room.
                    return info == null || info.getRoom_pk() == null ? null : info.getRoom_pk().getOpponent();
                }

                @Override
                public boolean isMaster() {
                    return selfIsMaster();
                }

                @Override
                public boolean isSilence() {
                    return VoiceRoomDataSourceManager.this.isSilence();
                }

                @Override
                public void shareRoom(@NonNull String roomId, @NonNull String uid) {
                    cybemex.project.common.engine.gme.GmeEngineManager.getGmeEngine().startShareRoom(roomId, uid);
                }

                @Override
                public void unShareRoom() {
                    cybemex.project.common.engine.gme.GmeEngineManager.getGmeEngine().stopShareRoom();
                }
            });
        }
        return pkCallContext;
    }

    public void destroyPKCall() {
        if (pkCallContext != null) {
            pkCallContext.destroy();
            pkCallContext = null;
        }
    }

    @Override
    public void handleStartPK(VoiceMessageBean messageBean) {
        PKInfo info = GsonTurnToolKit.turn(messageBean.payload.toString(), PKInfo.class);
        if (info == null) {
            // An unparseable payload changes nothing and posts no event.
            return;
        }
        PKInfo old = getPKInfo();
        info.setPking(true);
        // Cleared so updatePKTimeCounter touches only the user countdown and a running room PK
        // countdown goes on.
        info.setRoom_pk(null);
        updatePKTimeCounter(info);
        // The stored room PK is put back, so a user PK start does not wipe a room PK in progress.
        info.setRoom_pk(old == null ? null : old.getRoom_pk());
        refreshPKInfo(info, VoiceRoomConfig.getRoomId());
        EventBus.getDefault().post(new PKStateEvent());
    }

    @Override
    public void handleStopPK(VoiceMessageBean messageBean) {
        PKInfo old = getPKInfo();
        // A fresh PKInfo keeps only the room PK; the user PK data is dropped.
        PKInfo info = new PKInfo();
        info.setRoom_pk(old == null ? null : old.getRoom_pk());
        refreshPKInfo(info, VoiceRoomConfig.getRoomId());
        // Only the user countdown ends; the room countdown keeps running.
        if (userPKCounter != null) {
            userPKCounter.cancelTask();
            userPKCounter = null;
        }
        EventBus.getDefault().post(new PKStateEvent());
    }

    @Override
    public void handleUpdatePkRank(VoiceMessageBean messageBean) {
        PKInfo update = GsonTurnToolKit.turn(messageBean.payload.toString(), PKInfo.class);
        // Only the participants are taken from the update; with no PK info the update is dropped.
        if (update != null && getPKInfo() != null) {
            getPKInfo().setParticipants(update.getParticipants());
        }
    }

    @Override
    public void handlePkVoteResult(VoiceMessageBean messageBean) {
        PKInfo update = GsonTurnToolKit.turn(messageBean.payload.toString(), PKInfo.class);
        // Only the vote info is taken; with no PK info the update is dropped.
        if (update != null && getPKInfo() != null) {
            getPKInfo().setVoted_info(update.getVoted_info());
        }
    }

    /**
     * Our own invite is kept (and given up after 175 s); invites from other rooms are listed.
     */
    @Override
    public void handleRoomPKRequest(PKRoomApplyResult applyResult, boolean isReceive) {
        if (isReceive) {
            // Invites from other rooms go to RoomTempManager's list with the flag false; the
            // cancel path sends the same call with true.
            RoomTempManager.INSTANCE.updatePKApplyInfo(applyResult, false);
        } else {
            roomPKApplying = applyResult;
            // Removing first means a repeated invite restarts the full wait.
            timer.removeCallbacks(roomPKApplyTimeout);
            timer.postDelaySafely(roomPKApplyTimeout, ROOM_PK_APPLY_TIMEOUT);
        }
    }

    @Override
    public void handleRoomPKCancel(PKRoomApplyResult applyResult) {
        RoomTempManager.INSTANCE.updatePKApplyInfo(applyResult, true);
    }

    @Override
    public void handleRoomPKAnswer(PKRoomApplyResult applyResult) {
        // Only an answer from the room we invited ends our wait; answers for any other room id are
        // ignored.
        if (roomPKApplying != null && TextUtils.equals(roomPKApplying.getRoom_id(), applyResult.getRoom_id())) {
            timer.removeCallbacks(roomPKApplyTimeout);
            roomPKApplying = null;
        }
    }

    @Override
    public void handleRoomPKStart(PKInfo.RoomPK roomPK) {
        PKInfo info = getPKInfo();
        if (info == null) {
            // With no PK info yet, an empty one is registered before the room PK is attached.
            info = new PKInfo();
            refreshPKInfo(info, VoiceRoomConfig.getRoomId());
        }
        info.setRoom_pk(roomPK);
        // got_requests must be non-null here, since values() is read from it directly.
        RoomTempManager.INSTANCE.updatePKApplyInfo(roomPK.getGot_requests().values());
        // A PK start ends any wait on our own invite.
        timer.removeCallbacks(roomPKApplyTimeout);
        roomPKApplying = null;
        // The room countdown restarts from the new room PK's left_time.
        updateRoomPKTimeCounter(roomPK);
        EventBus.getDefault().post(new PKStateEvent());
    }

    @Override
    public void handleRoomPKUpdate(PKRoomGiftInfo roomPKInfo) {
        PKInfo info = getPKInfo();
        if (info != null && info.getRoom_pk() != null) {
            for (PKRoomBean participant : info.getRoom_pk().getParticipants()) {
                // Popularity is matched by room id; a room not among the participants changes
                // nothing, yet PKEvent is still posted.
                if (TextUtils.equals(participant.getRoom_id(), roomPKInfo.getRoom_id())) {
                    participant.setPopular(roomPKInfo.getPopular());
                }
            }
        }
        EventBus.getDefault().post(new PKEvent());
    }

    @Override
    public void handleRoomPKStop(PKInfo.RoomPK roomPK) {
        // The mic link between the rooms ends first.
        destroyPKCall();
        PKInfo info = getPKInfo();
        if (info != null) {
            // An empty RoomPK replaces the old one, so getRoom_pk() stays non-null for later
            // readers.
            info.setRoom_pk(new PKInfo.RoomPK());
        }
        if (roomPKCounter != null) {
            roomPKCounter.cancelTask();
            roomPKCounter = null;
        }
        EventBus.getDefault().post(new PKStateEvent());
    }

    @Override
    public void handleRoomSyncPK(PKInfo.RoomPK roomPK) {
        PKInfo info = getPKInfo();
        // Ignored without PK info; unlike a start, countdowns and our pending invite are left
        // alone.
        if (info != null) {
            info.setRoom_pk(roomPK);
            RoomTempManager.INSTANCE.updatePKApplyInfo(roomPK.getGot_requests().values());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // observers
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void addLightWeightDataSourceObserver(LightWeightDataSourceObserver observer) {
        // Null and repeated registrations are ignored, so each observer is called once per event,
        // in registration order.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeLightWeightDataSourceObserver(LightWeightDataSourceObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void addRoomMessageObserver(RoomMessageObserverCompat observer) {
        // Null and repeated registrations are ignored.
        if (observer != null && !messageObservers.contains(observer)) {
            messageObservers.add(observer);
        }
    }

    @Override
    public void removeRoomMessageObserver(RoomMessageObserverCompat observer) {
        messageObservers.remove(observer);
    }

    ///////////////////////////////////////////////////////////////////////////
    // room messages from the server
    ///////////////////////////////////////////////////////////////////////////

    private <T> T parse(VoiceMessageBean bean, Class<T> clazz) {
        // Gson maps the payload JSON onto the class; callers treat a null result as a message to
        // skip.
        return GsonTurnToolKit.turn(bean.payload.toString(), clazz);
    }

    @Override
    public void handleJoin(VoiceMessageBean messageBean) {
        ServerActionJoin join = parse(messageBean, ServerActionJoin.class);
        // A join without a user changes nothing and tells no observer.
        if (join == null || join.user == null) {
            return;
        }
        EnterRoomResult.EnterRoomUserItem user = join.user;
        // The up-seat decor is copied onto the user before it is stored.
        user.clientUpSeatDecor = join.upseat_decor;
        // A user already in the room is updated in place, so a rejoin does not create a second
        // entry.
        if (findUserById(user.id) != null) {
            handleUpdateUserInfo(user);
        } else {
            addUser(user);
        }
        // Set on the bean so handlers that see the same message after this one get the stored
        // user.
        messageBean.userItem = user;
        if (join.display) {
            addMessage(messageBean.msg_id, SystemMessageItem.createSystemMessage(MESSAGE_GRAY,
                    MessageUtils.getString(R.string.str_comein, user.name)));
        }
        // Refreshed before the observers run, so they read the new count.
        refreshUsers();
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionJoin(join);
        }
    }

    @Override
    public void handleMultiJoin(VoiceMessageBean messageBean) {
        ServerActionMultiJoin join = parse(messageBean, ServerActionMultiJoin.class);
        if (join == null || join.users == null) {
            return;
        }
        // Several users join at once, without any join lines in the chat.
        addUsers(join.users);
        refreshUsers();
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionMultiJoin(join);
        }
    }

    @Override
    public void handleLeave(VoiceMessageBean messageBean) {
        ServerActionLeave leave = parse(messageBean, ServerActionLeave.class);
        if (leave == null) {
            return;
        }
        // The leaving user is found by seat, not id; an empty seat means nothing is removed and no
        // observer hears of it.
        EnterRoomResult.EnterRoomUserItem user = findUserByPosition(leave.position);
        if (user == null) {
            return;
        }
        removeUser(user);
        // The removed user is put on the event, since observers can no longer look them up.
        leave.uinfo = user;
        // A game result shown at the emptied seat is dropped.
        gameNewBeans.remove(leave.position);
        refreshUsers();
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionLeave(leave);
        }
    }

    @Override
    public void handleKickOut(VoiceMessageBean messageBean) {
        ServerActionKickOut kickOut = parse(messageBean, ServerActionKickOut.class);
        if (kickOut == null) {
            return;
        }
        EnterRoomResult.EnterRoomUserItem user = findUserByPosition(kickOut.position);
        if (user == null) {
            return;
        }
        removeUser(user);
        kickOut.uinfo = user;
        // When the local user is kicked, their personal seat becomes -1, the given-up seat.
        if (isSelfId(user.id)) {
            PersonalData personalData = PersonalDataHelper.getPersonalData();
            if (personalData != null) {
                personalData.setSelfPosition(-1);
            }
        }
        // The kick line is shown only when the server asks for it; removal and the observers
        // happen either way.
        if (kickOut.display) {
            addMessage(messageBean.msg_id, SystemMessageItem.createSystemMessage(MESSAGE_GRAY,
                    MessageUtils.getString(R.string.system_kick_out, user.name)));
        }
        refreshUsers();
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionKickOut(kickOut);
        }
    }

    /**
     * The user moves from the seat they held (kept in client_old_position) to dest_position.
     */
    private ServerActionUpSeat applySeatChange(VoiceMessageBean messageBean, Class<? extends ServerActionUpSeat> clazz) {
        // clazz is a subclass such as ServerActionForceSeat, so the callers' casts hold for the
        // object returned.
        ServerActionUpSeat upSeat = parse(messageBean, clazz);
        if (upSeat == null) {
            return null;
        }
        EnterRoomResult.EnterRoomUserItem user = findUserById(upSeat.user_id);
        // A user not in the room gives null, and callers then tell no observer.
        if (user == null) {
            return null;
        }
        // The old seat is recorded before the move, so observers can redraw both seats.
        upSeat.client_old_position = user.position;
        upSeat.client_user = user;
        // An empty decor keeps the user's current decor.
        if (!TextUtils.isEmpty(upSeat.upseat_decor)) {
            user.clientUpSeatDecor = upSeat.upseat_decor;
        }
        // The game result at the seat being left is dropped before the user moves.
        gameNewBeans.remove(user.position);
        moveUser(user, upSeat.dest_position);
        // For example, a user going from seat 3 to seat 12 with max chair 8 gets
        // client_old_position 3, loses seat 3's game result and has isPK cleared.
        if (!PositionHelper.isUpSeat(upSeat.dest_position)) {
            user.isPK = false;
        }
        refreshUsers();
        return upSeat;
    }

    @Override
    public void handleUpSeat(VoiceMessageBean messageBean) {
        ServerActionUpSeat upSeat = applySeatChange(messageBean, ServerActionUpSeat.class);
        if (upSeat != null) {
            for (LightWeightDataSourceObserver observer : observers) {
                observer.onServerActionUpSeat(upSeat);
            }
        }
    }

    @Override
    public void handleForceSeat(VoiceMessageBean messageBean) {
        ServerActionForceSeat forceSeat = (ServerActionForceSeat) applySeatChange(messageBean, ServerActionForceSeat.class);
        if (forceSeat != null) {
            for (LightWeightDataSourceObserver observer : observers) {
                observer.onServerActionForceSeat(forceSeat);
            }
        }
    }

    @Override
    public void handleDownSeat(VoiceMessageBean messageBean) {
        ServerActionDownSeat downSeat = (ServerActionDownSeat) applySeatChange(messageBean, ServerActionDownSeat.class);
        if (downSeat != null) {
            for (LightWeightDataSourceObserver observer : observers) {
                observer.onServerActionDownSeat(downSeat);
            }
        }
    }

    /**
     * The master hands the room over: the user at the given seat takes seat 0, and the old master
     * gives up their seat (-1) and leaves.
     */
    @Override
    public void handleChangeRoomOwner(VoiceMessageBean messageBean) {
        ServerActionHandOverMaster handOver = parse(messageBean, ServerActionHandOverMaster.class);
        if (handOver == null) {
            return;
        }
        EnterRoomResult.EnterRoomUserItem newMaster = findUserByPosition(handOver.position);
        EnterRoomResult.EnterRoomUserItem oldMaster = findUserByPosition(0);
        // An empty seat, or a hand-over to the user who is already master, changes nothing.
        if (newMaster == null || newMaster == oldMaster) {
            return;
        }
        if (oldMaster != null) {
            oldMaster.is_master = false;
            // The old master goes to -1; when that was the local user, their personal data drops
            // the master flag through moveUser.
            moveUser(oldMaster, -1);
        }
        newMaster.is_master = true;
        // For example, handOver.position 4 moves the user at seat 4 to seat 0 and the former
        // master to -1.
        moveUser(newMaster, 0);
        addMessage(messageBean.msg_id, SystemMessageItem.createSystemMessage(MESSAGE_ORANGE,
                MessageUtils.getString(R.string.str_new_master, newMaster.name)));
        refreshUsers();
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionHandlerOverMaster(handOver);
        }
    }

    /**
     * A new master takes seat 0 (the previous master keeps their place in the room as a player
     * or audience, wherever the server puts them with its seat messages).
     */
    @Override
    public void handleUpdateMaster(VoiceMessageBean messageBean) {
        ServerActionUpdateMaster update = parse(messageBean, ServerActionUpdateMaster.class);
        if (update == null || update.uinfo == null) {
            return;
        }
        // The new master is found by id and moved to update.position; no chat line and no observer
        // follow.
        EnterRoomResult.EnterRoomUserItem oldMaster = findUserByPosition(0);
        EnterRoomResult.EnterRoomUserItem newMaster = findUserById(update.uinfo.id);
        // When the new master was already master, their flag is not cleared.
        if (oldMaster != null && oldMaster != newMaster) {
            oldMaster.is_master = false;
        }
        if (newMaster != null) {
            newMaster.is_master = true;
            moveUser(newMaster, update.position);
        }
        refreshUsers();
    }

    @Override
    public void handleUpdateUserInfo(EnterRoomResult.EnterRoomUserItem item) {
        if (item == null) {
            return;
        }
        EnterRoomResult.EnterRoomUserItem old = findUserById(item.id);
        // An update without a decor keeps the stored one, so refreshed user info does not erase
        // it.
        if (old != null && TextUtils.isEmpty(item.clientUpSeatDecor)) {
            item.clientUpSeatDecor = old.clientUpSeatDecor;
        }
        dataSource.handleUpdateUserInfo(item);
        refreshUsers();
    }

    @Override
    public void handleRoleUpdate(VoiceMessageBean messageBean) {
        String userId = messageBean.payload.optString("user_id");
        EnterRoomResult.EnterRoomUserItem user = findUserById(userId);
        // Checking has() keeps a missing audio_role from resetting the role to optInt's default of
        // 0.
        if (user != null && messageBean.payload.has("audio_role")) {
            user.audio_role = messageBean.payload.optInt("audio_role");
        }
    }

    @Override
    public void handleSpeak(VoiceMessageBean messageBean) {
        ServerActionSpeak speak = parse(messageBean, ServerActionSpeak.class);
        // The seat is read straight from the payload with -1 as default, so a missing position
        // marks no one; observers still need a parsed message.
        EnterRoomResult.EnterRoomUserItem user = findUserByPosition(messageBean.payload.optInt("position", -1));
        if (user != null) {
            user.speaking = true;
        }
        if (speak != null) {
            for (LightWeightDataSourceObserver observer : observers) {
                observer.onServerActionSpeak(speak);
            }
        }
    }

    @Override
    public void handleUnSpeak(VoiceMessageBean messageBean) {
        ServerActionUnSpeak unSpeak = parse(messageBean, ServerActionUnSpeak.class);
        EnterRoomResult.EnterRoomUserItem user = findUserByPosition(messageBean.payload.optInt("position", -1));
        if (user != null) {
            user.speaking = false;
        }
        if (unSpeak != null) {
            for (LightWeightDataSourceObserver observer : observers) {
                observer.onServerActionUnSpeak(unSpeak);
            }
        }
    }

    @Override
    public void handleChangeState(VoiceMessageBean messageBean) {
        ServerActionChangeUserState state = parse(messageBean, ServerActionChangeUserState.class);
        if (state == null) {
            return;
        }
        EnterRoomResult.EnterRoomUserItem user = findUserByPosition(state.position);
        if (user != null) {
            // When no user sits at the seat, nothing changes but observers are still told.
            user.state = state.state;
            if (isSelfId(user.id)) {
                PersonalData personalData = PersonalDataHelper.getPersonalData();
                if (personalData != null) {
                    // "limit" bans the local user's mic and "free" sets free style; any other
                    // state clears both.
                    personalData.setBanMic(TextUtils.equals("limit", state.state));
                    personalData.setFreeStyle(TextUtils.equals("free", state.state));
                }
            }
        }
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionChangeUserState(state);
        }
    }

    /**
     * Who may sing is the user that authorize_sing names; who sings is the booker of start_sing's
     * song; stop_sing ends both. The room's users and the local user's data follow.
     */
    @Override
    public void handleAuthorizeSing(VoiceMessageBean messageBean) {
        applySinging(messageBean.payload.optString("user_id"), false);
    }

    @Override
    public void handleStartSing(VoiceMessageBean messageBean) {
        JSONObject song = messageBean.payload.optJSONObject("song");
        applySinging(song == null ? "" : song.optString("booker"), true);
    }

    @Override
    public void handleStopSing(VoiceMessageBean messageBean) {
        applySinging("", false);
    }

    private void applySinging(String userId, boolean sing) {
        // Every user is recomputed; an empty id, as from stop_sing, clears every user.
        for (EnterRoomResult.EnterRoomUserItem user : getOnLineUsers()) {
            user.canSing = TextUtils.equals(userId, user.id);
            // For example, authorize_sing for u1 gives u1 canSing true and isSing false;
            // start_sing booked by u1 then makes isSing true.
            user.isSing = sing && user.canSing;
        }
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        if (personalData != null) {
            // The local user's data follows the same rule, using the id check.
            personalData.setCanSing(isSelfId(userId));
            personalData.setSing(sing && isSelfId(userId));
        }
    }

    @Override
    public void handleLocked(ServerActionLock actionLock) {
        // Replaces the whole lock list, but only when the message carries one.
        if (actionLock != null && actionLock.locked_positions != null) {
            dataSource.setLockedSeatList(actionLock.locked_positions);
        }
    }

    @Override
    public void handleStateChanged(ServerActionStateChanged changed) {
        // Same rule as handleLocked: only a present lock list replaces the old one.
        if (changed != null && changed.locked_positions != null) {
            dataSource.setLockedSeatList(changed.locked_positions);
        }
    }

    @Override
    public void handleUpdateTitle(VoiceMessageBean messageBean) {
        ServerActionUpdateTitle title = parse(messageBean, ServerActionUpdateTitle.class);
        if (title == null) {
            return;
        }
        String current = VoiceRoomConfig.getRoomType();
        // The previous type is remembered only on a real change: current "audio" with title.type
        // "anonymous" makes lastRoomType "audio".
        if (!TextUtils.isEmpty(current) && !TextUtils.equals(current, title.type)) {
            lastRoomType = current;
        }
        VoiceRoomConfig.setRoomTitle(title.title);
        // An empty type leaves the room type as it was; the title is always set.
        if (!TextUtils.isEmpty(title.type)) {
            VoiceRoomConfig.setRoomType(title.type);
        }
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionUpdateTitle(title);
        }
    }

    @Override
    public void handleChangePassword(VoiceMessageBean messageBean) {
        // A payload without a password stores an empty string everywhere, since optString falls
        // back to "".
        String password = messageBean.payload.optString("password");
        VoiceRoomConfig.setPsw(password);
        GlobalUserState.getGlobalState().setPassword(password);
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        if (personalData != null) {
            personalData.setCurPassword(password);
        }
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionChangePsw();
        }
    }

    @Override
    public void handleUpdateConfig(VoiceMessageBean messageBean) {
        ServerActionUpdateConfig update = parse(messageBean, ServerActionUpdateConfig.class);
        if (update == null || update.config == null) {
            return;
        }
        // Like applyRoomInfo, but a null trust list keeps the old one, and title, type and locked
        // seats are not touched.
        roomConfig = update.config;
        // Same rule as in applyRoomInfo: the chair count is active_count minus one.
        VoiceRoomConfig.setMaxChairNumber(update.config.active_count - 1);
        EnterRoomResult.RoomConfigRoomInfo info = update.config.room_info;
        if (info != null) {
            VoiceRoomConfig.setRight(info.right);
            VoiceRoomConfig.setRoomOwnerId(info.owner_id);
            VoiceRoomConfig.setIsOwnerRoom(!TextUtils.isEmpty(info.owner_id));
            VoiceRoomConfig.setIsPurchased(TextUtils.equals(info.owner_type, "purchased"));
            VoiceRoomConfig.setRoomLevel(info.room_level);
            VoiceRoomConfig.setRoomSubject(info.subject);
            VoiceRoomConfig.setRoomBackGround(info.background);
            VoiceRoomConfig.setBackground(info.background == null ? "" : info.background.url);
            if (info.trust_list != null) {
                trustList = info.trust_list;
            }
            roomOwnerId.setValue(info.owner_id);
            seatDecor.setValue(TextUtils.isEmpty(info.seat_d_s) ? "default_empty" : info.seat_d_s);
        }
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionUpdateConfig();
        }
    }

    @Override
    public void handleRightDetailChange(RightDetailNewBean rightDetailBean) {
        EnterRoomResult.RoomRight right = VoiceRoomConfig.getRight();
        // Mic rights are expanded from the bean; private rights are copied; other kinds are
        // ignored. Both change the rights object VoiceRoomConfig returns.
        if (rightDetailBean.inMic()) {
            right.inflateMic(rightDetailBean);
        } else if (rightDetailBean.isPrivate()) {
            right.detail.inprivate = rightDetailBean.detail;
            right.expire_time.inprivate = rightDetailBean.expire_time;
        }
    }

    @Override
    public void handleAddTrust(VoiceMessageBean messageBean) {
        int uid = messageBean.payload.optInt("uid", -1);
        // A missing uid gives the -1 default and is ignored, and a uid already trusted is not
        // added again.
        if (uid >= 0 && !trustList.contains(uid)) {
            trustList.add(uid);
        }
    }

    @Override
    public void handleRemoveTrust(VoiceMessageBean messageBean) {
        // Integer.valueOf makes this remove by value; remove(int) would remove by index.
        trustList.remove(Integer.valueOf(messageBean.payload.optInt("uid", -1)));
    }

    @Override
    public void handleLikeRoom(VoiceMessageBean messageBean) {
        ServerActionLikeRoom likeRoom = parse(messageBean, ServerActionLikeRoom.class);
        if (likeRoom == null) {
            return;
        }
        // The like line is shown only when asked; a liker not in the room shows as an empty name.
        if (likeRoom.display) {
            EnterRoomResult.EnterRoomUserItem user = findUserById(likeRoom.userId);
            addMessage(messageBean.msg_id, SystemMessageItem.createSystemMessage(MESSAGE_GRAY,
                    (user == null ? "" : user.name) + MessageUtils.getString(R.string.str_voice_like)));
        }
        // Cached pet likes are subtracted: a count of 120 with 3 cached gives 117.
        roomLike.setValue(new VoiceEvent.LikeConfig(likeRoom.count - likeRoomCache.size(), likeRoom.ledt));
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionLikeRoom(likeRoom);
        }
    }

    @Override
    public void handleAddFriend(VoiceMessageBean messageBean) {
        String userId = messageBean.payload.optString("user_id");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Removed first, so the user is listed once, as the latest request.
        dataSource.removeAddFriend(userId);
        dataSource.addFriendDialog(new VoiceAddFriendBean(userId, false));
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionAddFriend(userId);
        }
    }

    @Override
    public void handleSystemMsg(VoiceMessageBean messageBean) {
        ServerActionSystemMsg systemMsg = parse(messageBean, ServerActionSystemMsg.class);
        if (systemMsg == null) {
            return;
        }
        // Only "text" system messages become chat lines; observers get every system message.
        if (TextUtils.equals(systemMsg.type, "text")) {
            addMessage(messageBean.msg_id, SystemMessageItem.createSystemMessage(MESSAGE_GRAY, systemMsg.content));
        }
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionSystemMsg(systemMsg);
        }
    }

    /**
     * Room chat becomes a message of the room's lists; whispers to one user go to the temporary
     * conversations instead.
     */
    @Override
    public void handleChat(VoiceMessageBean messageBean) {
        ServerActionChat chat = parse(messageBean, ServerActionChat.class);
        if (chat == null) {
            return;
        }
        // The sender is looked up by seat before the message kind is checked.
        EnterRoomResult.EnterRoomUserItem sender = findUserByPosition(chat.position);
        if (chat.isTemporaryMsg()) {
            // A whisper goes to the local user when broadcast or without a target, otherwise to
            // the first target; it never reaches the room lists or observers.
            EnterRoomResult.EnterRoomUserItem receiver = chat.broadcast || chat.to == null || chat.to.users == null || chat.to.users.isEmpty()
                    ? selfUser() : findUserById(chat.to.users.get(0).id);
            RoomTempManager.INSTANCE.handleTempRoomMsg(VoiceRoomConfig.getRoomId(), sender, receiver, chat);
            return;
        }
        if (chat.isLobbyTemporaryMsg()) {
            // Lobby whispers use the same receiver rule minus the broadcast check.
            EnterRoomResult.EnterRoomUserItem receiver = chat.to == null || chat.to.users == null || chat.to.users.isEmpty()
                    ? selfUser() : findUserById(chat.to.users.get(0).id);
            RoomTempManager.INSTANCE.handleLobbyTempRoomMsg(VoiceRoomConfig.getRoomId(), receiver, chat);
            return;
        }
        if (sender == null) {
            // When no one sits at the sender's seat, the user info in the payload stands in for
            // them.
            sender = chat.uinfo;
        }
        if (sender == null) {
            // A chat with no sender at all is dropped without telling observers.
            return;
        }
        SystemMessageItem item;
        if (chat.isGiftMsg()) {
            item = SystemMessageItem.createGiftMessage(Color.WHITE, chat.position, chat.message, chat.gift.type, chat.gift.image, sender.name);
            // A gift can carry the room's new popularity; without it the value stays.
            if (chat.gift.popular != null) {
                roomPopular.setValue(chat.gift.popular);
            }
            giftMsgContext.addMsg(chat);
            // Both flags stay set until cleared from outside, for instance through setHasNewMSG.
            hasGiftMsg = true;
            hasNewMsg = true;
        } else if (chat.isChatImage()) {
            item = SystemMessageItem.createMemberMessage(Color.WHITE, chat.position, sender.name, chat.message);
            item.setType(SystemMessageItem.TYPE_IMAGE);
            item.image = chat.image;
        } else {
            item = SystemMessageItem.createMemberMessage(Color.WHITE, chat.position, sender.name, chat.message);
            if (chat.isEmojiMsg()) {
                item.setType(SystemMessageItem.TYPE_EMOJI);
                item.emotionItem = chat.emotionByFight;
            }
        }
        item.setUser(sender).setGroupImage(chat.group_image);
        item.mBarrage = chat.barrage;
        // Hidden chats are not stored, but observers still get the chat and the built item.
        if (chat.display) {
            addMessage(messageBean.msg_id, item);
        }
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionChat(chat);
            observer.onServerActionChat(item);
            if (chat.isGiftMsg()) {
                // The gift callback comes after both chat callbacks for each observer and gets the
                // message's msg_id.
                observer.onServerActionSendGift(chat.gift, messageBean.msg_id);
            }
        }
    }

    @Override
    public void handleDropMsg(VoiceMessageBean messageBean) {
        long msgId = messageBean.payload.optLong("msg_id", -1);
        // A missing msg_id gives -1 and is ignored; an id of 0 is still removed.
        if (msgId >= 0) {
            removeMessage(msgId);
        }
    }

    @Override
    public void handleSendPacket(VoiceMessageBean messageBean) {
        RedPacketResult packet = parse(messageBean, RedPacketResult.class);
        if (packet != null) {
            for (LightWeightDataSourceObserver observer : observers) {
                observer.onServerActionSendPacket(packet);
            }
        }
    }

    @Override
    public void handleGameActionResult(VoiceMessageBean messageBean) {
        ServerActionGameActionResult result = parse(messageBean, ServerActionGameActionResult.class);
        if (result != null) {
            // A newer result for the same seat replaces the older one.
            gameNewBeans.put(result.position, result);
        }
    }

    @Override
    public void handleSmallGame(VoiceMessageBean messageBean) {
        ServerActionShowGameEmotion emotion = parse(messageBean, ServerActionShowGameEmotion.class);
        if (emotion != null) {
            for (LightWeightDataSourceObserver observer : observers) {
                observer.onServerActionShowGameEmotion(emotion);
            }
        }
    }

    @Override
    public void handleSilence(VoiceMessageBean bean) {
        // Changed only when the payload has an isMute key; optBoolean alone would turn a missing
        // key into false.
        if (bean.payload.has("isMute")) {
            silence = bean.payload.optBoolean("isMute");
        }
    }

    @Override
    public void handleGMEState(VoiceMessageBean messageBean) {
        ServerActionGMEState state = parse(messageBean, ServerActionGMEState.class);
        if (state != null) {
            for (LightWeightDataSourceObserver observer : observers) {
                observer.onServerActionGmeState(state);
            }
        }
    }

    @Override
    public void handleGMEChanged(VoiceMessageBean messageBean) {
        EnterRoomResult.RoomServerMessage server = parse(messageBean, EnterRoomResult.RoomServerMessage.class);
        VoiceRoomAudioConfigBean audio = dataSource.getAudioConfig();
        // The new media server is dropped when there is no audio config to hold it.
        if (server != null && audio != null) {
            audio.mediaServer = server;
        }
    }

    @Override
    public void handleOliveChanged(VoiceMessageBean messageBean) {
        // Olive changes are handled exactly like GME changes.
        handleGMEChanged(messageBean);
    }

    @Override
    public void handleRoomDecor(VoiceMessageBean messageBean) {
        decorate = true;
    }

    @Override
    public void handleCloseRoomDecor(VoiceMessageBean messageBean) {
        decorate = false;
    }

    @Override
    protected void handlePubNotice(EnterRoomResult.PubNotice noticeBean) {
        // Replaces the cached notice, which the room screen shows once when it opens.
        pubNoticeCache = noticeBean;
    }

    @Override
    public void handleRequestKickOut(VoiceMessageBean messageBean) {
        ServerActionRequestKickOut request = parse(messageBean, ServerActionRequestKickOut.class);
        if (request != null) {
            for (LightWeightDataSourceObserver observer : observers) {
                observer.onServerActionRequestKickOut(request);
            }
        }
    }

    /**
     * A user comes back after a lost connection: the whole room is rebuilt from the server's
     * copy.
     */
    @Override
    public void handleRestoreRoom(VoiceMessageBean messageBean) {
        RestoreResult restore = parse(messageBean, RestoreResult.class);
        // Without room info nothing is rebuilt and no observer is told.
        if (restore == null || restore.room_info == null) {
            return;
        }
        // The server's copy is reshaped into an enter result so the data source can rebuild
        // through its usual init.
        EnterRoomResult result = new EnterRoomResult();
        result.room = restore.room_info;
        result.merry = restore.merry;
        result.pk = restore.pk;
        result.anonymous = restore.anonymous;
        result.enter_time = restore.enter_time;
        // The media server comes from the config's olive entry, or null when there is no config.
        result.media_server = restore.room_info.config == null ? null : restore.room_info.config.olive;
        // The enter result keeps our current seat, since the restore message is not read for one.
        result.position = getSelfPosition();
        // The user list is cleared first, so users who left while we were gone do not linger.
        dataSource.clearOnLineUsers();
        dataSource.init(result);
        // Applied after the rebuild, so the locked seats land in the fresh data source.
        applyRoomInfo(restore.room_info);
        if (restore.pk != null) {
            dataSource.refreshPKInfo(restore.pk, restore.room_info.room_id);
            updatePKTimeCounter(restore.pk);
            if (restore.pk.getRoom_pk() != null) {
                RoomTempManager.INSTANCE.updatePKApplyInfo(restore.pk.getRoom_pk().getGot_requests().values());
                // When the server's copy has no pending request, our own invite wait ends.
                if (restore.pk.getRoom_pk().getPk_request() == null) {
                    timer.removeCallbacks(roomPKApplyTimeout);
                    roomPKApplying = null;
                }
            }
        }
        if (restore.anonymous != null) {
            // The server's anonymous state replaces the local one whole, including the client_
            // fields.
            anonymousStatus = restore.anonymous;
        }
        if (restore.game != null) {
            dataSource.refreshDating(restore.game.blind_date);
        }
        roomPopular.setValue(restore.room_info.popVal);
        roomLike.setValue(new VoiceEvent.LikeConfig(restore.room_info.likeCount));
        EnterRoomResult.EnterRoomUserItem self = selfUser();
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        if (personalData != null) {
            // The personal seat is taken from the rebuilt list; when we are not in it, the seat is
            // -1 and we are not master.
            personalData.setSelfPosition(self == null ? -1 : self.position);
            personalData.setMaster(self != null && PositionHelper.isMaster(self.position));
        }
        // The keys are copied first, because removing from a HashMap while iterating its key set
        // would throw ConcurrentModificationException.
        for (Integer position : new ArrayList<>(gameNewBeans.keySet())) {
            if (findUserByPosition(position) == null) {
                gameNewBeans.remove(position);
            }
        }
        // Refreshed once the list is rebuilt; observers then get the whole restore.
        refreshUsers();
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionRestoreRoom(restore);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // spy game played in the voice room
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void handleSpyStartConfig() {
        // Setting up starts, so the game counts as configuring and no longer configured.
        getSpyConfig().setIsConfiging(true);
        getSpyConfig().setIsConfiged(false);
    }

    @Override
    public void handleSpyStopConfig() {
        // Setting up ends and the game counts as configured.
        getSpyConfig().setIsConfiging(false);
        getSpyConfig().setIsConfiged(true);
    }

    @Override
    public void handleSpyUpdateConfig(VoiceMessageBean messageBean) {
        VoiceSpyConfigBean config = parse(messageBean, VoiceSpyConfigBean.class);
        if (config != null) {
            getSpyConfig().setSpyConfig(config);
        }
    }

    @Override
    public void handleSpyGameStart(VoiceMessageBean messageBean) {
        VoiceSpyStart start = parse(messageBean, VoiceSpyStart.class);
        // A start without a role map keeps the old start data, but the room still counts as
        // playing.
        if (start != null && start.role_map != null) {
            getSpyConfig().setSpyStart(start);
        }
        VoiceRoomConfig.setIsPlaying(true);
    }

    @Override
    public void handleSpyGameOver(VoiceMessageBean messageBean) {
        VoiceRoomConfig.setIsPlaying(false);
    }

    ///////////////////////////////////////////////////////////////////////////
    // anonymous room messages
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void handleUpdateAnonymousRoles(VoiceMessageBean messageBean) {
        // The payload is read twice: as the event for observers and as the new anonymous status.
        ServerActionUpdateAnonymousRoles roles = parse(messageBean, ServerActionUpdateAnonymousRoles.class);
        EnterRoomResult.AnonymousStatus status = GsonTurnToolKit.turn(messageBean.payload.toString(), EnterRoomResult.AnonymousStatus.class);
        if (status != null) {
            if (anonymousStatus != null) {
                // The local user's own voice type, mute and speaker choices carry over into the
                // server's new status.
                status.client_cur_voice_type = anonymousStatus.client_cur_voice_type;
                status.client_self_mute = anonymousStatus.client_self_mute;
                status.client_self_speaker = anonymousStatus.client_self_speaker;
            }
            anonymousStatus = status;
            if (status.roles != null) {
                // Roles are keyed by seat; a seat with no user is skipped.
                for (Map.Entry<Integer, EnterRoomResult.UserDisplay> role : status.roles.entrySet()) {
                    EnterRoomResult.EnterRoomUserItem user = findUserByPosition(role.getKey());
                    if (user != null) {
                        user.display = role.getValue();
                    }
                }
            }
        }
        // The first roles update in a non-anonymous room switches it to "anonymous" and remembers
        // the previous type.
        if (!isAnonymousRoom()) {
            lastRoomType = VoiceRoomConfig.getRoomType();
            VoiceRoomConfig.setRoomType("anonymous");
        }
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionUpdateAnonymousRoles(roles);
        }
    }

    @Override
    public void handleChangeRoleResult(VoiceMessageBean messageBean) {
        ServerActionChangeRoleResult result = parse(messageBean, ServerActionChangeRoleResult.class);
        // A result without display data is ignored.
        if (result == null || result.display == null) {
            return;
        }
        EnterRoomResult.EnterRoomUserItem user = findUserByPosition(result.display.position);
        if (user != null) {
            user.display = result.display;
        }
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionChangeRoleResult(result);
        }
    }

    @Override
    public void handleRoleMove(VoiceMessageBean messageBean) {
        ServerActionUpdateRolesPosition rolesPosition = parse(messageBean, ServerActionUpdateRolesPosition.class);
        if (rolesPosition != null) {
            for (LightWeightDataSourceObserver observer : observers) {
                observer.onServerActionRoleMove(rolesPosition);
            }
        }
    }

    @Override
    public void handleUpdateToysCount(VoiceMessageBean messageBean) {
        ServerActionUpdateToysCount toysCount = parse(messageBean, ServerActionUpdateToysCount.class);
        if (toysCount == null) {
            return;
        }
        if (anonymousStatus != null && toysCount.toys != null) {
            // Each item sets one count, snowballs first: an item with rn_snow_ball 5 and rn_tomato
            // 2 sets only the snowballs to 5.
            for (ServerActionUpdateToysCount.ServerActionUpdateToysCountItem item : toysCount.toys) {
                if (item.rn_snow_ball != null) {
                    anonymousStatus.client_snowball_count = item.rn_snow_ball;
                } else if (item.rn_tomato != null) {
                    anonymousStatus.client_tomato_count = item.rn_tomato;
                }
            }
        }
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionUpdateToysCount(toysCount);
        }
    }

    @Override
    public void handleThrowToys(VoiceMessageBean messageBean) {
        ServerActionThrowToys toys = parse(messageBean, ServerActionThrowToys.class);
        if (toys != null) {
            for (LightWeightDataSourceObserver observer : observers) {
                observer.onServerActionThrowToys(toys);
            }
        }
    }

    @Override
    public void handleSecretLove(VoiceMessageBean messageBean) {
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionSecretLove();
        }
    }

    @Override
    public void handleRunAway(VoiceMessageBean messageBean) {
        // Observers get null when the payload does not parse.
        AnonymnousRunAwayRoom runAway = parse(messageBean, AnonymnousRunAwayRoom.class);
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionRunAway(runAway);
        }
    }

    @Override
    public void handleRunAwayResult(VoiceMessageBean messageBean) {
        // Observers get null when the payload does not parse.
        AnonymousElopingInfo info = parse(messageBean, AnonymousElopingInfo.class);
        for (LightWeightDataSourceObserver observer : observers) {
            observer.onServerActionRunAwayResult(info);
        }
    }

    @Override
    public void handleTakeAwayResult(VoiceMessageBean messageBean) {
        AnonymousElopingResult result = parse(messageBean, AnonymousElopingResult.class);
        if (result != null) {
            for (LightWeightDataSourceObserver observer : observers) {
                observer.onServerActionTakeAwayResult(result);
            }
        }
    }

    @Override
    public void handleRequestTakeAway(VoiceMessageBean messageBean) {
        AnonymousElopingInvite invite = parse(messageBean, AnonymousElopingInvite.class);
        if (invite != null) {
            for (LightWeightDataSourceObserver observer : observers) {
                observer.onServerActionRequestTakeAway(invite);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // the underlying data source
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void setSync(boolean sync) {
        dataSource.setSync(sync);
    }

    @Override
    public void refreshFriends(ArrayList<FriendItem> list) {
        dataSource.refreshFriends(list);
    }

    @Override
    public List<FriendItem> getFriendList() {
        return dataSource.getFriendList();
    }

    @Override
    public FriendItem findFriendByUid(long uid) {
        return dataSource.findFriendByUid(uid);
    }

    @Override
    public Collection<SystemMessageItem> getMessageList() {
        return dataSource.getMessageList();
    }

    @Override
    public SystemMessageItem getMessage(Long localSeq) {
        return dataSource.getMessage(localSeq);
    }

    @Override
    public SystemMessageItem getLatestMessage(Long localSeq) {
        return dataSource.getLatestMessage(localSeq);
    }

    @Override
    public void addMessage(Long localSeq, SystemMessageItem item) {
        // The item carries its own key, so observers and later lookups can match it to the list
        // entry.
        item.setMsgKey(localSeq);
        dataSource.addMessage(localSeq, item);
        // Observers run after the data source has stored the item.
        for (RoomMessageObserverCompat observer : messageObservers) {
            observer.onAdd(item);
        }
    }

    @Override
    public void removeMessage(Long localSeq) {
        // Read before removal so observers get the removed item; an unknown key makes no callback.
        SystemMessageItem item = dataSource.getMessage(localSeq);
        dataSource.removeMessage(localSeq);
        if (item != null) {
            for (RoomMessageObserverCompat observer : messageObservers) {
                observer.onRemove(item);
            }
        }
    }

    @Override
    public void updateMessage(Long localSeq, SystemMessageItem item) {
        // Updates are not reported to the message observers.
        dataSource.updateMessage(localSeq, item);
    }

    @Override
    public void addPictureMessage(Long localSeq, SystemMessageItem item) {
        item.setMsgKey(localSeq);
        // Reported to message observers as a plain add.
        dataSource.addPictureMessage(localSeq, item);
        for (RoomMessageObserverCompat observer : messageObservers) {
            observer.onAdd(item);
        }
    }

    @Override
    public void clearExtraMessageList() {
        dataSource.clearExtraMessageList();
        // Clearing this list is the only clear that message observers hear about; the gift, system
        // and chat clears below are silent.
        for (RoomMessageObserverCompat observer : messageObservers) {
            observer.onClear();
        }
    }

    @Override
    public void clearExtraGiftMessageList() {
        dataSource.clearExtraGiftMessageList();
    }

    @Override
    public void clearExtraSysMessageList() {
        dataSource.clearExtraSysMessageList();
    }

    @Override
    public void clearExtraChatMessageList() {
        dataSource.clearExtraChatMessageList();
    }

    @Override
    public void filterLeaveType(String roomId, String uid) {
        dataSource.filterLeaveType(roomId, uid);
    }

    @Override
    public void filterSameLobbyGame(String roomId, String uid) {
        dataSource.filterSameLobbyGame(roomId, uid);
    }

    @Override
    public void filterSpecialMessage(String roomId, String messageId) {
        dataSource.filterSpecialMessage(roomId, messageId);
    }

    @Override
    public ObservableAdapterMap<Long, SystemMessageItem> getRoomGiftMessage() {
        return dataSource.getRoomGiftMessage();
    }

    @Override
    public ObservableAdapterMap<Long, SystemMessageItem> getRoomSystemMessage() {
        return dataSource.getRoomSystemMessage();
    }

    @Override
    public ObservableAdapterMap<Long, SystemMessageItem> getRoomChatMessage() {
        return dataSource.getRoomChatMessage();
    }

    @Override
    public ObservableAdapterMap<Long, SystemMessageItem> getRoomAllMessage() {
        return dataSource.getRoomAllMessage();
    }

    @Override
    public void removeMessageById(String messageId) {
        dataSource.removeMessageById(messageId);
    }

    @Override
    public void removeMessageByInviteId(String inviteId) {
        dataSource.removeMessageByInviteId(inviteId);
    }

    @Override
    public int getOnLineUsersSize() {
        return dataSource.getOnLineUsersSize();
    }

    @Override
    public void addUsers(List<ServerMessageEnterResult> users) {
        dataSource.addUsers(users);
    }

    @Override
    public void addUser(EnterRoomResult.EnterRoomUserItem item) {
        dataSource.addUser(item);
    }

    @Override
    public void addOnSeatUser(EnterRoomResult.EnterRoomUserItem item) {
        dataSource.addOnSeatUser(item);
    }

    @Override
    public void removeOnSeatUser(EnterRoomResult.EnterRoomUserItem item) {
        dataSource.removeOnSeatUser(item);
    }

    @Override
    public void removeUser(EnterRoomResult.EnterRoomUserItem item) {
        dataSource.removeUser(item);
    }

    @Override
    public EnterRoomResult.EnterRoomUserItem findUserByPosition(int position) {
        return dataSource.findUserByPosition(position);
    }

    @Override
    public EnterRoomResult.EnterRoomUserItem findUserById(String id) {
        return dataSource.findUserById(id);
    }

    @Override
    public EnterRoomResult.EnterRoomUserItem findUserByUId(long uid) {
        return dataSource.findUserByUId(uid);
    }

    @Override
    public void addDownSeatUser(EnterRoomResult.EnterRoomUserItem user) {
        dataSource.addDownSeatUser(user);
    }

    @Override
    public void removeDownSeatUser(EnterRoomResult.EnterRoomUserItem user) {
        dataSource.removeDownSeatUser(user);
    }

    @Override
    public List<EnterRoomResult.EnterRoomUserItem> getOnSeatUsers() {
        return dataSource.getOnSeatUsers();
    }

    @Override
    public List<EnterRoomResult.EnterRoomUserItem> getOnLineUsers() {
        return dataSource.getOnLineUsers();
    }

    @Override
    public void clearOnLineUsers() {
        dataSource.clearOnLineUsers();
    }

    @Override
    public RestoreResult.DlindDate getRefreshDating() {
        return dataSource.getRefreshDating();
    }

    @Override
    public void refreshDating(RestoreResult.DlindDate dateInfo) {
        dataSource.refreshDating(dateInfo);
    }

    @Override
    public void refreshAudioConfigBean(VoiceRoomAudioConfigBean bean) {
        dataSource.refreshAudioConfigBean(bean);
    }

    @Override
    public void addFriendDialog(VoiceAddFriendBean addFriendBean) {
        dataSource.addFriendDialog(addFriendBean);
    }

    @Override
    public void removeAddFriend(String roomId) {
        dataSource.removeAddFriend(roomId);
    }

    @Override
    public void clearAddFriendDialogList() {
        dataSource.clearAddFriendDialogList();
    }

    @Override
    public List<VoiceAddFriendBean> getAddFriendIdList() {
        return dataSource.getAddFriendIdList();
    }

    @Override
    public VoiceAddFriendBean getLatestAddFriendBean() {
        return dataSource.getLatestAddFriendBean();
    }

    @Override
    public void markAddFriendHandled() {
        dataSource.markAddFriendHandled();
    }

    @Override
    public void markAddFriendHandled(String roomId) {
        dataSource.markAddFriendHandled(roomId);
    }

    @Override
    public VoiceRoomAudioConfigBean getAudioConfig() {
        return dataSource.getAudioConfig();
    }

    @Override
    public void clearAudioConfig() {
        dataSource.clearAudioConfig();
    }

    @Override
    public void addLockedSeat(Integer position) {
        dataSource.addLockedSeat(position);
    }

    @Override
    public void removeLockedSeat(Integer position) {
        dataSource.removeLockedSeat(position);
    }

    @Override
    public List<Integer> getLockedSeatList() {
        return dataSource.getLockedSeatList();
    }

    @Override
    public void clearLockedSeatList() {
        dataSource.clearLockedSeatList();
    }

    @Override
    public void setLockedSeatList(List<Integer> lockSeatList) {
        dataSource.setLockedSeatList(lockSeatList);
    }

    @Override
    public MarryInfo getMarryInfo() {
        return dataSource.getMarryInfo();
    }

    @Override
    public void updateMarryInfo(MarryInfo info) {
        dataSource.updateMarryInfo(info);
    }

    @Override
    public void clearMarryInfo() {
        dataSource.clearMarryInfo();
    }

    @Override
    public Collection<SystemMessageItem> getExtraMessageList() {
        return dataSource.getExtraMessageList();
    }

    @Override
    public Collection<SystemMessageItem> getExtraGiftMessageList() {
        return dataSource.getExtraGiftMessageList();
    }

    @Override
    public Collection<SystemMessageItem> getExtraSysMessageList() {
        return dataSource.getExtraSysMessageList();
    }

    /**
     * Ends the room: its data, timers and observers go, screens opened from it close, and the
     * next getInstance() starts an empty room.
     */
    @Override
    public void destroy() {
        // The base class is torn down first.
        super.destroy();
        // Releasing the handler drops the PK invite, pet call and marrying timeouts that are still
        // pending.
        timer.release();
        destroyPKCall();
        // The countdowns are cancelled and their fields left as they are, since the instance is
        // discarded.
        if (userPKCounter != null) {
            userPKCounter.cancelTask();
        }
        if (roomPKCounter != null) {
            roomPKCounter.cancelTask();
        }
        if (musicPlayContext instanceof AnonyFMPatchContext) {
            ((AnonyFMPatchContext) musicPlayContext).onDestroy();
        }
        observers.clear();
        messageObservers.clear();
        likeRoomCache.clear();
        petCache.clear();
        gameNewBeans.clear();
        dataSource.destroy();
        // DESTROYED makes LiveData drop every observer bound to this owner.
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        RedPacketServiceHelper.finish();
        // Every screen opened for the room is closed.
        VoiceRoomCommander.ActivityManager.INSTANCE.finishAll();
        synchronized (VoiceRoomDataSourceManager.class) {
            // Only the instance being destroyed clears the singleton, so an older instance's late
            // destroy cannot null a newer room.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
