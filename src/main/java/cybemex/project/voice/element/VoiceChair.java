/*
 * VoiceChair controls one seat in a voice room. It tracks the occupant and the seat's locked,
 * seated, mic-ban and free-style flags, and copies them onto the VoiceChairUI built for this seat.
 * Server-driven calls such as upSeat, up, refresh, downSeat, down, lockSeat and updateStatus
 * change that state. Taps go through onChairClick, which either sends a socket request directly or
 * opens a VoiceSeatDialog whose callbacks send RoomSocketEngineHelper, VoiceSocketHelper or
 * MusicSocketHelper messages. State is shared with VoiceRoomConfig's on-seat counter and with the
 * personal data from PersonalDataHelper. The constructor subscribes to EventBus and RxToolKit, and
 * destroy removes both subscriptions.
 */
package cybemex.project.voice.element;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.picture.GlideCallback;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.nornedex.GlobalUserState;

import java.io.File;

import cybemex.project.AppDecorateKt;
import cybemex.project.UserMonitor;
import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.activity.TemporaryConversationActivity;
import cybemex.project.common.effect.EffectsUtils;
import cybemex.project.common.effect.event.RoomGameNewEffectsClearEvent;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.event.ServerEvent;
import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.exhibition.ExhibitionsActivity;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.PersonalData;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.seatapply.dialog.SeatApplyDialog;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.music.musiccompany.api.MusicSocketHelper;
import cybemex.project.music.musiccompany.config.MusicCompanyConfig;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.dialog.VoiceSeatDialog;
import cybemex.project.voice.dialog.VoiceSeatRedPacketDialog;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.gif.BasicComponent;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.manager.socketmanager.VoiceRoomGameSocketManager;
import cybemex.project.voice.msg.TempUserInfo;
import cybemex.project.voice.pk.bean.PKInfo;
import cybemex.project.voice.utils.PositionHelper;
import cybemex.project.voice.utils.VoiceRoomDecorate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceChair extends BasicComponent implements RoomChair {

    private static final String TAG = "VoiceChair";

    /**
     * Milliseconds that unSpeakAnimation waits before speakAnimRun stops the mic animation; a
     * speakAnimation call inside this window cancels the stop.
     */
    private final long delay = 1000;

    /**
     * View holder for this seat, created once in the constructor; every visual change in this
     * class goes through it.
     */
    private VoiceChairUI chairUI;

    /**
     * Current or last occupant. refresh, upSeat and up set it, and only reset clears it to null,
     * so after downSeat or down it still holds the old user. isSated and the user.position ==
     * mPosition checks tell whether that user is really here.
     */
    public EnterRoomResult.EnterRoomUserItem user;

    /**
     * Index of this seat as given to the constructor; lock and unlock messages send it plus one,
     * and seat 0 gets special handling in several places.
     */
    private int mPosition;

    private Context mContext;

    private boolean isLocked = false;

    /**
     * True from upSeat or up until downSeat, down or reset; it is the main test for whether the
     * seat is occupied.
     */
    private boolean isSated = false;

    /**
     * At most one seat dialog is kept: showPopWindow and showUnSeatWindow dismiss and drop the
     * previous one before building a new one.
     */
    private VoiceSeatDialog voiceSeatDialog;

    /**
     * Mirrors the occupant's mic-ban state; banMic sets it and clears isFreeStyle, while
     * openFreeStyle and openMic clear it.
     */
    private boolean isBanMic = false;

    private boolean isFreeStyle = false;

    /**
     * isMaster and isAdmin are re-read from PositionHelper on every click and passed to the
     * dialog; reset clears both.
     */
    private boolean isMaster = false;

    private boolean isAdmin = false;

    private SeatApplyDialog seatApplyDialog;

    /**
     * Path of the last non-anchor seat decoration from setSeatDecor; loadImageWithDecor draws it
     * whenever the seat becomes empty. It stays empty until setSeatDecor runs.
     */
    private String decorPath = "";


    /**
     * desPosition starts equal to mPosition, the value it holds whenever no down-seat is in
     * progress, so the -101 checks in closeFreeStyle do not trigger.
     */
    public VoiceChair(ViewGroup root, int position) {
        this.mPosition = position;
        this.desPosition = position;
        mContext = root.getContext();
        chairUI = new VoiceChairUI(root, position);
        // Needed for the @Subscribe onEvent method to receive events; destroy must run to undo it.
        EventBus.getDefault().register(this);
        initListener();
    }

    private void initListener() {
        initSocketListener();
        initEventListener();
        initViewListener();
    }

    /**
     * When the game socket reports a reconnect attempt that did not succeed, the seat pauses:
     * speaking stops, the mic view reopens and free style and singing are cleared, as onPause
     * does.
     */
    private void initSocketListener() {
        RxToolKit.Build(this, VoiceEvent.GameSocketReconnectEvent.class).action(o -> {
            if (!o.isReconnected) {
                onPause();
            }
        }).register();
    }

    private void initEventListener() {
        // Handles the reply to a carry-up request. Only the seat whose index matches
        // responseChairPosition acts. It first sends the unlock message for this seat, then forces
        // the chosen user from their current position onto it. For example, seat 2 sends "unlock"
        // with 3, then sendForceSeat(id, oldPosition, 2).
        RxToolKit.Build(this, VoiceEvent.ResponseToNewChairEvent.class)
                .action(resp -> {
                    if (resp.responseChairPosition == mPosition) {
                        RoomSocketEngineHelper.sendPositionMessage("unlock", mPosition + 1);
                        RoomSocketEngineHelper.sendForceSeat(resp.selectedUser.id, resp.selectedUser.position, mPosition);
                    }
                }).register();
    }


    private void initViewListener() {
        setOnChairClickListener();
        chairUI.setOnPrepareClickListener(v -> clickPrepare());
        chairUI.setOnVoteClickListener(v -> vote(mPosition));
        chairUI.setEndSpeechListener(v -> sendEndSpeech());
    }

    /**
     * In the lobby no click listener is installed, so tapping a seat does nothing at all.
     */
    private void setOnChairClickListener() {
        // 大厅里座位不响应点击
        if (VoiceRoomConfig.isLobby()) {
            return;
        }
        chairUI.setOnChairClickListener(v -> onChairClick());
    }

    /**
     * 座位点击事件
     *
     * 普通用户点击锁定的座位：提示已锁
     * 普通用户点击空座位：直接上麦，需要申请时弹出申请框
     * 管理员点击空座位且自己不在玩家座位（或点击0号位）：直接上麦
     * 其余情况：弹出座位操作框
     */
    private void onChairClick() {
        // With no personal data the tap is silently ignored; the roles are re-read so promotions
        // and demotions since the last tap take effect.
        PersonalData pd = PersonalDataHelper.getPersonalData();
        if (pd == null) return;
        isMaster = PositionHelper.isMaster();
        isAdmin = PositionHelper.isAdmin();

        // Locked seat tapped by someone who is neither master nor admin: a toast only.
        if (!isMaster && isLocked && !isAdmin) {
            showTips();
        } else if (!isLocked && !isSated && !isMaster && !isAdmin) {
            if (VoiceRoomConfig.isSpyRoom() &&
                    VoiceRoomConfig.isIsPlaying()) {
                ToastToolKit.showShort(com.R.string.string_upseat_playing);
                return;
            }
            if (judgeSocketConnect() && isCanOpSeat() && canUpSeat()) {
                // An application dialog is needed when the seat permission setting is 1 and the
                // user is not deed owner or guest; seat 0 never needs one. An old dialog is
                // dismissed before a new one replaces it.
                if (VoiceRoomConfig.getSubSeatPermission() == 1 && !VoiceRoomConfig.isDeedOwner()
                        && !PositionHelper.isGuest() && mPosition != 0) {
                    // 需要申请上麦
                    if (seatApplyDialog != null) {
                        if (seatApplyDialog.isShowing()) {
                            seatApplyDialog.dismiss();
                        }
                        seatApplyDialog = null;
                    }
                    seatApplyDialog = new SeatApplyDialog(mContext, mPosition);
                    seatApplyDialog.show();
                } else {
                    // The success callback does nothing, so the seat view does not change here;
                    // only a failure shows the server message as a toast.
                    RoomSocketEngineHelper.sendUpSeat(mPosition, (code, message) -> {
                    }, (code, message) -> ToastToolKit.showShort(message));
                }
            }
        } else {
            // Masters and admins reach this branch too. While a spy game runs, an empty seat is
            // refused, but an occupied seat still opens the dialog.
            if (VoiceRoomConfig.isSpyRoom()
                    && VoiceRoomConfig.isIsPlaying() && !isSated) {
                ToastToolKit.showShort(com.R.string.string_upseat_playing);
                return;
            }
            // 管理员（非房主）点击空座位直接上麦
            if (isAdmin && !isMaster && !isSated
                    && (!PositionHelper.isPlayer(pd.getSelfPosition()) || mPosition == 0)
                    && judgeSocketConnect() && isCanOpSeat() && canUpSeat() && !isLocked) {
                RoomSocketEngineHelper.sendUpSeat(mPosition, (code, message) -> {
                }, (code, message) -> ToastToolKit.showShort(message));
                return;
            }
            // An empty seat passes an empty user id to the dialog, while the user field itself is
            // passed as is.
            String userId = "";
            if (isSated && user != null) {
                userId = user.id;
            }
            showPopWindow(userId);
        }
    }

    /**
     * Builds a fresh dialog for each tap: it copies the current flags, wires every action and
     * shows it. Most actions dismiss the dialog after running. The tourist and block-list checks
     * return early and leave it open, and add-friend dismisses only from its API callbacks.
     */
    private void showPopWindow(String userId) {
        if (voiceSeatDialog != null) {
            if (voiceSeatDialog.isShowing()) {
                voiceSeatDialog.dismiss();
            }
            voiceSeatDialog = null;
        }
        voiceSeatDialog = new VoiceSeatDialog(mContext, userId, user);
        voiceSeatDialog.setMaster(isMaster);
        voiceSeatDialog.setAdmin(isAdmin);
        voiceSeatDialog.setLocked(isLocked);
        voiceSeatDialog.setSeated(isSated);
        voiceSeatDialog.setBanMic(isBanMic);
        voiceSeatDialog.setFreeStyle(isFreeStyle);
        voiceSeatDialog.setPosition(mPosition);

        voiceSeatDialog.setPosition(mPosition);
        // The KTV entry counts as on when the occupant may sing or is singing now; with no user it
        // is off.
        if (user != null) {
            voiceSeatDialog.setKtv(user.canSing || user.isSing);
        } else {
            voiceSeatDialog.setKtv(false);
        }
        if (user == null) {
            voiceSeatDialog.setSelf(false);
        } else {
            voiceSeatDialog.setSelf(PositionHelper.isSelf(user.id));
        }
        // Carry-up on an empty seat emits RequestToNewChairEvent so a user can be picked; the
        // answer arrives through the ResponseToNewChairEvent handler set up in initEventListener.
        // On an occupied seat it only shows a toast.
        voiceSeatDialog.setOnCarryUpSeatListener(v -> {
            if (judgeSocketConnect()) {
                if (!isSated) {
                    if (isCanOpSeat()) {
                        RxToolKit.Emit(new VoiceEvent.RequestToNewChairEvent(mPosition));
                    }
                } else {
                    showSeated();
                }
            }
            voiceSeatDialog.dismiss();
        });
        voiceSeatDialog.setOnSetDownSeatListener(v -> {
            if (judgeSocketConnect()) {
                if (isSated) {
                    if (isCanOpSeat()) {
                        RoomSocketEngineHelper.sendDownSeat(mPosition);
                    }
                } else {
                    showNoSeated();
                }
            }
            voiceSeatDialog.dismiss();
        });
        // Self stand-up: the spy-game un-prepare goes out first (only from one's own seat), then
        // speaking ends, then the down-seat message.
        voiceSeatDialog.setOnDownSeatListener(v -> {
            if (judgeSocketConnect() && isCanOpSeat()) {
                sendUnPrepare();
                RoomSocketEngineHelper.endSpeak();
                RoomSocketEngineHelper.sendDownSeat(mPosition);
            }
            voiceSeatDialog.dismiss();
        });
        voiceSeatDialog.setOnKickOutListener(v -> {
            if (judgeSocketConnect()) {
                if (isSated && user != null) {
                    if (isCanOpSeat()) {
                        // The room owner cannot be kicked while the room is purchased; otherwise
                        // kickOut is sent and only its failure message is shown.
                        if (TextUtils.equals(user.id, VoiceRoomConfig.getRoomOwnerId()) && VoiceRoomConfig.isIsPurchased()) {
                            ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_voice_can_not_kick_deed_owner));
                        } else {
                            RoomSocketEngineHelper.kickOut(user.id, null, (code, message) -> ToastToolKit.showShort(message));
                        }
                    }
                } else {
                    showNoSeated();
                }
            }
            voiceSeatDialog.dismiss();
        });
        voiceSeatDialog.setOnLockSeatListener(v -> {
            if (judgeSocketConnect() && isCanOpSeat()) {
                // The down-seat message goes out before the lock, so any occupant is removed as
                // the seat is locked; the lock uses the one-based number, e.g. seat 4 sends 5.
                RoomSocketEngineHelper.sendDownSeat(mPosition);
                RoomSocketEngineHelper.sendPositionMessage("lock", mPosition + 1);
            }
            voiceSeatDialog.dismiss();
        });
        voiceSeatDialog.setOnUnLockSeatListener(v -> {
            if (judgeSocketConnect() && isCanOpSeat()) {
                RoomSocketEngineHelper.sendPositionMessage("unlock", mPosition + 1);
            }
            voiceSeatDialog.dismiss();
        });
        voiceSeatDialog.setOnPersonalInfoListener(v -> {
            if (judgeSocketConnect()) {
                if (Utils.checkUserIdIsTourist(user.id)) {
                    ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_login_info));
                    return;
                }
                PersonalInfoActivity.Launch(mContext, user.id);
            }
            voiceSeatDialog.dismiss();
        });
        // Both the sender and the target must be non-tourists; the gift screen opens with the
        // "audio" game type and the tracking event fires only after that.
        voiceSeatDialog.setOnSendGiftListener(v -> {
            if (judgeSocketConnect()) {
                if (GlobalUserState.getGlobalState().isTourist()) {
                    ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_login_send_gift));
                    return;
                }
                if (Utils.checkUserIdIsTourist(user.id)) {
                    ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_login_send_gift_2));
                    return;
                }
                ExhibitionsActivity.startActivityFromGameType("audio", mContext, user.id, user.name, user.sex, user.avatar, user.position);
                ApplicationReporter.trackEvent("cda6va");
            }
            voiceSeatDialog.dismiss();
        });

        // The dialog closes only when the friend API calls back, and each path posts the dismiss
        // through postSafely; the friend-request report is sent at once, whatever the result.
        voiceSeatDialog.setOnAddFriendListener(v -> {
            ApiManager.AddFriendApi(user.id,
                    errMsg -> postSafely(() -> voiceSeatDialog.dismiss()),
                    eCode -> postSafely(() -> voiceSeatDialog.dismiss()),
                    e -> postSafely(() -> voiceSeatDialog.dismiss()));
            ReportUtils.INSTANCE.friendRequestSend("语音房",
                    VoiceRoomConfig.getRoomId(), "语音房", user.id);
        });

        voiceSeatDialog.setOnBanSeatListener(v -> {
            if (judgeSocketConnect()) {
                if (isSated) {
                    // Sends a ban only when not already banned; the unban listener below mirrors
                    // this and sends only while banned.
                    if (!isBanMic && isCanOpSeat()) {
                        RoomSocketEngineHelper.sendBanMic(mPosition);
                    }
                } else {
                    showNoSeated();
                }
            }
            voiceSeatDialog.dismiss();
        });
        voiceSeatDialog.setOnUnBanSeatListener(v -> {
            if (judgeSocketConnect()) {
                if (isSated) {
                    if (isBanMic && isCanOpSeat()) {
                        RoomSocketEngineHelper.sendUnBanMic(mPosition);
                    }
                } else {
                    showNoSeated();
                }
            }
            voiceSeatDialog.dismiss();
        });
        // Free style is requested through VoiceSocketHelper, while ending it goes through
        // RoomSocketEngineHelper.sendUnFreeStyle.
        voiceSeatDialog.setOnFreeStyleListener(v -> {
            if (judgeSocketConnect()) {
                if (isSated) {
                    if (isCanOpSeat()) {
                        VoiceSocketHelper.requestFreeMode(mPosition);
                    }
                } else {
                    showNoSeated();
                }
            }
            voiceSeatDialog.dismiss();
        });
        voiceSeatDialog.setOnUnFreeStyleListener(v -> {
            if (judgeSocketConnect()) {
                if (isSated) {
                    if (isCanOpSeat()) {
                        RoomSocketEngineHelper.sendUnFreeStyle(mPosition);
                    }
                } else {
                    showNoSeated();
                }
            }
            voiceSeatDialog.dismiss();
        });
        // Opening KTV grants singing to this occupant by id; closing sends a general stop-sing
        // with no user id.
        voiceSeatDialog.setOnOpenKtvListener(v -> {
            if (judgeSocketConnect()) {
                if (isSated) {
                    if (isCanOpSeat()) {
                        MusicSocketHelper.INSTANCE.sendAuthorizeSing(user.id);
                    }
                } else {
                    showNoSeated();
                }
            }
            voiceSeatDialog.dismiss();
        });
        voiceSeatDialog.setOnCloseKtvListener(v -> {
            if (judgeSocketConnect()) {
                if (isSated) {
                    if (isCanOpSeat()) {
                        MusicSocketHelper.INSTANCE.sendStopSing();
                    }
                } else {
                    showNoSeated();
                }
            }
            voiceSeatDialog.dismiss();
        });
        voiceSeatDialog.setOnTemporaryMsgListener(v -> {
            if (judgeSocketConnect() && user != null) {
                // Users on the app block list get a hint toast and the dialog stays open;
                // otherwise a temporary chat opens with the occupant's name, id, avatar and sex.
                if (AppLifecycleDataStore.INSTANCE.getMAppBlackListManager().has(user.id)) {
                    ToastToolKit.showShort(com.R.string.user_info_block_hint);
                    return;
                }
                TempUserInfo mUser = new TempUserInfo(user.name, user.id, user.avatar, user.sex);
                TemporaryConversationActivity.Companion.Launch(mContext, mUser);
            }
            voiceSeatDialog.dismiss();
        });
        voiceSeatDialog.setOnChangeMaster(v -> {
            if (judgeSocketConnect()) {
                // When the room's rights allow only trusted users as master, the handover is
                // refused unless the uid is trusted or the user is the deed owner.
                boolean trustUser = VoiceRoomDataSourceManager.getInstance().isTrustUser(String.valueOf(user.uid));
                if (VoiceRoomConfig.getRight().isOnlyTrustCanBeMaster() && !trustUser && !PositionHelper.isDeedOwner(user.id)) {
                    ToastToolKit.showShort(com.R.string.str_msg_cannot_be_master);
                } else {
                    RoomSocketEngineHelper.sendHandOverRoomOwner(user.position, user.id, false);
                }

            }
            voiceSeatDialog.dismiss();
        });
        voiceSeatDialog.setOnCancelClickListener(v -> {
            voiceSeatDialog.dismiss();
        });
        voiceSeatDialog.setCanceledOnTouchOutside(true);
        // An exception while building or showing the dialog is only printed, so the tap simply has
        // no visible effect.
        try {
            voiceSeatDialog.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //刷新该用户坐下后的座位状态
    @Override
    public void refresh(EnterRoomResult.EnterRoomUserItem item) {
        // Updates an already-seated user's look and state in place. Unlike upSeat it leaves
        // isSated, the on-seat counter and the up-seat animation alone, and it does nothing on a
        // locked seat.
        if (item == null) return;
        if (isLocked) return;
        this.user = item;
        PLog.i(TAG, "refresh" + mPosition + item.name + item.position);
        if (!TextUtils.isEmpty(item.avatar)) {
            PLog.i(TAG, "refresh" + mPosition + item.name);
            // callback redraws the empty-seat decoration if the seat was vacated before the avatar
            // finished loading.
            PicassoUtils.loadImage(mContext, item.avatar, chairUI.ivHead.getRealHeadImage(), com.R.mipmap.default_head, callback);
        } else {
            chairUI.ivHead.setImageResource(AppDecorateKt.getDefaultUserHead(item.sex));
        }

        AppLifecycleDataStore.INSTANCE.DecorateUserName(chairUI.tvName, item.id, item.name);

        chairUI.tvName.handleVipInfo(item.vipInfo);
        chairUI.tvName.setNameEffect(item.name_effect);

        chairUI.ivHead.setHeadDecorate(item.avatar_box);
        // The owner head decoration is applied only while the app is in a voice room, and it is
        // marked as master when this seat is the master seat.
        if (item.owner_effect != null && UserMonitor.INSTANCE.isInVoiceRoom()) {
            chairUI.ivHead.setRoomHeadDecorate(item.owner_effect.decor_type, PositionHelper.isMaster(mPosition));
        }
        chairUI.ivSpeak.loadMic(item.mic);
        isBanMic = item.isBanMic();
        isFreeStyle = item.isFreeStyle();
        if (item.speaking) {
            speak();
        }
        // A mic ban wins over free style; only an unbanned user's free style is switched on here.
        if (item.isBanMic()) {
            banMic();
        } else if (item.isFreeStyle()) {
            openFreeStyle();
        }
        // updateOffline ends by calling stopSing, so the singing state is set again by the KTV
        // block below.
        updateOffline();
        tipPrepare();
        setMasterStatus();
        // End states: can sing and singing means the KTV entry is hidden and sing runs; can sing
        // but not singing means the entry is shown and singing stopped; cannot sing means the
        // entry is hidden.
        if (item.canSing) {
            showKTV();
            if (item.isSing) {
                hideKTV();
                sing();
            } else {
                showKTV();
                stopSing();
            }
        } else {
            hideKTV();
        }
        updateRole(item.audio_role);
    }

    //坐下
    @Override
    public void upSeat(EnterRoomResult.EnterRoomUserItem item) {
        // Seats a user. Locked or already-occupied seats ignore the call, which keeps
        // addOnSeatNumber from counting the same seat twice.
        if (item == null) return;

        if (isLocked || isSated) {
            PLog.i(TAG, "upSeat return" + mPosition);
            return;
        }
        this.user = item;
        PLog.i(TAG, "upSeat" + mPosition + item.name + item.position);

        isSated = true;
        if (!TextUtils.isEmpty(item.avatar)) {
            PLog.i(TAG, "upSeat" + mPosition + item.name);
            PicassoUtils.loadImage(mContext, item.avatar, chairUI.ivHead.getRealHeadImage(), com.R.mipmap.default_head, callback);
        } else {
            chairUI.ivHead.setImageResource(AppDecorateKt.getDefaultUserHead(item.sex));
        }
        AppLifecycleDataStore.INSTANCE.DecorateUserName(chairUI.tvName, item.id, item.name);

        chairUI.tvName.handleVipInfo(item.vipInfo);
        chairUI.tvName.setNameEffect(item.name_effect);
        // Paired with subOnSeatNumber in downSeat and down; the isSated checks keep the two
        // balanced.
        VoiceRoomConfig.addOnSeatNumber();
        chairUI.ivHead.setHeadDecorate(item.avatar_box);
        // The up-seat decoration plays once and is then cleared on the item, so a later refresh or
        // replay of the same item does not show it again.
        chairUI.ivHead.setUpSeatAnim(item.clientUpSeatDecor);
        item.clientUpSeatDecor = "";
        if (item.owner_effect != null && UserMonitor.INSTANCE.isInVoiceRoom()) {
            chairUI.ivHead.setRoomHeadDecorate(item.owner_effect.decor_type, PositionHelper.isMaster(mPosition));
        }
        chairUI.ivSpeak.loadMic(item.mic);
        isBanMic = item.isBanMic();
        isFreeStyle = item.isFreeStyle();
        if (item.speaking) {
            speak();
        }
        if (item.isBanMic()) {
            banMic();
        } else if (item.isFreeStyle()) {
            openFreeStyle();
        }
        updateOffline();
        tipPrepare();
        setMasterStatus();

        if (item.canSing) {
            showKTV();
            if (item.isSing) {
                hideKTV();
                sing();
            } else {
                showKTV();
                stopSing();
            }
        } else {
            hideKTV();
        }
        updateRole(item.audio_role);
        refreshPKBtn();
    }

    @Override
    public void up(EnterRoomResult.EnterRoomUserItem item) {
        if (item == null) return;
        this.user = item;
        PLog.i(TAG, "upSeat" + mPosition + item.name + item.position);

        isSated = true;
        if (!TextUtils.isEmpty(item.avatar)) {
            PLog.i(TAG, "upSeat" + mPosition + item.name);
            PicassoUtils.loadImage(mContext, item.avatar, chairUI.ivHead.getRealHeadImage(), com.R.mipmap.default_head, callback);
        } else {
            chairUI.ivHead.setImageResource(AppDecorateKt.getDefaultUserHead(item.sex));
        }
        AppLifecycleDataStore.INSTANCE.DecorateUserName(chairUI.tvName, item.id, item.name);

        chairUI.tvName.handleVipInfo(item.vipInfo);
        chairUI.tvName.setNameEffect(item.name_effect);
        VoiceRoomConfig.addOnSeatNumber();
        chairUI.ivHead.setHeadDecorate(item.avatar_box);
        chairUI.ivHead.setUpSeatAnim(item.clientUpSeatDecor);
        item.clientUpSeatDecor = "";
        if (item.owner_effect != null && UserMonitor.INSTANCE.isInVoiceRoom()) {
            chairUI.ivHead.setRoomHeadDecorate(item.owner_effect.decor_type, PositionHelper.isMaster(mPosition));
        }
        chairUI.ivSpeak.loadMic(item.mic);
        isBanMic = item.isBanMic();
        isFreeStyle = item.isFreeStyle();
        if (item.speaking) {
            speak();
        }
        if (item.isBanMic()) {
            // Free style is turned on inline rather than through openFreeStyle: no speaking is
            // started and no audio events are sent. For the local user only the personal-data
            // flags change, and nothing at all happens on a locked seat.
            banMic();
        } else if (item.isFreeStyle()) {
            //锁麦状态下不开启自由模式
            if (!isLocked) {
                PersonalData self = PersonalDataHelper.getPersonalData();
                if (PositionHelper.isSelf(item.id)) {
                    self.setFreeStyle(true);
                    self.setBanMic(false);
                }
                chairUI.openFreeStyle();
                isFreeStyle = true;
                isBanMic = false;
            }

        }
        updateOffline();
        tipPrepare();
        setMasterStatus();

        if (item.canSing) {
            showKTV();
            if (item.isSing) {
                hideKTV();
                sing();
            } else {
                showKTV();
                stopSing();
            }
        } else {
            hideKTV();
        }
        updateRole(item.audio_role);
        refreshPKBtn();
    }

    //设置座位装饰
    @Override
    public void setSeatDecor(String currentDecor, boolean isAnchor) {
        if (isAnchor) {
            if (!isSated) {
                if (!isLocked) {
                    chairUI.ivHead.setImageResource(com.R.mipmap.ico_voice_add);
                } else {
                    chairUI.ivHead.setImageResource(com.R.mipmap.lock_voice_chair);
                }
            }
        } else {
            decorPath = currentDecor;
            PLog.i(TAG, "mPosition=" + mPosition + "isSated=" + isSated + "lock=" + isLocked);
            if (!isSated) {
                if (!isLocked) {
                    loadImageWithDecor(currentDecor, com.R.mipmap.ico_voice_add);
                } else {
                    chairUI.ivHead.setImageResource(com.R.mipmap.lock_voice_chair);
                }
            }
        }
    }

    /**
     * Seat 0 always shows the plain resource; other seats load the decoration file, with the
     * resource as placeholder.
     */
    private void loadImageWithDecor(String currentDecor, int id) {
        if (mPosition == 0) {
            chairUI.ivHead.setImageResource(id);
        } else {
            PicassoUtils.loadImage(new File(currentDecor),
                    chairUI.ivHead.getRealHeadImage(), id);
        }
    }

    /**
     * Listener for avatar loads. Both methods return false so the loader still handles the result
     * normally, as in Glide's request listener contract. A success that arrives after the seat
     * emptied is replaced by the empty-seat decoration; a failure shows that decoration on an
     * empty seat, or a default head chosen by sex on an occupied one.
     */
    private GlideCallback callback = new GlideCallback() {
        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (!isSated) {
                postSafely(() -> {
                    PLog.i(TAG, "onSuccess loadImageWithDecor" + mPosition + decorPath);
                    loadImageWithDecor(decorPath, com.R.mipmap.ico_voice_add);
                });
            }
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            postSafely(() -> {
                if (!isSated) {
                    PLog.i(TAG, "onError loadImageWithDecor" + mPosition + decorPath);
                    loadImageWithDecor(decorPath, com.R.mipmap.ico_voice_add);
                } else {
                    if (user != null) {
                        chairUI.ivHead.setImageResource(AppDecorateKt.getDefaultUserHead(user.sex));
                    } else {
                        chairUI.ivHead.setImageResource(AppDecorateKt.getDefaultUserHead());
                    }
                }
            });
            return false;
        }
    };

    //下麦的目的位置
    private int desPosition;

    /**
     * Needs both a user and the seated flag; user alone is not enough because it outlives a
     * stand-up.
     */
    private boolean canDownSeat() {
        return user != null && isSated;
    }

    //下麦
    @Override
    public void downSeat(int desPosition) {
        // Clears the seat after its user leaves: the empty-seat image comes back, decorations,
        // effects, KTV, role and the PK button are cleared, and the on-seat counter drops by one.
        if (!canDownSeat()) {
            PLog.i(TAG, "downSeat return" + mPosition);
            return;
        }
        PLog.i(TAG, "downSeat loadImageWithDecor" + mPosition + decorPath);
        loadImageWithDecor(decorPath, com.R.mipmap.ico_voice_add);
        chairUI.ivHead.clearHeadDecorate();
        chairUI.ivHead.clearUpSeatAnim();
        chairUI.ivHead.clearRoomHeadDecorate();
        chairUI.tvName.clearWithPosition(mPosition);
        VoiceRoomConfig.subOnSeatNumber();
        this.desPosition = desPosition;
        // With -101 and a user in the "free" state, endSpeak is skipped; in any other case
        // endSpeak is sent only when the local user sits here.
        boolean flag = TextUtils.equals(user.state, "free") && this.desPosition == -101;

        if (!flag) {
            PersonalData personalData = PersonalDataHelper.getPersonalData();
            if (personalData != null && personalData.getSelfPosition() == mPosition) {
                RoomSocketEngineHelper.endSpeak();
            }
        }

        // openMic and closeFreeStyle still see the old user, since they test user.position rather
        // than isSated; that is why isSated is cleared only afterwards.
        unSpeak();
        openMic();
        closeFreeStyle();
        // The spy-game un-prepare is skipped for -101 and, inside sendUnPrepare, for seats that
        // are not the local user's.
        if (desPosition != -101) {
            sendUnPrepare();
        }
        clearPrepareUI();
        // desPosition goes back to mPosition so later closeFreeStyle calls act normally.
        this.desPosition = mPosition;
        isSated = false;
        EffectsUtils.postRemoveRemainAnimation(mPosition);
        EffectsUtils.clearEffects(mPosition);
        hideKTV();
        stopSing();
        updateRole(0);
        hidePKVoteBtn();
        RxToolKit.Emit(new RoomGameNewEffectsClearEvent(mPosition));
    }

    //下麦
    @Override
    public void down(int desPosition) {
        if (!canDownSeat()) {
            PLog.i(TAG, "downSeat return" + mPosition);
            return;
        }
        PLog.i(TAG, "downSeat loadImageWithDecor" + mPosition + decorPath);
        loadImageWithDecor(decorPath, com.R.mipmap.ico_voice_add);
        chairUI.ivHead.clearHeadDecorate();
        chairUI.ivHead.clearUpSeatAnim();
        chairUI.ivHead.clearRoomHeadDecorate();
        chairUI.tvName.clearWithPosition(mPosition);
        VoiceRoomConfig.subOnSeatNumber();
        // Read only by closeFreeStyle two lines below before being reset to mPosition.
        this.desPosition = desPosition;

        openMic();
        closeFreeStyle();
        clearPrepareUI();
        this.desPosition = mPosition;
        isSated = false;
        EffectsUtils.postRemoveRemainAnimation(mPosition);
        EffectsUtils.clearEffects(mPosition);
        hideKTV();
        stopSing();
        updateRole(0);
        hidePKVoteBtn();
        RxToolKit.Emit(new RoomGameNewEffectsClearEvent(mPosition));
    }

    //锁定
    @Override
    public void lockSeat() {
        PLog.i(TAG, "lockSeat" + mPosition);
        if (isLocked) return;
        chairUI.ivHead.setImageResource(com.R.mipmap.lock_voice_chair);
        chairUI.ivHead.clearHeadDecorate();
        chairUI.ivHead.clearRoomHeadDecorate();
        chairUI.ivHead.clearUpSeatAnim();
        chairUI.tvName.clearWithPosition(mPosition);
        isLocked = true;
        EffectsUtils.postRemoveRemainAnimation(mPosition);
        //  恢复默认身份
        updateRole(0);
    }

    //解锁
    @Override
    public void unLockSeat() {
        PLog.i(TAG, "unLockSeat" + " " + mPosition);
        if (!isLocked) return;

        PLog.i(TAG, "unLockSeat loadImageWithDecor" + mPosition + decorPath);
        loadImageWithDecor(decorPath, com.R.mipmap.ico_voice_add);
        chairUI.ivHead.clearHeadDecorate();
        chairUI.ivHead.clearUpSeatAnim();
        chairUI.ivHead.clearRoomHeadDecorate();
        chairUI.tvName.clearWithPosition(mPosition);
        isLocked = false;
    }

    //说话
    @Override
    public void speak() {
        // No animation for an empty, locked or mic-banned seat.
        if (user == null || !isSated || isLocked) return;
        if (isBanMic) return;
        startAnimation();
    }

    @Override
    public void unSpeak() {
        // Skipped when the stored user has moved to another seat. On the local user's own seat
        // SpeakViewEvent(1) is emitted so the speak control updates too.
        if (!canUnSpeak()) return;

        if (PositionHelper.isSelfPosition(mPosition)) {
            RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
        }
        user.speaking = false;
        stopAnimation();
        unSpeakUI();
    }

    @Override
    public void speakUI() {
        if (user == null || !isSated || isLocked) return;
        if (isBanMic) return;
        // Cancels a pending delayed stop before showing the first frame, so an earlier
        // unSpeakAnimation cannot stop the new animation.
        chairUI.ivSpeak.removeCallbacks(speakAnimRun);
        chairUI.ivSpeak.showFirstFrame();
    }

    @Override
    public void unSpeakUI() {
        if (!canUnSpeak()) return;
        chairUI.ivSpeak.removeCallbacks(speakAnimRun);
        chairUI.ivSpeak.hideFirstFrame();
    }


    @Override
    public void speakAnimation() {
        try {
            // Cancelling speakAnimRun first matters. For example, a stop scheduled at t=0 with
            // delay 1000 and a new speak at t=400 would otherwise end the animation at t=1000.
            chairUI.ivSpeak.removeCallbacks(speakAnimRun);
            chairUI.ivSpeak.setDefaultAnimRes(com.R.drawable.drawable_bg_voice_mic);
            chairUI.ivSpeak.startAnim();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unSpeakAnimation() {
        try {
            // The stop is delayed rather than immediate, so short pauses in speech do not make the
            // mic animation flicker.
            chairUI.ivSpeak.postDelayed(speakAnimRun, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable speakAnimRun = () -> chairUI.ivSpeak.stopAnim(true);

    @Override
    public void refreshAnimation() {
        if (chairUI.ivSpeak.isAnimRunning()) {
            startAnimation();
        }
    }

    private boolean canUnSpeak() {
        return user != null && user.position == mPosition;
    }

    private void startAnimation() {
        try {
            // Only in a KTV room while singing does the seat switch to the singing animation,
            // started with startDefaultAnim; all other cases use the normal talking animation.
            if (VoiceRoomConfig.isIsKTV() && MusicCompanyConfig.isSing) {
                chairUI.ivSpeak.setDefaultAnimRes(com.R.drawable.drawable_music_anim_music_mic_sing);
                chairUI.ivSpeak.startDefaultAnim();
            } else {
                chairUI.ivSpeak.setDefaultAnimRes(com.R.drawable.drawable_bg_voice_mic);
                chairUI.ivSpeak.startAnim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void stopAnimation() {
        try {
            chairUI.ivSpeak.stopAnim(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //禁麦
    @Override
    public void banMic() {
        if (user == null) return;
        if (user.position == 0) return;

        if (user != null && user.position == mPosition) {
            closeFreeStyle();
        }

        if (!isLocked) {
            chairUI.banMic();
            isBanMic = true;
            isFreeStyle = false;
        }
    }

    @Override
    public void banState(String state) {
        user.state = state;
    }

    //开麦
    @Override
    public void openMic() {
        if (!canOpenMic()) return;
        if (!isLocked) {
            chairUI.openMic();
            isBanMic = false;
        }
    }

    private boolean canOpenMic() {
        return user != null && user.position == mPosition;
    }

    //自由模式
    @Override
    public void openFreeStyle() {
        // For the local user: if not in free style yet, speaking starts and is recorded in
        // personal data. If already free, the current speaking state is sent again, starting or
        // ending speaking to match. Every path emits AudioServerEvent(1), then marks the user free
        // and unbanned.
        if (user != null && user.position == mPosition) {
            openMic();
            user.state = "free";
            PersonalData personalData = PersonalDataHelper.getPersonalData();
            if (personalData != null && PositionHelper.isSelf(user.id)) {
                if (personalData.isFreeStyle() == false) {
                    RxToolKit.Emit(new ServerEvent.AudioServerEvent(1));
                    RoomSocketEngineHelper.startSpeak();
                    RxToolKit.Emit(new ViewEvent.SpeakViewEvent(0));
                    PersonalDataHelper.getPersonalData().setSpeaking(true);
                } else {
                    if (personalData.isSpeaking()) {
                        RxToolKit.Emit(new ServerEvent.AudioServerEvent(1));
                        RoomSocketEngineHelper.startSpeak();
                        RxToolKit.Emit(new ViewEvent.SpeakViewEvent(0));
                    } else {
                        RxToolKit.Emit(new ServerEvent.AudioServerEvent(1));
                        RoomSocketEngineHelper.endSpeak();
                        RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
                    }
                }
                PersonalDataHelper.getPersonalData().setFreeStyle(true);
                PersonalDataHelper.getPersonalData().setBanMic(false);
            }
        }

        // The UI part runs even when the user check above failed, as long as the seat is unlocked.
        if (!isLocked) {
            chairUI.openFreeStyle();
            isFreeStyle = true;
            isBanMic = false;
        }
    }

    @Override
    public void closeFreeStyle() {
        // With desPosition at -101 the occupant keeps speaking and the personal free-style flag is
        // left as is; only the visual part is cleared.
        if (!canCloseFreeStyle()) return;

        if (desPosition != -101) {
            unSpeak();
            if (user.position == PersonalDataHelper.getPersonalData().getSelfPosition()) {
                PersonalDataHelper.getPersonalData().setFreeStyle(false);
            }
        }
        if (!isLocked) {
            chairUI.closeFreeStyle();
            stopAnimation();
            isFreeStyle = false;
        }
    }

    private boolean canCloseFreeStyle() {
        return user != null && user.position == mPosition;
    }

    @Override
    public void likeRoom() {
        chairUI.likeRoom();
    }

    @Override
    public void ShowLike() {

    }

    @Override
    public void hideLike() {

    }

    @Override
    public void selectLike() {

    }

    @Override
    public void updateLabel(String color) {

    }

    /**
     * An unprepared user gets the prepare prompt only on their own seat. A prepared user shows the
     * prepare status (10001) only while a spy room is idle.
     */
    @Override
    public void tipPrepare() {
        if (user == null) return;
        if (!isSated) return;
        if (!user.prepared) {
            if (PositionHelper.isSelfPosition(mPosition)) {
                chairUI.tipPrepare();
            }
        } else {
            if (VoiceRoomConfig.isSpyRoom() && !VoiceRoomConfig.isIsPlaying()) {
                updateStatus(10001);
            }
        }
    }

    @Override
    public Boolean getIsSated() {
        return null;
    }

    @Override
    public EnterRoomResult.EnterRoomUserItem getUpSeat() {
        return null;
    }

    @Override
    public void updateRole(int role) {
        chairUI.updateUserRole(role);
    }

    /**
     * The PK vote entry shows only when the user has PK rights, the room is not a spy room, a PK
     * is running, the seat is occupied and its user takes part.
     */
    @Override
    public void refreshPKBtn() {
        PKInfo pkInfo = VoiceRoomDataSourceManager.getInstance().getPKInfo();
        boolean canVote = VoiceRoomConfig.getRight().canPK() && !VoiceRoomConfig.isSpyRoom();
        boolean isPking = (pkInfo != null && pkInfo.getPking());
        boolean hasVoted = (pkInfo != null) && !(pkInfo.getVoted_info().isEmpty());

        boolean showPKVoteEntry = (canVote && isPking && isSated && (pkInfo != null && user != null && pkInfo.isParticipants(user.id)));
        if (showPKVoteEntry) {
            // Vote PK: one's own seat is grey. After voting, the chosen user shows the voted mark
            // and the others are grey. Before voting, the button sends a vote for this user's id
            // and uid.
            if (pkInfo.isVotePK()) {
                //投票pk
                if (PositionHelper.isSelf(user.id)) {
                    //自己，灰色的
                    chairUI.showPKVotedGray();
                } else {
                    if (hasVoted) {
                        //已经投过了

                        if (pkInfo.isVotedToHe(user.uid)) {
                            //投给他了那么显示👍
                            chairUI.showPKVoted();
                        } else {
                            //投给别人的显示灰色
                            chairUI.showPKVotedGray();
                        }
                    } else {
                        chairUI.showPKVoteCan(()->{
                            VoiceSocketHelper.sendPkVote(user.id, user.uid);
                        });
                    }
                }
            } else {
                //人气pk
                chairUI.showPKPopular();
            }
        } else {
            hidePKVoteBtn();
        }
    }

    @Override
    public void hidePKVoteBtn() {
        chairUI.hidePkVoteBtn();
    }

    /**
     * Only the master seat in an idle spy room shows the config states: 20001 while configuring,
     * 20002 once configured, nothing otherwise.
     */
    private void setMasterStatus() {
        if (VoiceRoomConfig.isSpyRoom()
                && !VoiceRoomConfig.isIsPlaying()
                && PositionHelper.isMaster(mPosition)) {
            if (VoiceRoomConfig.SpyConfig.isIsConfiging()) {
                updateStatus(20001);
            } else if (VoiceRoomConfig.SpyConfig.isIsConfiged()) {
                updateStatus(20002);
            }
        }
    }

    /**
     * The local user is never shown offline, and both the item and the personal data are reset to
     * online. Other users follow is_disconnected. Singing is stopped in every case.
     */
    private void updateOffline() {
        if (user != null) {
            if (PositionHelper.isSelf(user.id)) {
                chairUI.hideUserStatus();
                user.is_disconnected = false;
                PersonalDataHelper.getPersonalData().setOffline(false);
            } else {
                if (user.is_disconnected) {
                    handleOffline();
                } else {
                    chairUI.hideUserStatus();
                }
            }
        }
        stopSing();
    }

    //取消准备
    @Override
    public void unPrepare() {
        // The prepare UI is cleared even when there is no user; the personal prepared flag is
        // reset only for the local user's own seat.
        clearPrepareUI();
        if (user != null) {
            user.prepared = false;
            if (PositionHelper.isSelfPosition(user.position)) {
                PersonalDataHelper.getPersonalData().setPrepared(false);
            }
        }
    }

    //清除准备状态
    private void clearPrepareUI() {
        chairUI.clearStatus();
        chairUI.clearTipPrepare();
    }

    //自己发送取消准备消息
    private void sendUnPrepare() {
        // Only the local user's own seat sends the un-prepare message, so seats for other users
        // are silent.
        if (PositionHelper.isSelfPosition(mPosition)) {
            VoiceSocketHelper.sendSpyGameUnPrepare();
        }
    }

    //自己发送准备消息
    public void clickPrepare() {
        // Sends the prepare request without any local check; the seat shows prepared only when a
        // 10001 status arrives.
        VoiceSocketHelper.sendSpyGamePrepare();
    }

    //10003 掉线；掉线或出局的座位不再显示其他状态
    @Override
    public void updateStatus(int status) {
        // A 10003 status marks the seat offline and then falls through to the check below, which
        // returns. Offline or eliminated seats ignore every other status, e.g. 10002 for an out
        // user shows nothing. Unknown codes clear the status.
        if (user == null) return;
        if (status == 10003) {
            handleOffline();
        }
        if (user.is_disconnected || user.isOut) {
            return;
        }
        if (status == 10001) {
            //准备
            handlePrepare();
        } else if (status == 10002) {
            //投票
            chairUI.momentVote();
        } else if (status == 20001) {
            //房主设置中
            chairUI.momentSetting();
        } else if (status == 20002) {
            //房主设置完成
            chairUI.momentSetFinished();
        } else {
            chairUI.momentNothing();
        }
    }

    private void handleOffline() {
        chairUI.momentOffLine();
        if (user != null) {
            user.is_disconnected = true;
        }
    }

    /**
     * Sets the prepare status and flag and copies it to personal data when this is the local
     * user's seat; personal data must be present.
     */
    private void handlePrepare() {
        if (user == null) return;
        chairUI.momentPrepare();
        user.prepared = true;
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        if (user.position == personalData.getSelfPosition()) {
            personalData.setPrepared(true);
        }
    }

    //投票消息形式
    public void vote(int position) {
        // Wired with this seat's index, so tapping the vote control votes for this seat.
        VoiceSocketHelper.sendSpyGameVote(position);
    }

    //放弃发言消息形式
    public void sendEndSpeech() {
        VoiceSocketHelper.sendEndSpeech();
    }

    //显示投票，延时后隐藏
    @Override
    public void showVote(int time) {
        // Eliminated users show no vote marker. For others it is shown and hidden again after the
        // given delay through postDelaySafely.
        if (user == null) return;
        if (!user.isOut) {
            chairUI.showVote();
            postDelaySafely(() -> chairUI.hideVote(), time);
        }
    }

    //显示放弃发言
    @Override
    public void endSpeech() {
        chairUI.endSpeech();
    }

    @Override
    public void hideVote() {
        chairUI.hideVote();
    }

    @Override
    public void clearVoteInfo() {
        chairUI.clearVoteInfo();
    }

    //被投票
    @Override
    public void beVote(int count) {
        chairUI.beVote(count);
    }

    //隐藏准备，投票，出局etc 底部状态
    @Override
    public void hideReady() {
        chairUI.hideReady();
    }

    /**
     * A disconnected user keeps the offline marker; every other status is cleared.
     */
    @Override
    public void hideStatus() {
        //掉线状态保留
        if (user != null && user.is_disconnected) {
            return;
        }
        chairUI.hideUserStatus();
    }

    //重置状态
    @Override
    public void resetStatus() {
        if (user != null) {
            user.prepared = false;
            user.isOut = false;
            if (PositionHelper.isSelf(user.id)) {
                PersonalDataHelper.getPersonalData().setPrepared(false);
                PersonalDataHelper.getPersonalData().setOut(false);
            }
        }
        chairUI.clearStatus();
    }

    @Override
    public void showKTV() {
        chairUI.showKTV();
    }

    @Override
    public void hideKTV() {
        chairUI.hideKTV();
    }

    @Override
    public void sing() {
        chairUI.sing();
    }

    @Override
    public void stopSing() {
        chairUI.stopSing();
    }


    //更新轮数
    @Override
    public void turns(int turns) {
        // Round numbers are not shown for eliminated users.
        if (user == null) return;
        if (!user.isOut) {
            chairUI.turns(turns);
        }
    }

    //出局
    @Override
    public void out() {
        // The out marker is drawn even when the seat has no user; the flags change only when a
        // user is present.
        chairUI.out();
        if (user == null) return;
        user.isOut = true;
        if (PositionHelper.isSelf(user.id)) {
            PersonalDataHelper.getPersonalData().setOut(true);
        }
    }

    //恢复
    @Override
    public void reConnected() {
        // Hides the status, runs restoreStatus, then clears the disconnected flags. restoreStatus
        // therefore runs while is_disconnected may still be true, and updateStatus stops early in
        // that case.
        chairUI.hideUserStatus();
        restoreStatus();
        if (user != null) {
            user.is_disconnected = false;
            if (PositionHelper.isSelf(user.id)) {
                PersonalDataHelper.getPersonalData().setOffline(false);
            }
        }
    }

    /**
     * Only idle spy rooms restore a status: the master seat gets its config state, and others get
     * prepared or the prepare prompt.
     */
    private void restoreStatus() {
        if (user == null) return;
        if (VoiceRoomConfig.isSpyRoom() &&
                !VoiceRoomConfig.isIsPlaying()) {
            if (PositionHelper.isMaster(mPosition)) {
                setMasterStatus();
            } else {
                if (user.prepared) {
                    handlePrepare();
                } else {
                    tipPrepare();
                }
            }
        }
    }

    @Override
    public void reset() {
        PLog.i(TAG, "reset loadImageWithDecor" + mPosition + decorPath);
        loadImageWithDecor(decorPath, com.R.mipmap.ico_voice_add);
        chairUI.ivHead.clearHeadDecorate();
        chairUI.ivHead.clearUpSeatAnim();
        chairUI.ivHead.clearRoomHeadDecorate();
        chairUI.tvName.clearWithPosition(mPosition);
        stopAnimation();
        chairUI.openMic();
        chairUI.closeFreeStyle();
        chairUI.clearTipPrepare();
        chairUI.clearStatus();
        isMaster = false;
        isAdmin = false;
        isLocked = false;
        isSated = false;
        isBanMic = false;
        isFreeStyle = false;
        user = null;
    }

    @Override
    public void onResume() {
        // 恢复说话动画
        if (user != null && user.position == mPosition) {
            if (TextUtils.equals(user.state, "free")) {
                if (user.speaking) {
                    startAnimation();
                }
            }
        }
    }

    /**
     * The visual part of closeFreeStyle without its user check or personal-data update.
     */
    private void closeFree() {
        if (!isLocked) {
            chairUI.closeFreeStyle();
            stopAnimation();
            isFreeStyle = false;
        }
    }

    //停止动画与声音
    @Override
    public void onPause() {
        // Also run when the game socket reconnect fails; the order ends speaking before the mic,
        // free style and singing views reset.
        unSpeak();
        openMic();
        closeFree();
        stopAnimation();
        stopSing();
    }

    /**
     * Screen coordinates of the user container, adjusted by decorateAnimRoomViewPosition. Both the
     * emotion-head and chair variants below use decorateEmotionRoomViewPosition instead.
     */
    @Override
    public PointF getPositionOnScreen() {
        int x, y;
        int[] location = new int[2];
        chairUI.userContainer.getLocationOnScreen(location);
        VoiceRoomDecorate.decorateAnimRoomViewPosition(mContext, location);
        x = location[0];
        y = location[1];
        return new PointF(x, y);
    }

    @Override
    public PointF getEmotionHeadPositionOnScreen() {
        int x, y;
        int[] location = new int[2];
        chairUI.ivHead.getLocationOnScreen(location);
        VoiceRoomDecorate.decorateEmotionRoomViewPosition(mContext, location);
        x = location[0];
        y = location[1];
        return new PointF(x, y);
    }

    @Override
    public PointF getChairPositionOnScreen() {
        int x, y;
        int[] location = new int[2];
        chairUI.getChairContainer().getLocationOnScreen(location);
        VoiceRoomDecorate.decorateEmotionRoomViewPosition(mContext, location);
        x = location[0];
        y = location[1];
        return new PointF(x, y);
    }

    @Override
    public int getHeadWidth() {
        // Width and height come from the laid-out view, so they are 0 before layout.
        return chairUI.userContainer.getWidth();
    }

    @Override
    public int getHeadHeight() {
        return chairUI.userContainer.getHeight();
    }

    @Override
    public int getEmotionHeadWidth() {
        return chairUI.ivHead.getWidth();
    }

    @Override
    public int getEmotionHeadHeight() {
        return chairUI.ivHead.getHeight();
    }

    @Override
    public void destroy() {
        RxToolKit.UnRegister(this);
        EventBus.getDefault().unregister(this);
        super.destroy();
        if (voiceSeatDialog != null) {
            if (voiceSeatDialog.isShowing()) {
                voiceSeatDialog.dismiss();
            }
            voiceSeatDialog.destroy();
            voiceSeatDialog = null;
        }
        stopAnimation();
        chairUI.destroy();
        callback = null;
    }

    /**
     * Shows the disconnect toast itself, so callers only need to check the result.
     */
    private boolean judgeSocketConnect() {
        boolean flag = VoiceRoomGameSocketManager.getInstance().isConnected();
        if (!flag) {
            ToastToolKit.showShort(MessageUtils.getString(com.R.string.socket_disconnect));
        }
        return flag;
    }

    /**
     * Refuses any seat change while a spy game is in progress, with a toast.
     */
    private boolean isCanOpSeat() {
        if (VoiceRoomConfig.isSpyRoom() &&
                VoiceRoomConfig.isIsPlaying()) {
            ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_voice_playing_can_not_op));
            return false;
        }
        return true;
    }

    /**
     * In the lobby it returns false without a toast. In KTV a singer gets a toast and false.
     * Otherwise sitting is allowed only when PositionHelper.canSing() is false, and that refusal
     * shows no toast.
     */
    private boolean canUpSeat() {
        if (VoiceRoomConfig.isLobby()) {
            return false;
        }
        if (VoiceRoomConfig.isIsKTV() && PositionHelper.isSinger()) {
            ToastToolKit.showShort(com.R.string.str_music_singer_can_no_jump_seat);
            return false;
        } else {
            if (!PositionHelper.canSing()) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void showTips() {
        ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_has_been_locked));
    }

    private void showLocked() {
        ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_lock_no_seat));
    }

    private void showSeated() {
        ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_seated_no_seat));
    }


    private void showNoSeated() {
        ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_has_no_user));
    }

    public VoiceChairUI getChairUI() {
        return chairUI;
    }

    @Override
    public void hideChairNumber() {
        chairUI.hideChairNumber();
    }

    //房主座位收到事件时，弹出该用户的操作框
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.EventWithPosition eventWithPosition) {
        if (PositionHelper.isMaster(mPosition)) {
            showUnSeatWindow(eventWithPosition);
        }
    }


    /**
     * The user comes from the event or, failing that, from a lookup by id. If found, a reduced
     * dialog without seat controls is shown; if not, a red-packet dialog for a user who has left
     * is shown instead.
     */
    private void showUnSeatWindow(VoiceEvent.EventWithPosition eventWithPosition) {
        EnterRoomResult.EnterRoomUserItem item = null;
        if (eventWithPosition.user != null) {
            item = eventWithPosition.user;
        } else {
            item = VoiceRoomDataSourceManager.getInstance().findUserById(eventWithPosition.id);
        }

        if (item != null) {
            if (voiceSeatDialog != null) {
                if (voiceSeatDialog.isShowing()) {
                    voiceSeatDialog.dismiss();
                }
                voiceSeatDialog = null;
            }
            // Master and locked are forced false and seated true, and the position comes from the
            // user item rather than this seat.
            voiceSeatDialog = new VoiceSeatDialog(mContext, item.id, item);
            voiceSeatDialog.setMaster(false);
            voiceSeatDialog.setSeated(true);
            voiceSeatDialog.setLocked(false);
            voiceSeatDialog.setPosition(item.position);
            voiceSeatDialog.setSelf(PositionHelper.isSelf(item.id));
            voiceSeatDialog.setNeedController(false);
            // Copied into an effectively final local so the listener lambdas can capture it.
            EnterRoomResult.EnterRoomUserItem finalItem = item;

            voiceSeatDialog.setOnPersonalInfoListener(v -> {
                if (judgeSocketConnect()) {
                    if (Utils.checkUserIdIsTourist(finalItem.id)) {
                        ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_login_info));
                        return;
                    }
                    PersonalInfoActivity.Launch(mContext, finalItem.id);
                }
                voiceSeatDialog.dismiss();
            });

            voiceSeatDialog.setOnSendGiftListener(v -> {
                if (judgeSocketConnect()) {
                    if (GlobalUserState.getGlobalState().isTourist()) {
                        ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_login_send_gift));
                        return;
                    }
                    if (Utils.checkUserIdIsTourist(finalItem.id)) {
                        ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_login_send_gift_2));
                        return;
                    }
                    ExhibitionsActivity.startActivityFromGameType("audio", mContext, finalItem.id, finalItem.name, finalItem.sex, finalItem.avatar, finalItem.position);
                    ApplicationReporter.trackEvent("cda6va");
                }
                voiceSeatDialog.dismiss();
            });

            voiceSeatDialog.setOnAddFriendListener(v -> {
                ApiManager.AddFriendApi(finalItem.id,
                        errMsg -> postSafely(() -> voiceSeatDialog.dismiss()),
                        eCode -> postSafely(() -> voiceSeatDialog.dismiss()),
                        e -> postSafely(() -> voiceSeatDialog.dismiss()));
                ReportUtils.INSTANCE.friendRequestSend("语音房",
                        VoiceRoomConfig.getRoomId(), "语音房", finalItem.id);
            });

            voiceSeatDialog.setOnTemporaryMsgListener(v -> {
                if (judgeSocketConnect()) {
                    if (AppLifecycleDataStore.INSTANCE.getMAppBlackListManager().has(finalItem.id)) {
                        ToastToolKit.showShort(com.R.string.user_info_block_hint);
                        return;
                    }
                    TempUserInfo mUser = new TempUserInfo(finalItem.name, finalItem.id, finalItem.avatar, finalItem.sex);
                    TemporaryConversationActivity.Companion.Launch(mContext, mUser);
                }
                voiceSeatDialog.dismiss();
            });

            voiceSeatDialog.setOnChangeMaster(v -> {
                if (judgeSocketConnect()) {
                    boolean trustUser = VoiceRoomDataSourceManager.getInstance().isTrustUser(String.valueOf(finalItem.uid));
                    if (VoiceRoomConfig.getRight().isOnlyTrustCanBeMaster() && !trustUser && !PositionHelper.isDeedOwner(finalItem.id)) {
                        ToastToolKit.showShort(com.R.string.str_msg_cannot_be_master);
                    } else {
                        RoomSocketEngineHelper.sendHandOverRoomOwner(finalItem.position, finalItem.id, false);
                    }
                }
                voiceSeatDialog.dismiss();
            });

            voiceSeatDialog.setOnCancelClickListener(v -> {
                voiceSeatDialog.dismiss();
            });


            voiceSeatDialog.setCanceledOnTouchOutside(true);
            // Unlike showPopWindow, the show call here is not wrapped in try/catch.
            voiceSeatDialog.build().show();
        } else {
            // Position -1 is passed because no user item exists for a seat. Gift and
            // temporary-message actions only toast that the user already left; profile and
            // add-friend still work through the id.
            VoiceSeatRedPacketDialog voiceSeatRedPacketDialog = new VoiceSeatRedPacketDialog(mContext, eventWithPosition.id);
            voiceSeatRedPacketDialog.setPosition(-1);
            voiceSeatRedPacketDialog.setNeedController(false);
            voiceSeatRedPacketDialog.setOnPersonalInfoListener(v -> {
                if (judgeSocketConnect()) {
                    if (Utils.checkUserIdIsTourist(eventWithPosition.id)) {
                        ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_login_info));
                        return;
                    }
                    PersonalInfoActivity.Launch(mContext, eventWithPosition.id);
                }
                voiceSeatRedPacketDialog.dismiss();
            });
            voiceSeatRedPacketDialog.setOnPersonalInfoListener(v -> {
                if (judgeSocketConnect()) {
                    if (Utils.checkUserIdIsTourist(eventWithPosition.id)) {
                        ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_login_info));
                        return;
                    }
                    PersonalInfoActivity.Launch(mContext, eventWithPosition.id);
                }
                voiceSeatRedPacketDialog.dismiss();
            });
            voiceSeatRedPacketDialog.setOnSendGiftListener(v -> {
                ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_voice_already_leave));
                voiceSeatRedPacketDialog.dismiss();
            });

            voiceSeatRedPacketDialog.setOnAddFriendListener(v -> {
                // Each API outcome dismisses the dialog through postSafely; the friend-request
                // report is sent right away.
                ApiManager.AddFriendApi(eventWithPosition.id, errMsg -> postSafely(() -> {
                            voiceSeatRedPacketDialog.dismiss();
                        }), eCode -> postSafely(() -> {
                            voiceSeatRedPacketDialog.dismiss();
                        }
                ), e -> postSafely(() -> {
                    voiceSeatRedPacketDialog.dismiss();
                }));
                ReportUtils.INSTANCE.friendRequestSend("语音房", VoiceRoomConfig.getRoomId(), "语音房", eventWithPosition.id);
            });
            voiceSeatRedPacketDialog.setOnTemporaryMsgListener(v -> {
                if (judgeSocketConnect()) {
                    if (AppLifecycleDataStore.INSTANCE.getMAppBlackListManager().has(eventWithPosition.id)) {
                        ToastToolKit.showShort(com.R.string.user_info_block_hint);
                        return;
                    }
                    ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_voice_already_leave));
                }
                voiceSeatRedPacketDialog.dismiss();
            });
            voiceSeatRedPacketDialog.setOnCancelClickListener(v -> {
                voiceSeatRedPacketDialog.dismiss();
            });
            voiceSeatRedPacketDialog.setCanceledOnTouchOutside(true);
            voiceSeatRedPacketDialog.build().show();
        }
    }
}
