/*
 * Routes incoming voice-room socket messages to overridable hook methods according to each
 * message's type string. The constructor fills five lookup tables that map a type to an Action.
 * The general table is consulted for every message. The KTV, lobby, music-play and connection
 * tables are consulted only when VoiceRoomConfig or the needKtvAction/needLoseAction switches
 * allow it. Many entries first convert the JSON payload into a model object with GsonTurnToolKit
 * and call the typed hook only when that conversion is non-null; the pet entries also update the
 * shared VoiceRoomDataSourceManager singleton. Every hook declared here is empty, so a subclass
 * overrides only the messages it cares about, and a type found in no table has no effect.
 */
package cybemex.project.voice.handler;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.garteria.ToastToolKit;
import com.mirezo.action.Action;
import com.mirezo.action.Destroyable;
import com.mirezo.action.Keepable;

import java.util.HashMap;
import java.util.Map;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.action.ServerActionLock;
import cybemex.project.common.model.action.ServerActionStateChanged;
import cybemex.project.common.model.action.ServerActionUpdateUserInfo;
import cybemex.project.common.room.entity.OperatorMsgBean;
import cybemex.project.common.seatapply.model.ApplyPetResult;
import cybemex.project.common.seatapply.model.PetCallApplyResult;
import cybemex.project.common.seatapply.model.SeatApplyUserInfo;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.gdx.model.PetInfoEntity;
import cybemex.project.gdx.model.PetSocketEntity;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.model.RightDetailNewBean;
import cybemex.project.voice.model.RoomLabel;
import cybemex.project.voice.model.ServerActionRoomGameState;
import cybemex.project.voice.pk.bean.PKInfo;
import cybemex.project.voice.pk.bean.PKSync;
import cybemex.project.voice.pk.roompk.bean.PKRoomApplyResult;
import cybemex.project.voice.pk.roompk.bean.PKRoomGiftInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract even though it declares no abstract method: it is used by subclassing and overriding
 * the empty hooks. The Destroyable side is the destroy method below.
 */
public abstract class AbstractSocketMessageHandler implements Keepable,Destroyable {

    /**
     * Protected so that subclasses can use it. It is created once per handler instance, and
     * destroy calls release on it.
     */
    protected SafeHandler safeHandler = new SafeHandler();

    /**
     * General table, consulted on every dispatch whatever the room type. Keys are the server's
     * type strings. HashMap.put replaces an existing key, so registering the same type twice would
     * keep only the later Action.
     */
    private final Map<String, Action<VoiceMessageBean>> mActionMap = new HashMap<>();
    /**
     * KTV table, consulted only while VoiceRoomConfig.isIsKTV() is true at dispatch time.
     */
    private final Map<String, Action<VoiceMessageBean>> mKtvActionMap;
    /**
     * Lobby table, consulted only while VoiceRoomConfig.isLobby() is true at dispatch time.
     */
    private final Map<String, Action<VoiceMessageBean>> mLobbyActionMap;
    /**
     * Music-play table for song start and stop. It is consulted whenever needKtvAction() returns
     * true, which is the default, so these messages reach subclasses in any room type unless that
     * method is overridden.
     */
    private final Map<String, Action<VoiceMessageBean>> mMusicActionMap;
    /**
     * Connection-state table, consulted only while needLoseAction() is true, which by default
     * means spy rooms.
     */
    private final Map<String, Action<VoiceMessageBean>> loseActionMap;


    /**
     * Despite its name, this switch gates mMusicActionMap, not the KTV table. It is read on every
     * dispatch rather than at construction, so an override can change its answer at run time.
     */
    protected boolean needKtvAction() {
        return true;
    }

