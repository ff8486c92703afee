/*
 * Runs the bottom control bar of a voice room: push-to-talk and free-mic speaking, the chat input
 * dialog, the emotion, tool, gift and private-message buttons, the like counter with its
 * animation, and the speaker-silence switch. As a socket message handler it receives room events
 * such as seat changes, restore, config updates, state changes and spy game phases. Most of them
 * end in updateSpeakView, which picks updateUpSeat or updateDownSeat from the data manager's seat
 * state and sets mCanSpeak. Speaking goes through startSpeak and endSpeak, which emit a
 * SpeakViewEvent (0 to start, 1 to end) and call RoomSocketEngineHelper. The constructor builds
 * the views before it registers listeners and observers, and destroy removes those registrations.
 */
package cybemex.project.voice.component;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sytarex.support.GsonHelper;
import cn.sytarex.support.ReportRobot;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.mirezo.ClickProtector;
import com.mirezo.ToolKit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cybemex.project.ProjectConfig;
import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.activity.TemporaryConversationActivity;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.EffectsUtils;
import cybemex.project.common.effect.event.RoomEmotionNewStatusEvent;
import cybemex.project.common.engine.OrbitEngineManager;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.engine.gme.GmeEngineManager;
import cybemex.project.common.event.ActivityEvent;
import cybemex.project.common.event.DebugEvent;
import cybemex.project.common.event.ServerEvent;
import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.PersonalData;
import cybemex.project.common.model.RestoreResult;
import cybemex.project.common.model.action.ServerActionChangeUserState;
import cybemex.project.common.model.action.ServerActionChat;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.dialog.gift.GiftListDialog;
import cybemex.project.view.InputMethodDialog;
import cybemex.project.voice.activity.VoiceSendGiftActivity;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.dialog.TemporaryMsgDialog;
import cybemex.project.voice.dialog.TipsDialog;
import cybemex.project.voice.handler.AbstractSocketMessageHandler;
import cybemex.project.voice.handler.VoiceMessageBean;
import cybemex.project.voice.interceptors.ISilenceInterceptor;
import cybemex.project.voice.interceptors.SimpleVoiceSilenceInterceptor;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.manager.socketmanager.VoiceRoomAudioSocketManager;
import cybemex.project.voice.model.VoiceRoomAudioConfigBean;
import cybemex.project.voice.model.VoiceSpySpeech;
import cybemex.project.voice.msg.RoomTempManager;
import cybemex.project.voice.msg.RoomTempMsgObserver;
import cybemex.project.voice.utils.PositionHelper;
import cybemex.project.voice.utils.VoiceRoomDecorate;
import cybemex.project.voice.view.LikeViewNew;
import cybemex.project.voice.view.VoiceSpeakStatusView;

import org.greenrobot.eventbus.EventBus;

/**
 * Used as a socket event handler, a touch listener for the push-to-talk view, a bullet switch
 * listener and a temporary message observer, so a single instance gets all of these callbacks.
 */
