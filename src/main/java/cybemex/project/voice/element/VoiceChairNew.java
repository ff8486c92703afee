/*
 * Drives one seat of a voice room. It keeps the seat's local flags (locked, occupied, mic banned,
 * free style) and its occupant, draws them through a VoiceChairUINew, and turns taps into socket
 * requests sent through RoomSocketEngineHelper, VoiceSocketHelper and MusicSocketHelper.
 * Server-driven changes arrive as RoomChair calls such as upSeat/up, downSeat/down, lockSeat,
 * banMic and updateStatus. These update the flags and then the view, so the flags decide what a
 * later tap offers. The constructor registers with EventBus and RxToolKit, and destroy must be
 * called to unregister both and release the seat dialog.
 */
package cybemex.project.voice.element;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.R;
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
import cybemex.project.common.utils.KtUtils;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.dialog.UserProfileCBean;
import cybemex.project.dialog.UserProfileDialog;
import cybemex.project.music.musiccompany.api.MusicSocketHelper;
import cybemex.project.music.musiccompany.config.MusicCompanyConfig;
import cybemex.project.online.RoomMembersContext;
import cybemex.project.online.RoomMembersDialog;
import cybemex.project.online.rankseat.IRankSeatContext;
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

/**
 * isSated and isLocked gate almost every update, so state changes must go through the methods
 * below rather than by writing the flags or the user directly.
 */
public class VoiceChairNew extends BasicComponent implements RoomChair {

    private static final String TAG = "VoiceChairNew";

    /**
     * Zero-based seat index fixed at construction. Chair 0 is treated specially in several places:
     * it never loads the decor file, it cannot be applied for, and an occupant at position 0 is
     * never shown as banned.
     */
    private int mPosition;
    /**
     * Holds the destination passed to downSeat or down only while those run, and is set back to
     * mPosition before they return. closeFreeStyle reads it, so a value of -101 during downSeat
     * makes it keep the speaker's audio running.
     */
    private int desPosition;
    /**
     * When true, refresh and upSeat return early, and the mic and free-style view changes are
     * skipped, so a locked chair keeps showing the lock icon.
     */
    private boolean isLocked = false;
    /**
     * Set by upSeat and up, and cleared by downSeat, down and reset. canDownSeat needs it, so a
     * chair that was never seated ignores down events.
     */
    private boolean isSated = false;
    /**
     * Mirrors the occupant's ban state. banMic, openMic and openFreeStyle keep it and isFreeStyle
     * from both being true after they run on an unlocked chair.
     */
    private boolean isBanMic = false;
    private boolean isFreeStyle = false;
    /**
     * Re-read from PositionHelper on every tap in onChairClick and copied into the dialogs, so
     * between taps these two values may be stale. reset clears them.
     */
    private boolean isMaster = false;
    private boolean isAdmin = false;
    /**
     * File path of the seat decoration. It is reloaded as the empty-seat image whenever the chair
     * is emptied, unlocked, reset, or finishes an avatar load while empty.
     */
    private String decorPath = "";

    private VoiceChairUINew chairUI;


    /**
     * Last occupant. After downSeat or down it still holds that user with isSated false, and only
     * reset sets it to null. Checks that need a seated user therefore test isSated as well as
     * null, and several also compare user.position with mPosition.
     */
    public EnterRoomResult.EnterRoomUserItem user;
    private Context mContext;
    /**
     * Kept so that a dialog still on screen is dismissed and replaced rather than stacked. destroy
     * also dismisses and destroys it.
     */
    private VoiceSeatDialog voiceSeatDialog;
    private SeatApplyDialog seatApplyDialog;

    /**
     * The EventBus registration here feeds onEvent, and the RxToolKit subscriptions made by
     * initListener are removed by destroy through RxToolKit.UnRegister(this).
     */
    public VoiceChairNew(ViewGroup viewParent, int position) {
        mPosition = position;
        desPosition = position;
        Context context = viewParent.getContext();
        mContext = context;
        chairUI = new VoiceChairUINew(viewParent, position);
        EventBus.getDefault().register(this);
        initListener();
    }

    /******************************************Init Method*****************************************************/
    //life cycle initListener
    private void initListener() {
        initSocketListener();
        initEventListener();
        initViewListener();
    }

    private void initSocketListener() {
        // A GameSocketReconnectEvent with isReconnected false means the game socket dropped.
        // onPause then clears speaking, the ban display, free style, animations and singing from
        // this chair's view. A reconnect event does nothing here.
        RxToolKit.Build(this, VoiceEvent.GameSocketReconnectEvent.class).action(event -> {
            if (!event.isReconnected) {
                onPause();
            }
        }).register();
    }

    private void initEventListener() {
        // Answers the RequestToNewChairEvent emitted by the carry-up action of some chair's seat
        // dialog. Every chair receives the response, but only the one whose position matches acts.
        RxToolKit.Build(this, VoiceEvent.ResponseToNewChairEvent.class).action(event -> {
            if (event.responseChairPosition == mPosition) {
                // The unlock is sent before the force-seat so that the target seat is open when
                // the selected user is moved. Position messages are one-based, so chair 2 sends 3.
                RoomSocketEngineHelper.sendPositionMessage("unlock", mPosition + 1);
                // Moves the selected user from their current seat (event.selectedUser.position) to
                // this chair.
                RoomSocketEngineHelper.sendForceSeat(event.selectedUser.id, event.selectedUser.position, mPosition);
            }
        }).register();
    }

    private void initViewListener() {
        setOnChairClickListener();
        // Prepare, vote and end-speech are spy-game actions. The vote always targets this chair's
        // own position.
        chairUI.setOnPrepareClickListener(v -> {
            clickPrepare();
        });
        chairUI.setOnVoteClickListener(v -> {
            vote(mPosition);
        });
        chairUI.setEndSpeechListener(v -> {
            sendEndSpeech();
        });
        // A dating like is sent to the server and also emitted locally as a VoiceEvent.DatingLike,
        // so other components can react without waiting for the server.
        chairUI.setDatingListener((mDatingLike) -> {
            VoiceSocketHelper.sendDatingLike(mDatingLike);
            RxToolKit.Emit(new VoiceEvent.DatingLike(mDatingLike));
        });
    }

    private void setOnChairClickListener() {
        // In lobby rooms no click listener is attached, so tapping a chair does nothing at all.
        if (VoiceRoomConfig.isLobby()) {
            return;
        }
        chairUI.setOnChairClickListener(view -> {

            onChairClick();

        });
    }