    /**
     * The method references are bound to this here but dispatch virtually when invoked, so a
     * subclass override is the one that runs. Nothing is invoked during construction; the tables
     * are only filled.
     */
    public AbstractSocketMessageHandler() {
        mActionMap.put("join", this::handleJoin);
        mActionMap.put("multi_join", this::handleMultiJoin);
        mActionMap.put("leave", this::handleLeave);
        mActionMap.put("speak", this::handleSpeak);
        mActionMap.put("unspeak", this::handleUnSpeak);
        mActionMap.put("kick_out", this::handleKickOut);
        mActionMap.put("chat", this::handleChat);
        mActionMap.put("system_msg", this::handleSystemMsg);
        // The lock entry converts the payload string into ServerActionLock and passes the result
        // to handleLocked without a null check. The state_changed and receive_hig_state entries
        // below follow the same unchecked pattern.
        mActionMap.put("lock",
                (Action<VoiceMessageBean>) bean -> handleLocked(GsonTurnToolKit.turn(bean.payload.toString(),
                        ServerActionLock.class)));
        mActionMap.put("force_seat", this::handleForceSeat);
        mActionMap.put("up_seat", this::handleUpSeat);
        mActionMap.put("down_seat", this::handleDownSeat);
        mActionMap.put("restore_room", this::handleRestoreRoom);
        mActionMap.put("handover_master", this::handleChangeRoomOwner);
        mActionMap.put("update_master", this::handleUpdateMaster);
        mActionMap.put("update_title", this::handleUpdateTitle);
        mActionMap.put("change_password", this::handleChangePassword);
        mActionMap.put("add_friend", this::handleAddFriend);
        mActionMap.put("like_room", this::handleLikeRoom);
        mActionMap.put("change_user_state", this::handleChangeState);
        mActionMap.put("show_emoticon", this::handleEmotion);
        mActionMap.put("show_game_emoticon", this::handleSmallGame);
        mActionMap.put("hig_emotion", this::handleHigEmotion);
        mActionMap.put("game_action_result", this::handleGameActionResult);
        // The spy start and stop config hooks take no argument, so the lambda discards the message
        // and any payload on these types is ignored.
        mActionMap.put("uc_start_config", bean -> handleSpyStartConfig());
        mActionMap.put("uc_update_config", this::handleSpyUpdateConfig);
        mActionMap.put("uc_get_words_result", this::handleGetWords);
        mActionMap.put("uc_stop_config", bean -> handleSpyStopConfig());
        // Generic type names such as prepare, start, vote and game_over are wired to the spy-game
        // hooks in the general table. They therefore reach those hooks in every room type, not
        // only in spy rooms.
        mActionMap.put("prepare", this::handleSpyGamePrepare);
        mActionMap.put("unprepare", this::handleSpyGameUnPrepare);
        mActionMap.put("vote_result", this::handleSpyGameVoteResult);
        mActionMap.put("death_info", this::handleDeathInfo);
        mActionMap.put("uc_guess_word", this::handleSpyGameGuessWord);
        mActionMap.put("uc_guess_word_result", this::handleGuessWordResult);
        mActionMap.put("assigned_role", this::handleAssignedRole);
        mActionMap.put("start", this::handleSpyGameStart);
        mActionMap.put("speech", this::handleSpyGameSpeech);
        mActionMap.put("end_speech", this::handleSpyGameEndSpeech);
        mActionMap.put("vote", this::handleBeforeVote);
        mActionMap.put("game_over", this::handleSpyGameOver);
        mActionMap.put("card_check_result", this::handleCardCheckResult);
        mActionMap.put("request_free_mode", this::handleRequestFreeMode);
        mActionMap.put("accept_free_mode", this::handleAcceptFreeMode);
        mActionMap.put("reject_free_mode", this::handleRejectFreeMode);
        mActionMap.put("update_config", this::handleUpdateConfig);
        mActionMap.put("purchase_room_result", this::handlePurchasedResult);
        mActionMap.put("handover_creator_result", this::handleHandleOverCreatorResult);
        mActionMap.put("block_user_list", this::handleBlackList);
        mActionMap.put("unblock_user", this::handleUnBlack);
        mActionMap.put("send_packet", this::handleSendPacket);
        mActionMap.put("update_role", this::handleRoleUpdate);
        mActionMap.put("olive_changed", this::handleOliveChanged);
        mActionMap.put("enable_auto_sing", this::handleEnableAutoSing);
        // Each v1/v2 pair in this block shares one hook, so an override receives both formats. If
        // it needs to tell them apart it can read messageBean.type.
        mActionMap.put("propose", this::handlePropose);
        mActionMap.put("propose_v2", this::handlePropose);
        mActionMap.put("propose_result", this::handleProposeResult);
        mActionMap.put("propose_result_v2", this::handleProposeResult);
        mActionMap.put("start_wedding", this::handleWedding);
        mActionMap.put("start_wedding_v2", this::handleWedding);
        mActionMap.put("I_do", this::handleIdo);
        mActionMap.put("wedding_I_do_v2", this::handleIdo);
        mActionMap.put("end_wedding", this::handleEndWedding);
        mActionMap.put("end_wedding_v2", this::handleEndWedding);
        mActionMap.put("be_witness", this::handleBeWitness);
        mActionMap.put("wedding_be_witness_v2", this::handleBeWitness);
        mActionMap.put("grab_packet_info", this::handlePacketFeedback);
        mActionMap.put("gme_changed", this::handleGMEChanged);
        mActionMap.put("s_open_room_decor", this::handleRoomDecor);
        mActionMap.put("s_close_room_decor", this::handleCloseRoomDecor);
        // The payload is parsed with the shared Gson instance, and AppDecorateKt refreshes the
        // room's user data with the parsed user before the hook receives that same object. Any
        // exception from parsing, from reading .user on a null result, or from either call is
        // caught and only printed. In that case handleUpdateUserInfo is skipped for that message.
        mActionMap.put("update_user_info",
                (Action<VoiceMessageBean>) bean -> {
                    try {
                        ServerActionUpdateUserInfo actionUpdateUserInfo = GsonHelper.getGson().fromJson(bean.payload.toString(), ServerActionUpdateUserInfo.class);
                        AppDecorateKt.refreshUserDataInRoom(actionUpdateUserInfo.user);
                        this.handleUpdateUserInfo(actionUpdateUserInfo.user);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        );
        //pk
        mActionMap.put("start_pk", this::handleStartPK);
        mActionMap.put("stop_pk", this::handleStopPK);
        mActionMap.put("participants_update", this::handleUpdatePkRank);
        mActionMap.put("pk_vote_result", this::handlePkVoteResult);
        mActionMap.put("add_trust", this::handleAddTrust);
        mActionMap.put("remove_trust", this::handleRemoveTrust);
        mActionMap.put("action_msg", this::handleActionMsg);
        mActionMap.put("update_roles_position", this::handleRoleMove);
        mActionMap.put("update_toy_count", this::handleUpdateToysCount);
        mActionMap.put("throw_toys", this::handleThrowToys);
        mActionMap.put("gme_state", this::handleGMEState);
        mActionMap.put("close_gme_v2", this::handleGMECLose);
        mActionMap.put("request_kick_out", this::handleRequestKickOut);

        mActionMap.put("secret_love", this::handleSecretLove);
        mActionMap.put("run_away", this::handleRunAway);
        mActionMap.put("run_away_result", this::handleRunAwayResult);
        mActionMap.put("take_away_result", this::handleTakeAwayResult);
        mActionMap.put("request_take_away", this::handleRequestTakeAway);
        mActionMap.put("update_anonymous_roles", this::handleUpdateAnonymousRoles);
        mActionMap.put("change_role_result", this::handleChangeRoleResult);
        mActionMap.put("change_users_state", this::handleChangeUsersState);
        mActionMap.put("state_changed",
                (Action<VoiceMessageBean>) bean -> handleStateChanged(GsonTurnToolKit.turn(bean.payload.toString(),
                        ServerActionStateChanged.class)));
        mActionMap.put("noti", this::handleLotteryNotification);
        mActionMap.put("drop_msg", this::handleDropMsg);
        // optBoolean returns false when the visible key is missing or cannot be read as a boolean;
        // it also accepts the strings "true" and "false" in any case. A message without the key
        // therefore reaches the hook as false.
        mActionMap.put("igh_visible",
                (Action<VoiceMessageBean>) bean -> handleIghVisible(bean.payload.optBoolean("visible")));
        mActionMap.put("receive_hig_state",
                (Action<VoiceMessageBean>) bean -> handleReceiveHigState(GsonTurnToolKit.turn(bean.payload.toString(), ServerActionRoomGameState.class)));

        // Apply and remove-apply both reach handleSeatApply with a blank message. Only
        // handle_apply_seat forwards userInfo.message, so an override that must distinguish the
        // three has to inspect userInfo itself. A payload that converts to null is dropped
        // silently.
        mActionMap.put("apply_seat", (bean) -> {
            SeatApplyUserInfo userInfo = GsonTurnToolKit.turn(bean.payload.toString(), SeatApplyUserInfo.class);
            if (userInfo != null) {
                handleSeatApply(userInfo, "");
            }
        });

        // The pet-call entries use the same convert, null-check and blank-message pattern. Unlike
        // seats, applying and removing go to separate hooks.
        mActionMap.put("apply_pet", (bean) -> {
            PetCallApplyResult applyResult = GsonTurnToolKit.turn(bean.payload.toString(), PetCallApplyResult.class);
            if (applyResult != null) {
                handlePetCallApply(applyResult, "");
            }
        });

        mActionMap.put("rm_apply_pet", (bean) -> {
            PetCallApplyResult applyResult = GsonTurnToolKit.turn(bean.payload.toString(), PetCallApplyResult.class);
            if (applyResult != null) {
                handlePetCallApplyCancel(applyResult, "");
            }
        });

        mActionMap.put("apply_pet_result", (bean) -> {
            ApplyPetResult applyPetResult = GsonTurnToolKit.turn(bean.payload.toString(), ApplyPetResult.class);
            if (applyPetResult != null) {
                handleApplyPetResult(applyPetResult, "");
            }
        });

        // Identical to apply_seat: the same model type, the same hook and the same blank message.
        mActionMap.put("rm_apply_seat", (bean) -> {
            SeatApplyUserInfo userInfo = GsonTurnToolKit.turn(bean.payload.toString(), SeatApplyUserInfo.class);
            if (userInfo != null) {
                handleSeatApply(userInfo, "");
            }
        });

        // The only seat entry that forwards a message, and it takes it from the converted object
        // rather than from the bean.
        mActionMap.put("handle_apply_seat", (bean) -> {
            SeatApplyUserInfo userInfo = GsonTurnToolKit.turn(bean.payload.toString(), SeatApplyUserInfo.class);
            if (userInfo != null) {
                handleSeatApply(userInfo, userInfo.message);
            }
        });

        mActionMap.put("room_user_list", this::handleRoomUserList);

        mActionMap.put("right_detail_changed_new", (bean) -> {
            RightDetailNewBean rightDetailBean = GsonTurnToolKit.turn(bean.payload.toString(), RightDetailNewBean.class);
            if(rightDetailBean != null){
                handleRightDetailChange(rightDetailBean);
            }
        });

        mActionMap.put("pub_notice", (bean) -> {
            EnterRoomResult.PubNotice noticeBean = GsonTurnToolKit.turn(bean.payload.toString(), EnterRoomResult.PubNotice.class);
            if(noticeBean != null){
                handlePubNotice(noticeBean);
            }
        });

        //静音
        mActionMap.put("mute_mic_speaker", this::handleSilence);

        // The pet is stored in the shared VoiceRoomDataSourceManager before the hook runs, so the
        // hook sees the singleton already updated. Only the wrapper is null-checked, so a null
        // getPet() is stored and passed to the hook as is.
        mActionMap.put("pet_enter", (bean) -> {
            PetSocketEntity petBean = GsonTurnToolKit.turn(bean.payload.toString(), PetSocketEntity.class);
            if(petBean != null){
                VoiceRoomDataSourceManager.getInstance().setPetInfo(petBean.getPet());
                handlePetInfo(petBean.getPet());
            }
        });

        // The singleton's pet is cleared only when the message names a pet. The leaving pet is
        // still handed to handlePetLeave after the store has been cleared.
        mActionMap.put("pet_leave", (bean) -> {
            PetSocketEntity petBean = GsonTurnToolKit.turn(bean.payload.toString(), PetSocketEntity.class);
            if(petBean != null && petBean.getPet() != null){
                VoiceRoomDataSourceManager.getInstance().setPetInfo(null);
                handlePetLeave(petBean.getPet());
            }
        });

        // Updates reach the hook without this class touching the singleton's stored pet.
        mActionMap.put("pet_info_update", (bean) -> {
            PetSocketEntity petBean = GsonTurnToolKit.turn(bean.payload.toString(), PetSocketEntity.class);
            if(petBean != null && petBean.getPet() != null){
                handlePetUpdate(petBean.getPet());
            }
        });

        // Skin loads go through setPetSkin, the same path that pet_enter_gift takes for pets
        // without the no-guest flag.
        mActionMap.put("update_pet_load", (bean) -> {
            PetSocketEntity petBean = GsonTurnToolKit.turn(bean.payload.toString(), PetSocketEntity.class);
            if(petBean != null && petBean.getPet() != null){
                setPetSkin(petBean);
            }
        });

        // A message without a chatInfo object is dropped entirely, even when its pet is valid.
        mActionMap.put("pet_enter_gift", (bean) ->{
            PetSocketEntity petBean = GsonTurnToolKit.turn(bean.payload.toString(), PetSocketEntity.class);
            if(petBean != null && petBean.getPet() != null){
                JSONObject chatInfo = bean.payload.optJSONObject("chatInfo");
                if(chatInfo == null)return;
                try {
                    // Copies pinfo and uinfo from chatInfo into the nested gift object in place,
                    // so the chatInfo later attached to petBean carries them inside gift. In
                    // org.json, put with a null value removes the key, so a missing pinfo or uinfo
                    // leaves gift without that key. A JSONException is only printed, and
                    // processing continues with whatever was copied.
                    JSONObject gift = chatInfo.optJSONObject("gift");
                    if (gift != null) {
                        gift.put("pinfo", chatInfo.optJSONObject("pinfo"))
                                .put("uinfo", chatInfo.optJSONObject("uinfo"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                petBean.setChatInfo(chatInfo);
                // When getNoGuestPet() is true, chatInfo is rewrapped as a new VoiceMessageBean
                // and sent to handleChat, so it is processed like an ordinary chat message.
                // Otherwise handlePetGift runs first and the skin hook runs second.
                if (petBean.getNoGuestPet()){
                    handleChat(new VoiceMessageBean(petBean.getChatInfo()));
                }else {
                    handlePetGift(petBean);
                    setPetSkin(petBean);
                }
            }
        });

        // Passes the raw payload and the message's msg_id unconverted; the hook's second parameter
        // receives msg_id.
        mActionMap.put("pet_like_room", (bean) -> {
            handlePetLikeRoom(bean.payload, bean.msg_id);
        });

        //房间PK
        mActionMap.put("request_room_pk", (bean) -> {
            if (bean.code == 1000) {
                PKRoomApplyResult applyResult = GsonTurnToolKit.turn(bean.payload.toString(), PKRoomApplyResult.class);
                if (applyResult != null) {
                    handleRoomPKRequest(applyResult, false);
                }
            } else {
                ToastToolKit.showShort(bean.message);
            }
        });

        // Same hook as request_room_pk, but with isReceive true and without any code check.
        mActionMap.put("got_request_room_pk", (bean) -> {
            PKRoomApplyResult applyResult = GsonTurnToolKit.turn(bean.payload.toString(), PKRoomApplyResult.class);
            if (applyResult != null) {
                handleRoomPKRequest(applyResult, true);
            }
        });

        mActionMap.put("got_cancel_room_pk", (bean) -> {
            PKRoomApplyResult applyResult = GsonTurnToolKit.turn(bean.payload.toString(), PKRoomApplyResult.class);
            if (applyResult != null) {
                handleRoomPKCancel(applyResult);
            }
        });

        mActionMap.put("got_answer_room_pk", (bean) -> {
            PKRoomApplyResult applyResult = GsonTurnToolKit.turn(bean.payload.toString(), PKRoomApplyResult.class);
            if (applyResult != null) {
                handleRoomPKAnswer(applyResult);
            }
        });

        // Start and stop both arrive wrapped in PKInfo, and the hook runs only when the nested
        // room_pk is present.
        mActionMap.put("start_room_pk", (bean) -> {
            PKInfo pkInfo = GsonTurnToolKit.turn(bean.payload.toString(), PKInfo.class);
            if (pkInfo != null && pkInfo.getRoom_pk() != null) {
                handleRoomPKStart(pkInfo.getRoom_pk());
            }
        });

        mActionMap.put("update_room_pk", (bean) -> {
            PKRoomGiftInfo roomPK = GsonTurnToolKit.turn(bean.payload.toString(), PKRoomGiftInfo.class);
            if (roomPK != null) {
                handleRoomPKUpdate(roomPK);
            }
        });

        mActionMap.put("stop_room_pk", (bean) -> {
            PKInfo pkInfo = GsonTurnToolKit.turn(bean.payload.toString(), PKInfo.class);
            if (pkInfo != null && pkInfo.getRoom_pk() != null) {
                handleRoomPKStop(pkInfo.getRoom_pk());
            }
        });

        // Needs three non-null levels: the PKSync itself, its pk, and that pk's room_pk. A sync
        // missing any of them is ignored.
        mActionMap.put("sync_pk", (bean) -> {
            PKSync pkSync = GsonTurnToolKit.turn(bean.payload.toString(), PKSync.class);
            if (pkSync != null && pkSync.getPk() != null && pkSync.getPk().getRoom_pk() != null) {
                handleRoomSyncPK(pkSync.getPk().getRoom_pk());
            }
        });

        mActionMap.put("operator_msg", (bean) -> {
            OperatorMsgBean msgBean = GsonTurnToolKit.turn(bean.payload.toString(), OperatorMsgBean.class);
            if (msgBean != null) {
                handleOperatorMsg(msgBean);
            }
        });

        // The label targets the user in uinfo, so a label message without uinfo is ignored.
        mActionMap.put("set_audio_user_label", (bean) -> {
            RoomLabel roomLabel = GsonTurnToolKit.turn(bean.payload.toString(), RoomLabel.class);
            if (roomLabel != null && roomLabel.uinfo != null) {
                handleRoomLabelUpdate(roomLabel.uinfo);
            }
        });

        // The remaining tables are final fields assigned exactly once in this constructor, after
        // the general table has been filled.
        mKtvActionMap = new HashMap<>();
        mKtvActionMap.put("book_song", this::handleBookSong);
        mKtvActionMap.put("start_sing", this::handleStartSing);
        mKtvActionMap.put("stop_sing", this::handleStopSing);
        mKtvActionMap.put("pop_song", this::handlePeakSong);
        mKtvActionMap.put("remove_song", this::handleRemoveSong);
        mKtvActionMap.put("authorize_sing", this::handleAuthorizeSing);
        mKtvActionMap.put("prepare_song", this::handlePrepareSing);
        mKtvActionMap.put("auto_sing_confirm", this::handleConfirmSing);
        //ktv music play action
        mMusicActionMap = new HashMap<>();
        mMusicActionMap.put("start_song", this::handleStartSong);
        mMusicActionMap.put("stop_song", this::handleStopSong);

        mLobbyActionMap = new HashMap<>();

        mLobbyActionMap.put("invite_game", this::handleLobbyInviteGame);
        mLobbyActionMap.put("accept_game", this::handleLobbyAcceptGame);
        mLobbyActionMap.put("play_mini_game_server", this::handleMiniGameServer);
        mLobbyActionMap.put("leave_pair", this::handleLeavePair);
        mLobbyActionMap.put("return_pair", this::handleReturnPair);

        //connect action
        loseActionMap = new HashMap<>();
        loseActionMap.put("disconnected", this::handleDisconnect);
        loseActionMap.put("connected", this::handleConnect);
    }


    /**
     * Private funnel shared by both skin paths; it forwards to the overridable handlePetSkin.
     */
    private void setPetSkin(PetSocketEntity entity) {
        handlePetSkin(entity);
    }

    /**
     * Pushed messages and responses (see the next method) go through the same dispatch, and this
     * class treats them identically.
     */
    public void handleMessageEvent(VoiceMessageBean bean) {
        this.handleSocketEvent(bean);
    }

    public void handleResponseEvent(VoiceMessageBean bean) {
        this.handleSocketEvent(bean);
    }

    /**
     * Looks the type up in every consulted table rather than stopping at the first match, in this
     * order: general, KTV, lobby, music, connection. A type listed in two consulted tables would
     * therefore run both Actions. Room checks are read from VoiceRoomConfig on each call, so a
     * mode change affects the next message. Example: start_song in a non-KTV, non-lobby room
     * misses the general table, skips the KTV and lobby tables, then runs handleStartSong via the
     * music table because needKtvAction() defaults to true. A null type matches nothing, since no
     * table has a null key.
     */
    public void handleSocketEvent(VoiceMessageBean messageBean) {
        String type = messageBean.type;
        Action<VoiceMessageBean> action = mActionMap.get(type);
        // Exceptions thrown by an Action are not caught here, so one that throws also stops the
        // later tables for that message.
        if (action != null) action.func(messageBean);
        if (VoiceRoomConfig.isIsKTV()) {
            this.handleKtvEvent(messageBean);
        }
        if (VoiceRoomConfig.isLobby()) {
            this.handleLobbySocketEvent(messageBean);
        }
        if (needKtvAction()) {
            this.handleMusicPlayEvent(messageBean);
        }
        if (needLoseAction()) {
            this.handleLoseAction(messageBean);
        }
    }

    /**
     * Being public, it can be called directly, which bypasses the isIsKTV check made in
     * handleSocketEvent.
     */
    public void handleKtvEvent(VoiceMessageBean messageBean) {
        String type = messageBean.type;
        Action<VoiceMessageBean> action = mKtvActionMap.get(type);
        if (action != null) action.func(messageBean);
    }

    /**
     * Logs every message it receives at error level before the lookup, whether or not the type
     * matches.
     */
    public void handleLobbySocketEvent(VoiceMessageBean messageBean) {
        PLog.e("handleLobbySocketEvent", "messageBean: " + messageBean);
        Action<VoiceMessageBean> action = mLobbyActionMap.get(messageBean.type);
        if (action != null) action.func(messageBean);
    }

    private void handleMusicPlayEvent(VoiceMessageBean messageBean) {
        String type = messageBean.type;
        Action<VoiceMessageBean> action = mMusicActionMap.get(type);
        if (action != null) action.func(messageBean);
    }

    private void handleLoseAction(VoiceMessageBean messageBean) {
        Action<VoiceMessageBean> action = loseActionMap.get(messageBean.type);
        if (action != null) action.func(messageBean);
    }


    /**
     * By default this follows VoiceRoomConfig.isSpyRoom() on each dispatch. A subclass can
     * override it to receive connection events in other rooms.
     */
    protected boolean needLoseAction() {
        return VoiceRoomConfig.isSpyRoom();
    }

    /**
     * Only releases safeHandler. The tables stay filled, so a message dispatched afterwards still
     * reaches the hooks.
     */
    @Override
    public void destroy() {
        safeHandler.release();
    }

    /**
     * The default hooks from here on do nothing; a subclass overrides those it needs. The table a
     * hook is registered in decides the room mode in which it can fire.
     */
    public void handleJoin(VoiceMessageBean messageBean) {
    }

    public void handleMultiJoin(VoiceMessageBean messageBean) {

    }

    public void handleLeave(VoiceMessageBean messageBean) {
    }

    public void handleSpeak(VoiceMessageBean messageBean) {
    }

    public void handleUnSpeak(VoiceMessageBean messageBean) {

    }

    public void handleKickOut(VoiceMessageBean messageBean) {

    }

    /**
     * Reached both by chat messages and by pet_enter_gift for no-guest pets, whose bean is rebuilt
     * from chatInfo. An override therefore sees both shapes.
     */
    public void handleChat(VoiceMessageBean messageBean) {

    }

    public void handleSystemMsg(VoiceMessageBean messageBean) {

    }

    /**
     * Receives the converted lock model rather than the raw bean, and the argument is not
     * null-checked before the call.
     */
    public void handleLocked(ServerActionLock actionLock) {
    }

    public void handleForceSeat(VoiceMessageBean messageBean) {
    }

    public void handleUpSeat(VoiceMessageBean messageBean) {

    }

    /**
     * Shared by apply_seat, rm_apply_seat and handle_apply_seat; message is blank for the first
     * two.
     */
    public void handleSeatApply(SeatApplyUserInfo userInfo, String message) {

    }

    /**
     * Called for apply_pet with a blank message, and only when the payload converted to a non-null
     * result.
     */
    public void handlePetCallApply(PetCallApplyResult userInfo, String message){

    }

    /**
     * Called for apply_pet_result with a blank message, and only for a non-null converted result.
     */
    public void handleApplyPetResult(ApplyPetResult result, String message){

    }

    /**
     * Called for rm_apply_pet; it receives the same model type as handlePetCallApply.
     */
    public void handlePetCallApplyCancel(PetCallApplyResult userInfo, String message){

    }

    public void handleDownSeat(VoiceMessageBean messageBean) {

    }

    public void handlePreDownSeat(int position) {

    }

    public void handleRestoreRoom(VoiceMessageBean messageBean) {

    }

    public void handleChangeRoomOwner(VoiceMessageBean messageBean) {

    }

    public void handleUpdateMaster(VoiceMessageBean messageBean) {

    }

    public void handleUpdateTitle(VoiceMessageBean messageBean) {

    }

    public void handleChangePassword(VoiceMessageBean messageBean) {

    }

    public void handleAddFriend(VoiceMessageBean messageBean) {

    }

    public void handleLikeRoom(VoiceMessageBean messageBean) {

    }

    public void handleChangeState(VoiceMessageBean messageBean) {

    }

    public void handleEmotion(VoiceMessageBean messageBean) {

    }

    public void handleSmallGame(VoiceMessageBean messageBean) {

    }

    public void handleHigEmotion(VoiceMessageBean messageBean) {

    }

    public void handleGameActionResult(VoiceMessageBean messageBean) {

    }

    /**
     * Has no message parameter because the uc_start_config payload is discarded before this is
     * called.
     */
    public void handleSpyStartConfig() {

    }

    public void handleSpyUpdateConfig(VoiceMessageBean messageBean) {

    }

    public void handleGetWords(VoiceMessageBean messageBean) {

    }

    /**
     * Has no message parameter; any uc_stop_config payload is discarded.
     */
    public void handleSpyStopConfig() {

    }

    public void handleSpyGamePrepare(VoiceMessageBean messageBean) {

    }

    public void handleSpyGameUnPrepare(VoiceMessageBean messageBean) {

    }

    public void handleSpyGameSpeech(VoiceMessageBean messageBean) {

    }

    public void handleSpyGameEndSpeech(VoiceMessageBean messageBean) {

    }

    public void handleSpyGameVoteResult(VoiceMessageBean messageBean) {

    }

    public void handleDeathInfo(VoiceMessageBean messageBean) {

    }

    public void handleSpyGameGuessWord(VoiceMessageBean messageBean) {

    }

    public void handleGuessWordResult(VoiceMessageBean messageBean) {

    }

    public void handleAssignedRole(VoiceMessageBean messageBean) {

    }

    public void handleSpyGameStart(VoiceMessageBean messageBean) {

    }

    public void handleBeforeVote(VoiceMessageBean messageBean) {

    }

    public void handleSpyGameOver(VoiceMessageBean messageBean) {

    }

    public void handleCardCheckResult(VoiceMessageBean messageBean) {

    }

    public void handleRequestFreeMode(VoiceMessageBean messageBean) {

    }

    public void handleAcceptFreeMode(VoiceMessageBean messageBean) {

    }

    public void handleRejectFreeMode(VoiceMessageBean messageBean) {

    }

    /**
     * Fires only through the connection table, so by default only in spy rooms.
     */
    public void handleConnect(VoiceMessageBean messageBean) {

    }

    public void handleDisconnect(VoiceMessageBean messageBean) {

    }

    public void handleUpdateConfig(VoiceMessageBean messageBean) {

    }

    public void handlePurchasedResult(VoiceMessageBean messageBean) {

    }

    public void handleHandleOverCreatorResult(VoiceMessageBean messageBean) {

    }

    public void handleSendPacket(VoiceMessageBean messageBean) {

    }

    public void handleUnBlack(VoiceMessageBean messageBean) {

    }

    public void handleBlackList(VoiceMessageBean messageBean) {

    }

    public void handleOliveChanged(VoiceMessageBean messageBean) {

    }

    /**
     * Registered in the KTV table, so it fires only while isIsKTV() is true; the same holds for
     * the other sing and song-queue hooks.
     */
    public void handleBookSong(VoiceMessageBean messageBean) {

    }

    public void handleRoleUpdate(VoiceMessageBean messageBean) {

    }

    public void handleChangeWhisperMode(VoiceMessageBean messageBean) {

    }

    public void handleStartSing(VoiceMessageBean messageBean) {

    }

    public void handleStopSing(VoiceMessageBean messageBean) {

    }

    /**
     * Registered in the music table, so it fires whenever needKtvAction() returns true, whether or
     * not the room is KTV.
     */
    public void handleStartSong(VoiceMessageBean messageBean) {

    }

    public void handleStopSong(VoiceMessageBean messageBean) {

    }

    public void handleEnableAutoSing(VoiceMessageBean messageBean) {

    }

    public void handlePeakSong(VoiceMessageBean messageBean) {

    }

    public void handleRemoveSong(VoiceMessageBean messageBean) {

    }

    public void handleAuthorizeSing(VoiceMessageBean messageBean) {

    }

    public void handlePrepareSing(VoiceMessageBean messageBean) {

    }

    public void handleConfirmSing(VoiceMessageBean messageBean) {

    }

    /**
     * Shared by propose and propose_v2, which messageBean.type tells apart.
     */
    public void handlePropose(VoiceMessageBean messageBean) {

    }

    /**
     * Shared by propose_result and propose_result_v2.
     */
    public void handleProposeResult(VoiceMessageBean messageBean) {

    }

    public void handleWedding(VoiceMessageBean messageBean) {

    }

    /**
     * Shared by I_do and wedding_I_do_v2.
     */
    public void handleIdo(VoiceMessageBean messageBean) {

    }

    public void handleEndWedding(VoiceMessageBean messageBean) {

    }

    public void handleBeWitness(VoiceMessageBean messageBean) {

    }

    /**
     * Lobby hooks fire only while VoiceRoomConfig.isLobby() is true, and each lobby message has
     * already been logged by the time they run.
     */
    public void handleLobbyInviteGame(VoiceMessageBean messageBean) {

    }

    public void handleLobbyAcceptGame(VoiceMessageBean messageBean) {

    }

    public void handlePacketFeedback(VoiceMessageBean messageBean) {

    }

    public void handleGMEChanged(VoiceMessageBean messageBean) {

    }

    public void handleRoomDecor(VoiceMessageBean messageBean) {
    }

    public void handleCloseRoomDecor(VoiceMessageBean messageBean) {
    }

    /**
     * Called after AppDecorateKt.refreshUserDataInRoom has processed the same user object. It is
     * never called if parsing or that refresh throws.
     */
    public void handleUpdateUserInfo(EnterRoomResult.EnterRoomUserItem item) {

    }

    public void handleStartPK(VoiceMessageBean messageBean) {

    }

    public void handleStopPK(VoiceMessageBean messageBean) {

    }

    public void handleUpdatePkRank(VoiceMessageBean messageBean) {

    }

    public void handlePkVoteResult(VoiceMessageBean messageBean) {

    }

    public void handleAddTrust(VoiceMessageBean messageBean) {

    }

    public void handleRemoveTrust(VoiceMessageBean messageBean) {

    }

    public void handleActionMsg(VoiceMessageBean messageBean) {

    }

    public void handleRoleMove(VoiceMessageBean messageBean) {

    }

    public void handleUpdateToysCount(VoiceMessageBean messageBean) {

    }

    public void handleThrowToys(VoiceMessageBean messageBean) {

    }

    public void handleGMEState(VoiceMessageBean messageBean) {

    }

    public void handleGMECLose(VoiceMessageBean messageBean) {

    }

    public void handleRequestKickOut(VoiceMessageBean messageBean) {
    }

    public void handleSecretLove(VoiceMessageBean messageBean) {
    }

    public void handleRunAway(VoiceMessageBean messageBean) {
    }

    public void handleRunAwayResult(VoiceMessageBean messageBean) {
    }

    public void handleTakeAwayResult(VoiceMessageBean messageBean) {
    }

    public void handleRequestTakeAway(VoiceMessageBean messageBean) {
    }

    public void handleUpdateAnonymousRoles(VoiceMessageBean messageBean) {
    }

    public void handleChangeRoleResult(VoiceMessageBean messageBean) {
    }

    public void handleChangeUsersState(VoiceMessageBean messageBean) {
    }

    /**
     * Receives the converted state_changed model, which is not null-checked before the call.
     */
    public void handleStateChanged(ServerActionStateChanged serverActionStateChanged) {

    }

    public void handleLotteryNotification(VoiceMessageBean messageBean) {
    }

    public void handleDropMsg(VoiceMessageBean messageBean) {
    }

    /**
     * A false value here also stands for a missing visible key.
     */
    public void handleIghVisible(boolean visible) {
    }

    /**
     * Receives the converted receive_hig_state model, which is not null-checked before the call.
     */
    public void handleReceiveHigState(ServerActionRoomGameState stateBean) {

    }

    protected void handlePubNotice(EnterRoomResult.PubNotice noticeBean) {

    }

    public void handleRoomUserList(VoiceMessageBean messageBean) {

    }

    public void handleRightDetailChange(RightDetailNewBean rightDetailBean) {

    }

    public void handleSilence(VoiceMessageBean bean) {
    }

    /**
     * Called after the singleton already holds this pet. petBean can be null, because only the
     * wrapper was checked.
     */
    protected void handlePetInfo(PetInfoEntity petBean) {

    }

    /**
     * Called after the singleton's pet has been cleared; petBean is the leaving pet and is
     * non-null.
     */
    protected void handlePetLeave(PetInfoEntity petBean) {

    }

    /**
     * petBean is non-null, and this class leaves the singleton unchanged on this path.
     */
    protected void handlePetUpdate(PetInfoEntity petBean) {

    }

    /**
     * Reached from update_pet_load and from pet gifts without the no-guest flag; in the gift case
     * it runs after handlePetGift.
     */
    public void handlePetSkin(PetSocketEntity entity) {
    }

    /**
     * entity.getChatInfo() holds chatInfo, with pinfo and uinfo copied into its gift object when
     * both objects were present.
     */
    public void handlePetGift(PetSocketEntity entity) {

    }

    /**
     * payload is the raw JSON object, not converted, and senderId receives the message's msg_id.
     */
    public void handlePetLikeRoom(JSONObject payload, long senderId) {

    }

    public void handleLeavePair(VoiceMessageBean bean) {

    }

    public void handleReturnPair(VoiceMessageBean bean) {

    }

    public void handleMiniGameServer(VoiceMessageBean bean) {

    }

    /**
     * isReceive is false for request_room_pk after a 1000 code, and true for got_request_room_pk.
     */
    public void handleRoomPKRequest(PKRoomApplyResult applyResult, boolean isReceive) {

    }

    public void handleRoomPKCancel(PKRoomApplyResult applyResult) {

    }

    public void handleRoomPKAnswer(PKRoomApplyResult applyResult) {

    }

    /**
     * roomPK is never null when called from start_room_pk, because the entry checks it first.
     */
    public void handleRoomPKStart(PKInfo.RoomPK roomPK) {

    }

    /**
     * roomPKInfo is the whole converted update_room_pk payload, non-null.
     */
    public void handleRoomPKUpdate(PKRoomGiftInfo roomPKInfo) {

    }

    /**
     * roomPK is never null when called from stop_room_pk, because the entry checks it first.
     */
    public void handleRoomPKStop(PKInfo.RoomPK roomPK) {

    }

    public void handleOperatorMsg(OperatorMsgBean operatorMsg) {

    }

    /**
     * roomPK is the room_pk nested two levels inside the sync payload, never null here.
     */
    public void handleRoomSyncPK(PKInfo.RoomPK roomPK) {

    }

    /**
     * item is the label's uinfo and is never null when called from set_audio_user_label.
     */
    public void handleRoomLabelUpdate(EnterRoomResult.EnterRoomUserItem item) {

    }
}
