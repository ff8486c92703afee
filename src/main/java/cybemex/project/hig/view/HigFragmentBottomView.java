/*
 * Drives the bottom bar of a voice room: a hold-to-talk or tap-to-toggle speak control, a button
 * that opens a chat input dialog, and a like view, all found inside the given root. The
 * constructor binds the views, registers with the room view context and the server message
 * handler, then builds the input dialog; destroy undoes those registrations. Server events arrive
 * through the handle* callbacks, and most of them re-run updateSpeakView. That method reads seat,
 * ban and free-style state from the data managers and the shared personal data, then shows or
 * hides the speak control. Speech start and end go through startSpeak and endSpeak, which pair a
 * view event with the socket engine call; spy-game events also enable or disable the mic button.
 */
package cybemex.project.hig.view;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;

import cybemex.project.ProjectConfig;
import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.engine.gme.GmeEngineManager;
import cybemex.project.common.event.ActivityEvent;
import cybemex.project.common.event.DebugEvent;
import cybemex.project.common.event.ServerEvent;
import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.PersonalData;
import cybemex.project.common.model.RestoreResult;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.view.InputMethodDialog;
import cybemex.project.voice.component.VoiceBulletSwitchListener;
import cybemex.project.voice.component.VoiceRoomViewContext;
import cybemex.project.voice.component.VoiceSpeakViewComponent;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.handler.AbstractSocketMessageHandler;
import cybemex.project.voice.handler.VoiceMessageBean;
import cybemex.project.voice.handler.VoiceServerMessageHandler;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.manager.socketmanager.VoiceRoomAudioSocketManager;
import cybemex.project.voice.model.VoiceSpySpeech;
import cybemex.project.voice.utils.PositionHelper;
import cybemex.project.voice.view.LikeViewForHig;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered as a UI handler with VoiceServerMessageHandler in initListener and unregistered in
 * destroy, so the handle* callbacks are wired for the span between the constructor and destroy.
 */
public class HigFragmentBottomView extends AbstractSocketMessageHandler implements VoiceSpeakViewComponent, VoiceBulletSwitchListener,View.OnTouchListener {

    private static final String TAG= "HigFragmentBottomView";
    private final VoiceRoomViewContext mRoomViewContext;
    private final ViewGroup mContainer;
    private View mSpeakContainer;
    private HigSpeakStatusView mSpeakStatus;
    private ImageView mMicCtrl;
    private LikeViewForHig mLikeView;
    /**
     * Set by the free-style toggle and from restored personal data; it is read only inside
     * handleRestoreRoom.
     */
    private boolean mIsSpeak = false;
    /**
     * Gate for press-to-talk, since cannotSpeak() rejects presses while this is false.
     * updateUpSeat sets it true unless the user is mic-banned, updateDownSeat sets it false, and
     * handleSpeak can set it directly.
     */
    private boolean mCanSpeak = false;
    /**
     * Created in inputMethod(), which runs after initBaseView and initListener, so it is still
     * null while those two run.
     */
    private InputMethodDialog inputMethodDialog;