    /**
     * Chooses one outcome per tap. For an empty unlocked seat, an ordinary member asks to sit. An
     * admin may move himself directly. All other cases (occupied seats, or master and admin
     * actions) open a profile or seat-management dialog through showPopWindow.
     */
    private void onChairClick() {
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        // Without the local user's personal data no role or seat checks can be made, so the tap is
        // ignored silently.
        if (personalData == null) {
            return;
        }
        isMaster = PositionHelper.isMaster();
        isAdmin = PositionHelper.isAdmin();
        // A locked seat can only be handled by the master or an admin. Everyone else gets the
        // locked toast. For example, an admin who is not master passes this check because isAdmin
        // is true.
        if (!isMaster && (isLocked && !isAdmin)) {
            showTips();
            return;
        }
        // In the dating game only occupied seats respond. An empty seat shows the inoperable toast
        // even for the master.
        if (VoiceRoomConfig.getDatingGame() && !isSated) {
            ToastToolKit.showShort(R.string.voice_dating_no_inoperable);
            return;
        }
        // Branch for an ordinary member tapping an empty, unlocked seat.
        if (!isLocked && !isSated && !isMaster && !isAdmin) {
            // While a spy game is running nobody may take a seat.
            if (VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying()) {
                ToastToolKit.showShort(R.string.string_upseat_playing);
                return;
            }
            // The checks short-circuit, so only the first failing check shows its toast. If the
            // socket is down, for example, the spy-game and singer toasts are never shown.
            if (judgeSocketConnect() && isCanOpSeat() && canUpSeat()) {
                // Sub-seat permission 1 makes members apply instead of sitting, unless they are
                // the deed owner or a guest, or the seat is chair 0. Any previous SeatApplyDialog
                // is dismissed first so that only one is ever held.
                if (VoiceRoomConfig.getSubSeatPermission() == 1 && !VoiceRoomConfig.isDeedOwner() && !PositionHelper.isGuest() && mPosition != 0) {
                    //friend apply sub seat
                    if (seatApplyDialog != null) {
                        if (seatApplyDialog.isShowing()) seatApplyDialog.dismiss();
                        seatApplyDialog = null;
                    }
                    seatApplyDialog = new SeatApplyDialog(mContext, mPosition);
                    seatApplyDialog.show();

                } else if (VoiceRoomConfig.isApplySeat() && !VoiceRoomConfig.isDeedOwner()) {

                    // In apply-seat rooms chair 0 cannot be applied for, so a toast is shown.
                    // Other chairs open the room members dialog after an apply-first toast.
                    if (mPosition == 0) {
                        ToastToolKit.showShort(R.string.str_only_admin_can_apply_seat);
                    } else {
                        popRoomMembersDialog();
                    }

                } else {
                    // Direct request to sit at this chair. The success callback does nothing and a
                    // failure message is toasted.
                    RoomSocketEngineHelper.sendUpSeat(mPosition, (t, e) -> {
                    }, (t, e) -> ToastToolKit.showShort(e));

                }
            }
        } else {
            // Reached for occupied seats, for locked seats tapped by master or admin, and for any
            // tap by master or admin. A running spy game blocks only empty seats, so an occupied
            // seat still opens its profile.
            if (VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying() && !isSated) {
                ToastToolKit.showShort(R.string.string_upseat_playing);
                return;
            }
            // An admin who is not master and taps an empty seat sits there directly when he is not
            // currently seated as a player, or when the seat is chair 0. For example, an admin in
            // the audience tapping empty unlocked chair 3 sends sendUpSeat(3). If the seat is
            // locked or a check fails, the code falls through to the menu.
            if (isAdmin && !isMaster && !isSated && (!PositionHelper.isPlayer(personalData.getSelfPosition()) || mPosition == 0)) {
                if (judgeSocketConnect() && isCanOpSeat() && canUpSeat() && !isLocked) {
                    RoomSocketEngineHelper.sendUpSeat(mPosition, (t, e) -> {
                    }, (t, e) -> ToastToolKit.showShort(e));
                    return;
                }
            }
            // An occupied seat passes the occupant's id. An empty seat passes "", and the seat
            // dialog is then built around a possibly stale or null user.
            showPopWindow(isSated && user != null ? user.id : "");
        }
    }