public class VoiceSpeakViewNew extends AbstractSocketMessageHandler implements VoiceSpeakViewComponent,
        View.OnTouchListener, VoiceBulletSwitchListener, RoomTempMsgObserver {

    private static final String TAG = "VoiceSpeakViewNew";

    private final ViewGroup mContainer;
    private View mSpeakContainer;
    private VoiceSpeakStatusView mSpeakStatus;
    private ImageView mMicCtrl;
    private ImageView mEmotion;
    private ImageView mTool;
    private ImageView mSendGift;
    private ImageView mIvVoiceSwitch;
    private LikeViewNew mLikeView;
    private TextView mLikeCount;
    private View mPrivateMsg;
    private TextView mMsgCount;

    private InputMethodDialog inputMethodDialog;
    /**
     * Free-mic speaking flag. speak and unSpeak set it, and handleRestoreRoom reloads it from
     * PersonalData.
     */
    private boolean mIsSpeak = false;
    /**
     * Gate that cannotSpeak reads on every touch. handleSpeak writes it, and so do updateUpSeat
     * and updateDownSeat each time the view refreshes.
     */
    private boolean mCanSpeak = false;
    private final VoiceRoomViewContext mRoomViewContext;

    /**
     * Asked first when the user taps to silence. A true result stops the tap before anything is
     * muted.
     */
    private final ISilenceInterceptor mSilenceInterceptor = new SimpleVoiceSilenceInterceptor();

    private View clMsgTips;
    private View ivMsgBob;

    /**
     * The order matters: initBaseView creates inputMethodDialog and looks up every view, and
     * initListener then attaches listeners to those views, so swapping the two calls would
     * dereference null views.
     */
    public VoiceSpeakViewNew(ViewGroup viewGroup, VoiceRoomViewContext context) {
        mRoomViewContext = context;
        mContainer = viewGroup;
        initBaseView(viewGroup);
        initListener();
        context.getContext();
    }

    private void initBaseView(View viewGroup) {
        // Runs before the view lookups so that inputMethodDialog already exists when
        // onBulletSwitchChanged reads it a few lines below.
        inputMethod();
        mIvVoiceSwitch = viewGroup.findViewById(R.id.iv_voice_switch);
        mSpeakContainer = viewGroup.findViewById(R.id.speak_by_mouth_container);
        mSpeakStatus = viewGroup.findViewById(R.id.speak_by_mouth);
        mMicCtrl = viewGroup.findViewById(R.id.mic_ctrl);
        mEmotion = viewGroup.findViewById(R.id.send_emotion);
        mTool = viewGroup.findViewById(R.id.tool);
        mSendGift = viewGroup.findViewById(R.id.gift_button);
        mLikeView = viewGroup.findViewById(R.id.praise_view);
        mLikeCount = viewGroup.findViewById(R.id.praise_view_count);
        mPrivateMsg = viewGroup.findViewById(R.id.private_msg);
        mMsgCount = viewGroup.findViewById(R.id.msg_count);
        // Copies the room context's current bullet state into the freshly built dialog.
        onBulletSwitchChanged(mRoomViewContext.getBulletOpen());
        // While a push-to-talk press is held, the voice switch is made unclickable, so the user
        // can't toggle silence in the middle of speaking.
        addExclusionView(mIvVoiceSwitch);

        clMsgTips = viewGroup.findViewById(R.id.cl_msg_tips);
        ivMsgBob = viewGroup.findViewById(R.id.iv_tip_bob);
        ivMsgTips = viewGroup.findViewById(R.id.iv_msg_tips);
        // Opens the gift message list, then hides the new-message dot and clears the flag, so
        // onResume will not show the dot again until a new message sets it.
        clMsgTips.setOnClickListener(v -> {
            new GiftListDialog(clMsgTips.getContext(), VoiceRoomDataSourceManager.getInstance().getGiftMsgContext()).show();
            ivMsgBob.setVisibility(View.GONE);
            VoiceRoomDataSourceManager.getInstance().setHasNewMSG(false);
        });
        updateEmotionButtonStatus();
    }

    private void initListener() {

        // The matching removeObserver call is in destroy.
        RoomTempManager.INSTANCE.addObserver(this);

        // Asks for the unread temporary-message count for the current room and user.
        RoomTempManager.INSTANCE.updateUnReadCount(
                VoiceRoomConfig.getRoomId(),
                GlobalUserState.getGlobalState().getUserId()
        );
        if (mRoomViewContext != null) {
            mRoomViewContext.registerBulletSwitchListener(this);
        }
        mSpeakStatus.setOnTouchListener(this);
        // Tapping the container toggles free mic, and only for a user whose room entry exists and
        // is free-style; for anyone else the tap does nothing. The mic counts as on if either the
        // room user item or PersonalData says the user is speaking, so either source can lead to a
        // turn-off.
        mSpeakContainer.setOnClickListener(v -> {
            //抢麦只需要抢麦
            EnterRoomResult.EnterRoomUserItem userItem = VoiceRoomDataSourceManager.getInstance().findUserById(GlobalUserState.getGlobalState().getUserId());
            PersonalData personalData = PersonalDataHelper.getPersonalData();
            if (userItem != null && userItem.isFreeStyle()) {
                if (userItem.speaking || (personalData != null && personalData.isSpeaking())) {
                    //需要闭麦
                    sendEndSpeak();
                    unSpeak();
                } else {
                    //开麦
                    sendStartSpeak();
                    speak();
                }
            }
        });
        mMicCtrl.setOnClickListener(v -> {
            // Chat input opens only when room rights exist, allow chat, and the dialog has been
            // built; otherwise a no-permission toast is shown.
            if (VoiceRoomConfig.getRight() != null && VoiceRoomConfig.getRight().canChat() && inputMethodDialog != null) {
                inputMethodDialog.showIn();
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_no_permission));
            }
        });
        ClickProtector protector = new ClickProtector() {
            @Override
            public void onClickWithProtector(View v) {
                //表情
                EffectsUtils.postRoomEffectConsoleViewEvent("show_emoji_magic");
            }
        };
        // Adds a time-based click intercept with the value 500 to the emotion button's click
        // handling.
        protector.addIntercept(new ClickProtector.ClickTimeIntercept(500));
        mEmotion.setOnClickListener(protector);
        mTool.setOnClickListener((v -> {
            //发起游戏
            EffectsUtils.postRoomEffectConsoleViewEvent("show_game_emoticon");
        }));
        mSendGift.setOnClickListener(v -> {
            //送礼物
            if (GlobalUserState.getGlobalState().isTourist()) {
                ToastToolKit.showShort(R.string.gifts_preset_from_tourist);
            } else {
                VoiceSendGiftActivity.Launch(mContainer.getContext());
            }
        });
        mPrivateMsg.setOnClickListener(view -> {
            TemporaryConversationActivity.Companion.Launch(mContainer.getContext(), null);
        });
        // The like animation plays only when the shown count differs from the new one, the new
        // count is non-zero and the text view already holds text. For example, shown "12" and new
        // 13 animates. The first update after creation finds empty text, so it only fills in the
        // count. The observer is owned by the data manager, so destroy removes it explicitly.
        VoiceRoomDataSourceManager.getInstance().getRoomLike().observe(VoiceRoomDataSourceManager.getInstance(), config -> {
            if (!TextUtils.equals(mLikeCount.getText().toString().trim(), String.valueOf(config.likeCount)) && config.likeCount != 0 && mLikeCount.length() != 0) {
                likeRoom(config.ledt);
            }
            mLikeCount.setText(String.valueOf(config.likeCount));
        });
        // The subscription is keyed on this and is released by RxToolKit.UnRegister in destroy.
        RxToolKit.Build(this, RoomEmotionNewStatusEvent.class)
                .action(action -> updateEmotionButtonStatus())
                .register();
    }

    /**
     * The single refresh point for the speak controls. Its branches also rewrite mCanSpeak, so any
     * value set beforehand is replaced.
     */
    private void updateSpeakView() {
        if (VoiceRoomDataSourceManager.getInstance().selfIsUpSeat()) {
            updateUpSeat();
        } else {
            updateDownSeat();
        }
    }

    /**
     * Emits event code 0 to the UI before the engine starts speaking.
     */
    private void startSpeak() {
        RxToolKit.Emit(new ViewEvent.SpeakViewEvent(0));
        RoomSocketEngineHelper.startSpeak();
    }

    /**
     * Emits event code 1 to the UI before the engine stops speaking.
     */
    private void endSpeak() {
        RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
        RoomSocketEngineHelper.endSpeak();
    }

    /**
     * Refreshes both the speak controls and the silence button. The button's click handler changes
     * with its state.
     */
    public void displayData() {
        updateSpeakView();
        refreshSilenceBtn();
    }

    /**
     * Builds the chat dialog once. Its callbacks route sends, image picking and the bullet toggle
     * back into this view.
     */
    private void inputMethod() {
        inputMethodDialog = new InputMethodDialog(mRoomViewContext.getContext(), true, false);

        inputMethodDialog.setOnInputMethodMessage(new InputMethodDialog.InputMethodDialogCallback() {
            @Override
            public void mSendMsg(String s) {
                //发送
                try {
                    // Only in a debug build (ProjectConfig.DEBUG_ABLE), text with a space passes its
                    // first two tokens to startShareRoom, so "a b c" shares with "a" and "b". Any
                    // exception is swallowed, and the same text is still checked for chat below.
                    String[] args = s.split(" ");
                    if (ProjectConfig.DEBUG_ABLE && args.length > 1) {
                        //分享语音code：
                        GmeEngineManager.getGmeEngine().startShareRoom(args[0], args[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rights are checked again when the message is sent. Without chat rights the text
                // is not sent and a toast is shown.
                if (VoiceRoomConfig.getRight() != null && VoiceRoomConfig.getRight().canChat()) {
                    handleSendMessage(s);
                } else {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_no_permission));
                }
            }

            @Override
            public void mSendImage() {
                //停止分享语音code
                if (ProjectConfig.DEBUG_ABLE) {
                    GmeEngineManager.getGmeEngine().stopShareRoom();
                }
                //发送图片
                if (VoiceRoomConfig.getRight() != null && VoiceRoomConfig.getRight().canSendImage() && inputMethodDialog != null) {
                    EventBus.getDefault().post(new ActivityEvent.SendPicEvent());
                    inputMethodDialog.dismiss();
                } else {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_no_permission));
                }
            }

            @Override
            public void mBulletSetting() {
                // Flips the bullet state only for users who may manage it; for other users the tap
                // changes nothing.
                if (mRoomViewContext.canManageBullet()) {
                    mRoomViewContext.setMBulletOpen(!mRoomViewContext.getBulletOpen());
                }
            }
        });
        inputMethodDialog.refreshSendImageBtn();
        // Whether the dialog can be cancelled and whether the bullet setting can be managed both
        // follow the multi-screen mode.
        inputMethodDialog.setCancelable(VoiceRoomDataSourceManager.getInstance().isMultiScreen());
        inputMethodDialog.canManageBullet(VoiceRoomDataSourceManager.getInstance().isMultiScreen());
        inputMethodDialog.setBulletSetting(mRoomViewContext.getBulletOpen());
        // Back dismisses the dialog and consumes the key. This closes it even when
        // setCancelable(false) above would make the dialog ignore back.
        inputMethodDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (inputMethodDialog != null) {
                    inputMethodDialog.dismiss();
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Logs and stores the value, then refreshes the controls.
     */
    public void handleSpeak(boolean canSpeak) {
        PLog.d(TAG, "mCanSpeak:" + canSpeak);
        this.mCanSpeak = canSpeak;
        updateSpeakView();
    }

    @Override
    public void handleServerEvent(VoiceMessageBean me) {
        PLog.debug(TAG, "event:" + me.type);
        handleMessageEvent(me);
    }

    @Override
    public void restoreFormSmallWindow() {
        updateSpeakView();
        if (VoiceRoomConfig.isIsPlaying() && !VoiceRoomConfig.SpyConfig.isCanInsertMic() && !PositionHelper.isMaster()) {
            sendEndSpeak();
        }
    }

    @Override
    public void handleForceSeat(VoiceMessageBean me) {
        handleUpSeat(me);
    }

    @Override
    public void handleJoin(VoiceMessageBean me) {
        EnterRoomResult.EnterRoomUserItem item = me.userItem;
        if (item == null) {
            return;
        }
        if (TextUtils.equals(item.id, GlobalUserState.getGlobalState().getUserId())) {
            updateSpeakView();
        }
    }

    @Override
    public void handleUpSeat(VoiceMessageBean me) {
        if (PositionHelper.isSelf(me.payload.optString("user_id"))) {
            restoreFormSmallWindow();
            if (inputMethodDialog != null) {
                inputMethodDialog.refreshSendImageBtn();
            }
        }
    }

    @Override
    public void handleDownSeat(VoiceMessageBean me) {
        if (PositionHelper.isSelf(me.payload.optString("user_id"))) {
            PersonalDataHelper.getPersonalData().setBanMic(false);
            PersonalDataHelper.getPersonalData().setFreeStyle(false);
            updateSpeakView();
            if (inputMethodDialog != null) {
                inputMethodDialog.refreshSendImageBtn();
            }
            RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
        }
    }

    @Override
    public void handleChangeRoomOwner(VoiceMessageBean me) {
        if (PositionHelper.isMaster()) {
            //房主则不处理某些结果
            return;
        }
        int position = RoomSocketEngineHelper.getPositionFromJSON(me.payload);
        if (position == PersonalDataHelper.getPersonalData().getSelfPosition()) {
            updateSpeakView();
        }
    }

    @Override
    public void handleRestoreRoom(VoiceMessageBean me) {
        updateSpeakView();
        if (inputMethodDialog != null) {
            inputMethodDialog.refreshSendImageBtn();
        }
        //恢复自由麦
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        if (personalData != null) {
            mIsSpeak = personalData.isSpeaking();

            if (mIsSpeak == false) {
                endSpeak();
            }

            if (personalData.isFreeStyle()) {
                if (mIsSpeak) {
                    RxToolKit.Emit(new ServerEvent.AudioServerEvent(1));
                    startSpeak();
                } else {
                    endSpeak();
                }
            }
        }

        if (VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying()) {
            RestoreResult result = GsonHelper.getGson().fromJson(me.payload.toString(), RestoreResult.class);
            if (VoiceRoomConfig.SpyConfig.isCanInsertMic() || PositionHelper.isMaster()) {
                canInsertMic();
            } else {
                noInsertMic();
            }

            if (personalData != null && personalData.isOut()) {
                noInsertMic();
            } else {
                restoreSpeech(result.game_info);
            }
        }
    }

    @Override
    public void handleSpyGameStart(VoiceMessageBean me) {
        if (VoiceRoomConfig.getDating()) {
            return;
        }

        if (VoiceRoomConfig.isIsPlaying() == false) {
            return;
        }

        updateSpeakView();

        if (PositionHelper.isMaster() || VoiceRoomConfig.SpyConfig.isCanInsertMic()) {
            return;
        } else {
            if (!PositionHelper.isMaster()) {
                noInsertMic();
            }
        }
    }

    @Override
    public void handleSpyGameSpeech(VoiceMessageBean me) {
        updateSpeakView();
        VoiceSpySpeech result = GsonHelper.parseJsonToBean(me.payload.toString(), VoiceSpySpeech.class);

        if (PositionHelper.isSelfPosition(result.position)) {
            if (result.dead == false) {
                canInsertMic();
            }
        } else {
            if (VoiceRoomConfig.SpyConfig.isCanInsertMic()) {
                canInsertMic();
            } else {
                if (!PositionHelper.isMaster()) {
                    noInsertMic();
                }
            }
        }
    }

    @Override
    public void handleDeathInfo(VoiceMessageBean me) {
        if (PositionHelper.isMaster()) {
            return;
        }

        updateSpeakView();
        PersonalData personalData = PersonalDataHelper.getPersonalData();

        if (personalData.isOut()) {
            noInsertMic();
        }
    }

    @Override
    public void handleBeforeVote(VoiceMessageBean me) {
        updateSpeakView();
        if (!VoiceRoomConfig.SpyConfig.isCanInsertMic() && !PositionHelper.isMaster()) {
            noInsertMic();
        }
    }

    @Override
    public void handleSpyGameOver(VoiceMessageBean me) {
        VoiceRoomConfig.setIsPlaying(false);
        updateSpeakView();
    }

    @Override
    public void handleMultiJoin(VoiceMessageBean me) {

    }

    @Override
    public void handleUpdateConfig(VoiceMessageBean me) {
        updateSpeakView();
        if (inputMethodDialog != null) {
            inputMethodDialog.refreshSendImageBtn();
        }
    }

    @Override
    public void handleChangeState(VoiceMessageBean me) {
        int position = RoomSocketEngineHelper.getPositionFromJSON(me.payload);
        if (VoiceRoomDataSourceManager.getInstance().isSelfPosition(position)) {
            ServerActionChangeUserState bean = GsonTurnToolKit.turn(me.payload.toString(), ServerActionChangeUserState.class);
            EnterRoomResult.EnterRoomUserItem item = VoiceRoomDataSourceManager.getInstance().findUserByPosition(bean.position);
            item.state = bean.state;
            handleUpdateUserInfo(item);
            updateSpeakView();
            EnterRoomResult.EnterRoomUserItem selfItem = VoiceRoomDataSourceManager.getInstance().findUserById(GlobalUserState.getGlobalState().getUserId());
            if (selfItem != null) {
                if (selfItem.isFreeStyle() == false) {
                    RoomSocketEngineHelper.endSpeak();
                }
            }
        }
    }

    /**
     * Starts a praise animation from the like view's adjusted screen position straight up to y =
     * 0. The x value is moved back onto the screen by at most one screen width. For example, with
     * width 1080, x 1200 becomes 120 and x -60 becomes 1020.
     */
    public void likeRoom(String lk) {
        int[] locInt = new int[2];
        mLikeView.getLocationOnScreen(locInt);
        VoiceRoomDecorate.decorateAnimRoomViewPosition(mLikeView.getContext(), locInt);
        int sw_m = locInt[0];
        if (sw_m > ScreenUtils.getScreenWidth()) {
            sw_m -= ScreenUtils.getScreenWidth();
        } else if (sw_m < 0) {
            sw_m += ScreenUtils.getScreenWidth();
        }
        PointF startPoint = new PointF(sw_m, locInt[1]);
        PointF endPoint = new PointF(sw_m, 0);
        EffectsManager.DispatchPraiseAnimEvent(mLikeView.getContext(), startPoint, endPoint, mLikeView.getLikeWidth(), mLikeView.getLikeHeight(), lk);
    }

    /**
     * Uses the same x correction as likeRoom and returns the horizontal centre of the like icon.
     * For example, x 120 with a like width of 80 gives 120 + 40 = 160. The division is done in
     * float.
     */
    public PointF getThumbPosition() {
        int[] locInt = new int[2];
        mLikeView.getLocationOnScreen(locInt);
        VoiceRoomDecorate.decorateAnimRoomViewPosition(mLikeView.getContext(), locInt);
        int sw_m = locInt[0];
        if (sw_m > ScreenUtils.getScreenWidth()) {
            sw_m -= ScreenUtils.getScreenWidth();
        } else if (sw_m < 0) {
            sw_m += ScreenUtils.getScreenWidth();
        }
        return new PointF(sw_m + mLikeView.getLikeWidth() / 2.0F, locInt[1]);
    }

    /**
     * Status 2 with a lighter background shows that a press is in progress.
     */
    private void onTouchDownSpeaking() {
        mSpeakStatus.updateSpeakStatus(2);
        mSpeakContainer.setBackgroundResource(R.drawable.drawable_common_80ffffff);
    }

    /**
     * Goes back to status 1 and the default background when the press ends.
     */
    private void onTouchUpEndSpeak() {
        mSpeakStatus.updateSpeakStatus(1);
        mSpeakContainer.setBackgroundResource(R.drawable.drawable_main_speak_view_bg);
    }

    /**
     * If the audio socket is down, it is restarted from the stored audio config before speaking
     * starts. That config and its mediaServer are assumed to be non-null. A low-volume tip may be
     * shown first.
     */
    private void sendStartSpeak() {
        if (VoiceRoomDataSourceManager.getInstance().showLowVolumeTips()) {
            ToastToolKit.showShort(R.string.str_low_volume_tips);
        }
        boolean connected = VoiceRoomAudioSocketManager.getInstance().isConnected();
        PLog.d(TAG, "sendStartSpeak: " + connected);
        if (!connected) {
            //需要重新链接
            VoiceRoomAudioConfigBean audioConfigBean = VoiceRoomDataSourceManager.getInstance().getAudioConfig();
            PLog.e("OrbitEngineManager", "restore room, start " + audioConfigBean.mediaServer.server_type);
            VoiceRoomAudioSocketManager.getInstance().Start(audioConfigBean);
        }
        startSpeak();
    }

    /**
     * Logs the connection state only; it ends speaking whether or not the socket is connected.
     */
    private void sendEndSpeak() {
        PLog.d(TAG, "sendEndSpeak: " + VoiceRoomAudioSocketManager.getInstance().isConnected());
        endSpeak();
    }

    @Override
    public void destroy() {
        exclusionViews.clear();
        RxToolKit.UnRegister(this);
        RoomTempManager.INSTANCE.removeObserver(this);
        mLikeView.destroy();
        if (mRoomViewContext != null) {
            mRoomViewContext.unregisterBulletSwitchListener(this);
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        if (inputMethodDialog != null) {
            inputMethodDialog.dismiss();
        }
        VoiceRoomDataSourceManager.getInstance().getRoomLike().removeObservers(VoiceRoomDataSourceManager.getInstance());
    }

    /**
     * Empty text is ignored. Two fixed debug commands switch PLog.needLog and emit a debug event
     * without sending anything to the room. Any other text goes out as chat with the current
     * bullet flag. The input is cleared only on success, so the text stays in the box when the
     * server reports an error, which is shown as a toast.
     */
    private void sendMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (TextUtils.equals("/openDebug1727", msg)) {
                PLog.needLog = true;
                RxToolKit.Emit(new DebugEvent.DeveloperShowDebugEvent());
            } else if (TextUtils.equals("/closeDebug1727", msg)) {
                PLog.needLog = false;
                RxToolKit.Emit(new DebugEvent.DeveloperShowDebugEvent());
            } else {
                RoomSocketEngineHelper.sendChatMessage(msg, mRoomViewContext.getBulletOpen(), (responseCode, result) -> {
                    if (inputMethodDialog != null) {
                        inputMethodDialog.clearEditText();
                    }
                }, (e, message) -> {
                    ToastToolKit.showShort(message);
                });
            }
        }
    }

    /**
     * Three more fixed commands are checked first. They must match exactly, so any extra character
     * sends the text as normal chat.
     */
    private void  handleSendMessage(String msg) {
        if (TextUtils.equals(msg, "/1727")) {
            RxToolKit.Emit(new DebugEvent.DeveloperShowDebugEvent());
        } else if (TextUtils.equals(msg, "/I want see log 741/")) {
            PLog.showLog();
        } else if (TextUtils.equals(msg, "/I want read log 250/")) {
            PLog.readLog();
        } else {
            sendMessage(msg);
        }
    }


    /**
     * A null result or any missing level of speech_info leaves the mic unchanged. Only a current
     * speaker in the user's own position gets the mic back.
     */
    private void restoreSpeech(RestoreResult.RestoreRoleMessage res) {
        if (res == null) {
            return;
        }
        if (res.speech_info != null) {
            if (res.speech_info.current != null) {
                if (PositionHelper.isSelfPosition(res.speech_info.current.position)) {
                    canInsertMic();
                }
            }
        }
    }

    /**
     * Returns true when a press must be refused: speaking is not allowed
     * (mCanSpeak false) or the user is not on a seat. Callers treat true as "block".
     */
    private boolean cannotSpeak() {
        return !(mCanSpeak && PositionHelper.isUpSeat());
    }

    /**
     * Enables the chat input button only for a seated player who is not out. Everyone else is
     * taken off the mic instead.
     */
    private void canInsertMic() {
        if (PositionHelper.isUpSeat() && !PersonalDataHelper.getPersonalData().isOut()) {
            mMicCtrl.setEnabled(true);
        } else {
            noInsertMic();
        }
    }

    /**
     * Only ends speaking; it leaves the button states as they are.
     */
    private void noInsertMic() {
        sendEndSpeak();
    }

    /**
     * First sets the seated defaults: controls visible, push button enabled at status 1, mCanSpeak
     * true. The user's room entry then overrides them. A banned mic gives status 0, a disabled
     * button, a stop event and mCanSpeak false. Free-style disables the push button, because the
     * container tap toggles the mic instead, and shows status 3 when speaking or 4 when not. If no
     * entry is found, the defaults stay.
     */
    private void updateUpSeat() {
        mEmotion.setVisibility(View.VISIBLE);
        mTool.setVisibility(View.VISIBLE);
        mSpeakContainer.setVisibility(View.VISIBLE);
        mSpeakStatus.setEnabled(true);
        mSpeakStatus.updateSpeakStatus(1);
        mCanSpeak = true;

        EnterRoomResult.EnterRoomUserItem self = VoiceRoomDataSourceManager.getInstance().findUserById(GlobalUserState.getGlobalState().getUserId());
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        if (self != null) {
            if (self.isBanMic()) {
                //被禁言了
                mSpeakStatus.updateSpeakStatus(0);
                mSpeakStatus.setEnabled(false);
                RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
                mCanSpeak = false;
            } else {
                if (self.isFreeStyle()) {
                    mSpeakStatus.setEnabled(false);
                    if (self.speaking || (personalData != null && personalData.isSpeaking())) {
                        //在说话中
                        mSpeakStatus.updateSpeakStatus(3);
                        RxToolKit.Emit(new ViewEvent.SpeakViewEvent(0));
                    } else {
                        //未说话
                        mSpeakStatus.updateSpeakStatus(4);
                        RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
                    }
                    mCanSpeak = true;
                }
            }
        }
    }

    /**
     * Stops the engine and hides the controls, which only a seated user can use.
     */
    private void updateDownSeat() {
        RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
        RoomSocketEngineHelper.endSpeak();
        mEmotion.setVisibility(View.GONE);
        mTool.setVisibility(View.GONE);
        mSpeakContainer.setVisibility(View.GONE);
        mCanSpeak = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Exclusion views are disabled before the permission checks, so even a refused
                // press keeps them disabled until UP or CANCEL turns them back on.
                banExclusionView();
                if (cannotSpeak()) {
                    return true;
                }
                //禁言
                if (VoiceRoomConfig.Silence && VoiceRoomDataSourceManager.getInstance().isSilence()) {
                    ToastToolKit.showShort(R.string.str_silence_press_speak);
                    return true;
                }
                onTouchDownSpeaking();
                sendStartSpeak();
                // 通知语音状态
                if (mRoomViewContext != null) {
                    mRoomViewContext.updateTouchSpeakingStatus(true);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                canExclusionView();
                onTouchUpEndSpeak();
                sendEndSpeak();
                // 通知语音状态
                if (mRoomViewContext != null) {
                    mRoomViewContext.updateTouchSpeakingStatus(false);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Stops parent containers from taking over the gesture during a long press. Losing
                // permission in the middle of a press ends speaking right away.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (cannotSpeak()) {
                    sendEndSpeak();
                }
                break;
            }
        }
        return true;
    }

    /**
     * Changes only the flag and the status icon; the engine call is made by the caller.
     */
    private void unSpeak() {
        mIsSpeak = false;
        mSpeakStatus.updateSpeakStatus(4);
    }

    /**
     * Changes only the flag and the status icon to the speaking status 3; the caller starts the
     * engine.
     */
    private void speak() {
        mIsSpeak = true;
        mSpeakStatus.updateSpeakStatus(3);
    }

    @Override
    public void onBulletSwitchChanged(boolean value) {
        if (inputMethodDialog != null) {
            inputMethodDialog.canManageBullet(VoiceRoomDataSourceManager.getInstance().isMultiScreen());
            inputMethodDialog.setBulletSetting(value);
        }
    }

    /**
     * Picks the button state, and with it the click action, from the manager's silence flag.
     */
    private void refreshSilenceBtn() {
        if (VoiceRoomDataSourceManager.getInstance().isSilence()) {
            turnToSilence();
        } else {
            turnToNormal();
        }
    }

    /**
     * In the silenced state a tap unmutes. It clears any pending silence runnable, clears the
     * flag, reopens the speaker, tells the server and switches the button back to normal.
     */
    private void turnToSilence() {
        mIvVoiceSwitch.setImageResource(R.drawable.ic_voice_sel);
        mIvVoiceSwitch.setOnClickListener(v -> {
            VoiceRoomAudioSocketManager.getInstance().clearSilenceRunnable();
            VoiceRoomDataSourceManager.getInstance().silence(false);
            OrbitEngineManager.INSTANCE.openSpeaker();
            VoiceSocketHelper.sendSilence(false);
            turnToNormal();
            ToastToolKit.showShort(R.string.str_silence_closed);
        });
    }

    /**
     * In the normal state a tap silences, unless the interceptor blocks it. The mute steps turn
     * off both the speaker and recording and then tell the server. The first time, a confirm
     * dialog runs them; after that they run at once with a toast. The tip is marked as shown as
     * soon as the dialog opens, even if the user cancels it.
     */
    private void turnToNormal() {
        mIvVoiceSwitch.setImageResource(R.drawable.ic_voice_nor);
        mIvVoiceSwitch.setOnClickListener(v -> {
            // Silence Interceptor
            if (mSilenceInterceptor.onSilenceInterceptor()) {
                return;
            }

            ReportRobot.robot.reportSilenceShow();

            Runnable runnable = () -> {
                VoiceRoomAudioSocketManager.getInstance().clearSilenceRunnable();
                VoiceRoomDataSourceManager.getInstance().silence(true);
                OrbitEngineManager.INSTANCE.closeSpeaker();
                OrbitEngineManager.INSTANCE.closeRecord();
                VoiceSocketHelper.sendSilence(true);
                turnToSilence();
            };
            if (VoiceRoomDataSourceManager.getInstance().showSilenceTips()) {
                TipsDialog dialog = new TipsDialog(mIvVoiceSwitch.getContext());
                dialog.setTitles(R.string.dialog_hint)
                        .setTips(R.string.str_silence_tips)
                        .setConfirm(R.string.confirm, () -> {
                            runnable.run();
                            dialog.dismiss();
                            ReportRobot.robot.reportSilenceConfirm();
                        })
                        .setCancel(R.string.str_cancel, () -> {
                            dialog.dismiss();
                            ReportRobot.robot.reportSilenceCancel();
                        })
                        .show();
                VoiceRoomDataSourceManager.getInstance().setShownSilence(true);
            } else {
                runnable.run();
                ToastToolKit.showShort(R.string.str_silence_ing);
            }
        });
    }

    /**
     * Shows the "new" icon as soon as any emotion in the list has is_new, and stops searching
     * there. A null or empty list, or one with no new items, gives the normal icon.
     */
    public void updateEmotionButtonStatus() {
        if (GlobalUserState.getGlobalState().getEmotions() != null && !ToolKit.isEmpty(GlobalUserState.getGlobalState().getEmotions().list)) {
            for (int i = 0; i < GlobalUserState.getGlobalState().getEmotions().list.size(); ++i) {
                if (GlobalUserState.getGlobalState().getEmotions().list.get(i).is_new) {
                    mEmotion.setImageResource(R.drawable.ic_voice_emotion_new);
                    return;
                }
            }
        }
        mEmotion.setImageResource(R.drawable.ic_voice_emotion);
    }

    /**
     * Looked up in initBaseView together with the other message-tip views.
     */
    private View ivMsgTips;

    /**
     * Only ever shows the gift tip and the dot; it never hides them. The dot is hidden by the
     * tip's own click handler.
     */
    public void onResume() {

        if (VoiceRoomDataSourceManager.getInstance().hasGiftMsg()) {
            clMsgTips.setVisibility(View.VISIBLE);

            if (VoiceRoomDataSourceManager.getInstance().isHasNewMSG()) {
                ivMsgBob.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onReceiveApplySeatForBox(int size) {

    }

    @Override
    public void onReceivePetCallApplyForBox(int size) {

    }

    @Override
    public void onReceiveRoomPKApplyForBox(int size) {

    }

    @Override
    public void onReceiveTempMsgForBox(int size) {
        if (size > 0) {
            mMsgCount.setVisibility(View.VISIBLE);
            mMsgCount.setText(String.valueOf(size));
        } else {
            mMsgCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceiveTempMsgForConversion(String senderName, String senderUserId, String senderAvatar, String text) {
        // none
    }

    @Override
    public void onReceiveTempMsgForConversionList(EnterRoomResult.EnterRoomUserItem sender, EnterRoomResult.EnterRoomUserItem receiver, String channel, Date date, boolean dataSeparate, boolean timeSeparate) {
        // none
    }

    @Override
    public void onReceiveTempMsgForDialog(EnterRoomResult.EnterRoomUserItem sender, EnterRoomResult.EnterRoomUserItem receiver, ServerActionChat message) {

        RoomTempManager.INSTANCE.markPosition(RoomTempManager.INSTANCE.getIN_DIALOG());

        new TemporaryMsgDialog(mContainer.getContext(), receiver, message).show();
    }

    /**
     * Views that are made unclickable while a push-to-talk press is held.
     */
    private final List<View> exclusionViews = new ArrayList<>();

    @Override
    public void addExclusionView(View view) {
        if (view == null) {
            return;
        }
        if (exclusionViews.contains(view) == false) {
            exclusionViews.add(view);
        }
    }

    private void banExclusionView() {
        // Called on ACTION_DOWN. The matching canExclusionView call on UP or CANCEL turns the
        // views back on.
        for (View view : exclusionViews) {
            PLog.e(TAG, "ban click: " + view);
            view.setClickable(false);
        }
    }

    private void canExclusionView() {
        // Called on ACTION_UP and ACTION_CANCEL to make the views clickable again.
        for (View view : exclusionViews) {
            PLog.e(TAG, "can: " + view);
            view.setClickable(true);
        }
    }

}