    public HigFragmentBottomView(ViewGroup root,VoiceRoomViewContext context){
        mRoomViewContext=context;
        mContainer = root;
        // initListener needs the views bound by initBaseView, and inputMethod runs last and reads
        // the bullet state from the context itself.
        initBaseView(root);
        initListener();
        inputMethod();
    }
    private void initBaseView(View root){
        root.setVisibility(View.VISIBLE);
        mSpeakContainer = root.findViewById(R.id.speak_by_mouth_container);
        mSpeakStatus = root.findViewById(R.id.speak_by_mouth);
        mMicCtrl = root.findViewById(R.id.mic_ctrl);
        mLikeView = root.findViewById(R.id.praise_view);

        // Runs before inputMethodDialog exists, so at construction this call does nothing; the
        // dialog gets its bullet state in inputMethod instead.
        onBulletSwitchChanged(false);
    }
    private void initListener(){
        if (mRoomViewContext != null) {
            mRoomViewContext.registerBulletSwitchListener(this);
        }
        mSpeakStatus.setOnTouchListener(this);
        // A tap toggles free-style speech only for users whose room entry is marked free style;
        // for others it has no effect. Speaking counts as true if either the room entry or
        // personal data says so. A new speech starts only while the audio socket is connected,
        // while ending never checks it.
        mSpeakContainer.setOnClickListener((v)-> {
            EnterRoomResult.EnterRoomUserItem user = VoiceRoomDataSourceManager.getInstance().findUserById(GlobalUserState.getGlobalState().getUserId());
            PersonalData data = PersonalDataHelper.getPersonalData();
            if (user != null && user.isFreeStyle()) {
                if (user.speaking || data != null && data.isSpeaking()) {
                    sendEndSpeak();
                    unSpeak();
                } else if (VoiceRoomAudioSocketManager.getInstance().isConnected()) {
                    sendStartSpeak();
                    speak();
                }
            }
        });
        // Opens the chat dialog only when room rights allow chat; with no rights object at all,
        // the no-permission toast is shown.
        mMicCtrl.setOnClickListener((v)->{
            if(VoiceRoomConfig.getRight()!=null&&VoiceRoomConfig.getRight().canChat()){
                if(inputMethodDialog!=null){
                    inputMethodDialog.showIn();
                }
            }else{
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_no_permission));
            }
        });
        initHideKeyboardEvent();
        VoiceServerMessageHandler.getInstance().registerUIHandler(this);
    }
    private void inputMethod(){
        // Needs mRoomViewContext to be non-null here, even though initListener and destroy check
        // it for null.
        inputMethodDialog = new InputMethodDialog(mRoomViewContext.getContext(),true,false);
        inputMethodDialog.setOnInputMethodMessage(new InputMethodDialog.InputMethodDialogCallback() {
            @Override
            public void mSendMsg(String message) {
                try{
                    // Only in a debug build (ProjectConfig.DEBUG_ABLE), a message with two or more
                    // space-separated words also starts room sharing with the first two. For example,
                    // "a b c" calls startShareRoom("a", "b"). Errors are swallowed so the chat send
                    // below still runs.
                    String[] strings = message.split(" ");
                    if(ProjectConfig.DEBUG_ABLE&&strings.length>1){
                        GmeEngineManager.getGmeEngine().startShareRoom(strings[0],strings[1]);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The rights check runs after the debug branch, so a message without chat rights
                // is refused with a toast and never reaches handleSendMessage.
                if(VoiceRoomConfig.getRight()!=null&&VoiceRoomConfig.getRight().canChat()){
                    handleSendMessage(message);
                    if (VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying() && !VoiceRoomConfig.SpyConfig.isCanInsertMic() && !PositionHelper.isMaster()) {
                        return;
                    }
                    PersonalData user = PersonalDataHelper.getPersonalData();
                    if (user == null || user.isOut()) {
                        return;
                    }
                }else{
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_no_permission));
                }
            }

            @Override
            public void mSendImage() {
                // Only in a debug build, sharing is stopped before the permission check, so it
                // stops even when sending images is refused.
                if(ProjectConfig.DEBUG_ABLE){
                    GmeEngineManager.getGmeEngine().stopShareRoom();
                }
                // On success the pick-image request goes out as an ActivityEvent on the default
                // EventBus, and the dialog closes.
                if(VoiceRoomConfig.getRight()!=null&&VoiceRoomConfig.getRight().canSendImage()){
                    EventBus.getDefault().post(new ActivityEvent.SendPicEvent());
                    inputMethodDialog.dismiss();
                }else{
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_no_permission));
                }
            }

            @Override
            public void mBulletSetting() {
                // Flips the bullet-open flag only for users allowed to manage bullets; others see
                // no change.
                if(mRoomViewContext.canManageBullet()){
                    mRoomViewContext.setMBulletOpen(!mRoomViewContext.getBulletOpen());
                }
            }
        });
        inputMethodDialog.refreshSendImageBtn();
        // Bullet management is offered only in multi-screen rooms, per the data manager flag;
        // onBulletSwitchChanged applies the same rule later.
        inputMethodDialog.canManageBullet(VoiceRoomDataSourceManager.getInstance().isMultiScreen());
        inputMethodDialog.setBulletSetting(mRoomViewContext.getBulletOpen());
        // Consumes every back key event and dismisses the dialog instead of passing the key on.
        inputMethodDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                inputMethodDialog.dismiss();
                return true;
            }
            return false;
        });
        // The send-image button ends up hidden after setup, whatever refreshSendImageBtn chose
        // just above.
        inputMethodDialog.setSendImage(View.GONE);
    }
    /**
     * Central refresh called by most event handlers. The seat flag from the data manager picks the
     * layout, and both branches also set mCanSpeak and may emit speak view events.
     */
    private void updateSpeakView() {
        if (VoiceRoomDataSourceManager.getInstance().selfIsUpSeat()) {
            updateUpSeat();
        } else {
            updateDownSeat();
        }
    }
    // speak view event: 0 starts speaking, 1 ends speaking
    private void startSpeak() {
        RxToolKit.Emit(new ViewEvent.SpeakViewEvent(0));
        RoomSocketEngineHelper.startSpeak();
    }

    private void endSpeak() {
        RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
        RoomSocketEngineHelper.endSpeak();
    }
    @Override
    public void displayData() {
        updateSpeakView();
    }

    @Override
    public void handleSpeak(boolean canSpeak) {
        PLog.i(TAG, "mCanSpeak:" + canSpeak);
        this.mCanSpeak = canSpeak;
        updateSpeakView();
    }
    @Override
    public void handleServerEvent(VoiceMessageBean messageBean) {
        PLog.debug(TAG, "event:" + messageBean.type);
        handleMessageEvent(messageBean);
    }

    @Override
    public void addExclusionView(View view) {
        VoiceSpeakViewComponent.super.addExclusionView(view);
    }

    @Override
    public void registerKeyboardListener() {
        VoiceSpeakViewComponent.super.registerKeyboardListener();
    }

    @Override
    public void unRegisterKeyboardListener() {
        VoiceSpeakViewComponent.super.unRegisterKeyboardListener();
    }
    @Override
    public void restoreFormSmallWindow() {
        updateSpeakView();
        if (VoiceRoomConfig.isIsPlaying() && !VoiceRoomConfig.SpyConfig.isCanInsertMic() && !PositionHelper.isMaster()) {
            sendEndSpeak();
        }
    }

    @Override
    public void handleMultiJoin(VoiceMessageBean event) {

    }

    @Override
    public void handleForceSeat(VoiceMessageBean event) {
        // Forced seating is handled exactly like a voluntary up-seat event.
        handleUpSeat(event);
    }

    @Override
    public void handleJoin(VoiceMessageBean event) {
        EnterRoomResult.EnterRoomUserItem item = event.userItem;
        // Only a join event for the current user triggers a refresh; events without a user item
        // are ignored.
        if (item != null && TextUtils.equals(item.id, GlobalUserState.getGlobalState().getUserId())) {
            updateSpeakView();
        }
    }

    @Override
    public void handleUpSeat(VoiceMessageBean event) {
        // Only seating of the current user matters; it reuses restoreFormSmallWindow so the
        // in-game mic rule is applied too.
        if (PositionHelper.isSelf(event.payload.optString("user_id"))) {
            restoreFormSmallWindow();
        }
    }

    @Override
    public void handleDownSeat(VoiceMessageBean event) {
        if (PositionHelper.isSelf(event.payload.optString("user_id"))) {
            // Clears the local ban and free-style flags before refreshing, then emits the
            // speech-end view event. With no personal data nothing happens, not even a refresh.
            if (PersonalDataHelper.getPersonalData() != null) {
                PersonalDataHelper.getPersonalData().setBanMic(false);
                PersonalDataHelper.getPersonalData().setFreeStyle(false);
                updateSpeakView();
                RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
            }
        }
    }

    @Override
    public void handleChangeRoomOwner(VoiceMessageBean event) {
        // The master's view is left as is; other users refresh only when the event's position
        // equals their own seat position.
        if (PositionHelper.isMaster()) {
            return;
        }
        int position = RoomSocketEngineHelper.getPositionFromJSON(event.payload);
        if (PersonalDataHelper.getPersonalData() != null && position == PersonalDataHelper.getPersonalData().getSelfPosition()) {
            updateSpeakView();
        }
    }

    @Override
    public void handleRestoreRoom(VoiceMessageBean event) {
        updateSpeakView();
        PersonalData user = PersonalDataHelper.getPersonalData();
        // Restores speech from personal data: not speaking ends speech, while free style plus
        // speaking emits audio server event 1 and starts speech. Example: a free-style user
        // restored with isSpeaking false calls endSpeak twice, once in each branch.
        if (user != null) {
            mIsSpeak = user.isSpeaking();
            if (!mIsSpeak) {
                endSpeak();
            }
            if (user.isFreeStyle()) {
                if (mIsSpeak) {
                    RxToolKit.Emit(new ServerEvent.AudioServerEvent(1));
                    startSpeak();
                } else {
                    endSpeak();
                }
            }
        }
        // In a running spy game, the mic button is enabled for the master or when interrupting is
        // allowed, else disabled. An eliminated user is then disabled again; otherwise
        // restoreSpeech enables it if the current speaker is this seat. With null personal data,
        // restoreSpeech still runs.
        if (VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying()) {
            RestoreResult result = GsonHelper.getGson().fromJson(event.payload.toString(), RestoreResult.class);
            if (VoiceRoomConfig.SpyConfig.isCanInsertMic() || PositionHelper.isMaster()) {
                canInsertMic();
            } else {
                noInsertMic();
            }
            if (user != null && user.isOut()) {
                noInsertMic();
            } else {
                restoreSpeech(result.game_info);
            }
        }
    }

    @Override
    public void handleSpyGameStart(VoiceMessageBean event) {
        // Ignored in dating mode or when no game is playing.
        if (VoiceRoomConfig.getDating()) return;
        if (!VoiceRoomConfig.isIsPlaying()) return;
        updateSpeakView();
        if (!PositionHelper.isMaster() && !VoiceRoomConfig.SpyConfig.isCanInsertMic()) {
            noInsertMic();
        }
    }

    @Override
    public void handleSpyGameSpeech(VoiceMessageBean event) {
        // Example: on another player's turn with interrupting disabled, a non-master loses the mic
        // button and stops speaking, while the master's button is left unchanged. On the user's
        // own turn the button is enabled unless the payload marks them dead.
        updateSpeakView();
        VoiceSpySpeech result = GsonHelper.parseJsonToBean(event.payload.toString(), VoiceSpySpeech.class);
        if (PositionHelper.isSelfPosition(result.position)) {
            if (!result.dead) {
                canInsertMic();
            }
        } else {
            if (VoiceRoomConfig.SpyConfig.isCanInsertMic()) {
                canInsertMic();
            } else if (!PositionHelper.isMaster()) {
                noInsertMic();
            }
        }

    }

    @Override
    public void handleDeathInfo(VoiceMessageBean event) {
        // The master is skipped entirely; others refresh and, once marked out, lose the mic
        // button.
        if (PositionHelper.isMaster()) return;
        updateSpeakView();
        if (PersonalDataHelper.getPersonalData() != null && PersonalDataHelper.getPersonalData().isOut()) {
            noInsertMic();
        }
    }

    @Override
    public void handleBeforeVote(VoiceMessageBean event) {
        updateSpeakView();
        // Before voting, non-masters lose the mic button unless interrupting is allowed.
        if (!VoiceRoomConfig.SpyConfig.isCanInsertMic() && !PositionHelper.isMaster()) {
            noInsertMic();
        }
    }

    @Override
    public void handleSpyGameOver(VoiceMessageBean event) {
        // Clears the playing flag before the refresh, so later isIsPlaying checks, such as in
        // restoreFormSmallWindow, see no running game.
        VoiceRoomConfig.setIsPlaying(false);
        updateSpeakView();
    }

    @Override
    public void handleUpdateConfig(VoiceMessageBean event) {
        updateSpeakView();
    }

    @Override
    public void handleChangeState(VoiceMessageBean event) {
        // The position comes from the payload, and only a change to this user's seat refreshes. A
        // user not in free style then has the engine stop speech, without a view event being
        // emitted.
        int position = RoomSocketEngineHelper.getPositionFromJSON(event.payload);
        if (VoiceRoomDataSourceManager.getInstance().isSelfPosition(position)) {
            updateSpeakView();
            EnterRoomResult.EnterRoomUserItem user = VoiceRoomDataSourceManager.getInstance().findUserById(GlobalUserState.getGlobalState().getUserId());
            if (user != null && !user.isFreeStyle()) {
                RoomSocketEngineHelper.endSpeak();
            }
        }
    }

    // 按下说话
    private void onTouchDownSpeaking() {
        // Warns about low volume, then shows the pressed status and background; the speech itself
        // is started separately by sendStartSpeak.
        if (VoiceRoomDataSourceManager.getInstance().showLowVolumeTips()) {
            ToastToolKit.showShort(R.string.str_low_volume_tips);
        }
        mSpeakStatus.updateSpeakStatus(2);
        mSpeakContainer.setBackgroundResource(R.drawable.drawable_hig_mic_press_bg);
    }

    // 松开结束说话
    private void onTouchUpEndSpeak() {
        mSpeakStatus.updateSpeakStatus(1);
        mSpeakContainer.setBackgroundResource(R.drawable.drawable_hig_mic_bg);
    }

    private void sendStartSpeak() {
        // Starts speech only while the audio socket is connected; otherwise it only logs.
        boolean isActive = VoiceRoomAudioSocketManager.getInstance().isConnected();
        PLog.i(TAG, "sendStartSpeak: " + isActive);
        if (isActive) {
            startSpeak();
        }
    }

    private void sendEndSpeak() {
        // Unlike sendStartSpeak, this ends speech whatever the connection state; the flag is only
        // logged.
        boolean isActive = VoiceRoomAudioSocketManager.getInstance().isConnected();
        PLog.i(TAG, "sendEndSpeak: " + isActive);
        endSpeak();
    }

    @Override
    public void destroy() {
        // Undoes construction: the like view, the bullet listener, the container's child views,
        // the dialog, and last the message-handler registration.
        mLikeView.destroy();
        if (mRoomViewContext != null) {
            mRoomViewContext.unregisterBulletSwitchListener(this);
        }
        if(mContainer != null){
            mContainer.removeAllViews();
        }
        if(inputMethodDialog!=null){
            inputMethodDialog.dismiss();
        }
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(this);
    }

    private void sendMessage(String message) {
        // Null or empty messages are dropped. Two exact commands toggle PLog.needLog and emit a
        // debug event. Any other text is sent as chat with the current bullet flag; success clears
        // the input and failure toasts the returned description.
        if (!TextUtils.isEmpty(message)) {
            if (TextUtils.equals("/openDebug1727", message)) {
                PLog.needLog = true;
                RxToolKit.Emit(new DebugEvent.DeveloperShowDebugEvent());
            } else if (TextUtils.equals("/closeDebug1727", message)) {
                PLog.needLog = false;
                RxToolKit.Emit(new DebugEvent.DeveloperShowDebugEvent());
            } else {
                RoomSocketEngineHelper.sendChatMessage(message, mRoomViewContext.getBulletOpen(), ((code, result) -> {
                            if(inputMethodDialog!=null){
                                inputMethodDialog.clearEditText();
                            }
                        }),
                        (code, desc) -> ToastToolKit.showShort(desc));
            }
        }
    }

    private void handleSendMessage(String message) {
        // These exact-match commands are checked first and never reach sendMessage; only unmatched
        // text goes on to sendMessage, which checks its own commands.
        if (TextUtils.equals(message, "/1727")) {
            RxToolKit.Emit(new DebugEvent.DeveloperShowDebugEvent());
        } else if (TextUtils.equals(message, "/I want see log 741/")) {
            PLog.showLog();
        } else if (TextUtils.equals(message, "/I want read log 250/")) {
            PLog.readLog();
        } else {
            sendMessage(message);
        }
    }

    private void restoreSpeech(RestoreResult.RestoreRoleMessage gameInfo) {
        // A missing level anywhere in the restore data means there is nothing to restore.
        if (gameInfo == null || gameInfo.speech_info == null || gameInfo.speech_info.current == null)
            return;
        if (PositionHelper.isSelfPosition(gameInfo.speech_info.current.position)) {
            canInsertMic();
        }
    }

    private void canInsertMic() {
        // The button is enabled only for a seated user not marked out; otherwise this falls back
        // to noInsertMic, which also ends speech.
        if (PositionHelper.isUpSeat() && !PersonalDataHelper.getPersonalData().isOut()) {
            mMicCtrl.setEnabled(true);
        } else {
            noInsertMic();
        }
    }

    private void noInsertMic() {
        // Always ends speech first; the button is disabled only when the user is seated.
        sendEndSpeak();
        if (PositionHelper.isUpSeat()) {
            mMicCtrl.setEnabled(false);
        }
    }

    private void updateUpSeat() {
        // Starts from the enabled state with status 1, then overrides it. A banned user gets
        // status 0, disabled, a speech-end event and mCanSpeak false. A free-style user gets
        // press-to-talk disabled and status 3 with a start event if speaking per room entry or
        // personal data, else status 4 with an end event.
        mSpeakContainer.setVisibility(View.VISIBLE);
        mSpeakStatus.setEnabled(true);
        mSpeakStatus.updateSpeakStatus(1);
        mCanSpeak = true;
        EnterRoomResult.EnterRoomUserItem user = VoiceRoomDataSourceManager.getInstance().findUserById(GlobalUserState.getGlobalState().getUserId());
        final PersonalData personalData = PersonalDataHelper.getPersonalData();
        if (user != null) {
            if (user.isBanMic()) {
                mSpeakStatus.updateSpeakStatus(0);
                mSpeakStatus.setEnabled(false);
                RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
                mCanSpeak = false;
            } else if (user.isFreeStyle()) {
                mSpeakStatus.setEnabled(false);
                if (!user.speaking && !(personalData != null && personalData.isSpeaking())) {
                    mSpeakStatus.updateSpeakStatus(4);
                    RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
                } else {
                    mSpeakStatus.updateSpeakStatus(3);
                    RxToolKit.Emit(new ViewEvent.SpeakViewEvent(0));
                }
            mCanSpeak = true;
            }
        }
    }

    private void updateDownSeat() {
        // Off seat, speech is ended in both the view and the engine, and presses are refused
        // through mCanSpeak.
        RxToolKit.Emit(new ViewEvent.SpeakViewEvent(1));
        RoomSocketEngineHelper.endSpeak();
        mSpeakContainer.setVisibility(View.GONE);
        mCanSpeak = false;
    }

    private void initHideKeyboardEvent() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // cannotSpeak() is true when speaking is NOT allowed. The press is still
                // consumed so no speech starts.
                if (cannotSpeak()) {
                    return true;
                }
                // In silence mode, a press is refused with a toast while the room is silenced.
                if (VoiceRoomConfig.Silence && VoiceRoomDataSourceManager.getInstance().isSilence()) {
                    ToastToolKit.showShort(R.string.str_silence_press_speak);
                    return true;
                }
                onTouchDownSpeaking();
                sendStartSpeak();
                if (mRoomViewContext != null) {
                    mRoomViewContext.updateTouchSpeakingStatus(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like release, so an interrupted gesture cannot leave speech
            // running.
            case MotionEvent.ACTION_CANCEL:
                onTouchUpEndSpeak();
                sendEndSpeak();
                if (mRoomViewContext != null) {
                    mRoomViewContext.updateTouchSpeakingStatus(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Stops ancestors from intercepting the move, which would cancel the hold. If
                // speaking becomes disallowed mid-hold, speech ends but the pressed look stays
                // until release.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (cannotSpeak()) {
                    sendEndSpeak();
                }
                break;
        }
        return true;
    }

    // true when speaking is not allowed
    private boolean cannotSpeak() {
        // Example: seated with mCanSpeak true gives false, so a press proceeds; being off seat
        // gives true whatever mCanSpeak holds.
        return !mCanSpeak || !PositionHelper.isUpSeat();
    }

    private void unSpeak() {
        // Only updates the flag and the status icon; the caller ends the speech itself.
        mIsSpeak = false;
        mSpeakStatus.updateSpeakStatus(4);
    }

    private void speak() {
        // Only updates the flag and the status icon; the caller starts the speech itself.
        mIsSpeak = true;
        mSpeakStatus.updateSpeakStatus(3);
    }

    @Override
    public void onBulletSwitchChanged(boolean enable) {
        if(inputMethodDialog!=null){
            // Refreshes both the multi-screen-based manage flag and the bullet toggle shown in the
            // dialog.
            inputMethodDialog.canManageBullet(VoiceRoomDataSourceManager.getInstance().isMultiScreen());
            inputMethodDialog.setBulletSetting(enable);
        }
    }
}