    /**
     * Occupied seats get a UserProfileDialog built from a flag bean. Empty seats get a
     * VoiceSeatDialog whose listeners each re-check the socket and game state when tapped, because
     * the state may have changed since the dialog opened.
     */
    private void showPopWindow(String id) {
        if (isSated) {
            // The trust list is keyed by the numeric uid as a string, while most other calls use
            // the string id.
            boolean userTrusted = VoiceRoomDataSourceManager.getInstance().isTrustUser(String.valueOf(user.uid));
            // True when the occupant may not be made master: the only-trust rule is on, the
            // occupant is not trusted and is not the deed owner. The bean receives the negation,
            // meaning can be master.
            boolean trustMaster = VoiceRoomConfig.getRight().isOnlyTrustCanBeMaster() && !userTrusted && !PositionHelper.isDeedOwner(user.id);
            // Marks the owner of a purchased room. The kick-out listener uses the same test to
            // refuse kicking that owner.
            boolean roomOwner = TextUtils.equals(user.id, VoiceRoomConfig.getRoomOwnerId()) && VoiceRoomConfig.isIsPurchased();
            // Despite its name this is true when no spy game is running, and false while one is in
            // progress.
            boolean selfPlaying = !(VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying());
            // The bean's arguments are positional. Each flag reflects the moment of the tap,
            // mixing this chair's state (isFreeStyle, isBanMic, isAdmin) with the local user's
            // roles from PositionHelper.
            UserProfileCBean bean = new UserProfileCBean(mPosition, isFreeStyle, PositionHelper.isUpSeat(mPosition),
                    PositionHelper.isUpSeat(), PositionHelper.isMaster(mPosition), PositionHelper.isMaster(),
                    VoiceRoomDataSourceManager.getInstance().isSilence(), PositionHelper.isAdmin(id), isAdmin, VoiceRoomConfig.isIsKTV(),
                    PositionHelper.isSinger(), MusicCompanyConfig.autoSing(), isBanMic, !trustMaster, roomOwner, canSing(), selfPlaying, true, false);
            new UserProfileDialog(mContext, id, bean, user).show();
        } else {
            // Drops any earlier seat dialog so that its listeners, which capture this chair,
            // cannot fire alongside the new one.
            if (voiceSeatDialog != null) {
                if (voiceSeatDialog.isShowing()) voiceSeatDialog.dismiss();
                voiceSeatDialog = null;
            }
            // The setters copy the chair flags as they are right now. The dialog is not updated if
            // the seat changes while it is open.
            voiceSeatDialog = new VoiceSeatDialog(mContext, id, user);
            voiceSeatDialog.setMaster(isMaster);
            voiceSeatDialog.setAdmin(isAdmin);
            voiceSeatDialog.setLocked(isLocked);
            voiceSeatDialog.setSeated(isSated);
            voiceSeatDialog.setBanMic(isBanMic);
            voiceSeatDialog.setFreeStyle(isFreeStyle);
            voiceSeatDialog.setPosition(mPosition);
            voiceSeatDialog.setPosition(mPosition);

            // The KTV option depends on canSing, which looks up the occupant's current record in
            // the room data source rather than the chair's own copy.
            if (user != null)
                voiceSeatDialog.setKtv(canSing());
            else voiceSeatDialog.setKtv(false);

            if (user == null) {
                voiceSeatDialog.setSelf(false);
            } else {
                voiceSeatDialog.setSelf(PositionHelper.isSelf(user.id));
            }
            // Carrying a user to this empty seat is a two-step exchange. This emits
            // RequestToNewChairEvent, and the selected user returns as a ResponseToNewChairEvent
            // that initEventListener handles. On an occupied seat only a toast is shown.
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
            // Moves the current occupant off this chair. The server result arrives later as a
            // downSeat or down call.
            voiceSeatDialog.setOnSetDownSeatListener((v) -> {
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
            // The local user leaves this seat. The spy-game unprepare is sent (only if this is the
            // local user's seat), speaking ends, then the down-seat request and a leave-seat
            // report follow.
            voiceSeatDialog.setOnDownSeatListener(v -> {
                if (judgeSocketConnect() && isCanOpSeat()) {
                    sendUnPrepare();
                    RoomSocketEngineHelper.endSpeak();
                    RoomSocketEngineHelper.sendDownSeat(mPosition);
                    // The report carries fixed text labels, the room topic, whether a password is
                    // set (non-empty), the owner id, the chair count and this seat index.
                    ReportUtils.INSTANCE.chatRoomLeaveSeat(
                            VoiceRoomConfig.getRoomId(),
                            "主动下麦",
                            "语音房",
                            KtUtils.INSTANCE.getRoomTopic(),
                            !TextUtils.isEmpty(VoiceRoomConfig.getPsw()),
                            VoiceRoomDataSourceManager.getInstance().getRoomOwnerId().getValue(),
                            VoiceRoomConfig.getMaxChairNumber(),
                            String.valueOf(mPosition),
                            ""
                    );
                }
                voiceSeatDialog.dismiss();

            });
            // Kicking requires an occupant. The owner of a purchased room cannot be kicked and
            // gets a toast instead. Kick failures are toasted.
            voiceSeatDialog.setOnKickOutListener(v -> {
                if (judgeSocketConnect()) {
                    if (isSated && user != null) {
                        if (isCanOpSeat()) {
                            //check purchase and can not kick deed owner
                            if (TextUtils.equals(user.id, VoiceRoomConfig.getRoomOwnerId()) && VoiceRoomConfig.isIsPurchased()) {
                                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_can_not_kick_deed_owner));
                            } else {
                                RoomSocketEngineHelper.kickOut(user.id, null, (t, e) -> ToastToolKit.showShort(e));
                            }
                        }
                    } else {
                        showNoSeated();
                    }
                }
                voiceSeatDialog.dismiss();

            });
            // Locking first sends a down-seat so that any occupant is removed, then sends the
            // one-based lock message. Chair 0 is sent as 1.
            voiceSeatDialog.setOnLockSeatListener(v -> {
                if (judgeSocketConnect()) {
                    if (isCanOpSeat()) {
                        RoomSocketEngineHelper.sendDownSeat(mPosition);
                        RoomSocketEngineHelper.sendPositionMessage("lock", mPosition + 1);
                    }
                }
                voiceSeatDialog.dismiss();

            });
            voiceSeatDialog.setOnUnLockSeatListener(v -> {
                if (judgeSocketConnect()) {
                    if (isCanOpSeat()) {
                        RoomSocketEngineHelper.sendPositionMessage("unlock", mPosition + 1);
                    }
                }
                voiceSeatDialog.dismiss();

            });
            // Tourist ids have no personal page, so a login toast is shown and the listener
            // returns before the dismiss call.
            voiceSeatDialog.setOnPersonalInfoListener((v) -> {
                if (judgeSocketConnect()) {
                    if (Utils.checkUserIdIsTourist(user.id)) {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_info));
                        return;
                    }
                    PersonalInfoActivity.Launch(mContext, user.id);
                }
                voiceSeatDialog.dismiss();
            });
            // Two separate tourist checks: one when the local user is a tourist, one when the
            // target is. Each has its own message. Otherwise the gift screen opens with the
            // occupant's details and a tracking event is logged.
            voiceSeatDialog.setOnSendGiftListener(v -> {
                if (judgeSocketConnect()) {
                    if (GlobalUserState.getGlobalState().isTourist()) {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_send_gift));
                        return;
                    }
                    if (Utils.checkUserIdIsTourist(user.id)) {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_send_gift_2));
                        return;
                    }
                    ExhibitionsActivity.startActivityFromGameType("audio", mContext, user.id, user.name, user.sex, user.avatar, user.position);
                    ApplicationReporter.trackEvent("cda6va");
                }
                voiceSeatDialog.dismiss();


            });
            // All three AddFriendApi callbacks only dismiss the dialog through postSafely. The
            // friend-request report below is sent immediately, whatever the API result.
            voiceSeatDialog.setOnAddFriendListener(v -> {

                ApiManager.AddFriendApi(user.id, s -> postSafely(() -> voiceSeatDialog.dismiss()),
                        s -> postSafely(() -> voiceSeatDialog.dismiss()),
                        s -> postSafely(() -> voiceSeatDialog.dismiss())
                );

                ReportUtils.INSTANCE.friendRequestSend(
                        "语音房",
                        VoiceRoomConfig.getRoomId(),
                        "语音房",
                        user.id
                );
            });
            // Ban and unban are sent only when the local isBanMic flag says they would change
            // something. For example, banning an already banned seat sends nothing.
            voiceSeatDialog.setOnBanSeatListener(v -> {
                if (judgeSocketConnect()) {
                    if (isSated) {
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
            // Free style is requested through VoiceSocketHelper, but cancelled through
            // RoomSocketEngineHelper.sendUnFreeStyle. The actual view change comes later through
            // openFreeStyle or closeFreeStyle.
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
            // Opening KTV authorizes this seat's occupant by id. Closing sends stopSing with no
            // user argument.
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
            // Users on the local block list cannot be sent a temporary message. Otherwise a
            // temporary conversation opens with the occupant's name, id, avatar and sex.
            voiceSeatDialog.setOnTemporaryMsgListener(v -> {
                if (judgeSocketConnect() && user != null) {
                    if (AppLifecycleDataStore.INSTANCE.getMAppBlackListManager().has(user.id)) {
                        ToastToolKit.showShort(R.string.user_info_block_hint);
                        return;
                    }
                    TempUserInfo tempUserInfo = new TempUserInfo(user.name, user.id, user.avatar, user.sex);
                    TemporaryConversationActivity.Companion.Launch(mContext, tempUserInfo);
                }
                voiceSeatDialog.dismiss();

            });

            // Applies the same trust rule as the profile bean. If the occupant may be master,
            // ownership is handed over using the occupant's seat and id, and the handover is
            // reported.
            voiceSeatDialog.setOnChangeMaster(v -> {
                if (judgeSocketConnect()) {
                    boolean userTrusted = VoiceRoomDataSourceManager.getInstance().isTrustUser(String.valueOf(user.uid));
                    boolean trustMaster = VoiceRoomConfig.getRight().isOnlyTrustCanBeMaster() && !userTrusted && !PositionHelper.isDeedOwner(user.id);
                    if (trustMaster) {
                        ToastToolKit.showShort(R.string.str_msg_cannot_be_master);
                    } else {
                        RoomSocketEngineHelper.sendHandOverRoomOwner(user.position, user.id, false);
                        ReportUtils.INSTANCE.roomOwnerHandOver(
                                VoiceRoomConfig.getRoomId(),
                                user.id,
                                String.valueOf(user.position),
                                "语音房",
                                KtUtils.INSTANCE.getRoomTopic(),
                                !TextUtils.isEmpty(VoiceRoomConfig.getPsw()),
                                VoiceRoomConfig.getMaxChairNumber()
                        );
                    }
                }
                voiceSeatDialog.dismiss();

            });
            voiceSeatDialog.setOnCancelClickListener(v -> {
                voiceSeatDialog.dismiss();
            });

            // build().show() is guarded, and a failure only prints the stack trace, leaving no
            // dialog on screen.
            voiceSeatDialog.setCanceledOnTouchOutside(true);
            try {
                voiceSeatDialog.build().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /******************************************Update Method***************************************************/
    @Override
    public void refresh(EnterRoomResult.EnterRoomUserItem user) {
        // Redraws an occupant who is already seated. It does not set isSated or change the room
        // seat counter, so it cannot replace upSeat or up. Null input and locked chairs are
        // ignored.
        if (user == null) {
            return;
        }
        if (isLocked) {
            return;
        }
        this.user = user;
        PLog.d(TAG, "refresh" + mPosition + user.name + user.position);
        // An avatar is loaded through the shared Glide callback. An empty avatar falls back to the
        // default head for the user's sex.
        if (!TextUtils.isEmpty(user.avatar)) {
            PLog.d(TAG, "refresh" + mPosition + user.name);
            PicassoUtils.loadImage(mContext, user.avatar, chairUI.ivHead.getRealHeadImage(), R.mipmap.default_head, callback);
        } else {
            chairUI.ivHead.setImageResource(AppDecorateKt.getDefaultUserHead(user.sex));
        }
        AppLifecycleDataStore.INSTANCE.DecorateUserName(chairUI.tvName, user.id, user.name);
        chairUI.tvName.handleVipInfo(user.vipInfo);
        chairUI.tvName.setNameEffect(user.name_effect);
        chairUI.ivHead.setHeadDecorate(user.avatar_box);
        // The room-owner head decoration is applied only inside a voice room, and is styled by
        // whether this chair is the master seat.
        if (user.owner_effect != null && UserMonitor.INSTANCE.isInVoiceRoom()) {
            chairUI.ivHead.setRoomHeadDecorate(user.owner_effect.decor_type, PositionHelper.isMaster(mPosition));
        }
        chairUI.ivSpeak.loadMic(user.mic);
        // The flags are copied before speak() runs, because speak() reads isBanMic and stays
        // silent on a banned seat.
        isBanMic = user.isBanMic();
        isFreeStyle = user.isFreeStyle();
        if (user.speaking == true) {
            speak();
        }
        // Ban takes precedence over free style. A user flagged as both is shown only as banned.
        if (user.isBanMic()) {
            banMic();
        } else if (user.isFreeStyle()) {
            openFreeStyle();
        }
        // updateOffline always ends with stopSing, so it must run before the KTV block below,
        // which may set the singing state again.
        updateOffline();
        tipPrepare();
        setMasterStatus();
        // The KTV control is shown for users allowed to sing. If the user is singing, the control
        // is hidden again and the singing state is shown. Otherwise the control stays visible with
        // singing stopped.
        if (user.canSing) {
            showKTV();
            if (user.isSing) {
                hideKTV();
                sing();
            } else {
                showKTV();
                stopSing();
            }
        } else {
            hideKTV();
        }
        // Spy rooms show neither. Elsewhere a non-empty label takes precedence over audio_role.
        if (!VoiceRoomConfig.isSpyRoom()) {
            if (TextUtils.isEmpty(user.label)) {
                updateRole(user.audio_role);
            } else {
                updateLabel(user.label);
            }
        }
    }

    @Override
    public void upSeat(EnterRoomResult.EnterRoomUserItem user) {
        // Returns early on a locked or already occupied chair. A repeated upSeat therefore cannot
        // increment the room seat counter twice.
        if (user == null) {
            return;
        }
        if (isLocked || isSated) {
            PLog.d(TAG, "upSeat return, position is: " + mPosition);
            return;
        }
        this.user = user;
        PLog.d(TAG, user.position + " " + user.name + "upSeat " + mPosition);
        isSated = true;
        if (!TextUtils.isEmpty(user.avatar)) {
            PicassoUtils.loadImage(mContext, user.avatar, chairUI.ivHead.getRealHeadImage(), R.mipmap.default_head, callback);
        } else {
            chairUI.ivHead.setImageResource(AppDecorateKt.getDefaultUserHead(user.sex));

        }
        AppLifecycleDataStore.INSTANCE.DecorateUserName(chairUI.tvName, user.id, user.name);
        chairUI.tvName.handleVipInfo(user.vipInfo);
        chairUI.tvName.setNameEffect(user.name_effect);
        // Paired with subOnSeatNumber in downSeat and down. Each successful up must be matched by
        // one of those.
        VoiceRoomConfig.addOnSeatNumber();
        chairUI.ivHead.setHeadDecorate(user.avatar_box);
        // The up-seat animation is played once and the field is then cleared to "", so passing the
        // same item to upSeat or up again does not replay it.
        chairUI.ivHead.setUpSeatAnim(user.clientUpSeatDecor);
        user.clientUpSeatDecor = "";
        if (user.owner_effect != null && UserMonitor.INSTANCE.isInVoiceRoom()) {
            chairUI.ivHead.setRoomHeadDecorate(user.owner_effect.decor_type, PositionHelper.isMaster(mPosition));
        }
        chairUI.ivSpeak.loadMic(user.mic);
        isBanMic = user.isBanMic();
        isFreeStyle = user.isFreeStyle();
        if (user.speaking) {
            speak();
            // If the new occupant is the local user, the personal data is also marked as speaking
            // so that other components see the same state.
            if (TextUtils.equals(user.id, GlobalUserState.getGlobalState().getUserId()) && PersonalDataHelper.getPersonalData() != null) {
                PersonalDataHelper.getPersonalData().setSpeaking(true);
            }
        }
        if (user.isBanMic()) {
            banMic();
        } else if (user.isFreeStyle()) {
            openFreeStyle();
        }
        updateOffline();
        tipPrepare();
        setMasterStatus();
        if (user.canSing) {
            showKTV();
            if (user.isSing) {
                hideKTV();
                sing();
            } else {
                showKTV();
                stopSing();
            }
        } else {
            hideKTV();
        }
        if (!VoiceRoomConfig.isSpyRoom()) {
            if (TextUtils.isEmpty(user.label)) {
                updateRole(user.audio_role);
            } else {
                updateLabel(user.label);
            }
        }
        // The PK vote button depends on isSated and the user, so it is refreshed only after both
        // are set.
        refreshPKBtn();
        return;
    }

    //other user upSeat
    @Override
    public void up(EnterRoomResult.EnterRoomUserItem user) {
        // Unlike upSeat it has no locked or occupied guard. Each call sets isSated and increments
        // the room seat counter again.
        if (user == null) {
            return;
        }
        this.user = user;
        PLog.v(TAG, user.position + " " + user.name + "  up " + mPosition);
        isSated = true;
        if (!TextUtils.isEmpty(user.avatar)) {
            PicassoUtils.loadImage(mContext, user.avatar, chairUI.ivHead.getRealHeadImage(), R.mipmap.default_head, callback);
        } else {
            chairUI.ivHead.setImageResource(AppDecorateKt.getDefaultUserHead(user.sex));

        }
        AppLifecycleDataStore.INSTANCE.DecorateUserName(chairUI.tvName, user.id, user.name);
        chairUI.tvName.handleVipInfo(user.vipInfo);
        chairUI.tvName.setNameEffect(user.name_effect);
        VoiceRoomConfig.addOnSeatNumber();
        chairUI.ivHead.setHeadDecorate(user.avatar_box);
        chairUI.ivHead.setUpSeatAnim(user.clientUpSeatDecor);
        user.clientUpSeatDecor = "";
        if (user.owner_effect != null && UserMonitor.INSTANCE.isInVoiceRoom()) {
            chairUI.ivHead.setRoomHeadDecorate(user.owner_effect.decor_type, PositionHelper.isMaster(mPosition));
        }
        chairUI.ivSpeak.loadMic(user.mic);
        isBanMic = user.isBanMic();
        isFreeStyle = user.isFreeStyle();
        if (user.speaking == true) {
            speak();
            if (TextUtils.equals(user.id, GlobalUserState.getGlobalState().getUserId()) && PersonalDataHelper.getPersonalData() != null) {
                PersonalDataHelper.getPersonalData().setSpeaking(true);
            }
        }
        if (user.isBanMic()) {
            banMic();
        } else if (user.isFreeStyle()) {
            // Free style is applied inline instead of through openFreeStyle. For the local user
            // only the personal flags are set, and no speak or audio events are sent. The view and
            // flags change only on an unlocked chair.
            if (PositionHelper.isSelf(user.id) && PersonalDataHelper.getPersonalData() != null) {
                PersonalDataHelper.getPersonalData().setFreeStyle(true);
                PersonalDataHelper.getPersonalData().setBanMic(false);
            }
            if (!isLocked) {
                chairUI.openFreeStyle();
                startAnimation();
                isFreeStyle = true;
                isBanMic = false;
            }
        }
        updateOffline();
        tipPrepare();
        setMasterStatus();
        if (user.canSing) {
            showKTV();
            if (user.isSing) {
                hideKTV();
                sing();
            } else {
                showKTV();
                stopSing();
            }
        } else {
            hideKTV();
        }
        if (!VoiceRoomConfig.isSpyRoom()) {
            if (TextUtils.isEmpty(user.label)) {
                updateRole(user.audio_role);
            } else {
                updateLabel(user.label);
            }
        }
        refreshPKBtn();
    }

    @Override
    public void setSeatDecor(String path, boolean needHead) {
        decorPath = path;

        if (needHead) {

            if (!isSated) {
                if (!isLocked) {
                    chairUI.ivHead.setImageResource(R.mipmap.ico_voice_add);
                } else {
                    chairUI.ivHead.setImageResource(R.mipmap.lock_voice_chair);
                }
            }
        } else {
            PLog.d(TAG, "mPosition=" + mPosition + "isSated=" + isSated + "lock=" + isLocked);
            if (!isSated) {
                if (!isLocked) {
                    loadImageWithDecor(path, R.mipmap.ico_voice_add);
                } else {
                    chairUI.ivHead.setImageResource(R.mipmap.lock_voice_chair);
                }
            }
        }

    }

    //down seat
    @Override
    public void downSeat(int desPos) {
        // Does nothing unless a user is known and the seat is occupied, so a duplicate down event
        // leaves the seat counter unchanged.
        if (!canDownSeat()) {
            PLog.d(TAG, "downSeat return" + mPosition);
            return;
        }
        PLog.d(TAG, "downSeat loadImageWithDecor" + mPosition + decorPath);
        loadImageWithDecor(decorPath, R.mipmap.ico_voice_add);
        chairUI.ivHead.clearHeadDecorate();
        chairUI.ivHead.clearUpSeatAnim();
        chairUI.ivHead.clearRoomHeadDecorate();
        chairUI.tvName.clearWithPosition(mPosition);
        VoiceRoomConfig.subOnSeatNumber();
        this.desPosition = desPos;
        // Speaking is ended only when the local user sits at this chair. The one exception is a
        // free-style user moved with desPos -101, who keeps speaking.
        if (!(TextUtils.equals(user.state, "free") && this.desPosition == -101)
                && PersonalDataHelper.getPersonalData() != null && PersonalDataHelper.getPersonalData().getSelfPosition() == mPosition) {
            RoomSocketEngineHelper.endSpeak();
        }
        // unSpeak and closeFreeStyle still see the old user here. closeFreeStyle reads
        // desPosition, which is why desPosition is set above and restored only afterwards.
        unSpeak();
        openMic();
        closeFreeStyle();
        // With desPos -101 the spy-game unprepare message is not sent.
        if (desPos != -101) {
            sendUnPrepare();
        }
        clearPrepareUI();
        this.desPosition = mPosition;
        isSated = false;
        // Removes lingering animations and effects for this seat, resets the role to 0, hides the
        // PK button and broadcasts a clear event, so no trace of the occupant remains on the empty
        // chair.
        EffectsUtils.postRemoveRemainAnimation(mPosition);
        EffectsUtils.clearEffects(mPosition);
        hideKTV();
        stopSing();
        updateRole(0);
        hidePKVoteBtn();
        RxToolKit.Emit(new RoomGameNewEffectsClearEvent(mPosition));
    }

    @Override
    public void down(int desPos) {
        // A lighter version of downSeat. It ends no speaking, sends no unprepare, and closes free
        // style only in the view and flag, leaving the personal data untouched. It has the same
        // canDownSeat guard and the same seat-counter decrement.
        if (!canDownSeat()) {
            PLog.i(TAG, "down return" + mPosition);
            return;
        }
        PLog.i(TAG, "down loadImageWithDecor" + mPosition + decorPath);
        loadImageWithDecor(decorPath, R.mipmap.ico_voice_add);
        chairUI.ivHead.clearHeadDecorate();
        chairUI.ivHead.clearUpSeatAnim();
        chairUI.ivHead.clearRoomHeadDecorate();
        chairUI.tvName.clearWithPosition(mPosition);
        VoiceRoomConfig.subOnSeatNumber();
        this.desPosition = desPos;
        openMic();
        if (!isLocked) {
            chairUI.closeFreeStyle();
            stopAnimation();
            isFreeStyle = false;
        }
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

    /**
     * Shared Glide listener for avatar loads. Both handlers return false, so Glide still applies
     * its own result or error drawable to the target as usual.
     */
    private GlideCallback callback = new GlideCallback() {

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // An avatar that finishes loading after the seat was emptied would otherwise stay on
            // the empty chair. After 1000 ms, if the seat is no longer occupied, the decor image
            // is restored.
            postDelaySafely(() -> {
                if (!isSated) {
                    PLog.d(TAG, "onSuccess loadImageWithDecor" + mPosition + decorPath);
                    loadImageWithDecor(decorPath, R.mipmap.ico_voice_add);
                }
            }, 1000);
            PLog.v(TAG, "onSuccess loadImageWithDecor" + mPosition + decorPath + isSated);
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // On failure an empty seat gets its decor back. An occupied seat gets the default
            // head, chosen by sex when a user is known.
            postSafely(() -> {
                if (!isSated) {
                    PLog.d(TAG, "onError loadImageWithDecor" + mPosition + decorPath);
                    loadImageWithDecor(decorPath, R.mipmap.ico_voice_add);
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
    private final long delay = 1000;

    /**
     * Chair 0 always shows the given resource and ignores the path. Other chairs load the decor
     * file and fall back to the same resource on error.
     */
    private void loadImageWithDecor(String path, int errDrawableId) {
        if (mPosition == 0) {
            chairUI.ivHead.getRealHeadImage().setImageResource(errDrawableId);
        } else {
            PicassoUtils.loadImage(new File(path),
                    chairUI.ivHead.getRealHeadImage(),
                    errDrawableId);
        }
    }

    /**
     * A seat counts as occupied for removal only with a known user and isSated true, since user
     * alone survives a previous down.
     */
    private boolean canDownSeat() {
        if (user == null) {
            return false;
        }
        return isSated;
    }

    @Override
    public void lockSeat() {
        PLog.d(TAG, "lockSeat" + mPosition);
        if (isLocked) {
            return;
        }

        chairUI.ivHead.setImageResource(R.mipmap.lock_voice_chair);
        chairUI.ivHead.clearHeadDecorate();
        chairUI.ivHead.clearUpSeatAnim();
        chairUI.ivHead.clearRoomHeadDecorate();
        chairUI.tvName.clearWithPosition(mPosition);
        isLocked = true;
        EffectsUtils.postRemoveRemainAnimation(mPosition);
        updateRole(0);
    }

    @Override
    public void unLockSeat() {
        PLog.d(TAG, "unLockSeat " + mPosition);
        if (!isLocked) {
            return;
        }
        PLog.d(TAG, "unLockSeat loadImageWithDecor" + mPosition + decorPath);
        loadImageWithDecor(decorPath, R.mipmap.ico_voice_add);
        chairUI.ivHead.clearHeadDecorate();
        chairUI.ivHead.clearUpSeatAnim();
        chairUI.ivHead.clearRoomHeadDecorate();
        chairUI.tvName.clearWithPosition(mPosition);
        isLocked = false;
    }

    @Override
    public void speak() {

        // Animates only for a seated, unlocked, unbanned occupant.
        if (user != null && isSated && !isLocked) {
            if (isBanMic) {
                return;
            }
            startAnimation();
        }
    }

    @Override
    public void unSpeak() {
        // Needs the chair's user to still report this position, so a user who has moved seats is
        // not silenced here. For the local user it emits SpeakViewEvent(1), then clears speaking
        // and the mic visuals.
        if (!canUnSpeak()) {
            return;
        }
        if (PositionHelper.isSelfPosition(mPosition)) {
            RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
        }
        user.speaking = false;
        stopAnimation();
        unSpeakUI();
    }

    @Override
    public void speakUI() {
        if (user != null && isSated && !isLocked) {
            if (isBanMic) {
                return;
            }
            // Cancels any stop pending from unSpeakAnimation before showing the first mic frame.
            chairUI.ivSpeak.removeCallbacks(speakAnimRun);
            chairUI.ivSpeak.showFirstFrame();
        }
    }

    @Override
    public void unSpeakUI() {
        if (!canUnSpeak()) {
            return;
        }
        chairUI.ivSpeak.removeCallbacks(speakAnimRun);
        chairUI.ivSpeak.hideFirstFrame();
    }

    @Override
    public void speakAnimation() {
        try {
            // Removing the pending stop first means a restart within the 1000 ms window keeps the
            // animation running without a gap.
            chairUI.ivSpeak.removeCallbacks(speakAnimRun);
            chairUI.ivSpeak.setDefaultAnimRes(R.drawable.drawable_bg_voice_mic);
            chairUI.ivSpeak.startAnim();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unSpeakAnimation() {
        try {
            // The stop is deferred by 1000 ms through speakAnimRun. A speakAnimation call before
            // then cancels it.
            chairUI.ivSpeak.postDelayed(speakAnimRun, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable speakAnimRun = () -> {
        chairUI.ivSpeak.stopAnim(true);
    };

    @Override

    public void refreshAnimation() {
        // Restarts a running animation so that it switches between the KTV singing resource and
        // the normal mic resource after the mode changes.
        if (chairUI.ivSpeak.isAnimRunning()) {
            startAnimation();
        }
    }

    private boolean canUnSpeak() {
        if (user == null) {
            return false;
        }
        // The same position check is used by canOpenMic and canCloseFreeStyle. For example, a
        // stale user whose position is 4 on chair 2 is skipped.
        return user.position == mPosition;
    }

    private void startAnimation() {
        try {
            // While singing in a KTV room a different animation resource is used, played with
            // startDefaultAnim rather than startAnim.
            if (VoiceRoomConfig.isIsKTV() && MusicCompanyConfig.isSing) {
                chairUI.ivSpeak.setDefaultAnimRes(R.drawable.drawable_music_anim_music_mic_sing);
                chairUI.ivSpeak.startDefaultAnim();
            } else {
                chairUI.ivSpeak.setDefaultAnimRes(R.drawable.drawable_bg_voice_mic);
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

    @Override
    public void banMic() {

        // An occupant at position 0 is never shown as banned. Free style is closed first when the
        // user still reports this chair, and the view and flags change only on an unlocked chair.
        if (user == null) {
            return;
        }
        if (user.position == 0) {
            return;
        }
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

    @Override
    public void openMic() {
        if (!canOpenMic()) {
            return;
        }
        // A locked chair keeps its flags and view unchanged, as in banMic.
        if (!isLocked) {
            chairUI.openMic();
            isBanMic = false;
        }
    }

    private boolean canOpenMic() {
        if (null == user) {
            return false;
        }
        return user.position == mPosition;
    }

    @Override
    public void openFreeStyle() {

        if (user != null && user.position == mPosition) {
            openMic();
            user.state = "free";
            PersonalData personalData = PersonalDataHelper.getPersonalData();
            if (personalData != null && PositionHelper.isSelf(user.id)) {
                if (!personalData.isFreeStyle()) {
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
        // The view and flags are updated even when the user check above failed, as long as the
        // chair is unlocked.
        if (!isLocked) {
            chairUI.openFreeStyle();
            isFreeStyle = true;
            isBanMic = false;
        }
    }

    @Override
    public void closeFreeStyle() {
        if (!canCloseFreeStyle()) {
            return;
        }
        // With desPosition -101 (set by downSeat) speaking is left running and the local
        // free-style flag is kept. Otherwise unSpeak runs and the local user's free-style flag is
        // cleared.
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
        if (null == user) {
            return false;
        }
        return user.position == mPosition;
    }

    @Override
    public void likeRoom() {
        chairUI.likeRoom();
    }

    @Override
    public void tipPrepare() {
        if (user == null || !isSated) {
            return;
        }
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

    private void setMasterStatus() {
        // Only the master seat in a spy room that is not yet playing shows configuration progress:
        // 20001 while configuring, 20002 once configured.
        if (VoiceRoomConfig.isSpyRoom() && !VoiceRoomConfig.isIsPlaying() && PositionHelper.isMaster(mPosition)) {
            if (VoiceRoomConfig.SpyConfig.isIsConfiging()) {
                updateStatus(20001);
            } else if (VoiceRoomConfig.SpyConfig.isIsConfiged()) {
                updateStatus(20002);
            }
        }
    }

    private void updateOffline() {
        if (user == null) return;
        // The local user is never shown offline here. Both the user's flag and the personal data
        // are reset to online.
        if (PositionHelper.isSelf(user.id)) {
            chairUI.hideUserStatus();
            user.is_disconnected = false;
            if (PersonalDataHelper.getPersonalData() != null)
                PersonalDataHelper.getPersonalData().setOffline(false);
        } else if (user.is_disconnected) {
            handleOffline();
        } else {
            chairUI.hideUserStatus();
        }
        // Always stops singing, so callers that show singing must do so after this call.
        stopSing();
    }

    @Override
    public void unPrepare() {
        // The prepare view is cleared even when no user is known. The prepared flags change only
        // when there is one.
        clearPrepareUI();
        if (user != null) {
            user.prepared = false;
            if (PositionHelper.isSelfPosition(user.position)) {
                PersonalDataHelper.getPersonalData().setPrepared(false);
            }
        }
    }

    private void clearPrepareUI() {
        chairUI.clearStatus();
        chairUI.clearTipPrepare();
    }

    private void sendUnPrepare() {
        // Only the chair holding the local user sends the unprepare, so down events on other
        // chairs do not affect the local player.
        if (PositionHelper.isSelfPosition(mPosition)) {
            VoiceSocketHelper.sendSpyGameUnPrepare();
        }
    }

    public void clickPrepare() {
        VoiceSocketHelper.sendSpyGamePrepare();
    }

    @Override
    public void updateStatus(int momentType) {

        if (user == null) return;
        // 10003: user went offline
        if (momentType == 10003) {
            handleOffline();
        }
        if (user.is_disconnected || user.isOut) return;
        switch (momentType) {
            case 20001: {
                chairUI.momentSetting();
            }
            break;
            case 20002: {
                chairUI.momentSetFinished();
            }
            break;
            case 10001: {
                handlePrepare();
            }
            break;
            case 10002: {
                chairUI.momentVote();
            }
            break;
            default: {
                chairUI.momentNothing();
            }
            break;
        }
    }

    private void handleOffline() {
        chairUI.momentOffLine();
        if (user != null) {
            user.is_disconnected = true;
        }
    }

    /**
     * Shows the prepared state and records it. For the local user's seat the personal data is
     * updated too.
     */
    private void handlePrepare() {
        if (user == null) return;
        chairUI.momentPrepare();
        user.prepared = true;
        PersonalData data = PersonalDataHelper.getPersonalData();
        if (user.position == data.getSelfPosition()) {
            data.setPrepared(true);
        }
    }

    public void vote(int voteTarget) {
        VoiceSocketHelper.sendSpyGameVote(voteTarget);
    }

    public void sendEndSpeech() {
        VoiceSocketHelper.sendEndSpeech();
    }

    @Override
    public void showVote(int time) {
        if (user == null) return;
        if (user.isOut) return;
        chairUI.showVote();
        postDelaySafely(() -> {
            chairUI.hideVote();
        }, time);
    }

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

    @Override
    public void beVote(int count) {
        chairUI.beVote(count);
    }

    @Override
    public void hideReady() {
        chairUI.hideReady();
    }

    @Override
    public void hideStatus() {
        // Leaves the offline indicator visible while the user is disconnected.
        if (user != null && user.is_disconnected) return;
        chairUI.hideUserStatus();
    }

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

    @Override
    public void turns(int turn) {
        if (user == null) return;
        if (user.isOut) return;
        chairUI.turns(turn);
    }

    @Override
    public void out() {
        // The out state is drawn even with no known user. Only the flags depend on one.
        chairUI.out();
        if (user == null) return;
        user.isOut = true;
        if (PositionHelper.isSelf(user.id)) {
            PersonalDataHelper.getPersonalData().setOut(true);
        }
    }

    @Override
    public void reConnected() {
        // Hides the status, re-applies the spy-game prepare or master status through
        // restoreStatus, then marks the user connected again.
        chairUI.hideUserStatus();
        restoreStatus();
        if (user != null) {
            user.is_disconnected = false;
            if (PositionHelper.isSelf(user.id)) {
                PersonalDataHelper.getPersonalData().setOffline(false);
            }
        }
    }

    private void restoreStatus() {
        if (user == null) {
            return;
        }
        // Only in a spy room that is not playing. The master seat gets its configuration status.
        // Other seats get the prepared state or the prepare tip.
        if (VoiceRoomConfig.isSpyRoom() && !VoiceRoomConfig.isIsPlaying()) {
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
        PLog.d(TAG, "reset loadImageWithDecor" + mPosition + decorPath);
        loadImageWithDecor(decorPath, R.mipmap.ico_voice_add);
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
        // Restarts the mic animation after a resume, but only for a free-style occupant still at
        // this position who is speaking.
        if (user != null && user.position == mPosition && TextUtils.equals(user.state, "free")) {
            if (user.speaking) {
                startAnimation();
            }
        }
    }

    private void closeFree() {
        // A view-only free-style close, with no unSpeak and no personal-data change. onPause uses
        // it.
        if (!isLocked) {
            chairUI.closeFreeStyle();
            stopAnimation();
            isFreeStyle = false;
        }
    }

    @Override
    public void onPause() {
        // Clears speaking, the ban display, free style, animation and singing on this chair. It is
        // called when the game socket drops.
        unSpeak();
        openMic();
        closeFree();
        stopAnimation();
        stopSing();
    }

    @Override
    public PointF getPositionOnScreen() {
        // Uses window coordinates, while the two methods below use screen coordinates.
        // VoiceRoomDecorate adjusts the [x, y] array in place before it becomes a PointF.
        int[] images_location = new int[2];
        chairUI.ivHead.getLocationInWindow(images_location);
        VoiceRoomDecorate.decorateAnimRoomViewPosition(mContext, images_location);
        return new PointF(images_location[0], images_location[1]);
    }

    @Override
    public PointF getEmotionHeadPositionOnScreen() {
        int[] images_location = new int[2];
        chairUI.ivHead.getLocationOnScreen(images_location);
        VoiceRoomDecorate.decorateEmotionRoomViewPosition(mContext, images_location);
        return new PointF(images_location[0], images_location[1]);
    }

    @Override
    public PointF getChairPositionOnScreen() {
        int[] location = new int[2];
        chairUI.getChairContainer().getLocationOnScreen(location);
        VoiceRoomDecorate.decorateEmotionRoomViewPosition(mContext, location);
        return new PointF(location[0], location[1]);
    }

    @Override
    public void updateRole(int role) {
        chairUI.updateUserRole(role);
    }

    @Override
    public void updateLabel(String label) {
        chairUI.updateUserLabel(label);
    }

    @Override
    public void refreshPKBtn() {

        // The button shows only when PK is allowed and this is not a spy room, a PK is running,
        // the seat is occupied, and the occupant takes part. Any failed condition hides it.
        PKInfo pk = VoiceRoomDataSourceManager.getInstance().getPKInfo();
        boolean off = VoiceRoomConfig.getRight().canPK() && !VoiceRoomConfig.isSpyRoom();
        boolean pking = pk != null && pk.getPking() == true;
        boolean noEmpty = pk != null && !pk.getVoted_info().isEmpty();
        boolean pard = pk != null && user != null && pk.isParticipants(user.id);
        if (!off || !pking || !isSated || !pard) {
            hidePKVoteBtn();
            return;
        }
        // In vote PK the local user's own seat is always gray. When voted_info is non-empty, the
        // seat is highlighted if the vote went to this uid and gray otherwise. When voted_info is
        // empty, the seat shows a clickable button that sends a vote. Other PK types show the
        // popularity view.
        if (pk.isVotePK()) {
            if (PositionHelper.isSelf(user.id)) {
                chairUI.showPKVotedGray();
            } else {
                if (noEmpty) {
                    if (pk.isVotedToHe(user.uid)) {
                        chairUI.showPKVoted();
                    } else {
                        chairUI.showPKVotedGray();
                    }
                } else {
                    chairUI.showPKVoteCan(() -> {
                        VoiceSocketHelper.sendPkVote(user.id, user.uid);
                    });
                }
            }
        } else {
            chairUI.showPKPopular();
        }
    }

    @Override
    public void hidePKVoteBtn() {
        chairUI.hidePkVoteBtn();
    }

    @Override
    public int getHeadWidth() {
        // The container size is used for the seat layout. The emotion sizes below use the head
        // view alone.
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


    /******************************************Private Method*****************************************************/
    private boolean judgeSocketConnect() {
        // Shows the disconnect toast as a side effect, so callers need no message of their own.
        boolean isConnected = VoiceRoomGameSocketManager.getInstance().isConnected();
        if (!isConnected) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.socket_disconnect));
        }
        return isConnected;
    }

    private boolean isCanOpSeat() {
        // Seat operations are refused only while a spy game is running, with a toast.
        if (VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying()) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_playing_can_not_op));
            return false;
        }
        return true;
    }

    private boolean canUpSeat() {
        // Lobby rooms and users for whom PositionHelper.canSing is true are refused silently. Only
        // a KTV singer gets a toast.
        if (VoiceRoomConfig.isLobby()) {
            return false;
        }
        //music seat check
        if (VoiceRoomConfig.isIsKTV() && PositionHelper.isSinger()) {
            ToastToolKit.showShort(R.string.str_music_singer_can_no_jump_seat);
            return false;
        }
        if (PositionHelper.canSing()) {
            return false;
        }
        return true;
    }

    private void showTips() {
        ToastToolKit.showShort(MessageUtils.getString(R.string.str_has_been_locked));
    }

    private void showLocked() {
        ToastToolKit.showShort(MessageUtils.getString(R.string.str_lock_no_seat));
    }

    private void showSeated() {
        ToastToolKit.showShort(MessageUtils.getString(R.string.str_seated_no_seat));
    }

    private void showNoSeated() {
        ToastToolKit.showShort(MessageUtils.getString(R.string.str_has_no_user));
    }

    /******************************************Export Method*****************************************************/
    public VoiceChairUINew getChairUI() {
        return chairUI;
    }

    @Override
    public void hideChairNumber() {
        chairUI.hideChairNumber();
    }

    /**
     * eventBus unseat
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.EventWithPosition event) {
        // Only a chair at the master position reacts, so the unseat window is not opened by every
        // registered chair.
        if (!PositionHelper.isMaster(mPosition)) {
            return;
        }
        showUnSeatWindow(event);

    }

    /**
     * Uses the user attached to the event, or else looks the id up in the room data. A known user
     * gets a UserProfileDialog with the spy flag forced to false. An unknown user, who has left,
     * gets a reduced dialog where gift and message actions only toast that the user has left.
     */
    private void showUnSeatWindow(VoiceEvent.EventWithPosition event) {
        EnterRoomResult.EnterRoomUserItem item;
        if (event.user != null) {
            item = event.user;
        } else {
            item = VoiceRoomDataSourceManager.getInstance().findUserById(event.id);
        }
        if (item != null) {
            boolean userTrusted = VoiceRoomDataSourceManager.getInstance().isTrustUser(String.valueOf(item.uid));
            boolean trustMaster = VoiceRoomConfig.getRight().isOnlyTrustCanBeMaster() && !userTrusted && !PositionHelper.isDeedOwner(item.id);
            boolean roomOwner = TextUtils.equals(item.id, VoiceRoomConfig.getRoomOwnerId()) && VoiceRoomConfig.isIsPurchased();
            // The bean uses the target's position but this chair's isFreeStyle, isBanMic and
            // canSing values, not those of the target.
            UserProfileCBean bean = new UserProfileCBean(item.position, isFreeStyle, PositionHelper.isUpSeat(mPosition),
                    PositionHelper.isUpSeat(), PositionHelper.isMaster(mPosition), PositionHelper.isMaster(),
                    VoiceRoomDataSourceManager.getInstance().isSilence(), PositionHelper.isAdmin(event.id), isAdmin, VoiceRoomConfig.isIsKTV(),
                    PositionHelper.isSinger(), MusicCompanyConfig.autoSing(), isBanMic, !trustMaster, roomOwner, canSing(), false,
                    true, false);
            new UserProfileDialog(mContext, item.id, bean, item).show();

        } else {

            VoiceSeatRedPacketDialog voiceSeatDialog = new VoiceSeatRedPacketDialog(mContext, event.id);
            // Position -1 and no controller limit the dialog to actions that need no seat.
            voiceSeatDialog.setPosition(-1);
            voiceSeatDialog.setNeedController(false);

            voiceSeatDialog.setOnPersonalInfoListener((v) -> {
                if (judgeSocketConnect()) {
                    if (Utils.checkUserIdIsTourist(event.id)) {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_info));
                        return;
                    }
                    PersonalInfoActivity.Launch(mContext, event.id);
                }
                voiceSeatDialog.dismiss();
            });
            voiceSeatDialog.setOnPersonalInfoListener((v) -> {
                if (judgeSocketConnect()) {
                    if (Utils.checkUserIdIsTourist(event.id)) {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.str_login_info));
                        return;
                    }
                    PersonalInfoActivity.Launch(mContext, event.id);
                }
                voiceSeatDialog.dismiss();
            });
            voiceSeatDialog.setOnSendGiftListener(v -> {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_already_leave));
                voiceSeatDialog.dismiss();

            });
            voiceSeatDialog.setOnAddFriendListener(v -> {

                ApiManager.AddFriendApi(event.id, s -> postSafely(() -> voiceSeatDialog.dismiss()),
                        s -> postSafely(() -> voiceSeatDialog.dismiss()),
                        s -> postSafely(() -> voiceSeatDialog.dismiss())
                );
                ReportUtils.INSTANCE.friendRequestSend(
                        "语音房",
                        VoiceRoomConfig.getRoomId(),
                        "语音房",
                        event.id
                );
            });
            voiceSeatDialog.setOnTemporaryMsgListener(v -> {
                if (judgeSocketConnect()) {
                    if (AppLifecycleDataStore.INSTANCE.getMAppBlackListManager().has(event.id)) {
                        ToastToolKit.showShort(R.string.user_info_block_hint);
                        return;
                    }
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_already_leave));
                }
                voiceSeatDialog.dismiss();

            });
            voiceSeatDialog.setOnCancelClickListener(v -> {
                voiceSeatDialog.dismiss();
            });
            voiceSeatDialog.setCanceledOnTouchOutside(true);
            voiceSeatDialog.build().show();
        }
    }


    private void popRoomMembersDialog() {
        // Shows the apply-first toast, then opens the room members dialog with the room's
        // rank-seat context.
        ToastToolKit.showShort(R.string.str_tips_apply_first);
        IRankSeatContext rankSeatContext = VoiceRoomDataSourceManager.getInstance().getRankSeatContext();
        RoomMembersContext roomMembersContext = new RoomMembersContext(false, -1, rankSeatContext);
        RoomMembersDialog roomMembersDialog = new RoomMembersDialog(mContext, roomMembersContext);
        roomMembersDialog.show();
    }

    /**
     * Reads the current record from the room data source by id, because the chair's own user copy
     * may be out of date. Either canSing or isSing on that record is enough.
     */
    private boolean canSing() {
        if (null == user) {
            return false;
        }
        EnterRoomResult.EnterRoomUserItem oldItem = VoiceRoomDataSourceManager.getInstance().findUserById(user.id);
        return oldItem != null && (oldItem.canSing || oldItem.isSing);
    }

    @Override
    public EnterRoomResult.EnterRoomUserItem getUpSeat() {
        return user;
    }

    @Override
    public void selectLike() {
        chairUI.setDating();
    }

    @Override
    public void ShowLike() {
        chairUI.showDating();
    }

    @Override
    public void hideLike() {
        chairUI.hideDating();
    }

    @Override
    public Boolean getIsSated() {
        // Boxes the primitive flag into a Boolean for the interface.
        return isSated;
    }
}
