/*
 * Drives the title bar of a voice room: it builds a VoiceTitleViewUINew on the given root view,
 * wires its back, online-count, settings and undercover-game buttons, and keeps the shown room id,
 * title, password, online count and pet-call button in step with VoiceRoomConfig,
 * PersonalDataHelper and GlobalUserState. Room socket messages reach it through the handle*
 * overrides inherited from AbstractSocketMessageHandler, and each handler re-reads shared config
 * and redraws the matching part of the bar. The undercover handlers move the status card through
 * start, role, speech, vote, death, word guess and game over. displayData fills the bar after
 * construction, and destroy must be called last to drop the LiveData observer, the Rx registration
 * and any open dialog or popup.
 */
package cybemex.project.voice.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.nornedex.GlobalUserState;
import com.mirezo.ClickProtector;

import cybemex.project.ProjectConfig;
import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.PersonalData;
import cybemex.project.common.model.RestoreResult;
import cybemex.project.common.share.ShareBridgeData;
import cybemex.project.common.share.SharePoolManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.web.WebViewActivity;
import cybemex.project.gdx.model.PetInfoEntity;
import cybemex.project.online.bean.EventCloseApplySeat;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.dialog.BasicTipDialog;
import cybemex.project.voice.dialog.VoiceRankDialog;
import cybemex.project.voice.dialog.VoiceSettingDialog;
import cybemex.project.voice.dialog.VoiceSpySettingDialog;
import cybemex.project.voice.dialog.VoiceSpySystemMsgDialog;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.handler.AbstractSocketMessageHandler;
import cybemex.project.voice.handler.VoiceMessageBean;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.model.VoiceAssignedRole;
import cybemex.project.voice.model.VoiceSpyBeforeVote;
import cybemex.project.voice.model.VoiceSpyGameDeathInfo;
import cybemex.project.voice.model.VoiceSpyGameOverBean;
import cybemex.project.voice.model.VoiceSpyGuessWord;
import cybemex.project.voice.model.VoiceSpyGuessWordResult;
import cybemex.project.voice.model.VoiceSpySpeech;
import cybemex.project.voice.model.VoiceSpyVoteResult;
import cybemex.project.voice.model.VoiceWords;
import cybemex.project.voice.popwindow.RoomOperatePopupWindow;
import cybemex.project.voice.setting.VoiceNewSettingActivity;
import cybemex.project.voice.utils.PositionHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Title-bar component that also acts as the socket message handler for it and as the click
 * listener of the room operation popup, so popup choices come back to onSettingClick,
 * onFuncDescClick, onShareClick and onExitClick.
 */
public class VoiceTitleViewNew extends AbstractSocketMessageHandler
        implements VoiceTitleViewComponent , RoomOperatePopupWindow.OnItemClickListener {

    private static final String TAG = "VoiceTitleViewNew";
    private Context mContext;
    private VoiceTitleViewUINew voiceTitleViewUI;

    /**
     * Cached room password and title, used to prefill the settings dialog and the share data.
     * curTitle stays null until updateTitle or a room restore sets it.
     */
    private String curPassword;
    private String curTitle;
    /**
     * Room type as last given to updateTitle; a null or empty type is stored as "", so this field
     * is never null.
     */
    private String titleType = "";

    /**
     * Tip dialog shown when this user is forced onto a seat; built on first use and reused
     * afterwards.
     */
    private BasicTipDialog dialog;//猜成语，被上麦等弹框
    private VoiceSpySettingDialog voiceSpySettingDialog;
    private VoiceSettingDialog voiceSettingDialog;
    private RoomOperatePopupWindow operatePopupWindow;

    /**
     * The UI object is created before initEvent, because initSpyGameListener sets listeners on its
     * buttons. mRoomFuncDescObserver is a field initializer, so it is already set when initEvent
     * registers it, even though it is declared further down.
     */
    public VoiceTitleViewNew(Context context, ViewGroup rootView) {
        this.mContext = context;
        voiceTitleViewUI = new VoiceTitleViewUINew(context, rootView);
        initEvent();
        // 返回关闭
        voiceTitleViewUI.getIvBack().setOnClickListener(v -> {
                    EventBus.getDefault().post(new VoiceEvent.VoiceRoomQuitEvent());
                }
        );
        // 点击在线人数
        ClickProtector clickProtector = new ClickProtector() {
            @Override
            public void onClickWithProtector(View v) {
                EventBus.getDefault().post(new VoiceEvent.VoiceRoomOnlineEvent());
            }
        };
        clickProtector.addIntercept(new ClickProtector.ClickTimeIntercept(500));
        voiceTitleViewUI.getOnlineContainer().setOnClickListener(clickProtector);

        // 设置
        ClickProtector clickProtector1 = new ClickProtector() {
            @Override
            public void onClickWithProtector(View v) {
                if(operatePopupWindow == null){
                    operatePopupWindow  = new RoomOperatePopupWindow(mContext);
                    operatePopupWindow.setOnItemClickListener(VoiceTitleViewNew.this);
                }
                operatePopupWindow.updateShowStatus(operateStatus);
                // A popup that is already showing is not shown again; only its status is
                // refreshed.
                if(!operatePopupWindow.isShowing()){
                    operatePopupWindow.showAtLocation(voiceTitleViewUI.getIvSetting(),
                            0, 0,0);

                }
            }
        };
        clickProtector1.addIntercept(new ClickProtector.ClickTimeIntercept(500));
        voiceTitleViewUI.getIvSetting().setOnClickListener(clickProtector1);

        // Both the pet-call button and the apply-seat entry start from the config values present
        // at construction, before any socket message arrives.
        setPetCallVisibility();
        refreshApplySeat();
    }

    /**
     * Reads the room id, title, type and password from VoiceRoomConfig and pushes each back
     * through its setter. The setters write the values to config again and also update the UI, the
     * personal data and the global state. updateTitle also recomputes the master operation bit.
     */
    @Override
    public void displayData() {
        String roomId = VoiceRoomConfig.getRoomId();
        String title = VoiceRoomConfig.getRoomTitle();
        String type = VoiceRoomConfig.getRoomType();
        String password = VoiceRoomConfig.getPsw();

        setRoomId(roomId);
        setPassword(password);
        updateTitle(title, type);
        updateRoomRank();
    }

    private void initEvent(){
        initSpyGameListener();
        // The observer stays registered until destroy removes the same instance. Each time the
        // function-description URL changes, bit 0 of operateStatus is updated.
        VoiceRoomDataSourceManager.getInstance().observerLiveData(VoiceRoomDataSourceManager.getInstance().getRoomFuncDescUrl(),
                mRoomFuncDescObserver);
    }

    @Override
    protected void handlePetInfo(PetInfoEntity entity) {
        if (entity == null) {
            if (getPetCallShowState()) {
                voiceTitleViewUI.showPetCall(true);
            }
        } else {
            voiceTitleViewUI.showPetCall(false);
        }
    }


    private void updateRoomRank() {
        // The rank entry shows only when the room is not in multi-screen mode and the room rights
        // have rank open. A new rank dialog is built on every click.
        boolean mShowRank = (!VoiceRoomDataSourceManager.getInstance().isMultiScreen() && VoiceRoomConfig.getRight().isRoomRankOpen());
        voiceTitleViewUI.setRoomRankVisible(mShowRank, v -> {
            VoiceRankDialog rankDialog = new VoiceRankDialog(mContext);
            rankDialog.show();
        });
    }

    @Override
    public void setRoomId(String roomId) {
        voiceTitleViewUI.setRoomId(roomId);
        VoiceRoomConfig.setRoomId(roomId);
        setRoomLevel();
    }

    @Override
    public void updateTitle(String title, String roomType) {
        // The raw roomType, which may be null, goes to VoiceRoomConfig, while titleType keeps the
        // "" fallback. The exact type "undercover" shows the spy game button and every other type
        // hides it. updateMasterUI runs before that check, so the hide for other types comes last.
        curTitle = title;
        titleType = TextUtils.isEmpty(roomType) ? "" : roomType;
        voiceTitleViewUI.updateTitle(title);
        VoiceRoomConfig.setRoomType(roomType);
        VoiceRoomConfig.setRoomTitle(title);
        updateMasterUI();

        //卧底房间才显示游戏按钮
        if (TextUtils.equals("undercover", roomType)) {
            voiceTitleViewUI.showSpyButton();
        } else {
            //非卧底房间不显示
            voiceTitleViewUI.hideSpyButton();
        }
    }

    @Override
    public void updateOnLineNumber(int num) {
        voiceTitleViewUI.updateOnLineNumber(num);
    }

    @Override
    public void updateWifiState(boolean state) {
        voiceTitleViewUI.updateWifiState(state);
    }

    @Override
    public void setPassword(String password) {
        // The password is copied to four places: this field, PersonalData when it exists,
        // GlobalUserState and VoiceRoomConfig. When PersonalData is null, only that copy is
        // skipped.
        curPassword = password;
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        if (personalData != null) {
            personalData.setCurPassword(curPassword);
        }
        GlobalUserState.getGlobalState().setPassword(password);
        VoiceRoomConfig.setPsw(password);
    }

    @Override
    public String getTitle() {
        // Trims the cached title; curTitle is only filled by updateTitle or a room restore.
        return this.curTitle.trim();
    }

    @Override
    public String getTitleType() {
        // titleType is never null, so the trim here needs no null check.
        return titleType.trim();
    }

    @Override
    public void updateMasterUI() {
        showMasterUI();
    }

    @Override
    public int getOnLineNumber() {
        // The count comes from the data source manager's online user list rather than from a
        // message payload, so callers recompute it after each join, leave or kick.
        return VoiceRoomDataSourceManager.getInstance().getOnLineUsersSize();
    }

    private void initSpyGameListener() {
        //设置房间词语
        voiceTitleViewUI.getBtnSpySetting().setOnClickListener(v -> {
            if (null == voiceSpySettingDialog) {

                voiceSpySettingDialog = new VoiceSpySettingDialog(mContext, R.style.radius_dialog_material);
            }
            if (voiceSpySettingDialog.isShowing()) {
                return;
            }
            voiceSpySettingDialog.show();
            VoiceSocketHelper.sendSpySettingStart();
        });

        // Before asking the server to start the game, the loop sends an unban-mic and an
        // un-free-style message for every seat index from 0 up to and including getMaxChairNumber.
        // For example, a maximum of 8 sends 9 pairs of messages. The start callback does not show
        // its message directly; it hands the toast to UIActuator.post.
        voiceTitleViewUI.getBtnSpyStart().setOnClickListener(v -> {
            //解除所有麦位的禁麦和自由麦
            for (int i = 0; i <= VoiceRoomConfig.getMaxChairNumber(); i++) {
                RoomSocketEngineHelper.sendUnBanMic(i);
                RoomSocketEngineHelper.sendUnFreeStyle(i);
            }
            VoiceSocketHelper.sendSpyGameStart(null, (code, message) -> {
                UIActuator.post(() -> {
                    ToastToolKit.showShort(message);
                });
            });
        });
    }

    /**
     * Bit flags passed to the operation popup. Bit 0 (value 1) is set while a function-description
     * URL is present. Bit 1 (value 2) is set for a master or room owner when the room is in dating
     * mode or not playing. For example, an owner with a URL and no running game gives 3.
     */
    private int operateStatus = 0;
    //查看房间功能说明
    private Observer<String> mRoomFuncDescObserver = value -> {
        boolean showFuncDesc = !TextUtils.isEmpty(value);
        UpdateFuncDescStatus(showFuncDesc);
    };

    /**
     * Clears bit 1 first, so a user who lost master status, or a master whose game started, does
     * not keep the master bit. For example, 3 & ~2 leaves 1. In dating mode the method returns
     * after setting the bit and skips showSpyButton. Otherwise it always ends with showSpyButton,
     * whatever the room type.
     */
    public void showMasterUI() {
        operateStatus = operateStatus&(~(1<<1));
        if (showMasterUIFilter()) {
            //是房主
            if (VoiceRoomConfig.getDating()) {
                //约会模式
                operateStatus |= (1<<1);
                return;
            }
            if (!VoiceRoomConfig.isIsPlaying()) {
                //不属于Playing状态
                    operateStatus |= (1 << 1);
            }
        }
        voiceTitleViewUI.showSpyButton();

    }

    /**
     * True if this user holds the master position or VoiceRoomConfig marks the room as the user's
     * own room.
     */
    private boolean showMasterUIFilter() {
        return PositionHelper.isMaster() || VoiceRoomConfig.isIsOwnerRoom();
    }

    @Override
    public void destroy() {
        // The observer is removed with the same URL LiveData and observer instance used at
        // registration. Each dialog and the popup is dismissed only if showing and then nulled.
        // The UI is destroyed last, after everything that may still reference its views.
        VoiceRoomDataSourceManager.getInstance().clearObserverForLiveData(VoiceRoomDataSourceManager.getInstance().getRoomFuncDescUrl(),
                mRoomFuncDescObserver);
        RxToolKit.UnRegister(this);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (voiceSpySettingDialog != null) {
            if (voiceSpySettingDialog.isShowing()) {
                voiceSpySettingDialog.dismiss();
            }
            voiceSpySettingDialog = null;
        }
        if (voiceSettingDialog != null) {
            if (voiceSettingDialog.isShowing()) {
                voiceSettingDialog.dismiss();
            }
            voiceSettingDialog = null;
        }
        if (operatePopupWindow != null) {
            if (operatePopupWindow.isShowing()) {
                operatePopupWindow.dismiss();
            }
            operatePopupWindow = null;
        }

        voiceTitleViewUI.destroy();
    }

    @Override
    public void handleServerEvent(VoiceMessageBean messageBean) {
        // Logs the message type and passes the message to handleMessageEvent, which dispatches it
        // to the handle* overrides below.
        PLog.debug(TAG, "event:" + messageBean.type);
        handleMessageEvent(messageBean);
    }


    @Override
    public void handleJoin(VoiceMessageBean messageBean) {
        // The display flag only decides whether the "come in" notice is shown. The online count
        // and master UI are refreshed for every join whose user has no ef or an empty ef.type.
        // Joins with a non-empty ef.type change nothing here, not even the count.
        boolean is_multi = messageBean.display;
        EnterRoomResult.EnterRoomUserItem payload = messageBean.userItem;
        if (payload != null) {
            //机器人过滤掉
            if (payload.ef == null || TextUtils.isEmpty(payload.ef.type)) {
                if (is_multi) {
                    voiceTitleViewUI.showComeIn(payload.name);
                }
                updateOnLineNumber(getOnLineNumber());
                showMasterUI();
            }
        }
    }

    @Override
    public void handleMultiJoin(VoiceMessageBean messageBean) {
        updateOnLineNumber(getOnLineNumber());
        showMasterUI();
    }

    @Override
    public void handleLeave(VoiceMessageBean messageBean) {
        // The count is refreshed for every leave, but the pet-call button is rechecked only when
        // the leaving position parsed from the payload is 0.
        updateOnLineNumber(getOnLineNumber());
        int position = RoomSocketEngineHelper.getPositionFromJSON(messageBean.payload);
        if (position == 0) {
            setPetCallVisibility();
        }
    }

    @Override
    public void handleUpdateMaster(VoiceMessageBean messageBean) {
        setPetCallVisibility();
    }

    @Override
    public void handleChangePassword(VoiceMessageBean messageBean) {
        // The new password goes through setPassword, so the personal data, global state and config
        // copies change along with the cached field.
        String password = messageBean.payload.optString("password");
        setPassword(password);
    }

    @Override
    public void handleUpdateTitle(VoiceMessageBean messageBean) {
        // Uses the title and type already held in VoiceRoomConfig, not the message payload, and
        // re-applies them through updateTitle.
        updateTitle(VoiceRoomConfig.getRoomTitle(), VoiceRoomConfig.getRoomType());
    }

    @Override
    public void handleForceSeat(VoiceMessageBean messageBean) {
        // Runs the normal up-seat refresh first. The "you were put on a seat" dialog follows only
        // when the forced user id is this user and this user is now seated.
        handleUpSeat(messageBean);
        String uid = messageBean.payload.optString("user_id");
        if (PositionHelper.isSelf(uid) && PositionHelper.isUpSeat()) {
            showBeUpSeat();
        }
    }

    private void showBeUpSeat() {
        // The EventCloseApplySeat(false) event is posted before the tip dialog, even when the
        // dialog is already showing. The dialog's title, text and image are set only when it is
        // first built.
        EventBus.getDefault().post(new EventCloseApplySeat(false));
        if (dialog == null) {
            dialog = new BasicTipDialog(mContext);
            dialog.setTitle(MessageUtils.getString(R.string.dialog_hint))
                    .setMsg(MessageUtils.getString(R.string.str_be_up_seat))
                    .setImage(R.mipmap.vocie_be_seat_bg)
                    .positive();
        }
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    @Override
    public void handleUpSeat(VoiceMessageBean messageBean) {
        // Up-seat and down-seat share the same refresh: the master bit is recomputed and the
        // pet-call button is re-evaluated, since seating affects both.
        showMasterUI();
        voiceTitleViewUI.showPetCall(getPetCallShowState());
    }

    @Override
    public void handleDownSeat(VoiceMessageBean messageBean) {
        showMasterUI();
        voiceTitleViewUI.showPetCall(getPetCallShowState());
    }

    @Override
    public void handleKickOut(VoiceMessageBean messageBean) {
        updateOnLineNumber(getOnLineNumber());
    }

    //系统词语

    @Override
    public void handleGetWords(VoiceMessageBean messageBean) {
        // The word list is always parsed, but it reaches the word-setting dialog only while that
        // dialog is showing; otherwise it is dropped.
        VoiceWords words = GsonHelper.parseJsonToBean(messageBean.payload.toString(), VoiceWords.class);
        if (voiceSpySettingDialog != null && voiceSpySettingDialog.isShowing()) {
            voiceSpySettingDialog.handleGetSystemWords(words);
        }
    }
    //游戏开始

    @Override
    public void handleSpyGameStart(VoiceMessageBean messageBean) {
        // Nothing happens in dating mode or when the room is not marked playing. Otherwise the spy
        // button is hidden. The master gets the master card with both configured words and a
        // countdown of 5. Spectators who are not seated get a "describing" tip. Seated non-masters
        // get nothing here and receive their card from handleAssignedRole.
        if (VoiceRoomConfig.getDating()) {
            //约会模式不显示
            return;
        }
        if (!VoiceRoomConfig.isIsPlaying()) {
            //只在游戏中显示
            return;
        }
        voiceTitleViewUI.hideSpyButton();
        if (PositionHelper.isMaster()) {
            voiceTitleViewUI.showMasterCard(MessageUtils.getString(R.string.str_voice_moment_describe), VoiceRoomConfig.SpyConfig.getFirst(), VoiceRoomConfig.SpyConfig.getSecond(), 5);
        } else if (!PositionHelper.isUpSeat()) {
            voiceTitleViewUI.showTipMessage(MessageUtils.getString(R.string.str_voice_moment_describe), MessageUtils.getString(R.string.str_voice_player_des_ing), null);
        }
    }
    //分配角色

    @Override
    public void handleAssignedRole(VoiceMessageBean messageBean) {
        // Only players get a role card. The payload duration is divided by 1000 with integer
        // division, so 15000 gives 15 and 1500 gives 1.
        VoiceAssignedRole spyRole = GsonHelper.parseJsonToBean(messageBean.payload.toString(), VoiceAssignedRole.class);
        if (PositionHelper.isPlayer()) {
            voiceTitleViewUI.showPlayerCard(MessageUtils.getString(R.string.str_voice_moment_describe), spyRole.role, false, spyRole.duration / 1000);
        }
    }
    //发言的

    @Override
    public void handleSpyGameSpeech(VoiceMessageBean messageBean) {
        // A seated non-master first gets an inactive card with no countdown (-1). If the speaking
        // position is their own and they are not dead, the card is shown again as active with the
        // speech countdown. The master and spectators get the describe-phase status card with
        // duration 0.
        if (!PositionHelper.isMaster() && PositionHelper.isUpSeat()) {
            String role = PersonalDataHelper.getPersonalData().getSelfRole();
            voiceTitleViewUI.showPlayerCard(MessageUtils.getString(R.string.str_voice_moment_describe), role, false, -1);
            VoiceSpySpeech speech = GsonHelper.parseJsonToBean(messageBean.payload.toString(), VoiceSpySpeech.class);
            //自己操作
            if (PositionHelper.isSelfPosition(speech.position)) {
                if (!speech.dead) {
                    voiceTitleViewUI.showPlayerCard(MessageUtils.getString(R.string.str_voice_moment_describe), role, true, speech.duration / 1000);
                }
                return;
            }
        } else {
            showStatusCardByRole(MessageUtils.getString(R.string.str_voice_moment_describe), 0);
        }
    }
    //讨论环节

    @Override
    public void handleBeforeVote(VoiceMessageBean messageBean) {
        // The running countdown is cancelled before the vote card is drawn, so a speech timer does
        // not carry into the vote phase. isPlayer is tested before isMaster, so the player card
        // takes precedence. The vote countdown is the payload duration divided by 1000.
        voiceTitleViewUI.cancelAlarm();
        VoiceSpyBeforeVote beforeVote = GsonHelper.parseJsonToBean(messageBean.payload.toString(), VoiceSpyBeforeVote.class);
        String role = PersonalDataHelper.getPersonalData().getSelfRole();
        if (PositionHelper.isPlayer()) {
            voiceTitleViewUI.showPlayerCard(MessageUtils.getString(R.string.str_voice_moment_vote), role, true, beforeVote.duration / 1000);
        } else if (PositionHelper.isMaster()) {
            voiceTitleViewUI.showMasterCard(MessageUtils.getString(R.string.str_voice_moment_vote), VoiceRoomConfig.SpyConfig.getFirst(), VoiceRoomConfig.SpyConfig.getSecond(), beforeVote.duration / 1000);
        } else {
            //旁观者
            voiceTitleViewUI.showTipMessage(MessageUtils.getString(R.string.str_voice_moment_vote), MessageUtils.getString(R.string.str_voice_player_vote_ing), null);
        }
    }
    //投票

    @Override
    public void handleSpyGameVoteResult(VoiceMessageBean messageBean) {
        VoiceSpyVoteResult voteResult = GsonHelper.parseJsonToBean(messageBean.payload.toString(), VoiceSpyVoteResult.class);
        // Only a finished result of type "death" is handled; other results are ignored. The status
        // card is hidden first. An empty or null position list means everyone gave up voting,
        // which shows the result with position -1 and an empty role. need_pk shows the PK view
        // and, for players, a PK dialog. Both paths restore the describe-phase status card when
        // their countdown ends. If neither path applies, the card stays hidden here.
        if (TextUtils.equals(voteResult.type, "death") && voteResult.finished) {
            voiceTitleViewUI.getStatusCardView().setVisibility(View.GONE);
            int duration = voteResult.duration / 1000;
            //弃票
            if (voteResult.positions == null || voteResult.positions.size() <= 0) {
                PLog.e(TAG, "give up vote: " + duration);
                voiceTitleViewUI.showVoteResult(-1, "", duration, () -> showStatusCardByRole(MessageUtils.getString(R.string.str_voice_moment_describe), duration));
                if (PositionHelper.isPlayer()) {
                    VoiceSpySystemMsgDialog spySystemMsgDialog = new VoiceSpySystemMsgDialog(mContext);
                    spySystemMsgDialog.showGiveUp();
                    // The dialog closes itself when its countdown, the same number of seconds as
                    // the result view, runs out.
                    spySystemMsgDialog.startCount(duration, () -> {
                        spySystemMsgDialog.dismiss();
                    });
                }
                return;
            }
            //需要PK的
            if (voteResult.need_pk) {
                if (PositionHelper.isPlayer()) {
                    VoiceSpySystemMsgDialog spySystemMsgDialog = new VoiceSpySystemMsgDialog(mContext);
                    spySystemMsgDialog.showPK(voteResult.positions);
                    spySystemMsgDialog.startCount(duration, () -> {
                        spySystemMsgDialog.dismiss();

                    });
                }
                voiceTitleViewUI.showPK(voteResult.positions, duration, () -> showStatusCardByRole(MessageUtils.getString(R.string.str_voice_moment_describe), duration));
            }
        }
    }
    //被枪毙的

    @Override
    public void handleDeathInfo(VoiceMessageBean messageBean) {
        // Only the first entry of death_info is used. A role of exactly "undercover" is shown with
        // the spy label, and any other role with the good-man label. For example, killed 3 with
        // role "civilian" shows seat 3 as a good man. Players also get an "out" dialog that closes
        // after the same countdown.
        VoiceSpyGameDeathInfo deathInfo = GsonHelper.parseJsonToBean(messageBean.payload.toString(), VoiceSpyGameDeathInfo.class);
        if (deathInfo.death_info != null && deathInfo.death_info.size() > 0) {
            VoiceSpyGameDeathInfo.DeathInfo info = deathInfo.death_info.get(0);
            int killPosition = info.killed;
            int duration = deathInfo.duration / 1000;
            String role = TextUtils.equals("undercover", info.role) ? MessageUtils.getString(R.string.str_voice_role_spy) : MessageUtils.getString(R.string.goodman);
            voiceTitleViewUI.showVoteResult(killPosition, role, duration, () -> showStatusCardByRole(MessageUtils.getString(R.string.str_voice_moment_describe), duration));

            if (PositionHelper.isPlayer()) {
                VoiceSpySystemMsgDialog spySystemMsgDialog = new VoiceSpySystemMsgDialog(mContext);
                spySystemMsgDialog.showOut(killPosition, role);
                spySystemMsgDialog.startCount(duration, () -> {
                    spySystemMsgDialog.dismiss();
                });
            }
        }
    }

    //游戏结束
    @Override
    public void handleSpyGameOver(VoiceMessageBean messageBean) {
        //将playing变成false马上
        VoiceRoomConfig.setIsPlaying(false);
        // The playing flag is set to false before showMasterUI, so the master bit is recomputed
        // for a stopped game and a master gets their operations back at once. Only the win types
        // "undercover" and "people" show a result; any other value just hides the status card.
        showMasterUI();
        voiceTitleViewUI.getStatusCardView().setVisibility(View.GONE);
        VoiceSpyGameOverBean overBean = GsonHelper.parseJsonToBean(messageBean.payload.toString(), VoiceSpyGameOverBean.class);
        if (TextUtils.equals("undercover", overBean.win_type)) {
            voiceTitleViewUI.gameOverSpyWin();
        } else if (TextUtils.equals("people", overBean.win_type)) {
            voiceTitleViewUI.gameOverGoodWin();
        }
    }

    @Override
    public void handleSpyGameGuessWord(VoiceMessageBean messageBean) {
        // The bomb-word view is shown to everyone with an empty finish callback. Only the user at
        // the guessing position also gets the guess dialog, and that dialog is dismissed at the
        // end of its countdown only if it is still showing.
        VoiceSpyGuessWord guessWord = GsonHelper.parseJsonToBean(messageBean.payload.toString(), VoiceSpyGuessWord.class);
        voiceTitleViewUI.showBombWord(guessWord.duration / 1000, () -> {

        });
        if (PositionHelper.isSelfPosition(guessWord.position)) {
            VoiceSpySystemMsgDialog spySystemMsgDialog = new VoiceSpySystemMsgDialog(mContext);
            spySystemMsgDialog.showGuessWord();
            spySystemMsgDialog.startCount(guessWord.duration / 1000, () -> {
                if (spySystemMsgDialog.isShowing()) {
                    spySystemMsgDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void handleGuessWordResult(VoiceMessageBean messageBean) {
        VoiceSpyGuessWordResult wordResult = GsonHelper.parseJsonToBean(messageBean.payload.toString(), VoiceSpyGuessWordResult.class);
        // Shows the guess outcome from the success flag for the payload duration in seconds; the
        // finish callback does nothing.
        voiceTitleViewUI.showBombWordResult(wordResult.duration / 1000, wordResult.success, () -> {

        });
    }

    @Override
    public void handleUpdateConfig(VoiceMessageBean messageBean) {
        // Re-runs every config-dependent refresh: master bit, room level, rank entry, pet-call
        // button and apply-seat entry.
        updateMasterUI();
        setRoomLevel();
        updateRoomRank();
        setPetCallVisibility();
        refreshApplySeat();
    }

    @Override
    public void handleRestoreRoom(VoiceMessageBean messageBean) {
        // The status card is reset before anything is redrawn. When room_info is present, title,
        // type and password are reloaded from VoiceRoomConfig and re-applied through the setters,
        // which write them back to config and the other stores. Speech state is then restored from
        // game_info, which may be null.
        voiceTitleViewUI.resetStatusCard();
        showMasterUI();
        RestoreResult restoreResult = GsonHelper.getGson().fromJson(messageBean.payload.toString(), RestoreResult.class);
        if (restoreResult.room_info != null) {
            curTitle = VoiceRoomConfig.getRoomTitle();
            titleType = VoiceRoomConfig.getRoomType();
            curPassword = VoiceRoomConfig.getPsw();
            setPassword(curPassword);
            updateTitle(curTitle, titleType);
            updateOnLineNumber(getOnLineNumber());
            updateRoomRank();
        }
        restoreSpeech(restoreResult.game_info);
        refreshApplySeat();
        voiceTitleViewUI.refreshGMEType();
    }

    @Override
    public void handleChangeRoomOwner(VoiceMessageBean messageBean) {
        updateOnLineNumber(getOnLineNumber());
    }

    @Override
    public void handleOliveChanged(VoiceMessageBean messageBean) {
        voiceTitleViewUI.refreshGMEType();
    }

    @Override
    public void handleGMEChanged(VoiceMessageBean messageBean) {
        voiceTitleViewUI.refreshGMEType();
    }

    @Override
    public void handleStartSing(VoiceMessageBean messageBean) {
        voiceTitleViewUI.refreshGMEType();
    }

    @Override
    public void handleGMEState(VoiceMessageBean messageBean) {
        // Adds nothing to the inherited handling.
        super.handleGMEState(messageBean);
    }

    private void setPetCallVisibility() {
        voiceTitleViewUI.showPetCall(getPetCallShowState());
    }

    private void refreshApplySeat() {
        // Shows or hides the apply-seat entry from the room's apply-seat setting in
        // VoiceRoomConfig.
        voiceTitleViewUI.refreshApplySeatVisibility(VoiceRoomConfig.isApplySeat());
    }

    private void restoreSpeech(RestoreResult.RestoreRoleMessage speech) {
        // Runs only in a spy room while playing. The master and unseated spectators get the
        // describe-phase card with duration 0. A seated player gets an active card only if the
        // restored current speaker is at their own position; otherwise nothing is drawn.
        if (VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying()) {
            //卧底房间才进入以下逻辑,台上玩家跟房主、旁观显示不同
            if (PositionHelper.isMaster() || !PositionHelper.isUpSeat()) {
                showStatusCardByRole(MessageUtils.getString(R.string.str_voice_moment_describe), 0);
                return;
            }
            if (speech != null) {
                if (speech.speech_info != null && speech.speech_info.current != null) {
                    int position = speech.speech_info.current.position;
                    int duration = speech.speech_info.duration / 1000;
                    if (PositionHelper.isSelfPosition(position)) {
                        String role = PersonalDataHelper.getPersonalData().getSelfRole();
                        voiceTitleViewUI.showPlayerCard(MessageUtils.getString(R.string.str_voice_moment_describe), role, true, duration);
                    }
                }
            }
        }
    }

    /**
     * Chooses the card by role: a player sees their own role, and the master sees both configured
     * words, each with the given state text and duration. Spectators always get the describe-phase
     * tip, whatever state text is passed.
     */
    private void showStatusCardByRole(String statue, int duration) {
        if (PositionHelper.isPlayer()) {
            String role = PersonalDataHelper.getPersonalData().getSelfRole();
            voiceTitleViewUI.showPlayerCard(statue, role, false, duration);
        } else if (PositionHelper.isMaster()) {
            voiceTitleViewUI.showMasterCard(statue, VoiceRoomConfig.SpyConfig.getFirst(), VoiceRoomConfig.SpyConfig.getSecond(), duration);
        } else {
            //观战者
            voiceTitleViewUI.showTipMessage(MessageUtils.getString(R.string.str_voice_moment_describe), MessageUtils.getString(R.string.str_voice_player_des_ing), null);
        }
    }

    private void setRoomLevel() {
        voiceTitleViewUI.setRoomLevel();
    }

    /**
     * These four listener setters ignore their argument; the back, online and settings clicks are
     * wired in the constructor.
     */
    @Override
    public void onBackPressed(View.OnClickListener backPressed) {

    }

    @Override
    public void onOnLineNumberClicked(View.OnClickListener v) {

    }

    @Override
    public void onSettingClicked(View.OnClickListener clickListener) {

    }

    @Override
    public void onShareClicked(View.OnClickListener clickListener) {

    }

    @Override
    public void onSettingClick() {
        // The master opens the full settings screen. Others get a new dialog on each tap,
        // prefilled with the cached title, the trimmed type and the cached password; it is kept in
        // the field so destroy can dismiss it.
        if(PositionHelper.isMaster()){
            VoiceNewSettingActivity.Launch(mContext);
        }else {
            voiceSettingDialog = new VoiceSettingDialog(mContext);
            voiceSettingDialog.setTopic(curTitle).setTopicType(getTitleType()).setPassword(curPassword);
            voiceSettingDialog.show();
        }
    }

    @Override
    public void onFuncDescClick() {
        // Reads the URL LiveData's current value at tap time and opens the web page only when that
        // value is not empty.
        String url = VoiceRoomDataSourceManager.getInstance().getRoomFuncDescUrl().getValue();
        if(!TextUtils.isEmpty(url)){
            WebViewActivity.load(mContext,url);
        }
    }

    @Override
    public void onShareClick() {
        // A null or empty password is shared as "". The room id comes from VoiceRoomConfig, and
        // the share provider is looked up with the werewolf app type.
        String password = TextUtils.isEmpty(curPassword) ? "" : curPassword;
        ShareBridgeData shareBridgeData = new ShareBridgeData("share_from_voice");
        shareBridgeData.userName = GlobalUserState.getGlobalState().getUserName();
        shareBridgeData.roomId = VoiceRoomConfig.getRoomId();
        shareBridgeData.password = password;
        SharePoolManager.getProvider(ProjectConfig.APP_TYPE_WEREWOLF).onVoiceRoomShare(mContext, shareBridgeData);
    }

    @Override
    public void onExitClick() {
        EventBus.getDefault().post(new VoiceEvent.VoiceRoomExitEvent2());
    }

    private void UpdateFuncDescStatus(boolean showFuncDesc) {
          // Sets or clears only bit 0 of operateStatus; bit 1 belongs to showMasterUI.
          if(showFuncDesc){
              operateStatus |=1;
          }else {
              operateStatus = operateStatus&(~1);
          }
    }

    private boolean getPetCallShowState() {
        // True only if there is no pet, the room rights allow calling a pet, and this user is
        // either the master or seated with the seated-call right.
        return VoiceRoomDataSourceManager.getInstance().getPetInfo() == null
                && VoiceRoomConfig.getRight().canCallPet() && (VoiceRoomDataSourceManager.getInstance().selfIsMaster() || (PositionHelper.isUpSeat() && VoiceRoomConfig.getRight().canUpSeatCallPet()));
    }
}
